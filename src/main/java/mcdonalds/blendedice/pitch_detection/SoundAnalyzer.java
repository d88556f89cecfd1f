package mcdonalds.blendedice.pitch_detection;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Observable;

/**
 * Listens to the microphone and finds the frequency of the note being sung. Once started, it reads
 * the microphone on a thread of its own, a window of samples at a time, and hands each window's
 * result to its observers on the main thread as an {@link AnalyzedSound}.
 *
 * The pitch is found with the YIN method: the difference of the signal with itself shifted by a
 * lag, normalised by its running mean, first dips below a threshold at the lag of one period.
 */
public class SoundAnalyzer extends Observable {
    private static final String TAG = "SoundAnalyzer";

    /**
     * 44100 Hz is the one rate that every device's microphone is guaranteed to give.
     */
    private static final int SAMPLE_RATE = 44100;

    /**
     * Samples in one reading: 2048 at 44100 Hz is 46 ms, long enough for two periods of the lowest
     * note looked for.
     */
    private static final int WINDOW_SIZE = 2048;

    /**
     * The range of a singing voice; a lag outside it is not looked at.
     */
    private static final double MIN_FREQUENCY = 60.0;
    private static final double MAX_FREQUENCY = 1600.0;

    /**
     * The normalised difference must dip below this at the period; noise never gets that low.
     */
    private static final double PITCH_THRESHOLD = 0.15;

    /**
     * Root mean square of the samples (of a full scale of 32768) below which the window counts as
     * silence, about -44 dB.
     */
    private static final double MIN_LOUDNESS = 200.0;

    private final AudioRecord mAudioRecord;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Thread mReadingThread;
    private volatile boolean mRunning = false;

    private long mNotifyCountStart;
    private int mNotifyCount;

    /**
     * One reading of the microphone: what kind of reading it is and, for a good one, the frequency
     * found in Hz.
     */
    public static class AnalyzedSound {
        public enum ReadingType {
            /** A clear pitch was found. */
            NO_PROBLEMS,
            /** The microphone gave no samples. */
            ZERO_SAMPLES,
            /** The window was silence. */
            TOO_QUIET,
            /** There was sound but no steady period in it (noise, a consonant). */
            NO_CLEAR_PITCH
        }

        private final double mFrequency;
        private final ReadingType mReadingType;

        AnalyzedSound(double frequency, ReadingType readingType) {
            mFrequency = frequency;
            mReadingType = readingType;
        }

        /**
         * The frequency in Hz, 0 unless the reading type is NO_PROBLEMS.
         */
        public double getFrequency() {
            return mFrequency;
        }

        public ReadingType getReadingType() {
            return mReadingType;
        }
    }

