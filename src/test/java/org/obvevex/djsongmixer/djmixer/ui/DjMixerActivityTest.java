/*
 * Drives DjMixerActivity through its public fields and views after AppStart.startMixer has walked
 * the real launch chain. The tests then check the static deck and loop MediaPlayers, the resource
 * ids behind drawables, the recorder's state and the main looper. Effect pools are checked through
 * their shadows' record of played resources. Tests whose steps finish through posted work, such as
 * seeks, stop, sync and the recording timer, idle the main looper before asserting.
 */
package org.obvevex.djsongmixer.djmixer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.obvevex.djsongmixer.djmixer.AppStart.touch;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvevex.djsongmixer.djmixer.AppStart;
import org.obvevex.djsongmixer.djmixer.R;
import org.obvevex.djsongmixer.djmixer.SplashScreenActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class DjMixerActivityTest {

    private DjMixerActivity mixer;
    /**
     * Holds the activity's array, so a player the activity later puts into a slot is seen here as
     * well.
     */
    private final MediaPlayer[] decks = DjMixerActivity.deckPlayers;
    private final MediaPlayer[] loops = DjMixerActivity.loopPlayers;

    @Before
    public void startApp() throws Exception {
        mixer = AppStart.startMixer();
    }

    private int imageOf(int pViewId) {
        // Robolectric remembers the resource id each drawable was made from, so icons can be
        // compared as ids such as R.drawable.s_pause.
        return shadowOf(((ImageView) mixer.findViewById(pViewId)).getDrawable()).getCreatedFromResId();
    }

    private void assertVolumes(float pDeckA, float pDeckB) {
        // Only the left channel is read; the 1e-6 tolerance absorbs float rounding in the level
        // divisions.
        assertEquals(pDeckA, shadowOf(decks[0]).getLeftVolume(), 1e-6);
        assertEquals(pDeckB, shadowOf(decks[1]).getLeftVolume(), 1e-6);
    }

    @Test
    public void appStartsThroughToTheMixer() {
        assertTrue(mixer.findViewById(R.id.back_layout).isShown());
        // Five bands come from Robolectric's default Equalizer shadow, as DeviceEqualizer is not
        // installed here.
        assertEquals(5, mixer.numEqBands);
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
    }

    @Test
    public void playPausesAndSpinsThePlatter() {
        touch(mixer.playAView);
        assertTrue(decks[0].isPlaying());
        assertFalse(decks[1].isPlaying());
        assertEquals(R.drawable.s_pause, imageOf(R.id.iv_playA));
        assertSame(mixer.rotateAnimA, mixer.record1View.getAnimation());
        // Animation.cancel leaves the start time at Long.MIN_VALUE, so any other value shows that
        // the spin was started and not cancelled.
        assertNotEquals(Long.MIN_VALUE, mixer.rotateAnimA.getStartTime());

        touch(mixer.playAView);
        assertFalse(decks[0].isPlaying());
        assertEquals(R.drawable.pl, imageOf(R.id.iv_playA));
        // Back to Long.MIN_VALUE: pausing cancelled the spin rather than only holding it.
        assertEquals(Long.MIN_VALUE, mixer.rotateAnimA.getStartTime());
    }

    @Test
    public void stopRewindsOnlyAPlayingDeck() {
        touch(mixer.playBView);
        decks[1].seekTo(3000);
        touch(mixer.stopBView);
        // The player's seek finishes on the main looper, so the looper is idled before the
        // position is read.
        shadowMainLooper().idle();
        assertFalse(decks[1].isPlaying());
        assertEquals(0, decks[1].getCurrentPosition());
        assertEquals(R.drawable.pl, imageOf(R.id.iv_playB));

        // Deck A was never started: after a seek to 3000 ms, stop must leave its position at 3000.
        decks[0].seekTo(3000);
        shadowMainLooper().idle();
        touch(mixer.stopAView);
        assertEquals(3000, decks[0].getCurrentPosition());
    }

    @Test
    public void loopSwitchesOnAndOff() {
        touch(mixer.loopViews[2]);
        assertTrue(loops[2].isPlaying());
        assertEquals(R.drawable.btn_loop_on, imageOf(R.id.iv_loop3));
        // Moves the loop off 0 so the rewind on switching off can be seen.
        loops[2].seekTo(2000);

        touch(mixer.loopViews[2]);
        shadowMainLooper().idle();
        assertFalse(loops[2].isPlaying());
        assertEquals(0, loops[2].getCurrentPosition());
        assertEquals(R.drawable.btn_loop_off, imageOf(R.id.iv_loop3));
    }

    @Test
    public void effectSelectionWrapsBothWays() {
        touch(mixer.fxLeftView);
        // Left from index 0 wraps to 13, the last of 14 effects, shown one-based as FX 14; one
        // step right then wraps back to 0.
        assertEquals(13, mixer.fxIndex);
        assertEquals("FX 14", mixer.fxButton.getText().toString());
        touch(mixer.fxRightView);
        assertEquals(0, mixer.fxIndex);
        assertEquals("FX 1", mixer.fxButton.getText().toString());
    }

    @Test
    public void fxButtonPlaysTheSelectedEffect() {
        touch(mixer.fxRightView);
        touch(mixer.fxButton);
        // One step right selects index 1, and the button plays R.raw.fx2, the resource numbered
        // index + 1.
        assertTrue(shadowOf(mixer.fxPool).wasResourcePlayed(R.raw.fx2));
        assertFalse(shadowOf(mixer.fxPool).wasResourcePlayed(R.raw.fx1));
    }

    @Test
    public void syncRestartsWhatPlaysFromTheStart() {
        // Deck A and loop 1 play and are moved to 4000 and 1000 ms; sync must bring both back to 0
        // while still playing and leave the idle deck B stopped.
        touch(mixer.playAView);
        touch(mixer.loopViews[0]);
        decks[0].seekTo(4000);
        loops[0].seekTo(1000);
        shadowMainLooper().idle();
        touch(mixer.syncButton);
        shadowMainLooper().idle();
        assertTrue(decks[0].isPlaying());
        assertTrue(loops[0].isPlaying());
        assertFalse(decks[1].isPlaying());
        assertEquals(0, decks[0].getCurrentPosition());
        assertEquals(0, loops[0].getCurrentPosition());
    }

    @Test
    public void scratchSoundsOnlyWhileTheDeckPlays() {
        // On an idle deck the platter plays nothing; once A plays, its platter plays scratch3 on
        // A's pool, and B, still idle, plays no scratch4.
        touch(mixer.record1View);
        assertFalse(shadowOf(mixer.sfxPoolA).wasResourcePlayed(R.raw.scratch3));
        touch(mixer.playAView);
        touch(mixer.record1View);
        assertTrue(shadowOf(mixer.sfxPoolA).wasResourcePlayed(R.raw.scratch3));
        touch(mixer.record2View);
        assertFalse(shadowOf(mixer.sfxPoolB).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void recordingRunsTheTimerUntilStopped() {
        // The record buttons are clicked, not touched.
        mixer.startButton.performClick();
        MediaRecorder lRecorder = mixer.mRecorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(lRecorder).getState());
        assertTrue(shadowOf(lRecorder).getOutputPath().contains("/YOBrowser121/"));
        // 75300 ms of fake time is 1 minute 15.3 seconds, shown as minutes, then seconds to one
        // decimal.
        shadowMainLooper().idleFor(Duration.ofMillis(75300));
        assertEquals("1:15.3", mixer.timerText.getText().toString());

        mixer.stopButton.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(lRecorder).getState());
        shadowMainLooper().idleFor(Duration.ofMillis(2000));
        // Two more seconds after stop leave the text at 1:15.3, so the tick no longer runs.
        assertEquals("1:15.3", mixer.timerText.getText().toString());
    }

    @Test
    public void startingAgainOrLeavingEndsTheRunningRecording() {
        mixer.startButton.performClick();
        MediaRecorder lFirst = mixer.mRecorder;
        // A second start must release the first recorder before recording with a new one.
        mixer.startButton.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(lFirst).getState());
        MediaRecorder lSecond = mixer.mRecorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(lSecond).getState());

        // onDestroy must release the running recorder and remove the tick runnable from the
        // handler.
        mixer.onDestroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(lSecond).getState());
        assertFalse(mixer.mHandler.hasCallbacks(mixer.mTickExecutor));
    }

    /** A device's recorder opens its output file in prepare, and fails there where it can't. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Set to the shadow whose prepare refused, so the test can check that the activity
         * released it.
         */
        static DeviceRecorder refused;

        @Implementation
        @Override
        protected void prepare() {
            // The output folder is missing or is a plain file, which the failing test arranges.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                refused = this;
                // FileNotFoundException is checked and this prepare declares none; raise throws it
                // unchecked, so the activity gets the same exception type a device's prepare
                // throws.
                DeviceRecorder.<RuntimeException>raise(new FileNotFoundException(getOutputPath()));
            }
            super.prepare();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable pFault) throws T {
            // The cast to T is erased, so no check happens and the same exception object is thrown
            // as is.
            throw (T) pFault;
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aRecordingThatCannotStartLeavesNothingToStop() throws Exception {
        // mkdirs makes sure Downloads exists, so the plain file of the folder's name can be
        // created there and makes prepare fail.
        File lDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        lDownloads.mkdirs();
        new File(lDownloads, "YOBrowser121").createNewFile();
        mixer.startButton.performClick();
        // After the failure the activity must hold no recorder and run no tick, and stop must then
        // run without throwing.
        assertNull(mixer.mRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, DeviceRecorder.refused.getState());
        assertFalse(mixer.mHandler.hasCallbacks(mixer.mTickExecutor));
        mixer.stopButton.performClick();
    }

    @Test
    public void pauseAndResumeRestartOnlyWhatPlayed() {
        touch(mixer.playBView);
        touch(mixer.loopViews[4]);
        // onPause stops what plays; onResume must restart only deck B and loop 5 and leave deck A
        // and loop 1, which never played, stopped.
        mixer.onPause();
        assertFalse(decks[1].isPlaying());
        assertFalse(loops[4].isPlaying());
        mixer.onResume();
        assertTrue(decks[1].isPlaying());
        assertTrue(loops[4].isPlaying());
        assertFalse(decks[0].isPlaying());
        assertFalse(loops[0].isPlaying());
    }

    @Test
    public void backKeyReturnsToMainWithOrWithoutAds() {
        // Both values of the flag must end on MainActivity with CLEAR_TOP; for "true" the stub
        // AdManager calls back at once, so the start is recorded before the assertions.
        for (String lAdsOn : new String[]{"true", "false"}) {
            SplashScreenActivity.admob_ads_on = lAdsOn;
            mixer.onBackPressed();
            Intent lIntent = shadowOf(mixer).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), lIntent.getComponent().getClassName());
            assertTrue((lIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        // Restores the static flag, which later tests in the same class loader would otherwise
        // see.
        SplashScreenActivity.admob_ads_on = "true";
    }

    @Test
    public void levelBarsAndCrossfaderShareEachDecksVolume() {
        // maxVolume 15; starting levels 12 and 2, crossfader 50.
        assertVolumes(12 * 0.5f / 15, 2 * 0.5f / 15);
        mixer.levelBSeekBar.setProgress(6);
        // B at level 6 gives 6 × 0.5 / 15 = 0.2, while A keeps 12 × 0.5 / 15 = 0.4.
        assertVolumes(12 * 0.5f / 15, 6 * 0.5f / 15);
        mixer.crossfaderSeekBar.setProgress(100);
        // Crossfader at 100 gives A a weight of 0 and B a weight of 1: 0 and 6/15 = 0.4.
        assertVolumes(0, 6 / 15f);
        mixer.crossfaderSeekBar.setProgress(50);
        // Back at 50 both weights are 0.5 again; A's level of 12 survived its volume being 0.
        assertVolumes(12 * 0.5f / 15, 6 * 0.5f / 15);
    }

    @Test
    public void touchingTheBackgroundPaintsLines() {
        // performClick returns true only when a click listener ran, so back_layout must have one.
        assertTrue(mixer.findViewById(R.id.back_layout).performClick());
    }
}
