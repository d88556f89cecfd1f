package mcdonalds.fortyyear;

import static com.md.mcfinder.AppTestSupport.idleUntil;
import static com.md.mcfinder.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.md.mcfinder.AppTestSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.start.activity.McdonaldsHomeActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.fortyyear.codegeneretor.RedeemCoder;
import mcdonalds.fortyyear.network.JourneyStartService;
import mcdonalds.webview.activity.CampaignActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The forty years code campaign, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FortyYearTest {

    private Application app;
    private McdonaldsHomeActivity home;

    /** The campaign is per user: the app logs in with the device's id. */
    @BeforeClass
    public static void deviceAccount() {
        System.setProperty("mcfinder.features", "CFAccountUseDeviceID");
    }

    @AfterClass
    public static void noFeatures() {
        System.clearProperty("mcfinder.features");
    }

    @Before
    public void setUp() {
        AppTestSupport.startServers();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void journeyStartPlaysIntroThenShowsClaimAndMemories() {
        FortyYearActivity activity = openCampaign().setup().get();
        ImageView intro = (ImageView) activity.findViewById(R.id.intro_anim);
        assertTrue(shadowOf(intro.getDrawable()).getCreatedFromResId() < R.drawable.intro_00059);
        runServices();
        waitForContent(activity);
        assertEquals(R.drawable.intro_00059, shadowOf(intro.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("Claim your voucher", "See forty years of memories"),
                texts(activity.findViewById(R.id.content_holder)));

        activity.findViewById(R.id.see_moments_button).performClick();
        assertEquals(app.getString(R.string.memory_link), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void enterCodeMovesOnAndClaimNeedsACheckedCodeAndTheTerms() {
        FortyYearActivity activity = openEnterCode();
        LinearLayout boxes = (LinearLayout) activity.findViewById(R.id.edit_text_holder);
        assertEquals(9, boxes.getChildCount());
        ((EditText) boxes.getChildAt(0)).setText("1");
        assertTrue(boxes.getChildAt(1).isFocused());

        String code = RedeemCoder.generateRedeemCode();
        int last = (code.charAt(8) - '0' + 1) % 10;
        type(activity, code.substring(0, 8) + last);
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_not_recognize_text).getVisibility());
        assertFalse(activity.findViewById(R.id.claim_button).isEnabled());

        ((EditText) boxes.getChildAt(8)).setText(code.substring(8));
        assertTrue(activity.findViewById(R.id.claim_button).isEnabled());
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(false);
        assertFalse(activity.findViewById(R.id.claim_button).isEnabled());

        activity.findViewById(R.id.terms_text).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(CampaignActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(config("APP_URL_CAMPAIGN") + "?webAppUrl=" + app.getString(R.string.terms_and_condi_fortyYear),
                terms.getStringExtra("ACTIVITY_URL"));
    }

    @Test
    public void rightCodeActivatesTheVoucherAndSharesAShareCode() throws IOException {
        FortyYearActivity activity = openEnterCode();
        assertTrue(journeyState(AccountHelper.getUserID()).contains("\"hasActiveVoucher\":false"));
        claim(activity, RedeemCoder.generateRedeemCode());
        idleUntil("congratulations", () -> activity.findViewById(R.id.voucher_text) != null);
        assertTrue(texts(activity).get(0).startsWith("Congratulations!"));
        assertTrue(journeyState(AccountHelper.getUserID()).contains("\"hasActiveVoucher\":true"));

        activity.findViewById(R.id.share_button).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Matcher shareCode = Pattern.compile("code (\\d{9})").matcher(sms.getStringExtra("sms_body"));
        assertTrue(shareCode.find() && RedeemCoder.validateData(shareCode.group(1)));

        activity.findViewById(R.id.voucher_image).performClick();
        assertTrue(activity.isFinishing());
        shadowOf(home).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idleUntil("wallet", () -> String.valueOf(home.getSupportFragmentManager().getFragments()).contains("VoucherWalletFragment"));
    }

    @Test
    public void sharedCodeGivesTheMemoriesLinkInsteadOfAnotherShareCode() throws IOException {
        Matcher shared = Pattern.compile("\"shareCode\":\"(\\d{9})\"")
                .matcher(claimOnServer(RedeemCoder.generateRedeemCode()));
        assertTrue(shared.find());
        FortyYearActivity activity = openEnterCode();
        claim(activity, shared.group(1));
        idleUntil("congratulations", () -> activity.findViewById(R.id.share_button) != null);

        activity.findViewById(R.id.share_button).performClick();
        assertEquals(app.getString(R.string.memory_link), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The check digits count modulo 256 ("125" and "381"), yet a code is still taken only once. */
    @Test
    public void usedCodeShowsTheServersMessageAndTryAgain() throws IOException {
        claimOnServer("123456125");
        FortyYearActivity activity = openEnterCode();
        claim(activity, "123456381");
        idleUntil("fail dialog", () -> AppTestSupport.latestDialog() != null);
        Dialog dialog = AppTestSupport.latestDialog();
        assertEquals(Arrays.asList("That code has already been used.", "Try again"),
                texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.try_again_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noAnswerShowsTheErrorDialogAndRetrySendsTheCodeAgain() throws IOException {
        FortyYearActivity activity = openEnterCode();
        String offline = admin("/admin/fortyyear/offline") + "?id=" + AccountHelper.getUserID();
        post(offline + "&on=true", "");
        claim(activity, RedeemCoder.generateRedeemCode());
        idleUntil("error dialog", () -> AppTestSupport.latestDialog() instanceof McdonaldsErrorDialog);
        post(offline + "&on=false", "");
        AppTestSupport.latestDialog().findViewById(mcdonalds.core.R.id.error_retry_button).performClick();
        runServices();
        idleUntil("congratulations", () -> activity.findViewById(R.id.voucher_text) != null);
    }

    /**
     * The campaign's state may come before the intro has its view; when the campaign has ended only
     * the memories link shows.
     */
    @Test
    public void endedCampaignShowsOnlyTheMemoriesLinkAlsoWhenTheAnswerComesFirst() throws IOException {
        post(admin("/admin/fortyyear/campaign"), "{\"start\":\"2014-01-01\",\"end\":\"2014-12-31\"}");
        try {
            ActivityController<FortyYearActivity> controller = openCampaign().create();
            boolean[] answered = {false};
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    answered[0] = true;
                }
            }, new IntentFilter(JourneyStartService.ACTION_JOURNEY_START));
            runServices();
            idleUntil("the campaign's state", () -> answered[0]);
            FortyYearActivity activity = controller.start().resume().visible().get();
            waitForContent(activity);
            assertEquals(Arrays.asList("See forty years of memories"), texts(activity.findViewById(R.id.content_holder)));
        } finally {
            post(admin("/admin/fortyyear/campaign"), "{\"start\":\"2014-01-01\",\"end\":\"2099-12-31\"}");
        }
    }

    @Test
    public void redeemCoderAcceptsOnlyNineDigitsWithTheirCheck() {
        assertTrue(RedeemCoder.validateData("000000082"));
        assertFalse(RedeemCoder.validateData("000001082"));
        assertFalse(RedeemCoder.validateData("00000082"));
        assertFalse(RedeemCoder.validateData("0000000082"));
        // the code boxes take any digit; wide ones are two or three bytes each
        assertFalse(RedeemCoder.validateData("１２３４５６000"));
    }

    /** Opens the campaign from the home screen, as the app's navigation does. */
    ActivityController<FortyYearActivity> openCampaign() {
        home = Robolectric.buildActivity(McdonaldsHomeActivity.class).setup().get();
        home.navigate(config("APP_URL_CAMPAIGN_40_YEARS"));
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!FortyYearActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(FortyYearActivity.class, intent);
    }

    FortyYearActivity openEnterCode() {
        FortyYearActivity activity = openCampaign().setup().get();
        runServices();
        waitForContent(activity);
        activity.findViewById(R.id.claim_share_button).performClick();
        idleUntil("code boxes", () -> activity.findViewById(R.id.edit_text_holder) != null);
        return activity;
    }

    static void type(FortyYearActivity activity, String code) {
        LinearLayout boxes = (LinearLayout) activity.findViewById(R.id.edit_text_holder);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    void claim(FortyYearActivity activity, String code) {
        type(activity, code);
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        activity.findViewById(R.id.claim_button).performClick();
        runServices();
    }

    /** The intro shows its buttons 2 s after it starts (the clock runs only when told). */
    static void waitForContent(FortyYearActivity activity) {
        idleUntil("intro content", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.findViewById(R.id.content_holder).getVisibility() == View.VISIBLE;
        });
    }

    /** Robolectric only records started services; this runs the campaign's as the phone would. */
    void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().startsWith("mcdonalds.fortyyear.")) {
                AppTestSupport.runService(intent);
            }
        }
    }

    String config(String name) {
        return ((McdonaldsDataProvider) app).getConfiguration().getUrl(name).toString();
    }

    /** A call of the replacement server's own (not the app's). */
    String admin(String path) {
        return config("URL_CAMPAIGN_FORTYYEAR_CLAIM_CODE").replace("/campaign/fortyyear/claimcode", path);
    }

    String journeyState(String user) throws IOException {
        return read((HttpURLConnection) new URL(config("URL_CAMPAIGN_FORTYYEAR_JOURNEY_START") + "?userid=" + user).openConnection());
    }

    /** Claims a code as another user would. */
    String claimOnServer(String code) throws IOException {
        return post(config("URL_CAMPAIGN_FORTYYEAR_CLAIM_CODE") + "?userid=another-user&code=" + code, "");
    }

    static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
