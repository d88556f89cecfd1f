/*
 * Hosts a campaign journey as a series of fragments: a start fragment is shown first, a service is
 * started, and a local broadcast carrying the journey model decides what that fragment shows. The
 * FortyYearInterface callbacks then swap in the code-entry and congratulations fragments, show a
 * failure dialog, share a voucher through a filtered chooser of email and SMS apps, or return to
 * the caller. mSafeToCommit, kept by onPostResume and onStop, gates the failure dialog.
 */
package mcdonalds.fortyyear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.fortyyear.fragment.CodeFailDialog;
import mcdonalds.fortyyear.fragment.CongratsFragment;
import mcdonalds.fortyyear.fragment.EnterCodeFragment;
import mcdonalds.fortyyear.fragment.JourneyStartFragment;
import mcdonalds.fortyyear.network.JourneyStartService;
import mcdonalds.model.campaign.fortyyears.JourneyStartModel;
import mcdonalds.model.campaign.fortyyears.SendCodeResponse;

public class FortyYearActivity extends McdonaldsActionbarActivity implements FortyYearInterface{
    private JourneyStartFragment mIntro;
    private JourneyStartModel mModel;

    /**
     * Substrings matched with contains, so a package such as "org.example.email" qualifies as an
     * email share target.
     */
    private String[] mAllowedPackageName = {"android.gm", "android.email", "email", "sms", "mms", "sonyericsson"};
    /**
     * Substrings that remove an app from the SMS targets even though it answers the smsto: query.
     */
    private String[] mNotAllowedSmsPackageName = {"skype", "android.talk", "sec.chaton"};

    private static final int SHARE_REQUEST_CODE = 3487;

