// Stand-in for the ad service helper, which is not rebuilt here: it shows no ad and hands on at
// once by calling the callback, as the real helper does when its ad closes or cannot load.
package unnamed;

import android.app.Activity;

public final class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void Intertialads_Preloading(Activity activity, String adUnitId, AdCallback callback) {
        callback.callbackCall();
    }

    public interface AdCallback {
        void callbackCall();
    }
}
