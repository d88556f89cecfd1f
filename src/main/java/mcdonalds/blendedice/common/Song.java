/*
 * Loads one song's notes from a bundled JSON asset and answers timing questions about it.
 * getSongFromAsset reads the asset text. getFromJSON turns each note entry into a PitchNote in
 * order and, in the same pass, records each note's start time and where each text line begins.
 * getCurNote maps a playback time to the note sounding at that time.
 */
package mcdonalds.blendedice.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Song {

    public static final int CHOLOCATE_SONG_INDEX = 0;
    public static final int PEACH_SONG_INDEX = 1; //corresponds to peach
    private List<PitchNote> mNotes;
    private double duration; //in seconds
    private int selectedSongIndex;//chocolate = 0, peach = 1

    /**
     * Parallel lists with one entry per text line: the line's start time and the index of its
     * first note in mNotes. getFromJSON seeds both with time 0 and index 0.
     */
    private List<Double> durationsTextLineNumber = new ArrayList<>();
    private List<Integer> firstWordIndexTextLineNumber = new ArrayList<>();

    public void setSelectedSongIndex(int selectedSongIndex) {
        this.selectedSongIndex = selectedSongIndex;
    }

    public int getSelectedSongIndex() {
        return selectedSongIndex;
    }

    public double getDuration() {
        return duration;
    }

    public int getNumTextLines () {
        return firstWordIndexTextLineNumber.size();
    }

    /**
     * Sums durations while walking the notes and returns the first note whose end time reaches the
     * query. With durations 1.0, 0.5 and 2.0, time 1.2 gives the second note, while exactly 1.0
     * still gives the first. A time past the end gives the last note, and an empty list makes
     * get(-1) throw.
     */
    public PitchNote getCurNote(double duration) {
        PitchNote note;
        double accumulatedDur = 0;
        for (int i = 0; i < mNotes.size(); i++) {
            note = mNotes.get(i);
            if (note.getDuration() + accumulatedDur >= duration) {
                return note; //return if found
            }
            accumulatedDur += note.getDuration();
        }
        note = mNotes.get(mNotes.size()-1);
        return note;//return the last note item if no one matches
    }

    public List<PitchNote> getNotes() {
        // Callers can change the copied list without affecting the song, but the PitchNote objects
        // themselves are shared.
        return new ArrayList<>(mNotes);
    }

    public List<Integer> getFirstWordIndexTextLineNumber () {
        return firstWordIndexTextLineNumber;
    }

    public static Song getSongFromAsset (Context context, int selectSongIndex) throws IOException, JSONException {
        // Index 0 picks the first asset file and any other value picks the second; the index is
        // stored on the song as given.
        String songJSONString = loadJSONSongStringFromAsset(context,selectSongIndex);
        JSONObject songJSON = new JSONObject(songJSONString);
        Song song = Song.getFromJSON(songJSON, selectSongIndex);

        return song;
    }

    public List<Double> getDurationsTextLineNumber () {
        return durationsTextLineNumber;
    }

    public static Song getFromJSON(JSONObject jsong, int selectedSongIndex) throws JSONException {

        Song song = new Song();
        // Read as given; it is not checked against the sum of the note durations.
        song.duration = jsong.getDouble("duration");
        song.mNotes = new ArrayList<PitchNote>();
        song.setSelectedSongIndex(selectedSongIndex);

        JSONArray jNoteArray = jsong.getJSONArray("notes"); //get the note array from the string
        System.out.println(" Note array length is " + jNoteArray.length());
        int preTextLineNumber = 1; //text line numbers start at 1
        double accumDurationBeforeThisNote = 0;

        //Set the first element of durationsTextLineNumber to be 0! Because the first text line starts at 0 second
        song.durationsTextLineNumber.add(accumDurationBeforeThisNote);
        song.firstWordIndexTextLineNumber.add(0);
        for (int i = 0; i < jNoteArray.length(); i++)
        {
            JSONObject jNote = jNoteArray.getJSONObject(i);
            PitchNote note = PitchNote.getFromJSON(jNote, song); //pass jNote.. to the function getFromJSON in PitchNote.java
            if(note.getTextLineNumber() > preTextLineNumber) {
                preTextLineNumber = note.getTextLineNumber();
                song.durationsTextLineNumber.add(accumDurationBeforeThisNote);
                song.firstWordIndexTextLineNumber.add(i);
            }
            // Set before the running sum grows, so the start time excludes this note's own
            // duration.
            note.setAccumDurationBeforeThisNote(accumDurationBeforeThisNote);
            song.addnote(note);//store the note information to Song.mNotes<List>
            accumDurationBeforeThisNote += note.getDuration();
        }
        return song;
    }

    private void addnote(PitchNote pitchnote) {
        this.mNotes.add(pitchnote); //add a note to song.mNotes<List>
    }


    private static String loadJSONSongStringFromAsset(Context context, int selectedSongIndex) throws IOException {
        String json;
        InputStream is;
        if (selectedSongIndex == 0) {
            is = context.getAssets().open("song1_meta.json");
        } else {
            is = context.getAssets().open("song2_meta.json");
        }
        // Reads the stream as UTF-8 in 1024-char chunks. The stream is closed in finally even if
        // reading fails, while a failure to open throws before the try.
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        json = writer.toString();
        return json;
    }
}
