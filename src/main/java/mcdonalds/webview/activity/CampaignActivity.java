/*
 * Shows a web campaign page in a WebFragment after first loading a back-end white list, which
 * UrlCampaignHelper uses to decide whether a URL is shown in the app, opened in an outside viewer
 * or refused. onCreate takes the URL from the ACTIVITY_URL extra and starts the white-list loader;
 * the first delivery posts initWebViewFromUrl, which builds the fragment. The fragment then calls
 * back here for redirects, login, sharing and location. Location requests start LocationService,
 * and the GPS receiver registered in onResume feeds the result back to the fragment.
 */
package mcdonalds.webview.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.Session;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.lib.service.location.GpsReceiver;
import mcdonalds.core.lib.service.location.LocationService;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.core.start.activity.HomeWrapperActivity;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.model.whiteList.BackEndWhiteList;
import mcdonalds.webview.R;
import mcdonalds.webview.component.UrlCampaignHelper;
import mcdonalds.webview.component.WhiteListLoader;
import mcdonalds.webview.fragment.WebFragment;

public class CampaignActivity extends McdonaldsActionbarActivity
        implements GpsReceiver.OnGpsUpdateListener, WebFragment.OnCampaignWebViewUrlRedirect {

    /**
     * Request codes passed to navigate; onActivityResult turns their results into token reports to
     * the fragment.
     */
    public static final int REQUEST_ATTACH_FACEBOOK = 52;
    public static final int REQUEST_LOGIN = 53;

    private static final String sAppUrlLoginOrSettings = "APP_URL_LOGIN_OR_SETTINGS";
    private static final String sStateWhiteListDelivered = "STATE_WHITE_LIST_DELIVERED";
    /**
     * Used when the URL is opened in an outside viewer; when that activity returns, this one
     * finishes.
     */
    private static final int SHOULD_FINISH_ON_RESULT_REQUEST_CODE = 9382;

    private WebFragment mWebViewFragment;
    private Intent mLocationServiceIntent;
    private GpsReceiver mGpsReceiver;
    private WhiteListLoaderCallback mWhiteListLoaderCallback;

    /**
     * Replaces whatever is in content_frame. commitAllowingStateLoss lets this run from a posted
     * loader callback even after state has been saved, but such a change is lost if the activity
     * is later restored.
     */
    protected void pushFragment(Fragment pFragment, String pTag,
                                boolean pAddToBackstack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, pFragment);

        if (pAddToBackstack) {
            fragmentTransaction.addToBackStack(pTag);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public boolean navigate(String url) {
        // Plain start with no result expected; the request code 0 is ignored because forResult is
        // false.
        return navigate(url, 0, false);
    }

    public boolean navigate(String url, int resultCode) {
        return navigate(url, resultCode, true);
    }

    /**
     * Maps the URL through ModuleManager. Fragment targets open inside HomeWrapperActivity with
     * the same URL, and Activity targets use the NavPoint's intent; forResult applies only to
     * Activity targets. Returns false when no module matches or the type is neither.
     */
    public boolean navigate(String url, int resultCode, boolean forResult) {
        NavPoint navPoint = ModuleManager.getManager().mapUrl(url);
        if (navPoint != null) {
            if (navPoint.getType().equals(NavPoint.NavPointType.Fragment)) {
                startActivity(HomeWrapperActivity.newIntent(this, url));
                return true;
            } else if (navPoint.getType().equals(NavPoint.NavPointType.Activity)) {
                if (!forResult)
                    startActivity(navPoint.getIntent());
                else
                    startActivityForResult(navPoint.getIntent(), resultCode);
                return true;
            }
        }

        return false;
    }

    /**
     * Init the gps receiver
     */
    @Override
    protected void onResume() {
        // The receiver is built and registered on each resume and unregistered in onPause, so
        // onLocationReceived gets updates only between the two.
        initGpsReceiver();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the white list was already delivered, so a recreated activity does not
        // build a second fragment over the restored one.
        if (mWhiteListLoaderCallback != null) {
            outState.putBoolean(sStateWhiteListDelivered, mWhiteListLoaderCallback.mDelivered);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Expects the launching intent to carry extras with this key, as WebViewModule sets them.
        String activityUrl = extras.getString("ACTIVITY_URL");
        Uri uri = Uri.parse(activityUrl);

        // Prefer the webAppUrl query parameter when present
        String urlToLoad = uri.getQueryParameter("webAppUrl") == null ? activityUrl : uri
                .getQueryParameter("webAppUrl");
        // After recreation the restored fragment is reused and reconnected, so its callbacks reach
        // this new activity instance.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (restored instanceof WebFragment) {
            mWebViewFragment = (WebFragment) restored;
            mWebViewFragment.setHandleUrlCallbacks(this);
        }
        mWhiteListLoaderCallback = new WhiteListLoaderCallback(urlToLoad);
        // True only after a restore that saved a delivery, for example a rotation after the page
        // was shown. onLoadFinished then refreshes the white list but does not call
        // initWebViewFromUrl again.
        mWhiteListLoaderCallback.mDelivered = savedInstanceState != null
                && savedInstanceState.getBoolean(sStateWhiteListDelivered);
        // initLoader reuses an existing loader with id 0 across configuration changes and may
        // deliver its data straight to the new callback.
        getSupportLoaderManager().initLoader(0, null, mWhiteListLoaderCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Up in the action bar closes the activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Destroy the gps receiver
     */

    @Override
    protected void onPause() {
        if (mGpsReceiver != null) {
            mGpsReceiver.doUnregister(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // a location asked for by the page and not yet come is no longer sought
        stopLocationService();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the active Facebook Session first, whatever the request code, so
        // its login flow can complete.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQUEST_ATTACH_FACEBOOK:
                // Both login cases report tokens whatever the result code is, a cancelled login
                // included.
                mWebViewFragment.reportTokens(getString(R.string.PROMPT_FACEBOOK_LOGIN), true);
                break;
            case REQUEST_LOGIN:
                mWebViewFragment.reportTokens(getString(R.string.PROMPT_LOGIN), false);
                break;
            // The outside viewer has returned, and no fragment was built for this case, so the
            // activity closes.
            case SHOULD_FINISH_ON_RESULT_REQUEST_CODE:
                finish();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(String urlToLoad) {
        mWebViewFragment = WebFragment.newInstance(urlToLoad);
        mWebViewFragment.setHandleUrlCallbacks(this);
        pushFragment(mWebViewFragment, null, false);
        // The tracked view name is the string resource, a space, then the full URL.
        String trackingName = getString(R.string.track_view_web_app) + " " + urlToLoad;
        TrackerService.trackView(trackingName);
    }

    private void initWebViewFromUrl(String urlToLoad) {
        // Case 0 refuses the URL with a toast and closes, and cases 1 and 2 show it in the
        // fragment. Case 3 hands the fixed-up URL to an outside viewer and closes when it returns.
        // Any other value does nothing.
        switch (UrlCampaignHelper.analyzeUrl(urlToLoad, this)) {
            case 0:
                Toast.makeText(getApplicationContext(),
                        getString(R.string.core_error_dialog_generic_text), Toast.LENGTH_LONG).show();
                finish();
                break;
            case 1:
            case 2:
                initViews(urlToLoad);
                break;
            case 3:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(UrlCampaignHelper.fixCampaignUrl(urlToLoad)));
                this.startActivityForResult(i, SHOULD_FINISH_ON_RESULT_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Init the gps receiver
     */
    private void initGpsReceiver() {
        mGpsReceiver = new GpsReceiver(this);
        // The receiver listens for broadcasts under the "INTENT_FILTER_GPS" action and reports
        // them to onLocationReceived.
        mGpsReceiver.doRegister(this, "INTENT_FILTER_GPS");
    }

    private void startLocationService() {
        // The intent is made once and kept, so stopLocationService stops the same service;
        // stopping does nothing if the service never started.
        if (mLocationServiceIntent == null) {
            mLocationServiceIntent = new Intent(this, LocationService.class);
        }

        this.startService(mLocationServiceIntent);
    }

    private void stopLocationService() {
        if (mLocationServiceIntent != null) {
            this.stopService(mLocationServiceIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back always counts as consumed; the activity only finishes when there is no
                    // fragment or the fragment has no page to go back to.
                    if (mWebViewFragment == null || !mWebViewFragment.handleOnKeyBack()) {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * OnGpsUpdate method actions
     */
    @Override
    public void onLocationReceived(Location location) {
        // Updates that arrive before the fragment exists are dropped and leave the service
        // running. Otherwise the service is stopped after the first delivered location.
        if (mWebViewFragment != null) {
            mWebViewFragment.handleLocation(location);
            stopLocationService();
        }
    }

    @Override
    public void startLoginActivityToAttachFacebook() {
        // Both login paths use the same configured URL and differ only in request code, which
        // decides what onActivityResult reports.
        String intentUrl = ((McdonaldsDataProvider) getApplicationContext())
                .getConfiguration().getUrl(sAppUrlLoginOrSettings).toString();
        navigate(intentUrl, REQUEST_ATTACH_FACEBOOK);
    }

    @Override
    public void handleInvalidFunctionality(String urlRedirected) {
        // URLs that analyzeUrl rates 1 or 2 stay inside the web view; all others are sent to the
        // system with ACTION_VIEW.
        int analyzeUrl = UrlCampaignHelper.analyzeUrl(urlRedirected, this);
        if (analyzeUrl == 2
                || analyzeUrl == 1) {
            mWebViewFragment.loadUrl(urlRedirected);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlRedirected));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean openActivityByUrl(String url) {
        return navigate(url);
    }

    @Override
    public void startLoginActivity() {
        String intentUrl = ((McdonaldsDataProvider) getApplicationContext())
                .getConfiguration().getUrl(sAppUrlLoginOrSettings).toString();
        navigate(intentUrl, REQUEST_LOGIN);
    }

    @Override
    public void showError(String errorType) {
    }

    @Override
    public void share(String url) {
        // For a URL whose query has text=Hi and imageUrl=img, the shared text is "Hi img"; with
        // neither parameter it is a single space.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Missing query parameters come back as null and are shared as empty text.
        Uri u = Uri.parse(url);
        String text = u.getQueryParameter("text");
        String imageUrl = u.getQueryParameter("imageUrl");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, u.getQueryParameter("subject"));
        shareIntent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text) + " " + (imageUrl == null ? "" : imageUrl));
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    @Override
    public void handleLocationReport() {
        // The location itself arrives later through the GPS receiver in onLocationReceived.
        startLocationService();
    }

    /**
     * Connects the white-list loader to page setup. mDelivered lets the page be set up only once
     * per activity instance, while every load still refreshes the helper's white list.
     */
    private class WhiteListLoaderCallback implements LoaderManager.LoaderCallbacks<BackEndWhiteList> {

        boolean mDelivered = false;
        String mTargetUrl;

        public WhiteListLoaderCallback(String targetUrl) {
            mTargetUrl = targetUrl;
        }

        @Override
        public Loader<BackEndWhiteList> onCreateLoader(int i, Bundle bundle) {
            return new WhiteListLoader(CampaignActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<BackEndWhiteList> backEndWhiteListLoader, BackEndWhiteList backEndWhiteList) {
            // The white list is stored before the URL is analysed, so analyzeUrl sees the current
            // list.
            UrlCampaignHelper.setBackEndWhiteList(backEndWhiteList.getWhiteList());

            if (!mDelivered) {
                mDelivered = true;
                // Posted rather than run directly, because fragment transactions must not be
                // committed inside onLoadFinished.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initWebViewFromUrl(mTargetUrl);
                    }
                });
            }
        }

        @Override
        public void onLoaderReset(Loader<BackEndWhiteList> backEndWhiteListLoader) {
            // After a reset, the next delivery sets up the page again.
            mDelivered = false;
        }
    }

}
