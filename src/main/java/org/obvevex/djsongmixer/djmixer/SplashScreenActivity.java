/*
 * Launch activity that shows nothing itself: onCreate starts MainActivity and finishes at once, so
 * the back key from MainActivity leaves the app instead of returning here.
 */
package org.obvevex.djsongmixer.djmixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.obvevex.djsongmixer.djmixer.ui.MainActivity;

public class SplashScreenActivity extends Activity {

    /**
     * Read by DjMixerActivity.onBackPressed: "true" sends the back key through AdManager.
     */
    public static String admob_ads_on = "true";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
