/*
 * Lists the user's vouchers below a non-clickable hero image header, loading them through a loader
 * and animating the rows in. onCreateView builds the header and starts the loader, and
 * onActivityCreated attaches the header and the adapter. Loaded vouchers are kept in mVouchers and
 * are also passed to the adapter when it already exists. A tap disables the list, records the
 * click, slides the rows off to the left and, 400 ms later through a Handler message, opens the
 * detail activity with the voucher. onResume clears leftover row animations and re-enables the
 * list, and onStop cancels an open that is still pending.
 */
package mcdonalds.voucher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.model.voucherwallet.VoucherType;
import mcdonalds.voucher.activity.VoucherDetailActivity;
import mcdonalds.voucher.adapter.VoucherListAdapter;
import mcdonalds.voucher.service.VoucherWalletLoader;
import mcdonalds.voucher.wallet.R;

/**
 *         The VoucherWalletFragment contains a ListView with the user
 *         {@link Voucher}s.
 */
public class VoucherWalletFragment extends ListFragment {

  private VoucherListAdapter mListArrayAdapter;
  /**
   * Last loaded vouchers; initAdapter uses them if the load finished first, otherwise it starts
   * from an empty list.
   */
  private Voucher[] mVouchers;
  private ImageView mHeroImage;
  /**
   * Created on each click; onStop clears its pending messages.
   */
  private Handler mAnimationHandler;
  /**
   * The list's empty view, given the same entry animation as the list.
   */
  private ViewGroup mEmptyView;



  public static VoucherWalletFragment newInstance() {
    VoucherWalletFragment fragment = new VoucherWalletFragment();

    return fragment;
  }



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View listView = inflater.inflate(R.layout.fragment_voucher_wallet, null);

    // Adding the hero image
    mHeroImage = new ImageView(getActivity());
    mHeroImage.setImageResource(R.drawable.voucher_hero_image);
    mHeroImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // AbsListView layout params are needed because the image becomes a list header.
    mHeroImage.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    mEmptyView = (ViewGroup) listView.findViewById(android.R.id.empty);

    // The result may arrive before or after initAdapter creates the adapter; onLoadFinished
    // handles both orders.
    getLoaderManager().initLoader(0, null, new VoucherWalletCallBack());

