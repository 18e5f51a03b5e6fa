/*
 * Runs a two-deck DJ mixer screen with two looping deck players, six loop pads, scratch and effect
 * sounds from SoundPools, and a microphone recorder with a running timer. init builds all the
 * players, finds the views and routes touch and seek bar events back into this activity, which
 * dispatches them by view id. Each deck's volume is its level bar as a fraction of maxVolume,
 * times the crossfader share: deck A gets 1 - cross and deck B gets cross. Deck and loop players
 * sit in static arrays, so releasePlayers must run before init fills them again. Loading a track
 * starts ListViewActivity, and onActivityResult rebuilds the chosen deck's player from the
 * returned "url" extra, while resumingFromActivity keeps onPause from pausing the music meanwhile.
 */
package org.obvevex.djsongmixer.djmixer.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.obvevex.djsongmixer.djmixer.R;
import org.obvevex.djsongmixer.djmixer.SplashScreenActivity;

import unnamed.AdManager;
import unnamed.LinePainter;

/**
 * Registers itself as the listener for SoundPool loads, view touches, seek bar changes and dialog
 * clicks, so each callback below handles every registered source and tells them apart by view id.
 */
public class DjMixerActivity extends Activity implements SoundPool.OnLoadCompleteListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {

    /**
     * Spin animations for the two record images; each is started when its deck plays and cancelled
     * when it pauses or stops.
     */
    public Animation rotateAnimA;
    public Animation rotateAnimB;
    /**
     * Index i here matches loopViewIds[i] and loopPlayers[i], so loop pad i always plays
     * loopResIds[i].
     */
    public final int[] loopResIds = {R.raw.loop10, R.raw.loop11, R.raw.loop12, R.raw.loop7, R.raw.loop8, R.raw.loop9,};
    public ImageView fxRightView;
    public SeekBar crossfaderSeekBar;
    public SeekBar levelASeekBar;
    public SeekBar levelBSeekBar;
    public SeekBar pitchSeekBar;
    public ImageView loadAView;
    public ImageView loadBView;
    public ImageView playAView;
    public ImageView playBView;
    public ImageView stopAView;
    public ImageView stopBView;
    public ImageView record1View;
    public ImageView record2View;
    /**
     * Sample ids returned by load in init; each is valid only in its own pool (A with sfxPoolA, B
     * with sfxPoolB).
     */
    public int scratchSoundB;
    public int scratchSoundA;
    public SoundPool sfxPoolB;
    public SoundPool sfxPoolA;
    /**
     * Sample id of the selected effect, replaced whenever the fx arrows load a new one.
     */
    public int fxSoundId;
    public SoundPool fxPool;
    /**
     * Stream id from the most recent effect play; the pitch bar and the fx arrows change the rate
     * of this stream only.
     */
    public int fxStreamId;
    /**
     * Read once in init from an Equalizer on deck A's session; both EQ buttons are hidden unless
     * it is exactly 5.
     */
    public int numEqBands;
    public int volumeScale;
    public AudioManager audioManager;
    public int maxVolume;
    public String[] fxNames;
    public MediaPlayer introPlayer;
    /**
     * Ring buffer that tick fills every 100 ms while recording, so its 100 slots hold about the
     * last ten seconds of peak amplitude.
     */
    public int[] amplitudeHistory = new int[100];
    public TextView timerText;
    public ImageView startButton;
    public ImageView stopButton;
    public ImageView syncButton;
    public EmptyRunnable emptyTask = new EmptyRunnable();
    public String lastUrl;
    public MediaRecorder mRecorder;
    public File mOutputFile;
    /**
     * Default beat for each deck; onActivityResult also falls back to the entry for the current
     * deck when a loaded track cannot be prepared.
     */
    public int[] deckResIds = {R.raw.record1_beat, R.raw.record2_beat};
    public ImageView[] recordViews = new ImageView[2];
    public final int[] recordViewIds = {R.id.iv_record1, R.id.iv_record2};
    public ImageView fxLeftView;
    /**
     * Indexes fxNames and fxResIds together, wrapping around at both ends.
     */
    public int fxIndex = 0;
    public final int[] fxResIds = {R.raw.fx1, R.raw.fx2, R.raw.fx3, R.raw.fx4, R.raw.fx5, R.raw.fx6, R.raw.fx7, R.raw.fx8, R.raw.fx9, R.raw.fx10, R.raw.fx11, R.raw.fx12, R.raw.fx13, R.raw.fx14};
    /**
     * True while a child activity started from here is open; onPause then leaves the decks and
     * loops playing.
     */
    public boolean resumingFromActivity = false;
    public Handler delayHandler = new Handler();
    /**
     * Set by the load buttons and read by onActivityResult to pick which deck gets the returned
     * track.
     */
    public int currentDeck = 0;
    public Button fxButton;
    /**
     * Static flags set by onPause for loops it paused, then consumed and cleared by onResume.
     */
    public static boolean[] loopResumeFlags = new boolean[6];
    public static MediaPlayer[] loopPlayers = new MediaPlayer[6];
    public ImageView[] loopViews = new ImageView[6];
    public final int[] loopViewIds = {R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3, R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6,};
    /**
     * Next slot in amplitudeHistory to write, in the range 0 to 99.
     */
    public int amplitudeIndex = 0;
    /**
     * elapsedRealtime when recording started; tick subtracts it to show the elapsed time.
     */
    public long mStartTime;
    public static MediaPlayer[] deckPlayers = new MediaPlayer[2];
    public static boolean[] deckResumeFlags = new boolean[2];
    /**
     * Prefixed to the "audioSessionId" extra key passed to EqualizerView.
     */
    public static String pack;
    public Handler mHandler = new Handler();

