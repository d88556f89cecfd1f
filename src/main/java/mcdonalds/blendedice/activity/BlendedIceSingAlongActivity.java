/*
 * Runs one timed sing-along round for a chosen song: a three-step countdown starts the backing
 * track, a repeating update task and microphone pitch analysis. The update task fires every 20 ms,
 * advancing the song position from the player (or from elapsed clock time when there is no track),
 * then feeding lyrics and a new pitch result to the views. Analyzer readings arrive through the
 * observer callback and set the detected frequency that each pitch result is judged against. When
 * the song ends the share of correct results becomes the score and is returned to the caller
 * before the activity closes.
 */
package mcdonalds.blendedice.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mcdonalds.blendedice.R;
import mcdonalds.blendedice.common.PitchNote;
import mcdonalds.blendedice.common.PitchResult;
import mcdonalds.blendedice.common.PitchResultType;
import mcdonalds.blendedice.common.Song;
import mcdonalds.blendedice.pitch_detection.FrequencySmoothener;
import mcdonalds.blendedice.pitch_detection.SoundAnalyzer;
import mcdonalds.blendedice.view.LyricsView;
import mcdonalds.blendedice.view.PitchLinesView;
import mcdonalds.core.lib.helpers.TrackerService;

public class BlendedIceSingAlongActivity extends BlendedIceBaseActivity implements Observer {
    private final static String TAG = "BlendedIceSingAlongActivity";

    /**
     * Number of problem readings in a row that keep the last good frequency before it is cleared
     * to zero.
     */
    private static final int COUNT_TO_RESET_DETECTED_FREQUENCY = 10;
    private int mCountResetDetectedFrequency = COUNT_TO_RESET_DETECTED_FREQUENCY;

    private RelativeLayout mMainLayout;
    private ImageView mBackGroundImageView;
    private PitchLinesView mPitchLinesView;
    private LyricsView mLyricsView;

    private View mCountdownFirstSecView;
    private View mCountdownSecondSecView;
    private View mCountdownThirdSecView;
    private CountDownTimer mCountDownTimer;

    public static final float MEDIAPLAYER_VOLUME = 0.2f;
    private MediaPlayer mMediaPlayer;

    public static final int UPDATE_INTERVAL_MSEC = 20;

    public static final int SING_ALONG_RESPONSE_CODE_FINISH = 100;


    private ProgressBar mSingProgressBar;
    private Handler mHandler;

    private long mCurrentSongPositionInMilliseconds = 0L;
    private Song mSelectedSong;
    private int mSelectedSongIndex;

    private SoundAnalyzer mSoundAnalyzer;

    private double mDetectedSingFrequency;

    /**
     * Whether a backing track is used; after the player is released in onStop it is set false so
     * no later call touches the released player.
     */
    private boolean PLAY_BACKING_TRACK = true;

    /**
     * Cleared when the sound analyzer cannot be built, which stops onStart from running the
     * countdown.
     */
    private boolean recorderInitialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLAY_BACKING_TRACK = true;

        setContentView(R.layout.activity_sing_along);
        mHandler = new Handler();


        mMainLayout = (RelativeLayout) findViewById(R.id.sing_along_main_layout);
        mBackGroundImageView = (ImageView) findViewById(R.id.background_image_view);
        mSingProgressBar = (ProgressBar) findViewById(R.id.sing_progress_bar);
        mPitchLinesView = (PitchLinesView) findViewById(R.id.pitch_lines_view);
        mLyricsView = (LyricsView) findViewById(R.id.lyrics_view);

        mCountdownFirstSecView = findViewById(R.id.count_down_view_first_sec);
        mCountdownSecondSecView = findViewById(R.id.count_down_view_second_sec);
        mCountdownThirdSecView = findViewById(R.id.count_down_view_third_sec);

        mSelectedSongIndex = getIntent().getIntExtra("SongIndex", 0);
        loadSelectedSong();

        setupDisplayFromSelectedSong();

