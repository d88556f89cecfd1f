package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.lastPlayer;
import static mcdonalds.blendedice.BlendedIceTestSupport.openGame;
import static mcdonalds.blendedice.BlendedIceTestSupport.tracked;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitFor;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.blendedice.activity.BlendedIceSingAlongActivity;
import mcdonalds.blendedice.fragment.BlendedIceIntroFragment;
import mcdonalds.blendedice.fragment.BlendedIceSongSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The intro and the song choice: skip the intro, preview each song, choose one to sing. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIceSongChoiceTest extends BlendedIceGameTest {

    @Test
    public void theIntroIsSkippedAndEachSongPreviewedThenChosen() {
        BlendedIceGenericActivity game = openGame();
        waitForScreen(game, BlendedIceIntroFragment.class).getView().findViewById(R.id.btSkipIntro).performClick();
        BlendedIceSongSelectFragment songs = waitForScreen(game, BlendedIceSongSelectFragment.class);
        View chocolate = songs.getView().findViewById(R.id.song0ButtonGroup);
        View peach = songs.getView().findViewById(R.id.song1ButtonGroup);

        // the chocolate song plays in full, softly, with the sound bar moving, until it ends
        chocolate.findViewById(R.id.songSelectButton).performClick();
        ShadowMediaPlayer preview = shadowOf(lastPlayer());
        assertTrue(lastPlayer().isPlaying());
        assertEquals(R.raw.chocolate_full_track, preview.getSourceResId());
        assertEquals(0.2f, preview.getLeftVolume(), 0.001);
        assertNotNull(chocolate.findViewById(R.id.bar0).getAnimation());
        assertEquals(View.VISIBLE, chocolate.findViewById(R.id.songSingButton).getVisibility());
        waitFor("the preview's end", () -> preview.getState() == ShadowMediaPlayer.State.END);
        assertEquals(View.VISIBLE, chocolate.findViewById(R.id.songListenButton).getVisibility());

        // choosing the peach song plays its track, puts the chocolate song back and tracks its name
        peach.findViewById(R.id.songSelectButton).performClick();
        ShadowMediaPlayer peachPreview = shadowOf(lastPlayer());
        assertEquals(R.raw.peach_full_track, peachPreview.getSourceResId());
        assertEquals(View.VISIBLE, chocolate.findViewById(R.id.songSelectButton).getVisibility());
        assertEquals(Arrays.asList("blended ice / choose chocolate / choose flavour / 0",
                "blended ice / choose peach passion / choose flavour / 0"), tracked("event"));

        // singing it stops the preview and starts the sing-along with the song
        peach.findViewById(R.id.songSingButton).performClick();
        assertEquals(ShadowMediaPlayer.State.END, peachPreview.getState());
        Intent singAlong = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(BlendedIceSingAlongActivity.class.getName(), singAlong.getComponent().getClassName());
        assertEquals(1, singAlong.getIntExtra("SongIndex", -1));
    }
}
