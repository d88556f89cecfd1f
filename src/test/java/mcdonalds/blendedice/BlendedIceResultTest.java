package mcdonalds.blendedice;

import static mcdonalds.blendedice.BlendedIceTestSupport.app;
import static mcdonalds.blendedice.BlendedIceTestSupport.chooseSong;
import static mcdonalds.blendedice.BlendedIceTestSupport.giveVoucher;
import static mcdonalds.blendedice.BlendedIceTestSupport.openGame;
import static mcdonalds.blendedice.BlendedIceTestSupport.shown;
import static mcdonalds.blendedice.BlendedIceTestSupport.skipIntroAndChooseSong;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitFor;
import static mcdonalds.blendedice.BlendedIceTestSupport.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.blendedice.activity.BlendedIceSingAlongActivity;
import mcdonalds.blendedice.fragment.BlendedIceReceivedVoucherFragment;
import mcdonalds.blendedice.fragment.BlendedIceResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result of a song: the score counting up, its texts, the voucher, singing again, sharing. */
@RunWith(RobolectricTestRunner.class)
public class BlendedIceResultTest extends BlendedIceGameTest {

    @Test
    public void aPassedScoreCountsUpWithItsTextsAndOffersTheVoucherAndSharing() {
        BlendedIceGenericActivity game = openGame();
        View result = sung(game, skipIntroAndChooseSong(game, 1), 75);
        List<String> texts = Arrays.asList(app().getResources().getStringArray(R.array.result_texts_60));
        assertEquals(texts.get(0).toUpperCase(), text(result, R.id.tvHeadlineAct));
        assertEquals(texts.get(1).toUpperCase(), text(result, R.id.tvResultText1));
        assertEquals(texts.get(2).toUpperCase(), text(result, R.id.tvResultText2));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btGetMyVoucher).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.btSingAgain).getVisibility());

        result.findViewById(R.id.btShareMyScore).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.share_text_60).replace("=====", "75") + " " + app().getString(R.string.share_link),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePassMarkIsThirtyBelowItOnlySingingAgain() {
        BlendedIceGenericActivity game = openGame();
        Intent singAlong = skipIntroAndChooseSong(game, 0);
        View failed = sung(game, singAlong, 29);
        assertEquals(View.GONE, failed.findViewById(R.id.btGetMyVoucher).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.btShareMyScore).getVisibility());
        assertEquals(app().getString(R.string.blended_ice_result_sing_again_failed), text(failed, R.id.btSingAgain));

        failed.findViewById(R.id.btSingAgain).performClick();
        View passed = sung(game, chooseSong(game, 0), 30);
        assertEquals(View.VISIBLE, passed.findViewById(R.id.btGetMyVoucher).getVisibility());
        assertEquals(View.VISIBLE, passed.findViewById(R.id.btShareMyScore).getVisibility());
    }

    @Test
    public void aPlayerWhoCollectedTheVoucherSingsAgainButGetsNoOther() {
        giveVoucher(mUser, BlendedIceGenericActivity.PEACH_PRODUCT_ID, true);
        BlendedIceGenericActivity game = openGame();
        waitForScreen(game, BlendedIceReceivedVoucherFragment.class).getView().findViewById(R.id.play_btn).performClick();
        View result = sung(game, chooseSong(game, 1), 90);
        assertEquals(View.GONE, result.findViewById(R.id.btGetMyVoucher).getVisibility());
        assertEquals(app().getString(R.string.blended_ice_result_sing_again_passed), text(result, R.id.btSingAgain));
    }

    /** The sing-along gives the game the score of the song. */
    private static View sung(BlendedIceGenericActivity game, Intent singAlong, int score) {
        assertEquals(BlendedIceSingAlongActivity.class.getName(), singAlong.getComponent().getClassName());
        int song = singAlong.getIntExtra("SongIndex", -1);
        shadowOf(game).receiveResult(singAlong, BlendedIceSingAlongActivity.SING_ALONG_RESPONSE_CODE_FINISH,
                new Intent().putExtra("Score", score).putExtra("SongIndex", song));
        waitFor("the result of " + score, () -> shown(game) instanceof BlendedIceResultFragment && shown(game).getView() != null
                && (score + "%").equals(text(shown(game).getView(), R.id.tvScore)));
        return shown(game).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
