/*
 * Runs the whole campaign in one activity by swapping fragments. A loading fragment reports
 * sign-up and voucher state, and that choice leads to either the intro or the voucher screen. From
 * song selection, a track can be previewed through a shared MediaPlayer, or the sing-along
 * activity is launched for a score. The score picks the result screen, then congratulations, then
 * either sign-up or voucher activation, which leads to the voucher wallet. Transitions started by
 * callbacks are gated by mSafeToCommit, which is true between onPostResume and onStop. The
 * activated voucher id is kept in preferences.
 */
package mcdonalds.blendedice.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;

import com.apegroup.core.exceptions.ServiceException;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.blendedice.R;
import mcdonalds.blendedice.fragment.BlendedIceCongratulationFragment;
import mcdonalds.blendedice.fragment.BlendedIceIntroFragment;
import mcdonalds.blendedice.fragment.BlendedIceLoadingFragment;
import mcdonalds.blendedice.fragment.BlendedIceReceivedVoucherFragment;
import mcdonalds.blendedice.fragment.BlendedIceResultFragment;
import mcdonalds.blendedice.fragment.BlendedIceSignUpFragment;
import mcdonalds.blendedice.fragment.BlendedIceSongSelectFragment;
import mcdonalds.blendedice.view.BlendedIceAlertDialog;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.lib.helpers.PreferenceHelper;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.model.campaign.mccafetap.CampaignSignUp;
import mcdonalds.model.simpleresponse.SimpleResponse;

/**
 * Acts as the listener for all seven fragment types, so each screen change shown here starts from
 * one of these callbacks.
 */
