package mcdonalds.blendedice.pitch_detection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Smooths the frequencies of successive microphone readings: the smooth frequency is the median of
 * the last few good readings, so a single reading an octave off or a stray value does not move it.
 * A few bad readings in a row keep it; after more than that the singing has stopped, the earlier
 * frequencies are forgotten and there is no frequency (0) until the next good reading.
 */
public class FrequencySmoothener {

    /**
     * Good readings the median is taken over, about a quarter of a second of singing.
     */
    private static final int READINGS_TO_SMOOTH = 5;

    /**
     * Bad readings in a row that still keep the frequency.
     */
    private static final int MAX_BAD_READINGS = 3;

    private static final LinkedList<Double> sFrequencies = new LinkedList<>();
    private static int sBadReadings = 0;

    /**
     * Takes in the next reading and gives the smooth frequency in Hz, or 0 when there is none.
     */
    public static synchronized double getSmoothFrequency(SoundAnalyzer.AnalyzedSound sound) {
        if (sound.getReadingType() == SoundAnalyzer.AnalyzedSound.ReadingType.NO_PROBLEMS) {
            sBadReadings = 0;
            sFrequencies.addLast(sound.getFrequency());
            if (sFrequencies.size() > READINGS_TO_SMOOTH) {
                sFrequencies.removeFirst();
            }
        } else {
            sBadReadings++;
            if (sBadReadings > MAX_BAD_READINGS) {
                sFrequencies.clear();
            }
        }
        return median();
    }

    private static double median() {
        if (sFrequencies.isEmpty()) {
            return 0;
        }
        List<Double> sorted = new ArrayList<>(sFrequencies);
        Collections.sort(sorted);
        int middle = sorted.size() / 2;
        if (sorted.size() % 2 == 1) {
            return sorted.get(middle);
        }
        return (sorted.get(middle - 1) + sorted.get(middle)) / 2;
    }
}
