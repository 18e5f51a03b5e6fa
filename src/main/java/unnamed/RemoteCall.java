/*
 * Base for a remote call; timestamp holds the creation time in epoch milliseconds.
 */
package unnamed;

import android.os.RemoteException;

public abstract class RemoteCall {
    public final long timestamp = System.currentTimeMillis();

    public RemoteCall(RemoteConnection connection, boolean oneWay) {
    }

    public abstract void execute() throws RemoteException;
}