        // If building the analyzer throws, the user sees an error dialog whose button closes the
        // activity, and the countdown is skipped.
        try {
            mSoundAnalyzer = new SoundAnalyzer();
            mSoundAnalyzer.addObserver(this);
        } catch (Exception e) {
            recorderInitialized = false;
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.error_mic_uninitialized))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
            e.printStackTrace();
        }

        mDetectedSingFrequency = 0.0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PLAY_BACKING_TRACK = true;
        // Index 0 is logged under one view name and any other index under the other.
        if (mSelectedSongIndex == 0) {
            TrackerService.trackView(getString(R.string.track_view_blended_ice_sing_chocolate));
        } else {
            TrackerService.trackView(getString(R.string.track_view_blended_ice_sing_passion));
        }
    }

    private void loadSelectedSong() {
        // On failure the exception is only printed, so the song and the views' songs stay unset.
        try {
            mSelectedSong = Song.getSongFromAsset(this, mSelectedSongIndex);
            mPitchLinesView.setSong(mSelectedSong);
            mLyricsView.setSong(mSelectedSong);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hands the score and song index back to the caller under the custom result code 100, then
     * closes.
     */
    private void singingFinish() {
        int score = getSingingScore();
        Intent intent = new Intent();
        intent.putExtra("Score", score);
        intent.putExtra("SongIndex", mSelectedSongIndex);
        setResult(SING_ALONG_RESPONSE_CODE_FINISH, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (recorderInitialized) {
            // Three seconds ticking every 500 ms; ticks do not land exactly on the half seconds,
            // so each window of plus or minus 300 ms catches the tick near 2000 ms and the one
            // near 1000 ms, lighting the first and second markers; onFinish lights the third.
            mCountDownTimer = new CountDownTimer(3000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished >= 1700 && millisUntilFinished <= 2300) {
                        mCountdownFirstSecView.setBackgroundResource(R.color.sing_progress_bar_progress);
                    } else if (millisUntilFinished >= 700 && millisUntilFinished <= 1300) {
                        mCountdownSecondSecView.setBackgroundResource(R.color.sing_progress_bar_progress);
                    }
                }

                @Override
                public void onFinish() {
                    mCountdownThirdSecView.setBackgroundResource(R.color.sing_progress_bar_progress);
                    // Reset just before the first post so the first update measures elapsed time
                    // from the start of singing, not from an older value.
                    prevTimesMilliseconds = System.currentTimeMillis();
                    if (PLAY_BACKING_TRACK) {
                        mMediaPlayer.start();
                    }
                    mHandler.postDelayed(mUpdateTimeTask, UPDATE_INTERVAL_MSEC);
                    try {
                        // If the analyzer cannot start, the track is stopped and an error dialog
                        // closes the activity.
                        mSoundAnalyzer.start();
                    } catch (IllegalArgumentException e) {
                        mMediaPlayer.stop();
                        new AlertDialog.Builder(BlendedIceSingAlongActivity.this)
                                .setMessage(getString(R.string.error_mic_uninitialized))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .create().show();
                        e.printStackTrace();
                    }
                }
            };
            mCountDownTimer.start();
        }

    }

    @Override
    protected void onPause() {
        // Leaving the screen ends the round; it is never resumed where it stopped.
        super.onPause();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Teardown cancels the countdown, releases the player once, stops analysis and removes
        // pending update posts, so no callback runs after the activity stops.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (PLAY_BACKING_TRACK) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            PLAY_BACKING_TRACK = false;
        }
        if (mSoundAnalyzer != null) {
            mSoundAnalyzer.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onStop();
    }

    /**
     * Setting up the display from the currently selected song
     */
    private void setupDisplayFromSelectedSong() {
        // Index 0 uses the chocolate images and track and index 1 the peach ones; the completion
        // listener ends the round when the track plays out.
        if (mSelectedSongIndex == 0) {
            mBackGroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.chocolate_sing));
            mLyricsView.setBackgroundResource(R.color.cholocate_lyric_background);
            if (PLAY_BACKING_TRACK) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.chocolate_backing_track);
            }
        } else if (mSelectedSongIndex == 1) {
            mBackGroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.peach_sing));
            mLyricsView.setBackgroundResource(R.color.peach_lyric_background);
            if (PLAY_BACKING_TRACK) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.peach_backing_track);
            }
        }

        if (PLAY_BACKING_TRACK) {
            mMediaPlayer.setVolume(MEDIAPLAYER_VOLUME, MEDIAPLAYER_VOLUME);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    singingFinish();
                }
            });
        }
    }

    /**
     * Only correct, too low and too high results count; NotCountedScore results are ignored. For
     * example 30 correct out of 40 counted gives 75. With none counted, 0.0/0 is NaN and the int
     * cast gives 0.
     */
    private int getSingingScore() {
        int numCorrectPitchResult = 0;
        int numTooLowPitchResult = 0;
        int numTooHighPitchResult = 0;

        for (PitchResult result : mPitchLinesView.getPitchResults()) {
            if (result.getType() == PitchResultType.CorrectPitch) {
                numCorrectPitchResult++;
            }

            if (result.getType() == PitchResultType.TooLowPitch) {
                numTooLowPitchResult++;
            }

            if (result.getType() == PitchResultType.TooHighPitch) {
                numTooHighPitchResult++;
            }
        }

        int totalNumCountedPitchResults = numCorrectPitchResult + numTooLowPitchResult + numTooHighPitchResult;

        int score = (int) (100.0 * (numCorrectPitchResult + 0.0) / totalNumCountedPitchResults);
        return score;
    }

    /**
     * Clock time of the previous update, used to work out the elapsed time for each update.
     */
    private long prevTimesMilliseconds;

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is measured from the real clock rather than assumed to be 20 ms,
            // because posted tasks can run late.
            long curTimeInMilliseconds = System.currentTimeMillis();
            double timePassMilliseconds = curTimeInMilliseconds - prevTimesMilliseconds;
            prevTimesMilliseconds = curTimeInMilliseconds;
            int progress = 0;
            // With a track, the position is read from the player; once the track has stopped at
            // 96% or more, the position is set to the shorter of the song length and the track
            // length and progress to 100, which ends rescheduling.
            if (PLAY_BACKING_TRACK) {
                mCurrentSongPositionInMilliseconds = mMediaPlayer.getCurrentPosition();
                progress = getProgressPercentage(mCurrentSongPositionInMilliseconds, mMediaPlayer.getDuration());
                if (progress >= 96 && !mMediaPlayer.isPlaying()) {
                    mCurrentSongPositionInMilliseconds = (long) Math.min(mSelectedSong.getDuration() * 1000.0, mMediaPlayer.getDuration());
                    progress = 100;
                }
            } else {
                // Without a track, the position advances by elapsed clock time, and reaching 100%
                // of the song length ends the round here.
                mCurrentSongPositionInMilliseconds += timePassMilliseconds;
                progress = getProgressPercentage(mCurrentSongPositionInMilliseconds, (long) mSelectedSong.getDuration() * 1000L);
                if (progress >= 100) {
                    singingFinish();
                }
            }

            mSingProgressBar.setProgress(progress);
            mLyricsView.setCurSongDuration(mCurrentSongPositionInMilliseconds / 1000.0f, timePassMilliseconds / 1000.0);
            // Each update adds one pitch result spanning the elapsed time, so result durations add
            // up to the song position.
            mPitchLinesView.progressSong(getPitchResult(mCurrentSongPositionInMilliseconds / 1000.0f, timePassMilliseconds / 1000.0));

            if (progress < 100) {
                mHandler.postDelayed(this, UPDATE_INTERVAL_MSEC);
            }
        }
    };

    /**
     * Builds the pitch result for the current slice of time: SPACE notes are not scored, other
     * notes compare the detected frequency with the note, passing the negated headset flag.
     */
    private PitchResult getPitchResult(double currentSongDurationSeconds, double timePassInSeconds) {
        PitchNote note = mSelectedSong.getCurNote(currentSongDurationSeconds);
        assert (note != null);

        Log.i(TAG, String.format("XXX  type = %s, text = %s, at cur song duration %.2f", note.getType(), note.getText(), currentSongDurationSeconds));

        PitchResultType type;
        if (note.getType() == PitchNote.PitchNoteType.SPACE) {
            type = PitchResultType.NotCountedScore;
        } else {
            type = note.getPitchResultType(mDetectedSingFrequency, !mHeadsetIsPlugged);
        }

        PitchResult result;
        List<PitchResult> pitchResults = mPitchLinesView.getPitchResults();
        // The first result's time since start is its own duration.
        if (pitchResults.size() == 0) {
            result = new PitchResult(type, timePassInSeconds, timePassInSeconds);
        } else {
            PitchResult lastPitchResult = pitchResults.get(pitchResults.size() - 1);
            // When a gap is followed by a played note, any gap results that run past the note's
            // start are removed from the end of the list. Example: the last result ends at 10.06 s
            // and the note starts at 10.00 s, so 0.06 s must go; at 0.02 s per result three
            // results are removed.
            if (lastPitchResult.getType() == PitchResultType.NotCountedScore) {
                if (note.getType() == PitchNote.PitchNoteType.PLAYNOTE && pitchResults.size() > 0) {

                    // drop trailing results that run past the start of the current note
                    double reduceDuration = lastPitchResult.getDurationSinceStart() - note.getAccumDurationBeforeThisNote();
                    int numRemovedResults = 0;
                    // Removal stops once the overshoot is covered or the list is empty, so it can
                    // remove a little more than the overshoot.
                    while (reduceDuration > 0) {
                        int removeInt = pitchResults.size() - 1;
                        if (removeInt >= 0) {
                            PitchResult toRemovePitchResult = pitchResults.remove(pitchResults.size() - 1);
                            reduceDuration -= toRemovePitchResult.getDuration();
                            numRemovedResults++;
                        } else {
                            break;
                        }
                    }

                    Log.i(TAG, "XXX to reduce duration of " + (lastPitchResult.getDurationSinceStart() - note.getAccumDurationBeforeThisNote()) +
                            " , I remove " + numRemovedResults + " pitch results");
                    // The trimmed list is handed back to the view.
                    mPitchLinesView.setPitchResults(pitchResults);
                }
            }

            // Time since start carries on from whatever result is now last, after any removals, so
            // the new result lines up with the note start.
            double accum_times = timePassInSeconds + (pitchResults.isEmpty() ? 0.0 : pitchResults.get(pitchResults.size() - 1).getDurationSinceStart());
            result = new PitchResult(type, timePassInSeconds, accum_times);
        }

        return result;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     */
    private int getProgressPercentage(long currentDuration, long totalDuration) {
        // Position as a whole percent of the total, truncated: 4500 ms of 90000 ms gives 5.
        Double percentage = 0.0;

        percentage = Math.ceil(currentDuration) / totalDuration * 100.0;
        return percentage.intValue();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SoundAnalyzer && data instanceof SoundAnalyzer.AnalyzedSound) {
            SoundAnalyzer.AnalyzedSound result = (SoundAnalyzer.AnalyzedSound) data;
            // Smoothing runs on every reading, but its value is kept only when the reading had no
            // problems.
            double frequency = FrequencySmoothener.getSmoothFrequency(result);
            if (result.getReadingType() == SoundAnalyzer.AnalyzedSound.ReadingType.NO_PROBLEMS) {
                mDetectedSingFrequency = frequency;
                mCountResetDetectedFrequency = COUNT_TO_RESET_DETECTED_FREQUENCY;
                Log.e(TAG, "XXX Successfully detected singing frequency " + mDetectedSingFrequency + ", at song duration " + mCurrentSongPositionInMilliseconds / 1000.0);
            } else {
                // The last good frequency survives 10 problem readings in a row; the counter goes
                // from 10 down to 0, and the 11th drops it to -1, clearing the frequency to zero
                // and restarting the count.
                mCountResetDetectedFrequency--;
                if (mCountResetDetectedFrequency < 0) {
                    mDetectedSingFrequency = 0.0;
                    mCountResetDetectedFrequency = COUNT_TO_RESET_DETECTED_FREQUENCY;
                    Log.i(TAG, "XXX count reset is 0, reset detect frequency to 0, at song duration " + mCurrentSongPositionInMilliseconds / 1000.0);
                }

                Log.e(TAG, "XXX Problematic analyze result - problem = " + result.getReadingType() + ", at song duration " + mCurrentSongPositionInMilliseconds / 1000.0);
            }
        }
    }
}
