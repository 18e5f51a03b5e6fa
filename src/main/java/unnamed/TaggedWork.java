/*
 * Immutable pairing of a tag string with WorkManager input data.
 */
package unnamed;

public final class TaggedWork {
    public final String tag;
    public final androidx.work.Data inputData;

    public TaggedWork(String tag, androidx.work.Data inputData) {
        this.tag = tag;
        this.inputData = inputData;
    }
}
