/*
 * Edits the equalizer of one audio session. onCreate reads the session id from the intent, reuses
 * the Equalizer cached in equalizers for that id, or creates, enables and caches one. It then adds
 * a label and a SeekBar for each band, and each bar's tag carries its band number.
 * onProgressChanged reads that tag back and writes the bar's progress as the band level, so the
 * static cache is the only state shared with later openings of this screen.
 */
package org.obvevex.djsongmixer.djmixer.ui;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.obvevex.djsongmixer.djmixer.R;

/**
 * One bar per band of the Equalizer on the session passed by DjMixerActivity.eqA or eqB. The
 * Equalizer is kept for its session after the screen closes, so its levels keep shaping the deck.
 */
public class EqualizerView extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Keyed by audio session id; static, so one Equalizer serves every opening of the screen for
     * that session.
     */
    public static final SparseArray<Equalizer> equalizers = new SparseArray<Equalizer>();
    public Equalizer equalizer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // A missing extra gives 0, which Equalizer takes as the global output mix rather than a
        // deck.
        int lSessionId = getIntent().getIntExtra(DjMixerActivity.pack + "audioSessionId", 0);
        equalizer = equalizers.get(lSessionId);
        if (equalizer == null) {
            equalizer = new Equalizer(0, lSessionId);
            equalizer.setEnabled(true);
            equalizers.put(lSessionId, equalizer);
        }
        LinearLayout lBands = (LinearLayout) findViewById(R.id.eq_bands);
        // Two millibel values, min then max; the bars use them directly, so progress is a level in
        // mB (with the tests' range, -1500 to 1500).
        short[] lRange = equalizer.getBandLevelRange();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView lLabel = new TextView(this);
            // getCenterFreq answers in milliHertz.
            lLabel.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar lBar = new SeekBar(this);
            lBar.setMin(lRange[0]);
            lBar.setMax(lRange[1]);
            // Set after the range, because under the default range of 0 to 100 a level such as
            // -300 would be clamped to 0.
            lBar.setProgress(equalizer.getBandLevel(band));
            // band is a short, so this boxes a Short; onProgressChanged casts the tag back to
            // Short and would throw ClassCastException on an Integer.
            lBar.setTag(band);
            lBar.setOnSeekBarChangeListener(this);
            lBands.addView(lLabel);
            lBands.addView(lBar);
        }
    }

    /**
     * pFromUser is ignored, so progress set from code after the listener is attached, as the tests
     * do, also changes the level.
     */
    public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
        equalizer.setBandLevel((Short) pSeekBar.getTag(), (short) pProgress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
