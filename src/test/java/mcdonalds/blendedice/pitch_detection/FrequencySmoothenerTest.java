package mcdonalds.blendedice.pitch_detection;

import static org.junit.Assert.assertEquals;

import mcdonalds.blendedice.pitch_detection.SoundAnalyzer.AnalyzedSound;
import mcdonalds.blendedice.pitch_detection.SoundAnalyzer.AnalyzedSound.ReadingType;

import org.junit.Test;

/** Smoothing the frequencies of successive readings. */
public class FrequencySmoothenerTest {

    @Test
    public void theSmoothFrequencyIsTheMedianOfRecentReadingsAndNoneAfterTooManyBadOnes() {
        // a run of bad readings first: whatever came before is forgotten
        for (int i = 0; i < 4; i++) {
            assertEquals(0, smooth(ReadingType.TOO_QUIET, 0), 0);
        }
        assertEquals(220, smooth(ReadingType.NO_PROBLEMS, 220), 0);
        assertEquals(221, smooth(ReadingType.NO_PROBLEMS, 222), 0);
        // a reading an octave off does not move it
        assertEquals(222, smooth(ReadingType.NO_PROBLEMS, 440), 0);
        assertEquals(221, smooth(ReadingType.NO_PROBLEMS, 218), 0);
        // three bad readings in a row keep the frequency, the fourth drops it
        assertEquals(221, smooth(ReadingType.NO_CLEAR_PITCH, 0), 0);
        assertEquals(221, smooth(ReadingType.ZERO_SAMPLES, 0), 0);
        assertEquals(221, smooth(ReadingType.TOO_QUIET, 0), 0);
        assertEquals(0, smooth(ReadingType.TOO_QUIET, 0), 0);
        // and the next note starts afresh, not mixed with the last one
        assertEquals(330, smooth(ReadingType.NO_PROBLEMS, 330), 0);
    }

    private static double smooth(ReadingType type, double frequency) {
        return FrequencySmoothener.getSmoothFrequency(new AnalyzedSound(frequency, type));
    }
}
