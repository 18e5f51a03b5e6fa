/*
 * Holds the current RemoteService; the public field starts null.
 */
package unnamed;

public final class RemoteConnection {
    public RemoteService service;
}
