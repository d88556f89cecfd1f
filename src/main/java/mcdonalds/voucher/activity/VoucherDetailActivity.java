/*
 * Shows one voucher and lets the user claim it. Given a parcelled voucher in EXTRA_VOUCHER, it
 * shows the detail fragment at once. Given only EXTRA_VOUCHER_ID, it binds the wallet service,
 * registers a local receiver when the connection arrives, requests a fresh wallet, picks the
 * voucher with that promotion id and then unbinds. Triggering the slider starts the claim service
 * and stacks a countdown fragment, which from then on handles back and home presses. A successful
 * login from the footer reloads the voucher through the same service path.
 */
package mcdonalds.voucher.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.model.voucherwallet.VoucherType;
import mcdonalds.voucher.fragment.ClaimCountDownFragment;
import mcdonalds.voucher.fragment.CurlSliderFragment;
import mcdonalds.voucher.fragment.FooterLoginVoucherFragment;
import mcdonalds.voucher.fragment.VoucherDetailFragment;
import mcdonalds.voucher.service.VoucherClaimService;
import mcdonalds.voucher.service.VoucherWalletService;
import mcdonalds.voucher.wallet.R;

public class VoucherDetailActivity extends McdonaldsActionbarActivity implements CurlSliderFragment.SliderListener, FooterLoginVoucherFragment.LoginButtonListener, ServiceConnection {

    public static final String EXTRA_VOUCHER = "extra_voucher";
    public static final String EXTRA_VOUCHER_ID = "extra_voucher_id";
    private static final int REQUEST_CODE_LOGIN = 246;
    private Voucher mVoucher;
    private ClaimCountDownFragment mClaimFragment;
    private BroadcastReceiver mVoucherReceiver;
    private String mDeepLinkVoucherId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps the superclass from restoring old
        // fragments, so the content is always rebuilt from the intent.
        super.onCreate(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws. Both module navigators put EXTRA_VOUCHER_ID.
        mVoucher = getIntent().getExtras().getParcelable(EXTRA_VOUCHER);
        if (mVoucher != null) {
            Fragment frag = VoucherDetailFragment.newInstance(mVoucher);
            replaceFragment(frag, null);
        } else {
            // init broadcast receiver
            mDeepLinkVoucherId = getIntent().getStringExtra(EXTRA_VOUCHER_ID);
            if(mDeepLinkVoucherId != null) {
                // The receiver must exist before binding, because onServiceConnected registers
                // mVoucherReceiver.
                initReceiver();
                VoucherWalletService.bindAndStart(this, this);
            } else {
                // With neither a voucher nor an id, there is nothing to show.
                finish();
            }
        }
    }



