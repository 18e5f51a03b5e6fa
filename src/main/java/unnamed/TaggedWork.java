package unnamed;

public final class TaggedWork {
    public final String tag;
    public final androidx.work.b inputData;

    public TaggedWork(String tag, androidx.work.b inputData) {
        this.tag = tag;
        this.inputData = inputData;
    }
}
