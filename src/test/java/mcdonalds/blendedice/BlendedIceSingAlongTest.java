package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.app;
import static mcdonalds.blendedice.BlendedIceTestSupport.lastPlayer;
import static mcdonalds.blendedice.BlendedIceTestSupport.openGame;
import static mcdonalds.blendedice.BlendedIceTestSupport.sing;
import static mcdonalds.blendedice.BlendedIceTestSupport.skipIntroAndChooseSong;
import static mcdonalds.blendedice.BlendedIceTestSupport.stopSinging;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import java.util.EnumMap;
import java.util.Map;

import mcdonalds.blendedice.activity.BlendedIceSingAlongActivity;
import mcdonalds.blendedice.common.PitchResult;
import mcdonalds.blendedice.common.PitchResultType;
import mcdonalds.blendedice.view.PitchLinesView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Singing along: the countdown, the backing track, and the sung pitch rated against the notes. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIceSingAlongTest extends BlendedIceGameTest {

    @After
    public void quiet() {
        stopSinging();
    }

    /**
     * With a headset on, 330 Hz is too high for the song's notes from A3 to C4 and from G3 to A3
     * (1.5 s of its 4 s of notes) and right for the others.
     */
    @Test
    public void theSungPitchIsRatedAgainstEachNoteAndTheScoreReturnedWithTheSong() {
        Intent singAlong = skipIntroAndChooseSong(openGame(), 0);
        app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        sing(330, 8000);
        ActivityController<BlendedIceSingAlongActivity> controller = Robolectric.buildActivity(BlendedIceSingAlongActivity.class, singAlong).setup();
        BlendedIceSingAlongActivity activity = controller.get();

        waitFor("the countdown", () -> lastPlayer().isPlaying());
        ShadowMediaPlayer backing = shadowOf(lastPlayer());
        assertEquals(R.raw.chocolate_backing_track, backing.getSourceResId());
        assertEquals(0.2f, backing.getLeftVolume(), 0.001);
        assertEquals(app().getResources().getColor(R.color.sing_progress_bar_progress),
                ((ColorDrawable) activity.findViewById(R.id.count_down_view_third_sec).getBackground()).getColor());

        waitFor("the song's end", activity::isFinishing);
        controller.pause().stop().destroy();
        assertEquals(BlendedIceSingAlongActivity.SING_ALONG_RESPONSE_CODE_FINISH, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("SongIndex", -1));
        int score = result.getIntExtra("Score", -1);
        assertTrue("score " + score, score >= 50 && score <= 72);

        Map<PitchResultType, Integer> readings = new EnumMap<>(PitchResultType.class);
        for (PitchResult reading : ((PitchLinesView) activity.findViewById(R.id.pitch_lines_view)).getPitchResults()) {
            readings.merge(reading.getType(), 1, Integer::sum);
        }
        assertTrue(readings.toString(), readings.get(PitchResultType.TooHighPitch) > 0 && readings.get(PitchResultType.CorrectPitch) > 0);
    }
}