    /**
     * Opens the microphone.
     *
     * @throws IllegalStateException when the microphone cannot record (no microphone, no
     *                               permission, or the format is not supported)
     */
    public SoundAnalyzer() {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            throw new IllegalStateException("The microphone cannot record at " + SAMPLE_RATE + " Hz");
        }
        // Room for two windows, so the microphone never waits on the analysis of one.
        int bufferSize = Math.max(minBufferSize, 2 * WINDOW_SIZE * 2);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            throw new IllegalStateException("The microphone could not be opened");
        }
    }

    /**
     * Starts recording and analysing.
     *
     * @throws IllegalArgumentException when the microphone does not start recording (another app
     *                                  holds it, or the analyzer was stopped)
     */
    public void start() {
        if (mRunning) {
            return;
        }
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalArgumentException("The microphone is released");
        }
        mAudioRecord.startRecording();
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            throw new IllegalArgumentException("The microphone did not start recording");
        }
        mRunning = true;
        mNotifyCountStart = SystemClock.elapsedRealtime();
        mNotifyCount = 0;
        mReadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readMicrophone();
            }
        }, TAG);
        mReadingThread.start();
    }

    /**
     * Stops recording and releases the microphone; readings not yet handed out are dropped. The
     * analyzer cannot be started again.
     */
    public void stop() {
        mRunning = false;
        // Stopping the recording first ends a read that is waiting for samples.
        if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED
                && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }
        if (mReadingThread != null) {
            try {
                mReadingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mReadingThread = null;
        }
        mAudioRecord.release();
    }

    private void readMicrophone() {
        short[] samples = new short[WINDOW_SIZE];
        while (mRunning) {
            int count = 0;
            while (count < WINDOW_SIZE && mRunning) {
                int read = mAudioRecord.read(samples, count, WINDOW_SIZE - count);
                if (read <= 0) {
                    break;
                }
                count += read;
            }
            if (!mRunning) {
                break;
            }

            long analysisStart = SystemClock.elapsedRealtime();
            AnalyzedSound sound = analyze(samples, count, SAMPLE_RATE);
            long analysisTime = SystemClock.elapsedRealtime() - analysisStart;
            if (ConfigFlags.shouldLogAnalyzisTooSlow && analysisTime > WINDOW_SIZE * 1000L / SAMPLE_RATE) {
                Log.w(TAG, "Analysis took " + analysisTime + " ms, longer than the window it analysed");
            }
            notifyOnMainThread(sound);

            if (count < WINDOW_SIZE) {
                // The microphone gave out; wait as long as a window would take instead of asking
                // again at once.
                SystemClock.sleep(WINDOW_SIZE * 1000L / SAMPLE_RATE);
            }
        }
    }

    private void notifyOnMainThread(final AnalyzedSound sound) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // stop() runs on the main thread too, so nothing is handed out after it.
                if (!mRunning) {
                    return;
                }
                setChanged();
                notifyObservers(sound);
                logNotifyRate();
            }
        });
    }

    private void logNotifyRate() {
        if (ConfigFlags.howOftenLogNotifyRate <= 0) {
            return;
        }
        mNotifyCount++;
        long elapsed = SystemClock.elapsedRealtime() - mNotifyCountStart;
        if (elapsed >= ConfigFlags.howOftenLogNotifyRate * 1000.0) {
            Log.d(TAG, String.format("%.1f readings per second", mNotifyCount * 1000.0 / elapsed));
            mNotifyCountStart = SystemClock.elapsedRealtime();
            mNotifyCount = 0;
        }
    }

    /**
     * The reading of one window: a window cut short counts as no samples (the microphone failed),
     * a quiet one as silence, and otherwise the pitch decides.
     */
    private static AnalyzedSound analyze(short[] samples, int count, int sampleRate) {
        if (count < WINDOW_SIZE) {
            return new AnalyzedSound(0, AnalyzedSound.ReadingType.ZERO_SAMPLES);
        }

        // The loudness is taken around the mean, so a microphone's DC offset does not count as sound.
        double mean = 0;
        for (int i = 0; i < count; i++) {
            mean += samples[i];
        }
        mean /= count;
        double power = 0;
        for (int i = 0; i < count; i++) {
            power += (samples[i] - mean) * (samples[i] - mean);
        }
        if (Math.sqrt(power / count) < MIN_LOUDNESS) {
            return new AnalyzedSound(0, AnalyzedSound.ReadingType.TOO_QUIET);
        }

        double frequency = findFrequency(samples, count, sampleRate);
        if (frequency <= 0) {
            return new AnalyzedSound(0, AnalyzedSound.ReadingType.NO_CLEAR_PITCH);
        }
        return new AnalyzedSound(frequency, AnalyzedSound.ReadingType.NO_PROBLEMS);
    }

    /**
     * The frequency of the samples by YIN, or 0 when no lag in the voice's range has a normalised
     * difference below the threshold.
     */
    private static double findFrequency(short[] samples, int count, int sampleRate) {
        int minLag = (int) (sampleRate / MAX_FREQUENCY);
        int maxLag = Math.min((int) Math.ceil(sampleRate / MIN_FREQUENCY), count / 2);
        // Every lag is compared over the same stretch, so that sample j + lag is always in the window.
        int stretch = count - maxLag;

        // difference[lag]: how much the signal differs from itself shifted by lag
        double[] difference = new double[maxLag + 1];
        for (int lag = 1; lag <= maxLag; lag++) {
            double sum = 0;
            for (int j = 0; j < stretch; j++) {
                double delta = samples[j] - samples[j + lag];
                sum += delta * delta;
            }
            difference[lag] = sum;
        }

        // Normalised by the mean difference of the smaller lags, so the dip at a period is near 0
        // and small lags (where any signal is alike) are not taken for one.
        double[] normalised = new double[maxLag + 1];
        normalised[0] = 1;
        double runningSum = 0;
        for (int lag = 1; lag <= maxLag; lag++) {
            runningSum += difference[lag];
            normalised[lag] = runningSum == 0 ? 1 : difference[lag] * lag / runningSum;
        }

        // The first lag below the threshold is the period (later dips are its multiples, an octave
        // or more below); follow the dip down to its lowest point.
        for (int lag = Math.max(minLag, 2); lag < maxLag; lag++) {
            if (normalised[lag] < PITCH_THRESHOLD) {
                while (lag + 1 < maxLag && normalised[lag + 1] < normalised[lag]) {
                    lag++;
                }
                return sampleRate / interpolatedLag(normalised, lag);
            }
        }
        return 0;
    }

    /**
     * The lag of the lowest point of the parabola through the dip and its two neighbours, which
     * lies between the whole lags.
     */
    private static double interpolatedLag(double[] normalised, int lag) {
        double before = normalised[lag - 1];
        double at = normalised[lag];
        double after = normalised[lag + 1];
        double curvature = before - 2 * at + after;
        if (curvature <= 0) {
            return lag;
        }
        return lag + (before - after) / (2 * curvature);
    }
}
