/*
 * Home screen: openMixer takes the clicked view and starts DjMixerActivity, which AppStart reaches
 * by clicking btn_open_mixer on this layout.
 */
package org.obvevex.djsongmixer.djmixer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.obvevex.djsongmixer.djmixer.R;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openMixer(View pButton) {
        startActivity(new Intent(MainActivity.this, DjMixerActivity.class));
    }
}
