/*
 * Holds one note of a song as read from JSON and judges a detected frequency against it.
 * getFromJSON fills the note's data from one JSON note object, and Song then sets the note's start
 * offset from its position in the song. getPitchResultType folds the note's min and max names into
 * a fixed octave pair and looks both up in the getNoteFrequency table. It then widens that band by
 * a tolerance that depends on speaker playback and classifies the frequency as too low, correct or
 * too high.
 */
package mcdonalds.blendedice.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PitchNote {
    private static final String TAG = "PitchNote";
    private String minNote;
    private String maxNote;
    private double duration; //in seconds
    private PitchNoteType type;
    private int lineNumber;

    private String text; //the words users are singing
    private int textLineNumber; //The text line number that this note corresponding to

    /**
     * Sum of the durations of all earlier notes, so this note's start time in seconds;
     * Song.getFromJSON sets it, and it stays 0 until then.
     */
    private double accumDurationBeforeThisNote;
    private Song mSong; //maintain the links to all notes in the same song
    /**
     * Tolerance used by the latest getPitchResultType call, overwritten on every call.
     */
    private float mTolerance_Factor;

    /**
     * Bounds for the ladder scan in getNoteLadder; with a step of 2, only ladders 1, 3, 5 and 7
     * are checked.
     */
    private final int MIN_LADDER_NUM = 1;
    private final int MAX_LADDER_NUM = 8;
    public enum PitchNoteType {
        PLAYNOTE, //the note needs to be played
        SPACE //only for timing purpose
    }

    public PitchNote () {
    }

    public String getMaxNote() {
        return maxNote;
    }

    public String getMinNote() {
        return minNote;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public double getDuration() {
        return duration;
    }

    public PitchNoteType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getTextLineNumber() {
        return textLineNumber;
    }

    public double getAccumDurationBeforeThisNote() {
        return accumDurationBeforeThisNote;
    }

    public void setAccumDurationBeforeThisNote(double accumDurationBeforeThisNote) {
        this.accumDurationBeforeThisNote = accumDurationBeforeThisNote;
    }

    /**
     * Every key read here must be present, or JSONException is thrown. min_note and max_note
     * should be a letter followed by an octave digit, because getPitchResultType cuts them at
     * fixed positions. accumDurationBeforeThisNote is left at 0 for the caller to set.
     */
    public static PitchNote getFromJSON (JSONObject jnote, Song song) throws JSONException {

        PitchNote pitchNote = new PitchNote();
        pitchNote.setMinNote(jnote.getString("min_note"));
        pitchNote.setMaxNote(jnote.getString("max_note"));
        pitchNote.setLineNumber(jnote.getInt("line_number"));
        pitchNote.setDuration(jnote.getDouble("duration"));
        // Only the exact string "space" makes a timing-only note; any other value, including a
        // different letter case, becomes PLAYNOTE.
        if (jnote.getString("type").equals("space")) {
            pitchNote.setType(PitchNoteType.SPACE);
        } else {
            pitchNote.setType(PitchNoteType.PLAYNOTE);
        }
        String text = jnote.getString("text");
        pitchNote.setText(text);
        pitchNote.setTextLineNumber(jnote.getInt("text_line_number"));
        pitchNote.setSong(song);
        return pitchNote;
    }

    private void setMinNote(String minNote) {
        this.minNote = minNote;
    }

    private void setMaxNote(String maxNote) {
        this.maxNote = maxNote;
    }

    private void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    private void setDuration(double duration) {
        this.duration = duration;
    }

    private void setType(PitchNoteType type) {
        this.type = type;
    }

    private void setSong(Song song) {
        this.mSong = song;
    }

    private void setText(String text) {
        this.text = text;
    }

    private void setTextLineNumber(int textLineNumber) {
        this.textLineNumber = textLineNumber;
    }

    /* min and max frequency are given corresponding to all octaves
    e.g., C7 corresponds to 2093Hz(with the lower ladder) and 2093*2 = 4186Hz(with the upper ladder) */

    public double getMaxFrequency() {
        // Looks up the raw name, so "C7" gives 2093.0. No octave folding is applied here, and a
        // name outside the table gives 8000.
        return getNoteFrequency(maxNote);
    }

    public double getMinFrequency() {
        return getNoteFrequency(minNote);
    }

    public PitchResultType getPitchResultType (double detectedFrequency, boolean playWithSpeaker) {
        PitchResultType type;
        // The octave digit is read separately below. A name shorter than two characters makes
        // substring throw, and a non-digit second character makes parseInt throw
        // NumberFormatException.
        String minNoteNoLadder = minNote.substring(0,1);
        String maxNoteNoLadder = maxNote.substring(0,1);
        int ladder = 3;
        int tempLadder1 = Integer.parseInt(minNote.substring(1,2));
        int tempLadder2 = Integer.parseInt(maxNote.substring(1,2));
        // Each note is folded into octave 3 or 4 by the parity of its written octave: odd goes to
        // 3 and even goes to 4. For example, min "C7" becomes "C3" (130.8 Hz) and max "C8" becomes
        // "C4" (261.6 Hz).
        int minLadder = ladder + (tempLadder1%2 == 0?1:0);
        int maxLadder = ladder + (tempLadder2%2 == 0?1:0);
        String effMinNote = minNoteNoLadder+minLadder;
        String effMaxNote = maxNoteNoLadder+maxLadder;

        double minFrequency =  getNoteFrequency(effMinNote);
        double maxFrequency = getNoteFrequency(effMaxNote);
        // Folding can invert the pair. For example, min "A4" stays A4 (440.0) while max "C5"
        // becomes C3 (130.8). In that case the max moves one octave above the min's folded octave,
        // giving "C5" at 523.3 Hz.
        if (maxFrequency < minFrequency) {
            maxLadder = minLadder+1;
            effMaxNote = maxNoteNoLadder+maxLadder;
            maxFrequency = getNoteFrequency(effMaxNote);
        }

        // with detectedFrequency and the detectedFrequency range of one note
        // min and max around note detectedFrequency (maxFreq - minFreq)/10
        double rangeFactor = 1.0;// used for controlling the range of (min, max)
        // With rangeFactor at 1.0, these steps leave maxFrequency unchanged.
        double range = 0;
        range = maxFrequency - minFrequency;
        range *= rangeFactor;
        maxFrequency = minFrequency + range;

        Log.i(TAG, String.format("XXX Detected frequency is %.2f considered in ladder %d when range is [%.2f,%.2f] - note [%s,%s]", detectedFrequency, ladder, minFrequency, maxFrequency, effMinNote, effMaxNote));

        if (playWithSpeaker == true){
            mTolerance_Factor = 0.5f;
        } else {
            mTolerance_Factor = 0.2f;
        }
        // The band widens in proportion on each side: max times (1 + factor) and min times (1 -
        // factor). For the C3–C4 example without speaker (0.2), the accepted range is [104.64,
        // 313.92] Hz; with speaker (0.5), it is [65.4, 392.4] Hz.
        double tolerance = mTolerance_Factor*maxFrequency;
        maxFrequency += tolerance;
        minFrequency -= mTolerance_Factor*minFrequency;
        // Both bounds are inclusive, so a frequency exactly on a widened edge counts as correct. A
        // detected value of 0 or less is always below the positive min and is reported as too low.
        if (detectedFrequency > maxFrequency) {
            type = PitchResultType.TooHighPitch;
            Log.i(TAG, String.format("XXX Too high pitch"));
        }
        else if (detectedFrequency < minFrequency) {
            type = PitchResultType.TooLowPitch;
            Log.i(TAG, String.format("XXX Too low pitch"));
        }
        else {
            type = PitchResultType.CorrectPitch;
            Log.i(TAG, String.format("XXX correct pitch"));
        }
        return type;
    }
    /* given detectedFrequency, we determine the ladder.
       If the frequency is less than the lowest frequency of ladder 0, just return ladder 0;
       Otherwise, the highest checked ladder whose lowest frequency is below it is returned.
     */
    private int getNoteLadder(double detectedFrequency) {
        int ladder = 0;
        if (detectedFrequency <= getNoteFrequency("C0")) {
            ladder = 0;
        } else {
            // The scan keeps the last of C1, C3, C5 and C7 that the frequency exceeds, starting
            // from 1, so anything above C0 up to C3 yields 1. Example: 300 Hz exceeds C1 (32.7)
            // and C3 (130.8) but not C5 (523.3), giving 3.
            ladder = MIN_LADDER_NUM; //ladder cannot be zero
            for (int i = ladder; i <= MAX_LADDER_NUM; i += 2) {
                String tempNote = "C" + Integer.toString(i);
                double minFreqThatLadder = getNoteFrequency(tempNote);
                if (detectedFrequency > minFreqThatLadder && ladder <= i) {
                    ladder = i;
                }
            }
        }
        return ladder;
    }

    /* returns the corresponding frequency for different notes. */
    private double getNoteFrequency(String note) {
        double frequency;

        // Exact-match table of natural notes from octave 0 to 8, where each octave doubles the one
        // below (A4 440, A5 880). Matching is case-sensitive and has no sharps or flats, so any
        // other string falls through to 8000. A null name throws NullPointerException.
        if (note.equals("C0")) frequency = 16.35;
        else if (note.equals("D0")) frequency = 18.35;
        else if (note.equals("E0")) frequency = 20.6;
        else if (note.equals("F0")) frequency = 21.83;
        else if (note.equals("G0")) frequency = 24.5;
        else if (note.equals("A0")) frequency = 27.5;
        else if (note.equals("B0")) frequency = 30.87;
        else if (note.equals("C1")) frequency = 32.7;
        else if (note.equals("D1")) frequency = 36.71;
        else if (note.equals("E1")) frequency = 41.2;
        else if (note.equals("F1")) frequency = 43.65;
        else if (note.equals("G1")) frequency = 49.0;
        else if (note.equals("A1")) frequency = 55.0;
        else if (note.equals("B1")) frequency = 61.74;
        else if (note.equals("C2")) frequency = 65.41;
        else if (note.equals("D2")) frequency = 73.42;
        else if (note.equals("E2")) frequency = 82.41;
        else if (note.equals("F2")) frequency = 87.31;
        else if (note.equals("G2")) frequency = 98.0;
        else if (note.equals("A2")) frequency = 110.0;
        else if (note.equals("B2")) frequency = 123.47;
        else if (note.equals("C3")) frequency = 130.8;
        else if (note.equals("D3")) frequency = 146.8;
        else if (note.equals("E3")) frequency = 164.8;
        else if (note.equals("F3")) frequency = 174.6;
        else if (note.equals("G3")) frequency = 196.0;
        else if (note.equals("A3")) frequency = 220.0;
        else if (note.equals("B3")) frequency = 246.9;
        else if (note.equals("C4")) frequency = 261.6;
        else if (note.equals("D4")) frequency = 293.7;
        else if (note.equals("E4")) frequency = 329.6;
        else if (note.equals("F4")) frequency = 349.2;
        else if (note.equals("G4")) frequency = 392.0;
        else if (note.equals("A4")) frequency = 440.0;
        else if (note.equals("B4")) frequency = 493.9;
        else if (note.equals("C5")) frequency = 523.3;
        else if (note.equals("D5")) frequency = 587.3;
        else if (note.equals("E5")) frequency = 659.3;
        else if (note.equals("F5")) frequency = 698.5;
        else if (note.equals("G5")) frequency = 784.0;
        else if (note.equals("A5")) frequency = 880.0;
        else if (note.equals("B5")) frequency = 987.8;
        else if (note.equals("C6")) frequency = 1046.5;
        else if (note.equals("D6")) frequency = 1174.66;
        else if (note.equals("E6")) frequency = 1318.51;
        else if (note.equals("F6")) frequency = 1396.91;
        else if (note.equals("G6")) frequency = 1567.98;
        else if (note.equals("A6")) frequency = 1760.0;
        else if (note.equals("B6")) frequency = 1975.53;
        else if (note.equals("C7")) frequency = 2093.0;
        else if (note.equals("D7")) frequency = 2349.32;
        else if (note.equals("E7")) frequency = 2637.02;
        else if (note.equals("F7")) frequency = 2793.83;
        else if (note.equals("G7")) frequency = 3135.96;
        else if (note.equals("A7")) frequency = 3520;
        else if (note.equals("B7")) frequency = 3951.07;
        else if (note.equals("C8")) frequency = 4186.01;
        else if (note.equals("D8")) frequency = 4698.63;
        else if (note.equals("E8")) frequency = 5274.04;
        else if (note.equals("F8")) frequency = 5587.65;
        else if (note.equals("G8")) frequency = 6271.93;
        else if (note.equals("A8")) frequency = 7040;
        else if (note.equals("B8")) frequency = 7902.13;
        else frequency = 8000; //fallback for unknown notes
        return frequency;
    }
}
