package mcdonalds.blendedice;

import static org.junit.Assert.assertEquals;

import mcdonalds.blendedice.common.PitchNote;
import mcdonalds.blendedice.common.PitchResultType;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rating a sung frequency against a note of the song. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIcePitchNoteTest {

    private static final String LETTERS = "CDEFGAB";
    private static final int[] SEMITONES = {0, 2, 4, 5, 7, 9, 11};

    @Test
    public void everyNoteOfTheTableIsAtItsEqualTemperedFrequency() throws JSONException {
        for (int octave = 0; octave <= 8; octave++) {
            for (int i = 0; i < LETTERS.length(); i++) {
                String name = "" + LETTERS.charAt(i) + octave;
                // A4 is 440 Hz, a semitone a twelfth of an octave
                double expected = 440 * Math.pow(2, (octave * 12 + SEMITONES[i] - 57) / 12.0);
                assertEquals(name, expected, note(name, name).getMinFrequency(), expected * 0.001);
            }
        }
    }

    @Test
    public void aFrequencyIsRatedAgainstTheNoteWithAWiderToleranceOnTheSpeaker() throws JSONException {
        PitchNote note = note("A3", "C4");
        // with a headset: 220 Hz to 261.6 Hz, each bound widened by a fifth
        assertEquals(PitchResultType.CorrectPitch, note.getPitchResultType(240, false));
        assertEquals(PitchResultType.CorrectPitch, note.getPitchResultType(180, false));
        assertEquals(PitchResultType.TooLowPitch, note.getPitchResultType(170, false));
        assertEquals(PitchResultType.TooHighPitch, note.getPitchResultType(320, false));
        assertEquals(PitchResultType.TooLowPitch, note.getPitchResultType(0, false));
        // on the speaker the bounds widen by a half
        assertEquals(PitchResultType.CorrectPitch, note.getPitchResultType(170, true));
        assertEquals(PitchResultType.CorrectPitch, note.getPitchResultType(320, true));
        assertEquals(PitchResultType.TooLowPitch, note.getPitchResultType(100, true));
        assertEquals(PitchResultType.TooHighPitch, note.getPitchResultType(400, true));
    }

    /** Every note is sung in octave 3 or 4, whatever octave the song writes it in. */
    @Test
    public void aNoteIsRatedInTheSingersOctaves() throws JSONException {
        assertEquals(PitchResultType.CorrectPitch, note("A5", "C6").getPitchResultType(240, false));
        assertEquals(PitchResultType.TooHighPitch, note("A5", "C6").getPitchResultType(880, false));
        // a top note that folds below the bottom one goes up an octave
        assertEquals(PitchResultType.CorrectPitch, note("A3", "C5").getPitchResultType(250, false));
    }

    private static PitchNote note(String min, String max) throws JSONException {
        JSONObject json = new JSONObject().put("min_note", min).put("max_note", max).put("line_number", 1)
                .put("duration", 0.5).put("type", "note").put("text", "la").put("text_line_number", 1);
        return PitchNote.getFromJSON(json, null);
    }
}
