/*
 * Remote endpoint that takes a call name and its time in milliseconds.
 */
package unnamed;

import android.os.RemoteException;

public interface RemoteService {
    void send(String name, long timestamp) throws RemoteException;
}