    /**
     * Re-posts itself before calling tick, so it keeps running every 100 ms until stopRecording
     * removes it from mHandler.
     */
    public Runnable mTickExecutor = new Runnable() {
        public void run() {
            mHandler.postDelayed(mTickExecutor, 100L);
            tick();
        }
    };



    /**
     * Builds a 5-pixel anti-aliased blue stroke at alpha 88 of 255 and a 0.1-pixel mostly opaque
     * white stroke, then hands both to a new LinePainter.
     */
    public final void setupPaints() {
        Paint lPaint = new Paint();
        lPaint.setStrokeWidth(5.0f);
        lPaint.setAntiAlias(true);
        lPaint.setColor(Color.argb(88, 0, 128, 255));
        Paint lSecondary = new Paint();
        lSecondary.setStrokeWidth(0.1f);
        lSecondary.setAntiAlias(true);
        lSecondary.setColor(Color.argb(188, 255, 255, 255));
        new LinePainter(lPaint, lSecondary, true);
    }

    /**
     * Sets one deck's volume from a level value and the crossfader. With maxVolume 15, level 15
     * and crossfader 50: deck A gets 15 * (1 - 0.5) / 15 = 0.5, and deck B gets 15 * 0.5 / 15 =
     * 0.5. A playing deck is paused, changed and started again, which keeps its position.
     */
    public final void applyLevelVolume(int pProgress, int pDeck) {
        int lCrossfaderProgress = this.crossfaderSeekBar.getProgress();
        float lCrossFade = lCrossfaderProgress / 100.0F;
        if (deckPlayers[pDeck].isPlaying()) {
            deckPlayers[pDeck].pause();
            if (pDeck == 0) {
                deckPlayers[pDeck].setVolume(pProgress * (1.0F - lCrossFade) / this.maxVolume, pProgress * (1.0F - lCrossFade) / this.maxVolume);
            } else if (pDeck == 1) {
                deckPlayers[pDeck].setVolume(pProgress * lCrossFade / this.maxVolume, pProgress * lCrossFade / this.maxVolume);
            }
            deckPlayers[pDeck].start();
        } else if (pDeck == 0) {
            deckPlayers[pDeck].setVolume(pProgress * (1.0F - lCrossFade) / this.maxVolume, pProgress * (1.0F - lCrossFade) / this.maxVolume);
        } else if (pDeck == 1) {
            deckPlayers[pDeck].setVolume(pProgress * lCrossFade / this.maxVolume, pProgress * lCrossFade / this.maxVolume);
        }
    }