    private void addFragment(Fragment fragment, McdonaldsActionbarActivity.AnimationList animList) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (animList != null) {
            ft.setCustomAnimations(animList.mEnter, animList.mExit, animList.mPopEnter, animList.mPopExit);
        }
        // Adds the fragment on top of the detail fragment rather than replacing it, with no back
        // stack entry, so leaving the countdown is left to its own onBackPressed.
        ft.add(R.id.content_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_voucher_detail_action_buttons, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Until the voucher is known, for example while a deep link is still loading, about and
        // share fall through to the default handling.
        if (item != null && mVoucher != null) {
            if (item.getItemId() == R.id.voucher_action_about) {
                final McdonaldsConfiguration.Url oldUrl = ((McdonaldsDataProvider) getApplicationContext()).getConfiguration().getUrl("APP_URL_CAMPAIGN");
                // The info URL is appended as is, so campaign URL "C" and info URL "I" give
                // "C?webAppUrl=I".
                final NavPoint navPoint = ModuleManager.getManager().mapUrl(oldUrl + "?webAppUrl=" + mVoucher.getInfoUrl());
                startActivity(navPoint.getIntent());
            } else if (item.getItemId() == R.id.voucher_action_share) {
                String viewName;
                // The share event is labelled by screen: before a claim it uses the detail view
                // name plus the page title, and once the countdown exists it uses the redeem
                // animation name.
                if(mClaimFragment == null) {
                    viewName = getString(R.string.track_view_voucher_detail) + "/" + mVoucher.getPageTitle();
                } else {
                    viewName = getString(R.string.track_view_voucher_redeem_animation);
                }

                TrackerService.trackEvent(getString(R.string.event_category_main_app), getString(R.string.track_event_action_voucher_redeem_share), viewName, 0L);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mVoucher.getShareHeader());
                shareIntent.putExtra(Intent.EXTRA_TEXT, mVoucher.getShareBody() + " " + mVoucher.getShareImageUrl());
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.voucher_share_with)));
            } else if (mClaimFragment != null) {
                // Home is consumed and handed to the countdown only after a claim; before that it
                // reaches the superclass.
                if (item.getItemId() == android.R.id.home) {
                    mClaimFragment.onBackPressed();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSliderTrigger(Location givenLocation) {
        // The claim request is sent before the countdown appears. Setting mClaimFragment also
        // switches back handling and the share label.
        claimVoucher(givenLocation);

        mClaimFragment = ClaimCountDownFragment.newInstance();
        addFragment(mClaimFragment, null);
        TrackerService.trackEvent("", getString(R.string.track_view_voucher_detail), "", -1L, 3333, this.mVoucher.getPromotionId());
    }

    private void claimVoucher(Location aLocation) {
        Intent intent = new Intent(this, VoucherClaimService.class);

        // The claim carries the user id, the promotion id and the location given by the slider.
        intent.putExtra("bundle_user_id", AccountHelper.getUserID());
        intent.putExtra("bundle_voucher_id", mVoucher.getPromotionId());
        intent.putExtra("bundle_claimed_location", aLocation);

        startService(intent);
    }

    @Override
    public void onBackPressed() {
        // Once the countdown fragment exists, back presses go to it instead of the default
        // behavior.
        if (mClaimFragment == null) {
            super.onBackPressed();
        } else {
            mClaimFragment.onBackPressed();
        }
    }

    @Override
    public void OnLoginButtonClicked() {
        final NavPoint navPoint = ModuleManager.getManager().mapUrl("/Login");
        startActivityForResult(navPoint.getIntent(), REQUEST_CODE_LOGIN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleans up only when finishing with the receiver still set. The receiver clears itself
        // after its first fresh response, so this covers leaving before the data arrived.
        if (isFinishing() && mVoucherReceiver != null) {
            VoucherWalletService.unbind(this, this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mVoucherReceiver);
            mVoucherReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mVoucherReceiver != null) {
            VoucherWalletService.unbind(this, this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mVoucherReceiver);
            mVoucherReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // After login the wallet is fetched again. Because mDeepLinkVoucherId is null by then,
            // the receiver matches against mVoucher's promotion id.
            initReceiver();
            VoucherWalletService.bindAndStart(this, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initReceiver() {
        mVoucherReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {

                final boolean isCacheResponse = intent.getBooleanExtra("bundle_response_from_cache", false);

                // Responses marked as coming from cache are ignored, matching the no-cache request
                // made on connection.
                if (!isCacheResponse) {

                    final Voucher[] vouchers = (Voucher[]) intent.getExtras().getParcelableArray("BUNDLE_VOUCHERS");
                    Voucher final_voucher = null;

                    // On the deep link path, the first voucher whose promotion id equals the id is
                    // shown and stored in mVoucher, so the menu and onResume tracking work.
                    if (mDeepLinkVoucherId != null) {
                        for (final Voucher currVoucher : vouchers) {

                            if (currVoucher.getPromotionId().equals(mDeepLinkVoucherId)) {
                                final_voucher = currVoucher;
                                mVoucher = currVoucher;
                                trackOffer(final_voucher.getPageTitle(), final_voucher.getPromotionId(), final_voucher.getType());

                                break;
                            }
                        }

                        // When nothing matches, result 548 with "bundle_navigate_to" set to
                        // "/Voucher" is left as this activity's result when it finishes below.
                        if (final_voucher == null) {
                            //if voucher id does not match
                            //return back to the wallet
                            final Intent intentBack = new Intent();
                            intentBack.putExtra("bundle_navigate_to", "/Voucher");
                            VoucherDetailActivity.this.setResult(548, intentBack);

                        }

                        // Clearing the id makes any later reload, such as the one after login,
                        // take the mVoucher branch.
                        mDeepLinkVoucherId = null;
                    } else {
                        // On the refresh path, mVoucher keeps the earlier copy and only the fresh
                        // one is shown.
                        for (final Voucher currVoucher : vouchers) {

                            if (currVoucher.getPromotionId().equals(mVoucher.getPromotionId())) {
                                final_voucher = currVoucher;
                                break;
                            }
                        }
                    }

                    if (final_voucher != null) {
                        Fragment frag = VoucherDetailFragment.newInstance(final_voucher, false);
                        replaceFragment(frag);
                    } else {
                        finish();
                    }

                    // The request is one-shot: after the first fresh response the service is
                    // unbound and the receiver removed, and nulling the receiver keeps onStop from
                    // doing this twice.
                    if (mVoucherReceiver != null) {
                        VoucherWalletService.unbind(VoucherDetailActivity.this, VoucherDetailActivity.this);
                        LocalBroadcastManager.getInstance(VoucherDetailActivity.this).unregisterReceiver(mVoucherReceiver);
                        mVoucherReceiver = null;
                    }
                }
            }
        };

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VoucherWalletService voucherService = ((VoucherWalletService.LocalBinder) service).getService();

        IntentFilter filter = new IntentFilter("ACTION_VOUCHER_WALLET");
        // The receiver is registered here, before the request on the next line, so the reply
        // broadcast already has a listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(mVoucherReceiver, filter);

        voucherService.getVoucherWalletWithNoCache();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // For deep links, mVoucher is still null on the first resume, so that view is tracked from
        // the receiver instead.
        if (mVoucher != null) {
            trackOffer(mVoucher.getPageTitle(), mVoucher.getPromotionId(), mVoucher.getType());
        }
    }

    private void trackOffer(final String voucherTitle, final String voucherId, final VoucherType voucherType) {
        // Maps the voucher type to a tracker code: either slider type gives 2222, a loyalty card
        // gives 4444, and every other type keeps -1.
        int trackerType = -1;

        if (voucherType.equals(VoucherType.COUNTDOWN_SLIDER_VOUCHER) || voucherType.equals(VoucherType.SLIDER_VOUCHER)) {
            trackerType = 2222;
        } else if (voucherType.equals(VoucherType.LOYALTY_CARD)) {
            trackerType = 4444;
        }

        TrackerService.trackView(getString(R.string.track_view_voucher_detail) + "/" + voucherTitle, trackerType, voucherId);
    }
}