    return listView;
  }



  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    initAdapter();
  }



  @Override
  public void onResume() {
    super.onResume();

    // clear the animation on the listview
    final int count = getListView().getChildCount();
    for (int i = 0; i < count; i++) {
      View view = getListView().getChildAt(i);
      if (view != null) {
        view.clearAnimation();
      }
    }

    // Undoes the disable done in onListItemClick.
    getListView().setEnabled(true);

    TrackerService.trackView(getString(R.string.track_view_voucher_wallet_list));
  }



  private List<Voucher> getVoucherItems() {
    List<Voucher> vouchers;

    if (mVouchers != null) {
      // Arrays.asList wraps the array as a fixed-size list without copying it.
      vouchers = Arrays.asList(mVouchers);
    }
    else {
      vouchers = new ArrayList<Voucher>();
    }

    return vouchers;
  }



  private void initAdapter() {

    // The header shifts every item position by one, which onListItemClick compensates for.
    getListView().addHeaderView(mHeroImage, null, false);

    mListArrayAdapter = new VoucherListAdapter(getActivity(), getVoucherItems());

    // Wraps the adapter so rows swing in from the bottom as they appear.
    SwingBottomInAnimationAdapter swingInAdapter = new SwingBottomInAnimationAdapter(mListArrayAdapter);
    swingInAdapter.setAbsListView(getListView());

    getListView().setAdapter(swingInAdapter);

    // Rows start 2000 px below their place and rise over 300 ms after a 100 ms offset.
    TranslateAnimation anim = new TranslateAnimation(0, 0, 2000, 0);
    anim.setStartOffset(100);
    anim.setDuration(300);

    LayoutAnimationController controller = new LayoutAnimationController(anim);

    getListView().setLayoutAnimation(controller);

    mEmptyView.setLayoutAnimation(controller);

  }



  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);

    // Blocks further taps while the 400 ms delay runs, so only one detail open is queued.
    getListView().setEnabled(false);

    // the list position includes the header view, so subtract it
    final Voucher selectedVoucher = mListArrayAdapter.getItem(position - 1);

    final Bundle bundle = new Bundle();
    bundle.putParcelable("extra_voucher", selectedVoucher);

    // tracking for click offers

    trackOfferClick(selectedVoucher);

    // animate
    TranslateAnimation trans = new TranslateAnimation(0, -2000, 0, 0);
    trans.setDuration(250);
    trans.setFillAfter(true);

    // A delay of 0.2 staggers rows by a fifth of 250 ms, which is 50 ms each; fill-after leaves
    // them off screen.
    LayoutAnimationController controller = new LayoutAnimationController(trans, 0.2f);
    getListView().setLayoutAnimation(controller);
    controller.start();

    // Delay the starting the detail activity so
    // the detail activity can animate

    mAnimationHandler = new Handler(new AnimationHandler());
    Message message = new Message();
    message.what = 0;
    message.setData(bundle);
    // 400 ms exceeds the 250 ms slide, so the first rows finish moving before the detail opens.
    mAnimationHandler.sendMessageDelayed(message, 400);
  }



  // tracking for click offers
  private void trackOfferClick(Voucher selectedVoucher) {

    // Offer type code sent to the tracker: 9999 for both slider kinds, 11111 for loyalty cards and
    // 0 for any other type.
    int offerType = 0;

    if (selectedVoucher.getType().equals(VoucherType.COUNTDOWN_SLIDER_VOUCHER) || selectedVoucher.getType().equals(VoucherType.SLIDER_VOUCHER)) {
      offerType = 9999;
    }
    else if (selectedVoucher.getType().equals(VoucherType.LOYALTY_CARD)) {
      offerType = 11111;
    }

    String label = "";
    // Sent with an empty category and label and a value of -1.
    TrackerService.trackEvent("", getString(R.string.track_view_voucher_wallet_list), label, -1L, offerType, selectedVoucher.getPromotionId());

  }



  @Override
  public void onStop() {
    super.onStop();

    // Drops a pending open so the detail activity never starts after the fragment has stopped.
    if (mAnimationHandler != null) {
      mAnimationHandler.removeCallbacksAndMessages(null);
      mAnimationHandler = null;
    }
  }

  private class VoucherWalletCallBack implements LoaderManager.LoaderCallbacks<Voucher[]> {

    @Override
    public Loader<Voucher[]> onCreateLoader(int loaderId, Bundle bundle) {
      // Passes true, where the detail screen's loader passes false.
      return new VoucherWalletLoader(getActivity(), true);
    }



    @Override
    public void onLoadFinished(Loader<Voucher[]> loader, Voucher[] vouchers) {
      mVouchers = vouchers;

      // Null when the load completes before onActivityCreated; initAdapter then picks up mVouchers
      // instead.
      if (mListArrayAdapter != null) {
        mListArrayAdapter.setVouchers(vouchers);
      }
    }



    @Override
    public void onLoaderReset(Loader loader) {

    }
  }

  /**
   * Turns the delayed message from onListItemClick into the detail activity launch.
   */
  private class AnimationHandler implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
      boolean isHandleMessage = false;

      switch (msg.what) {
        // onListItemClick sends only what 0, with the voucher bundled under extra_voucher.
        case 0:
          Activity activity = getActivity();
          // Null once the fragment is detached; the message is then reported as unhandled and
          // nothing opens.
          if (activity != null) {
            Intent detailIntent = new Intent(activity, VoucherDetailActivity.class);
            detailIntent.putExtras(msg.getData());
            startActivity(detailIntent);
            // no window transition animation
            activity.overridePendingTransition(0, 0);
            isHandleMessage = true;
          }
          break;
        default:
          break;
      }

      return isHandleMessage;
    }
  }
}
