/*
 * Shows a loyalty card as a row of stamps, one per button of the card passed in the arguments,
 * with a counter of stamps left, and a tap on any stamp opens a scanner for a result. onCreateView
 * builds the stamps and prepares one stamp-in animation per stamp in mLockedAnimation, in button
 * order. When the scanner reports success, a forced reload of the wallet loader picks the voucher
 * shown in the unlock toast, while StampAnimationHandler plays stamp animations one by one
 * starting at index mNextAnimation. mNextAnimation and mAnimationHandler are shared between view
 * setup, the click listener, the handler and resetStampAnimation.
 */
package mcdonalds.voucher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import mcdonalds.core.lib.helpers.ArgumentCheckHelper;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.core.view.FontableTextView;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.model.voucherwallet.LoyaltyCard;
import mcdonalds.model.voucherwallet.SmallButton;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.voucher.service.VoucherWalletLoader;
import mcdonalds.voucher.wallet.R;

public class FooterLoyaltyCard extends BaseVoucherFragment implements VoucherDetailFragment.AnimateFooter {
    /**
     * Request code that ties the scanner launched from the stamp click listener to the result
     * handled in onActivityResult.
     */
    public static final int REQUEST_CODE_SCANNER = 84;
    public static final String EXTRA_VOUCHER_ID = "extra_voucher_id";
    public static final String EXTRA_EXPECTED_COUPON_NUMBER = "extra_expected_coupon_number";
    public static final String SCAN_RESULT_MESSAGE = "scan_result_message";
    public static final String SCAN_RESULT_VOUCHER_ID = "scan_result_voucher_id";
    public static final String SCAN_RESULT_NUMBER_OF_PRODUCTS_UNLOCKED = "scan_result_number_of_products_unlocked";

    private static final String BUNDLE_VOUCHER = "bundle_loyalty_card_voucher";
    private static final int VOUCHER_WALLET_LOADER_ID = 0;
    /**
     * Message codes for StampAnimationHandler: ANIMATE stamps the next stamp, RESET clears a full
     * card so stamping can continue on it.
     */
    private static final int MESSAGE_ANIMATE_STAMP = 1;
    private static final int MESSAGE_RESET_ANIMATION = 2;


    private ArrayList<ImageView> mStampFrontImages;
    private TextSwitcher mStampLeftText;
    private LoyaltyCard mLoyaltyCard;
    private View mStampTop;
    private View mUnlockToastView;
    private LinearLayout mStampHolder;
    /**
     * Stamp-in animations built by initStampAnimation, one per button and in the same order, so
     * index i plays on the i-th stamp.
     */
    private ArrayList<AnimatorSet> mLockedAnimation;
    /**
     * Count of stamps already stamped, which is also the index in mLockedAnimation of the next
     * stamp to animate; set back to 0 when a full card is cleared.
     */
    private int mNextAnimation;
    /**
     * Non-null only while a scan result is being animated; the stamp click listener ignores taps
     * while it is set.
     */
    private Handler mAnimationHandler;
    /**
     * Set when a scan succeeds so that only the next loader result updates the unlock toast.
     */
    private boolean mChangeToastMessage = false;

    public static FooterLoyaltyCard newInstance(LoyaltyCard voucher) {
        FooterLoyaltyCard fragment = new FooterLoyaltyCard();

        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_VOUCHER, voucher);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card from newInstance is required, since onCreateView and the handler read its
        // buttons without null checks.
        ArgumentCheckHelper.checkArgument(getArguments(), BUNDLE_VOUCHER);
        mLoyaltyCard = getArguments().getParcelable(BUNDLE_VOUCHER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_footer_loyalty_card, null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            contentView.setClipChildren(true);
        }

        mStampTop = contentView.findViewById(R.id.voucher_stamp_top);
        // Drops the stamp top in from 500 px above its final y over 250 ms after a 650 ms delay;
        // the view is made visible only when the animation starts, so it is not seen at its
        // resting place first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mStampTop, "y", -500, 0).setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mStampTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setStartDelay(650);
        animator.start();

        mStampHolder = (LinearLayout) contentView.findViewById(R.id.voucher_stamp_holder);
        // One weight unit per button, matching the weight of 1 each stamp view gets below, so the
        // stamps share the row equally.
        mStampHolder.setWeightSum(mLoyaltyCard.getButtons().size());

        mLockedAnimation = new ArrayList<>();
        mStampFrontImages = new ArrayList<>();
        final Random random = new Random();