    /**
     * True only between onPostResume and onStop; showing a dialog fragment after state is saved
     * throws IllegalStateException.
     */
    private boolean mSafeToCommit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startJourney();
    }

    /**
     * mIntro is created before the receiver is registered, and the receiver before the service
     * starts, so the broadcast cannot arrive before there is a receiver and a fragment to update.
     */
    private void startJourney(){

        mIntro = JourneyStartFragment.newInstance();
        replaceFragment(mIntro);

        IntentFilter intentFilter = new IntentFilter("action_journey_start");

        LocalBroadcastManager.getInstance(this).registerReceiver(mJourneyReceiver, intentFilter);

        Intent intent = new Intent(this, JourneyStartService.class);
        startService(intent);
    }

    @Override
    public void enterCode() {
        replaceFragment(EnterCodeFragment.newInstance());
    }

    /**
     * The untargeted email intent only serves to query apps; each allowed email app and each SMS
     * app not excluded gets its own intent pinned to its package.
     */
    @Override
    public void shareVoucher(String shareName, String codeToShare, String expiresDate) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("message/rfc822");
        shareIntent.putExtra( android.content.Intent.EXTRA_EMAIL, "");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_email_subject), shareName));

        // Line breaks are turned into br tags because Html.fromHtml treats plain newlines as
        // spaces.
        String shareBodyHead = String.format(getString(R.string.share_email_body), shareName, codeToShare, expiresDate).replaceAll("(\r\n|\n)", "<br />");

        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBodyHead + "<a href=\"" + getString(R.string.share_link_download_the_app) + "\">Download the app</a>" + getString(R.string.share_email_tail).replaceAll("(\r\n|\n)", "<br />")));

        List<Intent> intentList = new ArrayList<Intent>();
        List<ResolveInfo> shareResInfo = getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resolveInfo : shareResInfo) {
            final String packageName = resolveInfo.activityInfo.packageName;
            Log.d("McdTest", "share package :: " + packageName);

            if (isAllowedSharePackage(packageName)){
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("message/rfc822");
                targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_email_subject), shareName));
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBodyHead + "<a href=\"" + getString(R.string.share_link_download_the_app) + "\">Download the app</a>" + getString(R.string.share_email_tail).replaceAll("(\r\n|\n)", "<br />")));
                targetedShareIntent.setPackage(packageName);
                intentList.add(targetedShareIntent);
            }
        }

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // The SMS body stays plain text, with the download link passed as the fourth format
        // argument instead of an anchor tag.
        smsIntent.putExtra("sms_body", String.format(getString(R.string.share_sms_body), shareName, codeToShare, expiresDate, getString(R.string.share_link_download_the_app)));
        smsIntent.setData(Uri.parse("smsto:"));
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities( smsIntent, 0 );
        if(!resInfo.isEmpty()){
            for (ResolveInfo resolveInfo : resInfo) {
                final String packageName = resolveInfo.activityInfo.packageName;
                Log.d("McdTest", "sms package :: " + packageName);

                if(isAllowedSMSApplication(packageName)){
                    Intent targetedShareIntent = new Intent(Intent.ACTION_SENDTO);
                    targetedShareIntent.setData(Uri.parse("smsto:"));
                    targetedShareIntent.putExtra("sms_body", String.format(getString(R.string.share_sms_body), shareName, codeToShare, expiresDate, getString(R.string.share_link_download_the_app)));
                    targetedShareIntent.setPackage(packageName);
                    intentList.add(targetedShareIntent);
                }
            }
        }

        // Holds when at least one targeted intent exists; e.g. two email intents and one SMS
        // intent make the SMS intent the chooser's main entry and the two email intents its extra
        // entries.
        if(intentList.size() - 1 >= 0){
            Intent shareIntentChooser = Intent.createChooser(intentList.remove(intentList.size() - 1), "Share your code");
            shareIntentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
            startActivity(shareIntentChooser);
        }else {
            // With no targeted intents, the chooser falls back to the plain smsto: intent and an
            // empty extra list.
            Intent shareIntentChooser = Intent.createChooser(smsIntent, "Share your code");
            shareIntentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
            startActivity(shareIntentChooser);
        }
    }


    /**
     * Returns on the first allowed substring; a null name is never allowed.
     */
    private boolean isAllowedSharePackage(String packageName){

        if (packageName != null){
            for (String allowedPackage:mAllowedPackageName){
                if (packageName.contains(allowedPackage)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts as allowed and flips to false on any excluded substring, so a null name is allowed.
     */
    private boolean isAllowedSMSApplication(String packageName){
        boolean isOk = true;
        if (packageName != null){
            for (String disAllowedPackage:mNotAllowedSmsPackageName){
                if (packageName.contains(disAllowedPackage)){
                    isOk = false;
                }
            }
        }

        return isOk;
    }


    @Override
    public void congratsScene(SendCodeResponse response) {
        replaceFragment(CongratsFragment.newInstance(response));

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mSafeToCommit = true;
    }

    /**
     * Cleared here so that a failure reported while stopped is not shown as a dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mSafeToCommit = false;
    }

    /**
     * Covers the case where the activity is destroyed before the journey broadcast arrives, since
     * the receiver otherwise unregisters itself only on delivery.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mJourneyReceiver);
        super.onDestroy();
    }

    @Override
    public void codeFailScene(SendCodeResponse response) {
        // When not safe, the failure message is dropped, not queued for later.
        if (mSafeToCommit){
            CodeFailDialog.newInstance(response.getMessage()).show(getSupportFragmentManager(), null);
        }

    }

    @Override
    public void goToVoucherWallet() {
        Intent intentBack = new Intent();
        intentBack.putExtra("bundle_navigate_to", "/Voucher");
        // The caller receives the "/Voucher" path under "bundle_navigate_to" with result code 548,
        // and this activity closes.
        setResult(548, intentBack);
        finish();
    }


    private BroadcastReceiver mJourneyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("McdTest", "got the journey start model");
            mModel = intent.getParcelableExtra("bundle_journey_model");

            // A missing model and an inactive campaign are handled alike: the intro shows only the
            // memory button.
            if (mModel != null && mModel.getCampaignActive()){
                mIntro.setModel();
            }else {
                mIntro.setMemoryButtonOnly();
            }

            // Unregistering after the first delivery means later journey broadcasts are ignored.
            LocalBroadcastManager.getInstance(FortyYearActivity.this).unregisterReceiver(mJourneyReceiver);
        }
    };
}
