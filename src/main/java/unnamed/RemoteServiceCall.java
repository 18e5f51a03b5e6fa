/*
 * A remote call that, when executed, sends its name and the inherited timestamp to the
 * connection's service.
 */
package unnamed;

import android.os.RemoteException;

import java.util.Objects;

public final class RemoteServiceCall extends RemoteCall {
    public final RemoteConnection connection;
    public final String name;

    public RemoteServiceCall(RemoteConnection connection, String name) {
        super(connection, true);
        this.connection = connection;
        this.name = name;
    }

    @Override
    public final void execute() throws RemoteException {
        // The service is read once into a local, so the null check and the send use the same
        // reference.
        RemoteService service = connection.service;
        Objects.requireNonNull(service, "null reference");
        service.send(name, timestamp);
    }
}
