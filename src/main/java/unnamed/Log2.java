/*
 * Writes messages to logcat at error level under one fixed tag.
 */
package unnamed;

import android.util.Log;

public final class Log2 {
    private static final String TAG = "unnamed";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