        final View.OnClickListener mStampOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start scanning picture
                if (mAnimationHandler == null) {
                    // The scanner is reached by mapping a module URL carrying the promotion id and
                    // card type; if no module resolves it to an intent, the tap does nothing.
                    NavPoint navPoint = ModuleManager.getManager().mapUrl("/Ocrscanner?voucherId=" + mLoyaltyCard.getPromotionId() + "&loyaltyCardType=" + mLoyaltyCard.getLoyaltyCardType());
                    if (navPoint != null && navPoint.getIntent() != null) {
                        startActivityForResult(navPoint.getIntent(), REQUEST_CODE_SCANNER);
                    }
                }
            }
        };

        // Counts unlocked buttons in the loop; afterwards it is both the number of stamps shown
        // and the index of the first stamp StampAnimationHandler will animate, which lines up with
        // the stamps only when unlocked buttons come before locked ones.
        mNextAnimation = 0;
        for (SmallButton smallButton : mLoyaltyCard.getButtons()) {
            View stampView = inflater.inflate(R.layout.item_loyalty_stamp, null);
            ImageView stampFront = (ImageView) stampView.findViewById(R.id.stamp_image_view);
            ImageView stampAdd = (ImageView) stampView.findViewById(R.id.stamp_add_image_view);
            mStampFrontImages.add(stampFront);

            // Tilt in degrees for this stamp: nextInt(60) gives 0 to 59, so the result runs from
            // 30 down to -29; the same angle feeds the static rotation and the stamp-in animation
            // so both poses agree.
            int randomDegree = 30 - random.nextInt(60);

            // 70 dp in pixels, e.g. 140 px at density 2.0, requested as both width and height of
            // the stamp images.
            int stampSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());

            ConfigurationDataProvider configurationDataProvider = ((McdonaldsDataProvider) getActivity().getApplicationContext()).getConfigurationDataProvider();
            String smallButtonUrl = configurationDataProvider.getOfferImageUrl(
                    smallButton.getFirstIconImageId(),
                    stampSize,
                    stampSize);

            Picasso.with(getActivity())
                    .load(smallButtonUrl)
                    .into(stampFront);

            // The second icon goes into the add-stamp image, requested at the same size as the
            // front.
            smallButtonUrl = ((McdonaldsDataProvider) getActivity().getApplicationContext()).getConfigurationDataProvider().getOfferImageUrl(
                    smallButton.getSecondIconImageId(),
                    stampSize,
                    stampSize);

            Picasso.with(getActivity())
                    .load(smallButtonUrl)
                    .into(stampAdd);

            // Stamps already earned are shown at once, tilted with a view animation whose
            // fillAfter keeps the rotated pose after it ends.
            if (!smallButton.isLocked()) {
                mNextAnimation ++;
                stampFront.setVisibility(View.VISIBLE);

                RotateAnimation rotation = new RotateAnimation(0, randomDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotation.setFillAfter(true);
                stampFront.startAnimation(rotation);
            }

            //Setup onclick listener on the stamp and create its stamp animation
            stampView.setOnClickListener(mStampOnClickListener);
            ImageView stampBackground = (ImageView) stampView.findViewById(R.id.stamp_background_image);
            // Built for every stamp, locked or not, so that list indices match stamp positions.
            initStampAnimation(stampBackground, stampFront, randomDegree);
            mStampHolder.addView(stampView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        mStampLeftText = (TextSwitcher) contentView.findViewById(R.id.voucher_stamp_left_text);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mStampLeftText.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_bom));
        }

        // Example: 8 buttons with 3 unlocked leaves 5, passed both as the plural quantity and as
        // the format argument.
        int stampLeft = mLoyaltyCard.getButtons().size() - mNextAnimation;

        // The factory must be set before setText, because TextSwitcher builds its two child text
        // views from it.
        mStampLeftText.setFactory(mLeftStampTextFactory);
        mStampLeftText.setText(getResources().getQuantityString(R.plurals.voucher_loyalty_card_stamp_left, stampLeft, stampLeft));
        initUnlockToastMessage();

        // The loader's results matter only after a successful scan, when mChangeToastMessage is
        // set.
        getLoaderManager().initLoader(VOUCHER_WALLET_LOADER_ID, null, new VoucherWalletCallback());
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCANNER) {
            if (resultCode == Activity.RESULT_OK) {
                mChangeToastMessage = true;
                // Forcing a reload lets onLoadFinished fill the toast with the newly unlocked
                // voucher while the stamps start animating one second later.
                getLoaderManager().getLoader(VOUCHER_WALLET_LOADER_ID).forceLoad();
                int numberOfProductUnlocked = data.getIntExtra(SCAN_RESULT_NUMBER_OF_PRODUCTS_UNLOCKED, 0);
                // A non-null handler also blocks further scanner taps until the sequence ends.
                mAnimationHandler = new Handler(new StampAnimationHandler(numberOfProductUnlocked));
                mAnimationHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_STAMP, 1000);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending stamp messages so none runs against views that are gone, and clears the
        // handler so taps open the scanner again on a new view.
        if (mAnimationHandler != null) {
            mAnimationHandler.removeCallbacksAndMessages(null);
            mAnimationHandler = null;
        }
    }

    /**
     * Builds, without starting, the stamp-in animation for one stamp: the front appears at once at
     * 1.5x scale a quarter of the background's intrinsic height below its place, then over 200 ms
     * slides up, rotates to degree and shrinks to normal size, while the background pulses to 1.2x
     * and back, 100 ms each way after 150 ms. The background must already hold a drawable, since
     * its intrinsic height sets the drop distance.
     */
    private void initStampAnimation(final ImageView background, final ImageView front, int degree) {
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(background, "scaleY", 1f, 1.2f);
        scaleYAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnim.setRepeatCount(1);
        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(background, "scaleX", 1f, 1.2f);
        scaleXAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnim.setRepeatCount(1);

        AnimatorSet backgroundAnimator = new AnimatorSet();
        backgroundAnimator.playTogether(scaleYAnim, scaleXAnim);
        backgroundAnimator.setDuration(100).setStartDelay(150);
        backgroundAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(front, "translationY", (background.getDrawable().getIntrinsicHeight() * 0.25f), 0).setDuration(200),
                ObjectAnimator.ofFloat(front, "rotation", 0, degree).setDuration(200),
                ObjectAnimator.ofFloat(front, "scaleY", 1f, 1.5f).setDuration(0),
                ObjectAnimator.ofFloat(front, "scaleX", 1, 1.5f).setDuration(0),
                ObjectAnimator.ofFloat(front, "alpha", 0f, 1f).setDuration(0),
                ObjectAnimator.ofFloat(front, "scaleY", 1.5f, 1).setDuration(200),
                ObjectAnimator.ofFloat(front, "scaleX", 1.5f, 1).setDuration(200),
                backgroundAnimator
        );
        animatorSet.setInterpolator(new DecelerateInterpolator());

        // Making the front visible on start undoes the GONE set by resetStampAnimation, and the
        // alpha step restores full opacity, so a cleared stamp can be stamped again.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                front.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Appended in call order, which follows the button order in onCreateView.
        mLockedAnimation.add(animatorSet);
    }


    /**
     * Inflates the unlock toast view once with the generic congratulation texts;
     * setUnLockToastView later fills it in for the unlocked voucher.
     */
    private void initUnlockToastMessage() {
        LayoutInflater li = getActivity().getLayoutInflater();
        mUnlockToastView = li.inflate(R.layout.toast_unlocked_loyaltycard, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
        TextView titleText = (TextView) mUnlockToastView.findViewById(R.id.toast_unlock_title_textview);
        TextView bodyText = (TextView) mUnlockToastView.findViewById(R.id.toast_unlock_body_textview);
        titleText.setText(getResources().getString(R.string.voucher_loyalty_card_congrats));
        bodyText.setText(getResources().getText(R.string.voucher_loyalty_card_congrats_body));
    }

    /**
     * Puts the voucher's product icon in the toast, and the body becomes the generic text followed
     * by a space and the voucher's list title.
     */
    private void setUnLockToastView(Voucher lastUnlockVoucher) {
        ImageView imageView = (ImageView) mUnlockToastView.findViewById(R.id.toast_voucher_image);
        TextView titleText = (TextView) mUnlockToastView.findViewById(R.id.toast_unlock_title_textview);
        TextView bodyText = (TextView) mUnlockToastView.findViewById(R.id.toast_unlock_body_textview);

        int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.voucher_wallet_list_icon_size), getResources().getDisplayMetrics());

        ConfigurationDataProvider configurationDataProvider = ((McdonaldsDataProvider) getActivity().getApplicationContext()).getConfigurationDataProvider();
        String smallButtonUrl = configurationDataProvider.getOfferImageUrl(
                lastUnlockVoucher.getProductIconId(),
                imageSize,
                imageSize);

        Picasso.with(getActivity())
                .load(smallButtonUrl)
                .into(imageView);
        titleText.setText(getResources().getString(R.string.voucher_loyalty_card_congrats));
        bodyText.setText(getResources().getText(R.string.voucher_loyalty_card_congrats_body) + " " + lastUnlockVoucher.getListTitle());
    }

    @Override
    public void animate() {
        // A layout animation plays on the holder's next layout pass rather than at once, sliding
        // each stamp up from 500 px below over 250 ms.
        mStampHolder.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 500, 0f);
        translateAnimation.setDuration(250);

        LayoutAnimationController animationController = new LayoutAnimationController(translateAnimation);
        mStampHolder.setLayoutAnimation(animationController);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    private void showUnlockToast() {
        // Fades the stamps-left text out over 2 s while the toast shows; resetStampAnimation fades
        // it back in.
        ObjectAnimator stampAnim = ObjectAnimator.ofFloat(mStampLeftText, "alpha", 1f, 0f);
        stampAnim.setDuration(2000);
        stampAnim.setInterpolator(new LinearInterpolator());
        stampAnim.start();
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setView(mUnlockToastView);
        toast.setDuration(Toast.LENGTH_LONG);
        // Bottom centre, pushed up by a vertical margin of 10% of the screen.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setMargin(0, 0.1f);
        toast.show();
    }

    /**
     * Clears a full card: the counter shows all stamps left again and the front images fade out
     * one after another, then become GONE.
     */
    private void resetStampAnimation() {
        //Set the stamps-left text back to the full count
        final int totalStamp = mLoyaltyCard.getButtons().size();
        mStampLeftText.setText(getResources().getQuantityString(R.plurals.voucher_loyalty_card_stamp_left, totalStamp, totalStamp));

        //Fade the stamps-left text back in
        {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mStampLeftText, "alpha", 0f, 1f);
            alphaAnim.setDuration(2000);
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.start();
        }

        // Staggered delays: the first stamp starts fading at 250 ms, the fourth at 1000 ms, each
        // fading for 1000 ms.
        int i = 0;
        for (final ImageView imageView : mStampFrontImages) {
            i += 1;
            ViewPropertyAnimator.animate(imageView).alpha(0f).setDuration(1000).setStartDelay(i * 250)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }
	
	/**
	 * Creates the text views the TextSwitcher swaps between, centred at the top in the regular
	 * text style; it calls getActivity, so it works only while the fragment is attached.
	 */
	private ViewSwitcher.ViewFactory mLeftStampTextFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            FontableTextView t = new FontableTextView(getActivity());
            t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            t.setTextAppearance(getActivity(), R.style.McDonaldsTextAppearance_Regular);
            return t;
        }
    };

    private class VoucherWalletCallback implements LoaderManager.LoaderCallbacks<Voucher[]> {

        @Override
        public Loader<Voucher[]> onCreateLoader(int id, Bundle args) {
            return new VoucherWalletLoader(getActivity(), false, true);
        }

        @Override
        public void onLoadFinished(Loader<Voucher[]> loader, Voucher[] data) {
        	Log.d("McdTest", "onLoadFinished at footer loyaltycard");
            // Only the load forced by a successful scan updates the toast, and the flag is cleared
            // first so later loads leave it alone.
            if (mChangeToastMessage) {
                mChangeToastMessage = false;
                // Takes the last voucher in the result as the one just unlocked, so it expects a
                // non-empty array.
                setUnLockToastView(data[data.length - 1]);
            }
        }

        @Override
        public void onLoaderReset(Loader<Voucher[]> loader) {

        }
    }

    /**
     * Plays mAnimationLeft stamp animations from one scan result, 250 ms apart, carrying on onto a
     * cleared card when the card fills. Example with 5 buttons, 2 stamped, 4 unlocked: stamps 2, 3
     * and 4 play, the card is full, the toast shows and a reset follows 3 s later; the reset sets
     * mNextAnimation to 0 and, with one animation left, stamps position 0 after 2 s, after which
     * the handler is cleared.
     */
    private class StampAnimationHandler implements Handler.Callback {
        int mAnimationLeft;

        public StampAnimationHandler(int numberOfAnimation) {
            mAnimationLeft = numberOfAnimation;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_ANIMATE_STAMP) {
                // The count drops before the checks below, so the stamp animated now counts as one
                // of those left.
                mAnimationLeft--;

                mLockedAnimation.get(mNextAnimation).start();
                mNextAnimation++;
                int stampLeft = mLoyaltyCard.getButtons().size() - mNextAnimation;
                mStampLeftText.setText(getResources().getQuantityString(R.plurals.voucher_loyalty_card_stamp_left, stampLeft, stampLeft));

                if (mNextAnimation >= mLoyaltyCard.getButtons().size()) {
                    //Card full: announce to the user, then reset the stamps
                    showUnlockToast();
                    mAnimationHandler.sendEmptyMessageDelayed(MESSAGE_RESET_ANIMATION, 3000);
                } else if (mAnimationLeft > 0) {
                    mAnimationHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_STAMP, 250);
                } else {
                    // Last animation done: clearing the handler lets stamp taps open the scanner
                    // again.
                    mAnimationHandler.removeCallbacksAndMessages(null);
                    mAnimationHandler = null;
                }
                return true;
            } else if (msg.what == MESSAGE_RESET_ANIMATION) {
                resetStampAnimation();
                // Set to 0 after the reset so the next stamp starts from the first position of the
                // cleared card.
                mNextAnimation = 0;

                if (mAnimationLeft > 0) {
                    mAnimationHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_STAMP, 2000);
                } else {
                    mAnimationHandler.removeCallbacksAndMessages(null);
                    mAnimationHandler = null;
                }
                return true;
            }

            // Unknown message codes are reported as unhandled.
            return false;
        }
    }
}
