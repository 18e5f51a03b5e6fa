/*
 * Drives the Load flow. A touched Load view makes the mixer start ListViewActivity for a result,
 * and the test builds that screen from the recorded intent and clicks an item. The result is then
 * handed back to the mixer with receiveResult. Tracks are empty files in Robolectric's fake
 * storage, so only their names decide what is listed, and AppStart's media info lets the player
 * accept them.
 */
package org.obvevex.djsongmixer.djmixer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.obvevex.djsongmixer.djmixer.AppStart.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvevex.djsongmixer.djmixer.AppStart;
import org.obvevex.djsongmixer.djmixer.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {

    private DjMixerActivity mixer;

    /** Touches the Load view and opens the track list that it asks for. */
    private ListViewActivity openTrackList(View pLoadView) {
        touch(pLoadView);
        // The mixer's request travels in this intent; passing it to receiveResult later lets
        // Robolectric match the request code.
        Intent lIntent = shadowOf(mixer).getNextStartedActivityForResult().intent;
        assertEquals(ListViewActivity.class.getName(), lIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ListViewActivity.class, lIntent).setup().get();
    }

    @Test
    public void chosenTrackReachesItsOwnDeck() throws Exception {
        File lMusic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        lMusic.mkdirs();
        // Two audio names and one text file: only first.mp3 and second.wav may be listed.
        new File(lMusic, "first.mp3").createNewFile();
        new File(lMusic, "second.wav").createNewFile();
        new File(lMusic, "notes.txt").createNewFile();
        mixer = AppStart.startMixer();
        // Deck A plays before loading and deck B does not, so the checks below show that a new
        // track keeps the deck's play state.
        touch(mixer.playAView);

        View[] lLoadViews = {mixer.loadAView, mixer.loadBView};
        for (int deck = 0; deck < 2; deck++) {
            ListViewActivity lList = openTrackList(lLoadViews[deck]);
            ListView lView = (ListView) lList.findViewById(R.id.lv_tracks);
            assertEquals(2, lView.getCount());
            // Deck 0 takes item 0 and deck 1 takes item 1, so a mix-up of decks would fail the
            // data source check.
            String lName = (String) lView.getItemAtPosition(deck);
            // A null view is enough, as only the position is used by onItemClick.
            lView.performItemClick(null, deck, deck);
            assertTrue(lList.isFinishing());
            shadowOf(mixer).receiveResult(lList.getIntent(), shadowOf(lList).getResultCode(), shadowOf(lList).getResultIntent());

            MediaPlayer lDeck = DjMixerActivity.deckPlayers[deck];
            assertEquals(DataSource.toDataSource(new File(lMusic, lName).getAbsolutePath()), shadowOf(lDeck).getDataSource());
            // Only deck A was playing, so only it plays after the swap.
            assertEquals(deck == 0, lDeck.isPlaying());
        }
    }

    @Test
    public void anUnplayableTrackGivesTheDeckItsOwnBeatBack() throws Exception {
        File lMusic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        lMusic.mkdirs();
        File lBroken = new File(lMusic, "broken.mp3");
        lBroken.createNewFile();
        // Setting this data source throws IOException, as a device's player does for a file it
        // cannot read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(lBroken.getAbsolutePath()), new IOException("unreadable"));
        mixer = AppStart.startMixer();
        touch(mixer.playAView);
        // Deck A is playing, so after the failure it must go on playing its built-in beat.
        ListViewActivity lList = openTrackList(mixer.loadAView);
        // Like a device's, the track's new player refuses what its state doesn't allow.
        ShadowMediaPlayer.setCreateListener((pPlayer, pShadow) -> {
            pShadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // Clears itself after the first player, so only the player made for the chosen track
            // emulates invalid states.
            ShadowMediaPlayer.setCreateListener(null);
        });
        ((ListView) lList.findViewById(R.id.lv_tracks)).performItemClick(null, 0, 0);
        shadowOf(mixer).receiveResult(lList.getIntent(), shadowOf(lList).getResultCode(), shadowOf(lList).getResultIntent());

        MediaPlayer lDeck = DjMixerActivity.deckPlayers[0];
        // The deck falls back to R.raw.record1_beat.
        assertEquals(R.raw.record1_beat, shadowOf(lDeck).getSourceResId());
        assertTrue(lDeck.isPlaying());
    }

    @Test
    public void backWithoutAChoiceKeepsTheDeck() throws Exception {
        mixer = AppStart.startMixer();
        MediaPlayer lDeck = DjMixerActivity.deckPlayers[1];
        ListViewActivity lList = openTrackList(mixer.loadBView);
        // Nothing was created in Music, so the list is empty.
        assertEquals(0, ((ListView) lList.findViewById(R.id.lv_tracks)).getCount());
        lList.onBackPressed();
        // Back finishes without setResult, so no result intent exists.
        assertNull(shadowOf(lList).getResultIntent());
        // A cancelled result with no data must leave deck B's player in place and clear the
        // mixer's resumingFromActivity flag.
        shadowOf(mixer).receiveResult(lList.getIntent(), Activity.RESULT_CANCELED, null);
        assertSame(lDeck, DjMixerActivity.deckPlayers[1]);
        assertFalse(mixer.resumingFromActivity);
    }
}
