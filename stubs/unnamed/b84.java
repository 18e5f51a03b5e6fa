// Stand-in for the message runtime's message info, which no registry serves under this name: it
// holds the default instance, the info string and the objects it is given.
package unnamed;

public final class b84 {
    public final l64 defaultInstance;
    public final String info;
    public final Object[] objects;

    public b84(l64 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