    /**
     * pButtonId is the play view whose icon is swapped: the pause icon while playing and the play
     * icon while paused. Pausing keeps the position, so the next tap resumes from the same spot.
     */
    public final void togglePlayer(int pButtonId, int pDeck) {
        ImageView lTogglePlayButton = (ImageView) findViewById(pButtonId);
        if (deckPlayers[pDeck].isPlaying()) {
            deckPlayers[pDeck].pause();
            lTogglePlayButton.setImageResource(R.drawable.pl);
            if (pDeck == 0) {
                rotateAnimA.cancel();
            } else if (pDeck == 1) {
                rotateAnimB.cancel();
            }
        } else {
            deckPlayers[pDeck].start();
            lTogglePlayButton.setImageResource(R.drawable.s_pause);
            if (pDeck == 0) {
                record1View.startAnimation(rotateAnimA);
            } else if (pDeck == 1) {
                record2View.startAnimation(rotateAnimB);
            }

        }
    }

    /**
     * Passes deck A's audio session id to EqualizerView and sets resumingFromActivity so onPause
     * does not stop the music. Request code 1 is shared with the load buttons, so onActivityResult
     * handles both results.
     */
    public void eqA(View pButton) {
        Intent lIntent = new Intent(DjMixerActivity.this, EqualizerView.class);
        lIntent.putExtra(pack + "audioSessionId", deckPlayers[0].getAudioSessionId());
        resumingFromActivity = true;
        Log.d("myLogs", "id = " + deckPlayers[0].getAudioSessionId());
        startActivityForResult(lIntent, 1);
    }

    /**
     * Same as eqA but for deck B's audio session.
     */
    public void eqB(View pButton) {
        Intent lIntent = new Intent(DjMixerActivity.this, EqualizerView.class);
        lIntent.putExtra(pack + "audioSessionId", deckPlayers[1].getAudioSessionId());
        resumingFromActivity = true;
        Log.d("myLogs", "id = " + deckPlayers[1].getAudioSessionId());
        startActivityForResult(lIntent, 1);

    }

    /**
     * Releases decks, then the intro player, then the loops, nulling each slot. If release throws,
     * that slot keeps its old reference, and the loop moves on to the next player.
     */
    public final void releasePlayers() {
        for (int i = 0; i < deckPlayers.length; i++) {
            MediaPlayer mp = deckPlayers[i];
            if (mp != null) {
                try {
                    mp.release();
                    deckPlayers[i] = null;
                } catch (Exception lEx) {
                    lEx.printStackTrace();
                }
            }
        }

        if (introPlayer != null) {
            try {
                introPlayer.release();
                introPlayer = null;
            } catch (Exception lEx) {
                lEx.printStackTrace();
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            MediaPlayer mp = loopPlayers[i];
            if (mp != null) {
                try {
                    mp.release();
                    loopPlayers[i] = null;
                } catch (Exception lEx) {
                    lEx.printStackTrace();
                }
            }
        }
    }

    /**
     * Only acts on a playing deck: it pauses and rewinds to 0 so the next play starts from the
     * beginning. A deck that is already paused keeps its position.
     */
    public final void stopPlayer(int pToggleViewId, int pDeck) {
        ImageView toggleView = (ImageView) findViewById(pToggleViewId);
        if (deckPlayers[pDeck].isPlaying()) {
            deckPlayers[pDeck].pause();
            deckPlayers[pDeck].seekTo(0);
            toggleView.setImageResource(R.drawable.pl);

            if (pDeck == 0) {
                rotateAnimA.cancel();
            } else if (pDeck == 1) {
                rotateAnimB.cancel();
            }
        }
    }

    /**
     * The order matters: the static arrays may still hold players from an earlier instance, so
     * they are released first; deck players must exist before the Equalizer probe, which uses deck
     * A's session; the seek bars must be found and set before setCurrentVolume reads them.
     */
    public void init() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        releasePlayers();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Each pool allows one stream, so a new scratch or effect on the same pool takes the place
        // of the one still sounding.
        sfxPoolA = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sfxPoolA.setOnLoadCompleteListener(this);
        sfxPoolB = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sfxPoolB.setOnLoadCompleteListener(this);
        fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        fxPool.setOnLoadCompleteListener(this);
        // Starts with the first effect so it matches fxIndex 0.
        fxSoundId = fxPool.load(this, R.raw.fx1, 1);

        scratchSoundA = sfxPoolA.load(this, R.raw.scratch3, 1);
        scratchSoundB = sfxPoolB.load(this, R.raw.scratch4, 1);
        rotateAnimA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotateAnimB = AnimationUtils.loadAnimation(this, R.anim.rotate);

        introPlayer = MediaPlayer.create(DjMixerActivity.this, fxResIds[0]);
        fxNames = getResources().getStringArray(R.array.fx_array);
        getResources().getStringArray(R.array.music_array);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeScale = maxVolume * 2 + 1;
        // Clears flags left in the static array by an earlier instance so onResume does not
        // restart loops from before.
        Arrays.fill(loopResumeFlags, false);
        for (int i = 0; i < deckPlayers.length; i++) {
            deckPlayers[i] = MediaPlayer.create(DjMixerActivity.this, deckResIds[i]);
            deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            deckPlayers[i].setLooping(true);
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            loopPlayers[i] = MediaPlayer.create(DjMixerActivity.this, loopResIds[i]);
            loopPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[i].setLooping(true);
        }
        // A throwaway Equalizer at priority 0, used only to read the band count and then released
        // at once.
        Equalizer mEq = new Equalizer(0, deckPlayers[0].getAudioSessionId());
        numEqBands = mEq.getNumberOfBands();
        mEq.release();
        Log.d("myLogs", "mn " + numEqBands);
        if (numEqBands != 5) {
            findViewById(R.id.btn_eqA).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_eqB).setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < loopViews.length; i++) {
            loopViews[i] = (ImageView) findViewById(loopViewIds[i]);
            loopViews[i].setOnTouchListener(this);
        }

