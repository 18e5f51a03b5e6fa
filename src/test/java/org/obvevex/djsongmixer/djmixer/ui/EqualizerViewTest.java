/*
 * Checks that each deck's EQ button opens EqualizerView on that deck's player session. It also
 * checks that a moved band is stored on the cached Equalizer, stays enabled and shows again when
 * the screen is reopened. DeviceEqualizer is installed so the bands have a level range and centre
 * frequencies.
 */
package org.obvevex.djsongmixer.djmixer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvevex.djsongmixer.djmixer.AppStart;
import org.obvevex.djsongmixer.djmixer.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.DeviceEqualizer.class)
public class EqualizerViewTest {

    private DjMixerActivity mixer;

    private LinearLayout openEqualizer(int pButtonId, int pDeck) {
        mixer.findViewById(pButtonId).performClick();
        // The mixer starts the screen for a result; the intent is taken from Robolectric's record
        // and the activity built from it here, since nothing launches it.
        Intent lIntent = shadowOf(mixer).getNextStartedActivityForResult().intent;
        assertEquals(DjMixerActivity.deckPlayers[pDeck].getAudioSessionId(), lIntent.getIntExtra(DjMixerActivity.pack + "audioSessionId", -1));
        // The mixer marks that it has handed off to another screen.
        assertTrue(mixer.resumingFromActivity);
        EqualizerView lScreen = Robolectric.buildActivity(EqualizerView.class, lIntent).setup().get();
        assertSame(lScreen.equalizer, EqualizerView.equalizers.get(DjMixerActivity.deckPlayers[pDeck].getAudioSessionId()));
        LinearLayout lBands = (LinearLayout) lScreen.findViewById(R.id.eq_bands);
        // Five bands, each a label followed by a bar, make 10 children.
        assertEquals(10, lBands.getChildCount());
        return lBands;
    }

    @Test
    public void movedBandKeepsItsLevelOnTheDecksSession() throws Exception {
        mixer = AppStart.startMixer();
        int[] lButtons = {R.id.btn_eqA, R.id.btn_eqB};
        for (int deck = 0; deck < 2; deck++) {
            // Bar of band b sits at child 2b + 1, so child 5 is band 2's bar, the band checked
            // below.
            SeekBar lBar = (SeekBar) openEqualizer(lButtons[deck], deck).getChildAt(5);
            // -1500 + 100 gives -1400 for deck A and -1500 + 200 gives -1300 for deck B, so a
            // shared Equalizer would fail the check.
            short lLevel = (short) (lBar.getMin() + 100 * (deck + 1));
            // setProgress fires onProgressChanged, which writes the level to the Equalizer.
            lBar.setProgress(lLevel);
            assertEquals(lLevel, EqualizerView.equalizers.get(DjMixerActivity.deckPlayers[deck].getAudioSessionId()).getBandLevel((short) 2));
            assertTrue(EqualizerView.equalizers.get(DjMixerActivity.deckPlayers[deck].getAudioSessionId()).getEnabled());
            // A fresh EqualizerView reuses the cached Equalizer, so its bar must start at the
            // stored level.
            assertEquals(lLevel, ((SeekBar) openEqualizer(lButtons[deck], deck).getChildAt(5)).getProgress());
        }
    }
}
