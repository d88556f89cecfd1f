/*
 * Shows one voucher's image, title and description, then puts a footer fragment below them that
 * depends on login state and voucher type. The voucher comes either from the arguments, so
 * onCreateView fills the view at once, or by id alone, so a loader fetches the wallet and
 * onLoadFinished finds the match and fills the view. After the activity is created, the product
 * image slides in sideways, then the information panel drops in from above. Only when that drop
 * ends is the footer's animate called. If a loaded voucher arrives after that point,
 * mFooterAnimate is still null then and the footer is shown without that call.
 */
package mcdonalds.voucher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.model.voucherwallet.CountdownSliderVoucher;
import mcdonalds.model.voucherwallet.LoyaltyCard;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.voucher.service.VoucherWalletLoader;
import mcdonalds.voucher.wallet.R;

/**
 *         Shows the details of a voucher, with a footer that depends on the
 *         voucher type and on whether the user is logged in.
 */
public class VoucherDetailFragment extends BaseVoucherFragment {

  /**
   * Argument keys: a parcelled voucher, or only its promotion id for lookup through the loader,
   * plus an optional flag that shortens the image slide.
   */
  private static final String KEY_VOUCHER = "key_voucher";
  private static final String KEY_VOUCHER_ID = "key_voucher_id";
  private static final String KEY_ANIMATE_DETAIL_FRAGMENT = "key_animate_detail_fragment";

  private ImageView mProductImageView;
  private TextView mTitleTextView;
  private TextView mBodyTextView;
  private View mInformationPanel;
  private AnimateFooter mFooterAnimate;

  /**
   * Set once initView runs; onLoadFinished checks it so a repeated load result neither rebuilds
   * the view nor replaces the footer.
   */
  private boolean mIsVoucherInitialize = false;

  /**
   * The arguments hold the whole voucher, and the animation flag is absent, so animateView treats
   * it as true.
   */
  public static VoucherDetailFragment newInstance(Voucher voucher) {
    VoucherDetailFragment fragment = new VoucherDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(KEY_VOUCHER, voucher);

    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * Passing false for animateDetailView makes the image slide take 0 ms instead of 300 ms.
   */
  public static VoucherDetailFragment newInstance(Voucher voucher, boolean animateDetailView) {
    VoucherDetailFragment fragment = new VoucherDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(KEY_VOUCHER, voucher);
    bundle.putBoolean(KEY_ANIMATE_DETAIL_FRAGMENT, animateDetailView);

    fragment.setArguments(bundle);

    return fragment;
  }



  /**
   * Only the id is stored, so the view stays empty until onLoadFinished finds a voucher whose
   * promotion id equals it.
   */
  public static VoucherDetailFragment newInstance(String voucherId) {
    VoucherDetailFragment fragment = new VoucherDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_VOUCHER_ID, voucherId);

    fragment.setArguments(bundle);

    return fragment;
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_voucher_detail, null);
    mProductImageView = (ImageView) contentView.findViewById(R.id.image_product);

    mInformationPanel = contentView.findViewById(R.id.voucher_information_holder);
    mTitleTextView = (TextView) contentView.findViewById(R.id.voucher_title_text);
    mBodyTextView = (TextView) contentView.findViewById(R.id.voucher_body_text);

    // A voucher in the arguments wins; otherwise loader 0 loads the wallet and the id is looked up
    // in the callback.
    Voucher voucher = getArguments().getParcelable(KEY_VOUCHER);
    if (voucher != null) {
      initView(voucher);
    }
    else {
      getLoaderManager().initLoader(0, null, new VoucherWalletCallback());
    }