        fxLeftView = (ImageView) findViewById(R.id.iv_fx_left);
        fxRightView = (ImageView) findViewById(R.id.iv_fx_right);
        loadAView = (ImageView) findViewById(R.id.iv_loadA);
        loadBView = (ImageView) findViewById(R.id.iv_loadB);
        playAView = (ImageView) findViewById(R.id.iv_playA);
        playBView = (ImageView) findViewById(R.id.iv_playB);
        stopAView = (ImageView) findViewById(R.id.iv_stopA);
        stopBView = (ImageView) findViewById(R.id.iv_stopB);
        record1View = (ImageView) findViewById(R.id.iv_record1);
        record2View = (ImageView) findViewById(R.id.iv_record2);
        fxButton = (Button) findViewById(R.id.btn_fx);
        syncButton = (ImageView) findViewById(R.id.btn_sync);
        timerText = (TextView) findViewById(R.id.timer);
        startButton = (ImageView) findViewById(R.id.start);
        stopButton = (ImageView) findViewById(R.id.stop);

        fxLeftView.setOnTouchListener(this);
        fxRightView.setOnTouchListener(this);
        loadAView.setOnTouchListener(this);
        loadBView.setOnTouchListener(this);
        playAView.setOnTouchListener(this);
        playBView.setOnTouchListener(this);
        stopAView.setOnTouchListener(this);
        stopBView.setOnTouchListener(this);
        record1View.setOnTouchListener(this);
        record2View.setOnTouchListener(this);
        fxButton.setOnTouchListener(this);
        syncButton.setOnTouchListener(this);
        // Starting again while a recorder exists first stops it with saveFile true, so the earlier
        // file is kept. The recorder takes the microphone into an MPEG-4 container with HE-AAC at
        // 48000 bit/s and 16 kHz.
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRecorder != null) {
                    stopRecording(true);
                }
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // mic
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
                mRecorder.setAudioEncodingBitRate(48000);
                mRecorder.setAudioSamplingRate(16000);

                // The name is date, underscore, then time down to milliseconds, so names sort by
                // when recording began.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//YOBrowser121/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                mOutputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/YOBrowser121/" + simpleDateFormat.format(new Date()) + ".mp3");
                mOutputFile.getParentFile().mkdirs();

                mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
                // The timer is scheduled only after prepare and start succeed; on IOException the
                // recorder is released and nulled, so stopRecording and tick treat it as absent.
                try {
                    if (mRecorder != null) {
                        mRecorder.prepare();
                        mRecorder.start();
                        mHandler.postDelayed(mTickExecutor, 100);
                    }
                    mStartTime = SystemClock.elapsedRealtime();
                    Toast.makeText(DjMixerActivity.this, "Start Recording... ", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Log.e("DJ Name Mixer", "prepare() failed " + e.getMessage());
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopRecording(true);

            }
        });
        crossfaderSeekBar = (SeekBar) findViewById(R.id.sb_AB_volume);
        levelASeekBar = (SeekBar) findViewById(R.id.sb_levelA_volume);
        levelBSeekBar = (SeekBar) findViewById(R.id.sb_levelB_volume);
        pitchSeekBar = (SeekBar) findViewById(R.id.sb_pitch_fx);
        // A level bar max of maxVolume makes progress / maxVolume a fraction from 0 to 1. With
        // maxVolume 15: A starts at (int) 12.75 = 12 and B at (int) 2.25 = 2, so with the
        // crossfader at 50, A plays at 12/15 * 0.5 = 0.4 and B at about 0.067.
        levelASeekBar.setMax(maxVolume);
        levelBSeekBar.setMax(maxVolume);
        crossfaderSeekBar.setMax(100);
        crossfaderSeekBar.setProgress(50);
        levelASeekBar.setProgress((int) (maxVolume * 0.85f));
        levelBSeekBar.setProgress((int) (maxVolume * 0.15f));

        crossfaderSeekBar.setOnSeekBarChangeListener(this);
        levelASeekBar.setOnSeekBarChangeListener(this);
        levelBSeekBar.setOnSeekBarChangeListener(this);
        pitchSeekBar.setOnSeekBarChangeListener(this);

        // Applies the starting volumes; this must come after the progress values above are set.
        setCurrentVolume(0);
        setCurrentVolume(1);
        Arrays.fill(deckResumeFlags, false);

        LinearLayout llayout = (LinearLayout) findViewById(R.id.back_layout);
        for (int i = 0; i < recordViews.length; i++) {
            recordViews[i] = (ImageView) findViewById(recordViewIds[i]);
        }

    }

    /**
     * Each setupPaints call builds a fresh pair of paints and a new LinePainter.
     */
    public void linePressed(View v) {
        setupPaints();
        setupPaints();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            resumingFromActivity = false;
            return;
        }
        resumingFromActivity = false;
        lastUrl = data.getStringExtra("url");
        boolean lWasPlaying = deckPlayers[currentDeck].isPlaying();
        if (deckPlayers[currentDeck] != null) {
            try {
                if (deckPlayers[currentDeck].isPlaying()) {
                    deckPlayers[currentDeck].setLooping(false);
                }
                deckPlayers[currentDeck].stop();
                deckPlayers[currentDeck].release();
            } catch (Exception lEx) {
                lEx.printStackTrace();
            }
        }
        // The old player is stopped and released, and a fresh one is prepared synchronously from
        // the URL. Looping and the current level and crossfader volume are then applied again, and
        // it restarts only if the old one was playing. If the track can't be prepared, the deck gets
        // its own beat back instead.
        deckPlayers[currentDeck] = new MediaPlayer();
        try {
            // If setDataSource throws, the player stays idle, so prepare below throws
            // IllegalStateException and the deck falls back to its default beat.
            deckPlayers[currentDeck].setDataSource(lastUrl);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        deckPlayers[currentDeck].setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            deckPlayers[currentDeck].prepare();
        } catch (IllegalStateException | IOException lEx) {
            lEx.printStackTrace();
            deckPlayers[currentDeck].release();
            deckPlayers[currentDeck] = MediaPlayer.create(DjMixerActivity.this, deckResIds[currentDeck]);
        }
        deckPlayers[currentDeck].setLooping(true);
        // Reads the current level and crossfader bars so the new player matches the old one's
        // loudness.
        setCurrentVolume(currentDeck);

        if (lWasPlaying) {
            deckPlayers[currentDeck].start();
        }
    }


    @Override
    public void onBackPressed() {
        if (SplashScreenActivity.admob_ads_on.equalsIgnoreCase("true")) {
            String lAdUnitId = "ca-app-pub-3940256099942544/1033173712";
            AdManager.getInstance().Intertialads_Preloading(DjMixerActivity.this, lAdUnitId, new AdManager.AdCallback() {
                @Override
                public void callbackCall() {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        } else {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, and init must follow
        // setContentView because it looks up views.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_dj_mixer);
        init();
    }

    @Override
    public void onDestroy() {
        // Players are released first; a running recording is then stopped with saveFile true, so
        // the file stays on disk.
        releasePlayers();
        if (mRecorder != null) {
            stopRecording(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Skipped while a child activity started here is open. Otherwise every playing deck and
        // loop is paused and flagged so onResume restarts exactly those.
        if (!resumingFromActivity) {
            for (int i = 0; i < deckPlayers.length; i++) {
                if (deckPlayers[i].isPlaying()) {
                    deckPlayers[i].pause();
                    deckResumeFlags[i] = true;
                }
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (!resumingFromActivity) {
                if (loopPlayers[i].isPlaying()) {
                    loopPlayers[i].pause();
                    loopResumeFlags[i] = true;
                }

            }
        }
        super.onPause();
    }

    /**
     * Dispatches on the seek bar's id. For the pitch bar, 2 * progress / 100 gives a rate of 1.0
     * at progress 50 and 2.0 at 100, applied only to the last effect stream.
     */
    public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
        float lLevelAVolume;
        float lLevelBVolume;

        switch (pSeekBar.getId()) {
            case R.id.sb_levelA_volume:
                applyLevelVolume(pProgress, 0);
                break;
            case R.id.sb_levelB_volume:
                applyLevelVolume(pProgress, 1);
                break;
            case R.id.sb_pitch_fx:
                fxPool.setRate(fxStreamId, 2 * pProgress / 100.0f);
                break;

            // Recomputes both decks from their level bars. With the crossfader at 25, cross is
            // 0.25, so A gets level A * 0.75 and B gets level B * 0.25. Playing decks are paused
            // around setVolume and started again.
            case R.id.sb_AB_volume:
                lLevelAVolume = (float) levelASeekBar.getProgress() / maxVolume;
                lLevelBVolume = (float) levelBSeekBar.getProgress() / maxVolume;
                float lCrossPercent = pProgress / 100.0F;
                for (int i = 0; i < deckPlayers.length; i++) {
                    if (!deckPlayers[i].isPlaying()) {
                        if (i == 0) {
                            deckPlayers[i].setVolume(lLevelAVolume * (1.0F - lCrossPercent), lLevelAVolume * (1.0F - lCrossPercent));
                        } else if (i == 1) {
                            deckPlayers[i].setVolume(lLevelBVolume * lCrossPercent, lLevelBVolume * lCrossPercent);
                        }
                    } else {
                        deckPlayers[i].pause();
                        if (i == 0) {
                            deckPlayers[i].setVolume(lLevelAVolume * (1.0F - lCrossPercent), lLevelAVolume * (1.0F - lCrossPercent));
                        } else if (i == 1) {
                            deckPlayers[i].setVolume(lLevelBVolume * lCrossPercent, lLevelBVolume * lCrossPercent);
                        }
                        deckPlayers[i].start();
                    }
                }
                break;
        }
    }

    /**
     * Restarts only players that onPause flagged, clearing each flag so a later resume does not
     * start them again.
     */
    public void onResume() {
        super.onResume();
        delayHandler.postDelayed(emptyTask, 2000);
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckResumeFlags[i]) {
                deckPlayers[i].start();
                deckResumeFlags[i] = false;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopResumeFlags[i]) {
                loopPlayers[i].start();
                loopResumeFlags[i] = false;
            }
        }
    }

    @Override
    public boolean onTouch(View pView, MotionEvent pEvent) {
        if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {

            // A loop pad toggles: stopping pauses and rewinds to 0, so the next start plays the
            // loop from its beginning, and the pad image shows the new state.
            for (int i = 0; i < loopViewIds.length; i++) {
                if (pView.getId() == loopViewIds[i]) {
                    if (loopPlayers[i].isPlaying()) {
                        loopViews[i].setImageResource(R.drawable.btn_loop_off);
                        if (loopPlayers[i].isPlaying()) {
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);
                        }

                    } else {
                        loopViews[i].setImageResource(R.drawable.btn_loop_on);
                        if (!loopPlayers[i].isPlaying()) {
                            loopPlayers[i].start();
                        }
                    }
                }
            }

            switch (pView.getId()) {
                case R.id.iv_loadA:
                    // The flag is set before the child starts so the onPause that follows keeps
                    // music playing; currentDeck can be set after the call because the result only
                    // arrives later in onActivityResult.
                    resumingFromActivity = true;
                    startActivityForResult(new Intent(DjMixerActivity.this, ListViewActivity.class), 1);
                    currentDeck = 0;
                    break;
                case R.id.iv_loadB:
                    resumingFromActivity = true;
                    startActivityForResult(new Intent(DjMixerActivity.this, ListViewActivity.class), 1);
                    currentDeck = 1;
                    break;
                case R.id.btn_fx:
                    // Plays once (loop 0) at full volume with rate 0.01 + 2 * progress / 100, so
                    // pitch bar 50 gives 1.01. The returned stream id is kept for later rate
                    // changes.
                    fxStreamId = fxPool.play(fxSoundId, 1.0F, 1.0F, 0, 0, 0.01f + (2 * pitchSeekBar.getProgress()) / 100.0f);
                    break;
                case R.id.iv_fx_left:

                    // At index 0 the left arrow wraps to the last name. fxNames must not hold more
                    // entries than the 14 in fxResIds, or the load below goes out of range.
                    if (fxIndex > 0) {
                        --fxIndex;
                    } else {
                        fxIndex = fxNames.length - 1;
                    }
                    fxButton.setText(fxNames[fxIndex]);
                    // Loads the newly selected effect into the pool and uses the new sample id for
                    // the next fx press.
                    fxSoundId = fxPool.load(this, fxResIds[fxIndex], 1);
                    fxPool.setRate(fxStreamId, 2 * pitchSeekBar.getProgress() / 100.0f);
                    break;
                case R.id.iv_fx_right:
                    if (fxIndex < fxNames.length - 1) {
                        ++fxIndex;
                    } else {
                        fxIndex = 0;
                    }
                    fxButton.setText(fxNames[fxIndex]);
                    fxSoundId = fxPool.load(this, fxResIds[fxIndex], 1);
                    fxPool.setRate(fxStreamId, 2 * pitchSeekBar.getProgress() / 100.0f);
                    break;

                case R.id.iv_playA:
                    togglePlayer(R.id.iv_playA, 0);
                    break;
                case R.id.iv_playB:
                    togglePlayer(R.id.iv_playB, 1);
                    break;
                case R.id.btn_sync:
                    // Every deck and loop that is playing is paused and rewound to 0, then the
                    // loops start again and then the decks, so all active sources restart together
                    // from their beginnings. Stopped ones stay stopped.
                    boolean[] lResumeFlags = new boolean[2];
                    boolean[] lLoopResumeFlags = new boolean[6];
                    Arrays.fill(lLoopResumeFlags, false);
                    for (int i = 0; i < deckPlayers.length; i++) {
                        if (deckPlayers[i].isPlaying()) {
                            deckPlayers[i].pause();
                            deckPlayers[i].seekTo(0);
                            lResumeFlags[i] = true;
                        }
                    }
                    for (int i = 0; i < loopPlayers.length; i++) {
                        if (loopPlayers[i].isPlaying()) {
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);
                            lLoopResumeFlags[i] = true;
                        }
                    }

                    for (int i = 0; i < loopPlayers.length; i++) {
                        if (lLoopResumeFlags[i]) {
                            loopPlayers[i].start();
                        }
                    }
                    for (int i = 0; i < deckPlayers.length; i++) {
                        if (lResumeFlags[i]) {

                            deckPlayers[i].start();
                        }
                    }

                    break;
                case R.id.iv_stopA:
                    stopPlayer(R.id.iv_playA, 0);
                    break;
                case R.id.iv_stopB:
                    stopPlayer(R.id.iv_playB, 1);
                    break;
                // A scratch sounds only while its deck is playing.
                case R.id.iv_record1:
                    if (deckPlayers[0].isPlaying()) {
                        sfxPoolA.play(scratchSoundA, 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                    break;
                case R.id.iv_record2:
                    if (deckPlayers[1].isPlaying()) {
                        sfxPoolB.play(scratchSoundB, 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Same formula as applyLevelVolume, but it reads the deck's level from its own seek bar. For
     * example, B at 2 of 15 with the crossfader at 50 gives 2/15 * 0.5, about 0.067.
     */
    public void setCurrentVolume(int pDeck) {
        int lCrossfaderProgress = this.crossfaderSeekBar.getProgress();
        float levelAVolume = (float) this.levelASeekBar.getProgress() / this.maxVolume;
        float levelBVolume = (float) this.levelBSeekBar.getProgress() / this.maxVolume;
        float crossPercent = lCrossfaderProgress / 100.0F;
        if (deckPlayers[pDeck].isPlaying()) {
            deckPlayers[pDeck].pause();
            if (pDeck == 0) {
                deckPlayers[pDeck].setVolume(levelAVolume * (1.0F - crossPercent), levelAVolume * (1.0F - crossPercent));
            } else if (pDeck == 1) {
                deckPlayers[pDeck].setVolume(levelBVolume * crossPercent, levelBVolume * crossPercent);
            }
            deckPlayers[pDeck].start();
        } else if (pDeck == 0) {
            deckPlayers[pDeck].setVolume(levelAVolume * (1.0F - crossPercent), levelAVolume * (1.0F - crossPercent));
        } else if (pDeck == 1) {
            deckPlayers[pDeck].setVolume(levelBVolume * crossPercent, levelBVolume * crossPercent);
        }
    }

    /**
     * Empty because the interfaces require these methods; this activity has no behavior for seek
     * start or stop, load completion or dialog clicks.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Stops, resets and releases the recorder if one exists, then always resets the start time and
     * removes pending ticks. With saveFile false the output file is deleted. The toast shows even
     * when nothing was recording.
     */
    public void stopRecording(boolean saveFile) {
        if (null != mRecorder) {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        mStartTime = 0;
        mHandler.removeCallbacks(mTickExecutor);
        if (!saveFile && null != mOutputFile) {
            mOutputFile.delete();
        }
        Toast.makeText(this, "Stop Recording", Toast.LENGTH_SHORT).show();
    }

    /**
     * Splits the elapsed milliseconds into minutes, seconds and tenths. 83450 ms gives 83450 /
     * 60000 = 1, 83450 / 1000 % 60 = 23 and 83450 / 100 % 10 = 4, shown as "1:23.4". A negative
     * start time shows 0.
     */
    public void tick() {

        long time = (mStartTime < 0) ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
        int minutes = (int) (time / 60000);
        int seconds = (int) (time / 1000) % 60;
        int milliseconds = (int) (time / 100) % 10;
        timerText.setText(minutes + ":" + (seconds < 10 ? "0" + seconds : seconds) + "." + milliseconds);

        // keep a rolling history of the recorder's amplitude
        if (null != mRecorder) {
            amplitudeHistory[amplitudeIndex] = mRecorder.getMaxAmplitude();
            // After slot 99 the index wraps to 0, so the oldest sample is overwritten first.
            if (amplitudeIndex >= amplitudeHistory.length - 1) {
                amplitudeIndex = 0;
            } else {
                ++amplitudeIndex;
            }
        }
    }

    /**
     * Does nothing when run; onResume posts it on delayHandler 2000 ms later.
     */
    public final class EmptyRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

}
