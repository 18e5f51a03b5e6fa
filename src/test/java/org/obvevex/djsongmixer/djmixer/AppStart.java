/*
 * Test harness shared by the other tests. startMixer follows whatever chain of screens the
 * launcher intent leads through, so it keeps working if screens are added before the mixer. touch
 * sends the single event the controls react to, and DeviceEqualizer supplies the Equalizer
 * parameters missing from Robolectric's own shadow. The start test draws the mixer's window into a
 * bitmap and saves it as a PNG.
 */
package org.obvevex.djsongmixer.djmixer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvevex.djsongmixer.djmixer.ui.DjMixerActivity;
import org.obvevex.djsongmixer.djmixer.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app with Robolectric as its host: launches the manifest's launcher activity and
 * follows each activity it starts, pressing MainActivity's button, until the mixer shows. Run it
 * with `mvn -B test -Dtest=AppStart`; the mixer screen is written to target/mixer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup has run the lifecycle through resume and made the window visible, so the decor
        // view is laid out; createBitmap would throw on a width or height of 0.
        View lScreen = startMixer().getWindow().getDecorView();
        Bitmap lBitmap = Bitmap.createBitmap(lScreen.getWidth(), lScreen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode on the class makes this draw real pixels into the bitmap.
        lScreen.draw(new Canvas(lBitmap));
        try (FileOutputStream lOut = new FileOutputStream("target/mixer.png")) {
            // The quality argument is ignored for PNG, which is lossless.
            lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
        System.out.println("Wrote target/mixer.png");
    }

    /** The host's part, then the app's own start; returns the mixer screen once it shows. */
    public static DjMixerActivity startMixer() throws ClassNotFoundException {
        // Stands in for the device's decoder: every sound is known, 10 s long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Application lApp = RuntimeEnvironment.getApplication();
        // The intent a launcher would send; if the manifest had no launcher activity it would be
        // null, the loop would not run and null would be returned.
        Intent lNext = lApp.getPackageManager().getLaunchIntentForPackage(lApp.getPackageName());
        Activity lScreen = null;
        while (lNext != null) {
            // Resolves the class from the intent's component and builds it with that intent, so
            // its extras reach getIntent; startActivity calls made during setup are recorded by
            // Robolectric, not run.
            lScreen = Robolectric.buildActivity(Class.forName(lNext.getComponent().getClassName()).asSubclass(Activity.class), lNext).setup().get();
            System.out.println("Reached " + lScreen.getClass().getSimpleName());
            if (lScreen instanceof MainActivity) {
                // The click runs openMixer, whose startActivity puts the mixer's intent in the
                // queue read below.
                lScreen.findViewById(R.id.btn_open_mixer).performClick();
            }
            // Pops the next recorded start; once the mixer starts nothing, this gives null and
            // lScreen is left on the last screen built.
            lNext = shadowOf(lApp).getNextStartedActivity();
        }
        // Throws ClassCastException if the chain ends on any screen other than the mixer.
        return (DjMixerActivity) lScreen;
    }

    /** A finger put down on the view, the only touch that the mixer's controls answer. */
    public static void touch(View pView) {
        // Sent through dispatchTouchEvent, so OnTouchListeners see it; with no ACTION_UP after it,
        // no click handler fires.
        pView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Stands in for a device's equalizer effect where Robolectric's knows only the band count:
     * levels span -1500 to 1500 mB and start at 0, and the centre frequencies go up from 60 Hz.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer pKey) {
            // duplicate leaves the caller's buffer position and order as they were; the absolute
            // reads at 0 and 4 take the parameter id and then the band argument.
            ByteBuffer lKey = pKey.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer lValue = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            switch (lKey.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // Range as two shorts, min then max, filling the 4 bytes; flip sets the limit
                    // to what was written.
                    return Optional.of(lValue.putShort((short) -1500).putShort((short) 1500).flip());
                case Equalizer.PARAM_BAND_LEVEL:
                    // Every band starts at level 0.
                    return Optional.of(lValue.putShort((short) 0).flip());
                case Equalizer.PARAM_CENTER_FREQ:
                    // Band b gives 60000 × 4^b milliHertz, so the five bands give 60, 240, 960,
                    // 3840 and 15360 Hz once EqualizerView divides by 1000.
                    return Optional.of(lValue.putInt(60000 << (2 * lKey.getInt(4))).flip());
                default:
                    // Any other parameter, such as the band count, comes from Robolectric's own
                    // shadow.
                    return super.getDefaultParameter(pKey);
            }
        }
    }
}