    return contentView;
  }



  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the views it animates already exist.
    animateView();
  }



  private void initView(final Voucher voucher) {
    // Flagged before filling so the loader callback skips any later result.
    mIsVoucherInitialize = true;

    loadProductImage(voucher, mProductImageView);
    mTitleTextView.setText(voucher.getPageTitle());
    mBodyTextView.setText(voucher.getPageDescription());

    // The footer is added last; its own animation waits for the panel animation to end.
    initVoucherFooter(voucher);
  }



  private void animateView() {
    int translateAnimationTime = 300;
    // A missing flag defaults to true and keeps the 300 ms slide.
    if (!getArguments().getBoolean(KEY_ANIMATE_DETAIL_FRAGMENT, true)) {
      translateAnimationTime = 0;
    }
    // Moves the image from 1000 px right of its place back to its place.
    TranslateAnimation animation = new TranslateAnimation(1000, 0, 0, 0);
    animation.setDuration(translateAnimationTime);
    mProductImageView.startAnimation(animation);
    animation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The panel becomes visible only now, then moves from y -500 to 0 over 300 ms.
        mInformationPanel.setVisibility(View.VISIBLE);
        ObjectAnimator textSwipe = ObjectAnimator.ofFloat(mInformationPanel, "y", -500, 0).setDuration(300);

        textSwipe.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

          @Override
          public void onAnimationCancel(Animator animation) {

          }



          @Override
          public void onAnimationEnd(Animator animation) {
            // Null when a logged-in user's voucher type has no footer, or when a voucher loaded by
            // id has not arrived yet.
            if (mFooterAnimate != null) {
              mFooterAnimate.animate();
            }

          }



          @Override
          public void onAnimationRepeat(Animator animation) {


          }



          @Override
          public void onAnimationStart(Animator animation) {

          }
        });

        textSwipe.start();

      }



      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });


  }



  private void loadProductImage(Voucher voucher, ImageView productImageView) {
    // The display width in pixels sizes the image URL requested from the configuration provider.
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();

    // the screen width is used as both the image width and height
    final String url = ((McdonaldsDataProvider) getActivity().getApplicationContext()).getConfigurationDataProvider().getOfferImageUrl(
        voucher.getProductImageId(), screenWidth, screenWidth);

    // The same drawable shows while the image loads and when loading fails.
    Picasso.with(getActivity()).load(url).placeholder(R.drawable.missing_voucher_image).error(R.drawable.missing_voucher_image)
        .into(productImageView);
  }



  private void initVoucherFooter(final Voucher voucher) {
    // Logged-out users get the login footer whatever the voucher type.
    if (AccountHelper.isLoggedIn()) {
      switch(voucher.getType()) {
        case SLIDER_VOUCHER:
          // The slider footer receives the detail view's tracking name, a slash and the page
          // title.
          mFooterAnimate = FooterSliderFragment.newInstance(getString(R.string.track_view_voucher_detail) + "/" + voucher.getPageTitle());
          replaceFooterContent(mFooterAnimate.getFragment());
          break;
        case COUNTDOWN_SLIDER_VOUCHER:
          // The cast needs every voucher of this type to be a CountdownSliderVoucher, or it throws
          // ClassCastException.
          CountdownSliderVoucher countdownSliderVoucher = (CountdownSliderVoucher) voucher;

          // Zero or negative days left gets the same slider footer as a plain slider voucher; 3
          // days left gets the day countdown with 3.
          if (countdownSliderVoucher.getDaysLeftUntilUnlocked() <= 0) {
            mFooterAnimate = FooterSliderFragment.newInstance(getString(R.string.track_view_voucher_detail) + "/" + voucher.getPageTitle());
            replaceFooterContent(mFooterAnimate.getFragment());
          }
          else {
            int dayleft = countdownSliderVoucher.getDaysLeftUntilUnlocked();
            mFooterAnimate = FooterDayCountdownFragment.newInstance(dayleft);
            replaceFooterContent(mFooterAnimate.getFragment());
          }
          break;
        case LOYALTY_CARD:
          LoyaltyCard loyaltyCard = (LoyaltyCard) voucher;
          mFooterAnimate = FooterLoyaltyCard.newInstance(loyaltyCard);
          replaceFooterContent(mFooterAnimate.getFragment());
          break;
        default:
          // other voucher types have no footer
          break;
      }
    }
    else {
      mFooterAnimate = FooterLoginVoucherFragment.newInstance();
      replaceFooterContent(mFooterAnimate.getFragment());
    }
  }



  /**
   * The child fragment manager keeps the footer inside this fragment at voucher_footer_content;
   * replace drops any earlier footer there.
   */
  private void replaceFooterContent(Fragment fragment) {
    FragmentManager manager = getChildFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.replace(R.id.voucher_footer_content, fragment);
    transaction.commit();
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Used only when the fragment was created with a voucher id.
   */
  private class VoucherWalletCallback implements LoaderManager.LoaderCallbacks<Voucher[]> {

    @Override
    public Loader<Voucher[]> onCreateLoader(int i, Bundle bundle) {
      // Passes false, where the wallet list's loader passes true.
      return new VoucherWalletLoader(getActivity(), false);
    }



    @Override
    public void onLoadFinished(Loader<Voucher[]> loader, Voucher[] vouchers) {
      // Skips when the view was already built, such as on a later reload.
      if (!mIsVoucherInitialize) {
        String voucherId = getArguments().getString(KEY_VOUCHER_ID);

        Voucher voucher = null;
        // The loop never breaks, so with duplicate ids the last match wins; no match leaves the
        // view empty.
        for (Voucher currVoucher : vouchers) {
          if (currVoucher.getPromotionId().equals(voucherId)) {
            voucher = currVoucher;
          }
        }

        if (voucher != null) {
          initView(voucher);
        }
      }
    }



    @Override
    public void onLoaderReset(Loader<Voucher[]> loader) {

    }
  }

  /**
   * Footer fragments implement this so the detail screen can add them through getFragment and
   * start their entrance through animate once the panel has dropped in.
   */
  public interface AnimateFooter {
    public Fragment getFragment();

    public void animate();
  }

}