public class BlendedIceGenericActivity extends BlendedIceBaseActivity implements
        BlendedIceLoadingFragment.BlendedIceLoadingListener, 
        BlendedIceIntroFragment.BlendedIceIntroListener,
        BlendedIceSongSelectFragment.BlendedIceSongSelectListener,
        BlendedIceResultFragment.BlendedIceResultFragmentListener,
        BlendedIceSignUpFragment.BlendedIceSignUpListener,
        BlendedIceReceivedVoucherFragment.BlendedIceReceivedVoucherListener,
        BlendedIceCongratulationFragment.BlendedIceCongratulationListener {

    /**
     * When false, callback transitions skip replaceFragment rather than committing a fragment
     * transaction while the activity is stopped.
     */
    private boolean mSafeToCommit = false;

    /**
     * callVoucherActivation calls this once on each outcome path: ok, not ok, request failure or
     * ServiceException.
     */
    public interface CallResponse  {
        void response(boolean success);
    }

    /**
     * Minimum passing score, used for the result screen and for allowing a share; for example, 30
     * passes and 29 does not.
     */
    final int SCORE_PASS_THESHOLD = 30;
    /**
     * Set by the loading fragment; decides whether a picked product is activated directly or goes
     * through sign-up first.
     */
    private boolean hasSignedUp;
    private boolean hasVoucher;
    /**
     * Passed into the result fragment. It is true only after
     * BlendedIceLoadingHaveNotReceivedVoucher.
     */
    private boolean canCreateVoucher;

    /**
     * Any index other than CHOCOLATE_SONG_INDEX is handled as the peach song by the mapping code
     * below.
     */
    final public static int CHOCOLATE_SONG_INDEX = 0;
    final public static int PEACH_SONG_INDEX = 1;

    /**
     * Product ids sent to sign-up and voucher activation; cancelSignUp maps them back to a song
     * index by exact string match.
     */
    final public static String CHOCOLATE_PRODUCT_ID = "E628D48D-5A98-4004-AA94-8CE82104796F";
    final public static String PEACH_PRODUCT_ID     = "2E8E9B3C-3B59-40EB-9A6E-B7858EC21182";

    /**
     * Extra keys shared with the sing-along activity and the fragments; score and song index are
     * read back in onActivityResult.
     */
    final public static String EXTRA_INT_SONG_INDEX = "SongIndex";
    final public static String EXTRA_BOOLEAN_CAN_CREATE_VOUCHER = "CanCreateVoucher";
    final public static String EXTRA_BOOLEAN_RESULT_PASSED = "ResultPassed";
    final public static String EXTRA_INT_SCORE = "Score";

    final public static String EXTRA_SIGNUP_KEY_PRODUCT_ID = "signup_product_id";
    final public static String EXTRA_SIGNUP_KEY_PRODUCT_RESOURCE_ID = "signup_product_resource_id";

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Set only after resume has completed, which allows callback transitions from here until
        // onStop.
        mSafeToCommit = true;
    }
    // from BlendedIceLoadingListener
    @Override
    public void BlendedIceLoadingDeviceHasSignedUp(boolean hasSignedUp) {
        this.hasSignedUp = hasSignedUp;
    }
    @Override
    public void BlendedIceLoadingHaveNotReceivedVoucher() {
        // No voucher yet: one can still be earned, so the flow starts at the intro.
        hasVoucher = false;
        canCreateVoucher = true;

        if(mSafeToCommit) {
            BlendedIceIntroFragment introFragment = BlendedIceIntroFragment.newInstance();
            replaceFragment(introFragment);
        }
    }
    @Override
    public void BlendedIceLoadingReceivedVoucher() {
        // A voucher is already held, so creating another is blocked and the voucher screen is
        // built with false.
        hasVoucher = true;
        canCreateVoucher = false;

        if(mSafeToCommit) {
            replaceFragment(BlendedIceReceivedVoucherFragment.newInstance(false));
        }
    }
    @Override
    public void BlendedIceLoadingRedeemedVoucher() {
        // Neither holding nor able to create a voucher; the voucher screen is built with true.
        hasVoucher = false;
        canCreateVoucher = false;

        if(mSafeToCommit) {
            replaceFragment(BlendedIceReceivedVoucherFragment.newInstance(true));
        }
    }
    //from BlendedIceReceivedVoucherListener
    @Override
    public void BlendedIceReceivedVoucherGoToWallet() {
        // The id comes from saveActivatedVoucherID. If none was saved, goToVoucherWallet receives
        // null and finishes with a /Voucher navigation result instead.
        String offerID = this.getActivatedVoucherID();
        this.goToVoucherWallet(offerID);

    }
    @Override
    public void BlendedIceReceivedVoucherPlayAgain() {
        if(mSafeToCommit) {
            replaceFragment(BlendedIceSongSelectFragment.newInstance());
        }
    }

    //from BlendedIceCongratulationListener
    @Override
    public void BlendedIceCongratulationProductSelected(int songIndex) {

        String productId;
        // Index 0 selects the chocolate product and drawable; every other index, including
        // out-of-range ones, selects peach.
        if( songIndex == CHOCOLATE_SONG_INDEX ) {
            productId = CHOCOLATE_PRODUCT_ID;
        } else {
            productId = PEACH_PRODUCT_ID;
        }

        int resourceId;
        if( songIndex == CHOCOLATE_SONG_INDEX ) {
            resourceId = R.drawable.pick_chocolate;
        } else {
            resourceId = R.drawable.pick_peach;
        }

        // Signed-up users activate at once, and a successful activation opens the wallet inside
        // callVoucherActivation, so this callback only logs. Other users go to sign-up with the
        // product id and image.
        if(hasSignedUp){

                callVoucherActivation(productId, new CallResponse() {
                    @Override
                    public void response(boolean success) {
                        Log.d("DEBUG", "XXX Voucher activation result = "+success);
                    }
                });

        } else {
            if (mSafeToCommit)
                replaceFragment(BlendedIceSignUpFragment.newInstance(productId, resourceId));
        }

    }

    @Override
    public void openTermsAndCondition() {

        // The terms link is opened through the campaign route as a webAppUrl query parameter, and
        // ModuleManager resolves the combined URL to an intent.
        String webAppUrl = getResources().getString(R.string.blended_ice_congrat_term_n_condition_link);

        McdonaldsConfiguration.Url campaignURL = ((McdonaldsDataProvider) getApplicationContext()).getConfiguration().getUrl("APP_URL_CAMPAIGN");
        NavPoint navpoint = ModuleManager.getManager().mapUrl(campaignURL + "?webAppUrl=" + webAppUrl);
        startActivity(navpoint.getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasSignedUp = false;
        // Every launch starts at the loading fragment, which reports state back through the
        // loading callbacks; this first replace has no mSafeToCommit check.
        BlendedIceLoadingFragment loadingFragment = BlendedIceLoadingFragment.newInstance();
        replaceFragment(loadingFragment);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// Cleared first, so callbacks arriving during or after the stop do not swap fragments.
    	mSafeToCommit = false;
        // Stops any playing preview; the null sender and index 0 are harmless because the stop
        // method reads neither.
        BlendedIceSongListeningStop(null, 0);
    	// Tells the fragment that started a preview that it has ended, then clears the record so
    	// that fragment is not notified again.
    	if (songStarterFragment != null) {
    		songStarterFragment.SongListeningEnded(playingSongIndex);
    		songStarterFragment = null;
    		playingSongIndex = -1;
    	}
    }

    @Override
    public void BlendedIceIntroFinished() {
        if(mSafeToCommit) {
            replaceFragment(BlendedIceSongSelectFragment.newInstance());
        }
    }
    @Override
    public void BlendedIceIntroSkipped() {
        if(mSafeToCommit) {
            replaceFragment(BlendedIceSongSelectFragment.newInstance());
        }
    }

    @Override
    public void BlendedIceSongSelected(int songIndex) {
        // Any running preview is stopped before the sing-along activity takes over.
        BlendedIceSongListeningStop(null, songIndex);
        StartSingAlong(songIndex);
    }
    
    @Override
    public void BlendedIceSongListen(BlendedIceSongSelectFragment sender, int currentSongIndex) {
	    // A new player is created for each preview, using the same chocolate-or-peach rule for the
	    // track.
	    mMediaPlayer = null;
        if (currentSongIndex == CHOCOLATE_SONG_INDEX) {
        	mMediaPlayer = MediaPlayer.create(this, R.raw.chocolate_full_track);
        } else {
        	mMediaPlayer = MediaPlayer.create(this, R.raw.peach_full_track);
        }
        // Plays at 20% volume on both channels.
        mMediaPlayer.setVolume(0.2f, 0.2f);
        final BlendedIceSongSelectFragment sender2 = sender;
        final int songIndex2 = currentSongIndex;
        // When the track ends on its own, the fragment is told and the player and tracking fields
        // are reset, matching what onStop does when it stops a preview early.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            	sender2.SongListeningEnded(songIndex2);
                mMediaPlayer.release();
                mMediaPlayer = null;
                playingSongIndex = -1;
                songStarterFragment = null;
            }
        });
        // Records which song is playing and which fragment started it, so onStop can notify that
        // fragment if the activity stops mid-track.
        playingSongIndex = currentSongIndex;
        songStarterFragment = sender2;
 	    mMediaPlayer.start();
    }

    @Override
    public void BlendedIceSongListeningStop(BlendedIceSongSelectFragment sender, int songIndex) {
        // Releases the player only while it is playing; the sender and index arguments are not
        // read.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }
    


    private void StartSingAlong(int songIndex) {
        Intent singAlongIntent = new Intent(this, BlendedIceSingAlongActivity.class);
        singAlongIntent.putExtra(EXTRA_INT_SONG_INDEX, songIndex);
        // Request code 0 marks the sing-along launch; in onActivityResult any code other than 635
        // falls through to score handling.
        startActivityForResult(singAlongIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 635: returning from the voucher wallet navigation
        if(requestCode == 635) {
            // 548 is the result code goToVoucherWallet sets with a bundle_navigate_to extra; it is
            // forwarded with its data before finishing.
            if (resultCode == 548) {
                // Pass result to the next activity in the chain, if... there's any
                setResult(548, data);
            }

            // Whatever the wallet returns, this activity then closes.
            finish();
            return;
        }

        // Reached for the sing-along's result; missing extras default to score 0 and the chocolate
        // song.
        if (data !=null) {
            int score = data.getIntExtra(EXTRA_INT_SCORE, 0);
            int songIndex = data.getIntExtra(EXTRA_INT_SONG_INDEX, 0);
            ShowResult(score, songIndex);
        }
    }

    private void ShowResult(int score, int songIndex) {
        // For example, a score of 45 passes and 12 fails; canCreateVoucher from the loading step
        // also goes to the result fragment.
        boolean resultPassed = (score >= SCORE_PASS_THESHOLD);
        BlendedIceResultFragment resultFragment = BlendedIceResultFragment.newInstance(resultPassed, score, songIndex, canCreateVoucher);
        replaceFragment(resultFragment);
    }

    @Override
    public void BlendedIceResultGetMyVoucher(int songIndex) {
        if(mSafeToCommit) {
            replaceFragment(BlendedIceCongratulationFragment.newInstance(songIndex));
        }
    }
    @Override
    public void BlendedIceResultSingAgain(int songIndex) {
        if(mSafeToCommit) {
            replaceFragment(BlendedIceSongSelectFragment.newInstance());
        }
    }

    @Override
    public void BlendedIceResultShareMyScore(int score) {

        //Share only passed score
        if (score >= SCORE_PASS_THESHOLD) {

            Resources r = getResources();

            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);

            String detail;
            // Picks the message tier from the score: 80 and up, 60 to 79, else 30 to 59, since
            // lower scores never reach here; for example, 65 selects share_text_60.
            if (score >= 80)
                detail = r.getString(R.string.share_text_80);
            else if (score >= 60)
                detail = r.getString(R.string.share_text_60);
            else
                detail = r.getString(R.string.share_text_40);

            // Replaces the ===== placeholder in the template with the score, then appends the
            // share link after a space.
            detail = detail.replace("=====", "" + score);

            detail = detail + " " + r.getString(R.string.share_link);

            String subject = r.getString(R.string.share_subject);

            String detail_html = detail;

            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, detail);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

            // The e-mail intent is the chooser's main target; the text/plain query below finds
            // apps to add as extra entries.
            emailIntent.setType("message/rfc822");

            final PackageManager pm = this.getPackageManager();

            Intent send = new Intent(android.content.Intent.ACTION_SEND);
            send.setType("text/plain");

            Intent openInChooser = Intent.createChooser(emailIntent, r.getString(R.string.share_chooser_text));

            List<ResolveInfo> resInfo = pm.queryIntentActivities(send, 0);

            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            // For each app that handles text/plain, a package containing android.email becomes the
            // main intent's package. Packages matching the listed substrings, or the one exact
            // name, get their own explicit SEND intent.
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                if (packageName.contains("android.email")) {
                    emailIntent.setPackage(packageName);
                } else if (packageName.contains("twitter")
                        || packageName.contains("facebook")
                        || packageName.contains("mms")
                        || packageName.contains("android.gm")
                        || packageName.equals("com.google.android.apps.plus")
                ) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName,
                            ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // Chooses extras per app: most get the plain text, the exact-name package also
                    // gets the subject, and android.gm matches get HTML-parsed text, the subject
                    // and the message/rfc822 type.
                    if (packageName.contains("twitter")) {
                        intent.putExtra(Intent.EXTRA_TEXT, detail);
                    } else if (packageName.contains("facebook")) {
                        intent.putExtra(Intent.EXTRA_TEXT, detail_html);
                    } else if (packageName.contains("mms")) {
                        intent.putExtra(Intent.EXTRA_TEXT, detail);
                    } else if (packageName.equals("com.google.android.apps.plus")) {
                        intent.putExtra(Intent.EXTRA_TEXT, detail);
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    } else if (packageName.contains("android.gm")) {
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(detail_html));
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.setType("message/rfc822");
                    }

                    // Wraps each intent with the app's label and icon so the chooser lists it as
                    // an initial option.
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // convert intentList to array
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[ intentList.size() ]);

            // Extra apps appear beside those the chooser resolves for the e-mail intent; an empty
            // array adds nothing.
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(openInChooser);
        }
    }
    

    // from BlendedIceSignUpListener
    @Override
    public void cancelSignUp(String productId) {
        // Go to congratulations screen
        int songIndex;
        
        // Reverses the product mapping: only the exact chocolate id gives index 0, and any other
        // id gives the peach index. A null productId throws here.
        if( productId.equals( CHOCOLATE_PRODUCT_ID) ) {
        	songIndex = CHOCOLATE_SONG_INDEX;
        } else {
        	songIndex = PEACH_SONG_INDEX;
        }
        
        // Goes back to congratulations for the same song so the product can be picked again.
        replaceFragment(BlendedIceCongratulationFragment.newInstance(songIndex));
    }

    @Override
    public void callSignUp(String firstName, String lastName, String email, boolean news) {
        // Sign-up only logs its outcome. It neither sets hasSignedUp nor changes the screen, and a
        // ServiceException from getUserID or the request is printed and swallowed.
        CampaignDataProvider campaignDataProvider =  ((McdonaldsDataProvider)getApplicationContext()).getCampaignDataProvider();

        try {
            String userId = AccountHelper.getUserID();
            campaignDataProvider.campaignSignUp(userId, firstName, lastName, email, news, this, new DataProviderListener<CampaignSignUp>() {
                @Override
                public void onSuccess(CampaignSignUp campaignSignUp) {
                    Log.d("DEBUG", "XXX Sign up OK");
                }

                @Override
                public void onFail(DataProviderError dataProviderError) {
                    Log.d("DEBUG", "XXX Sign up Failed");
                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }
    

    @Override
    public void callVoucherActivation(String productId, final CallResponse callResponse) {
        // Activation is asynchronous, so everything after the request happens in the listener,
        // including opening the wallet.
        OffersDataProvider offerDataProvider =  ((McdonaldsDataProvider)getApplicationContext()).getOffersDataProvider();


        try {
            String userId = AccountHelper.getUserID();
            offerDataProvider.voucherActivation(userId, productId, null, new DataProviderListener<SimpleResponse>() {
                @Override
                public void onSuccess(SimpleResponse result) {
                    Log.d("Mcd", "voucher activattion blended ice" + result.toString());

                    // On an ok response, the returned action string is stored as the voucher id
                    // and used to open the wallet. A not-ok response shows the generic error
                    // dialog.
                    if(result.getOk()){
                        BlendedIceGenericActivity.this.saveActivatedVoucherID(result.getAction());
                        BlendedIceGenericActivity.this.goToVoucherWallet(result.getAction());
                        Log.d("DEBUG", "XXX Voucher activation OK");
                        callResponse.response(true);

                    } else {
                        BlendedIceAlertDialog.showDialog(BlendedIceGenericActivity.this,
                                getResources().getString(R.string.error_notification_something_went_wrong));

                        Log.d("DEBUG", "XXX Voucher activation Failed");
                        callResponse.response(false);
                    }
                }

                @Override
                public void onFail(DataProviderError dataProviderError) {
                    // A failed request shows the same error dialog as a not-ok response and
                    // reports false.
                    dataProviderError.printStackTrace();

                    Log.d("Mcd", "voucher activattion blended ice fail on you " + dataProviderError.toString());
                    BlendedIceAlertDialog.showDialog(BlendedIceGenericActivity.this,
                            getResources().getString(R.string.error_notification_something_went_wrong));
                    callResponse.response(false);
                }
            });
        } catch (ServiceException e) {
            // A ServiceException before the request is sent reports false without showing a
            // dialog.
            callResponse.response(false);
        }

    }

    /**
     * Preference key, in the account preferences file, that holds the last activated voucher id.
     */
    final private static String VOUCHER_UNIQUE_ID =
            "mcdonalds.blendedice.activity.BlendedIceGenericActivity.voucher_unique_id";
    
    /**
     * Returns the default null when no voucher id has been saved.
     */
    public String getActivatedVoucherID() {
        return PreferenceHelper.getString("mcdonaldslib_preferences_account", VOUCHER_UNIQUE_ID, null);
    }
    private void saveActivatedVoucherID(String newOfferId){
        PreferenceHelper.putString("mcdonaldslib_preferences_account", VOUCHER_UNIQUE_ID, newOfferId);
    }

    public void goToVoucherWallet(String offerId) {
        // With an id, opens the /Voucher/<id> route and waits under request code 635. Without one,
        // finishes with result 548 and a bundle_navigate_to extra of /Voucher for the caller to
        // act on.
        if(offerId != null) {
            NavPoint navPoint = ModuleManager.getManager().mapUrl("/Voucher" + "/"+ offerId);
            startActivityForResult(navPoint.getIntent(), 635);
        } else {
            Intent data = new Intent();
            data.putExtra("bundle_navigate_to", "/Voucher");
            setResult(548, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The toolbar home button closes the activity; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }



    /**
     * Index of the song being previewed. It is reset to -1 when a preview ends or is cleared in
     * onStop, and is set together with songStarterFragment.
     */
    int playingSongIndex;
	/**
	 * Fragment that started the current preview; it is notified when the preview ends, either on
	 * completion or in onStop.
	 */
	BlendedIceSongSelectFragment songStarterFragment;
    /**
     * Shared preview player, null when idle. It is created in BlendedIceSongListen and released on
     * completion or on a stop while playing.
     */
    MediaPlayer mMediaPlayer = null;
}
