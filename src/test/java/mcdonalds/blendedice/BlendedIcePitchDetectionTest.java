package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.brokenMicrophone;
import static mcdonalds.blendedice.BlendedIceTestSupport.microphone;
import static mcdonalds.blendedice.BlendedIceTestSupport.sing;
import static mcdonalds.blendedice.BlendedIceTestSupport.stopSinging;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mcdonalds.blendedice.pitch_detection.SoundAnalyzer;
import mcdonalds.blendedice.pitch_detection.SoundAnalyzer.AnalyzedSound;
import mcdonalds.blendedice.pitch_detection.SoundAnalyzer.AnalyzedSound.ReadingType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding the sung note's frequency in what the microphone hears. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIcePitchDetectionTest {

    @After
    public void quiet() {
        stopSinging();
    }

    @Test
    public void aToneIsFoundAtItsFrequencyFromTheLowestToTheHighestVoice() {
        for (double frequency : new double[] {65.41, 98.0, 220.0, 261.6, 440.0, 987.8, 1567.98}) {
            sing(frequency, 8000);
            AnalyzedSound reading = firstReading();
            assertEquals(frequency + " Hz", ReadingType.NO_PROBLEMS, reading.getReadingType());
            assertEquals(frequency, reading.getFrequency(), frequency * 0.005);
        }
    }

    /** A voice is no sine: its overtones must not be taken for the note, nor its offset for sound. */
    @Test
    public void aVoiceWithOvertonesAndOffsetIsFoundAtItsFundamental() {
        microphone(t -> 3000 + 4000 * Math.sin(2 * Math.PI * 196 * t) + 5000 * Math.sin(2 * Math.PI * 392 * t)
                + 3000 * Math.sin(2 * Math.PI * 588 * t));
        assertEquals(196, firstReading().getFrequency(), 1);
    }

    @Test
    public void silenceNoiseAndAMicrophoneThatGivesNothingHaveNoFrequency() {
        microphone(t -> 2000 + 50 * Math.sin(2 * Math.PI * 220 * t));
        assertReading(ReadingType.TOO_QUIET, firstReading());
        final Random random = new Random(1);
        microphone(t -> 6000 * random.nextGaussian());
        assertReading(ReadingType.NO_CLEAR_PITCH, firstReading());
        brokenMicrophone();
        assertReading(ReadingType.ZERO_SAMPLES, firstReading());
    }

    private static void assertReading(ReadingType type, AnalyzedSound reading) {
        assertEquals(type, reading.getReadingType());
        assertEquals(0, reading.getFrequency(), 0);
    }

    /** Starts an analyzer on the microphone as it is, takes its first reading and stops it. */
    private static AnalyzedSound firstReading() {
        final List<AnalyzedSound> readings = new ArrayList<>();
        SoundAnalyzer analyzer = new SoundAnalyzer();
        analyzer.addObserver((observable, data) -> readings.add((AnalyzedSound) data));
        analyzer.start();
        waitFor("a reading", () -> !readings.isEmpty());
        analyzer.stop();
        assertTrue(readings.get(0) != null);
        return readings.get(0);
    }
}
