/*
 * A ProgressBar that slides in from the left when shown and slides out when hidden, with timing
 * rules so that short work never flashes it. show posts a delayed runnable: 2000 ms normally, 0 ms
 * when immediate. If hide comes before that delay ends, the bar never appears. Once the bar is
 * visible, hide waits until it has been on screen for at least 400 ms. mDismissed records the last
 * requested state, and the posted flags stop duplicate runnables. Attaching and detaching clear
 * any pending runnables.
 */
package mcdonalds.core.view;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

public class LoadingProgressBar extends ProgressBar {

    private static final int ANIM_DURATION = 150;

    private static final int MIN_SHOW_TIME = 400;

    private static final int MIN_DELAY = 2000;

    /**
     * This holds the time in ms at which mDelayedShow made the bar visible, or -1 otherwise. hide
     * uses it to enforce MIN_SHOW_TIME.
     */
    private long mStartTime = -1;

    private boolean mPostedHide = false;

    private boolean mPostedShow = false;

    /**
     * This is the delay of the last show, kept so that onAttachedToWindow can repost a pending
     * show with the same delay.
     */
    private int mShowDelay = 0;

    /**
     * This is true after hide, or when the view starts not visible. show and hide act only when
     * this state changes.
     */
    private boolean mDismissed = false;

    public LoadingProgressBar(Context ctx) {
        this(ctx, null);
    }

    public LoadingProgressBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, 0);
        if (getVisibility() == View.VISIBLE) {
            mDismissed = false;
        } else {
            mDismissed = true;
        }
        ((LayerDrawable) getIndeterminateDrawable())
                .findDrawableByLayerId(android.R.id.progress);
    }

    public void onShow() {
        this.setVisibility(View.VISIBLE);
        // The bar starts one full view width to the left and slides into place over 150 ms.
        Animation rightSwipe = new TranslateAnimation(-getWidth(), 0, 0, 0);
        rightSwipe.setDuration(ANIM_DURATION);
        startAnimation(rightSwipe);
    }

    public void onHide() {
        // This check keeps repeated hides from restarting the slide-out.
        if (getVisibility() != View.INVISIBLE) {
            this.setVisibility(View.INVISIBLE);
            Animation outAnimation = new TranslateAnimation(0, -getWidth(), 0, 0);
            outAnimation.setDuration(ANIM_DURATION);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LoadingProgressBar.this.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(outAnimation);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears pending show/hide posts on attach and detach so runnables do not fire on a
        // detached view; a show still pending on attach is posted again.
        boolean postedShow = mPostedShow;
        removeCallbacks();
        if (postedShow) {
            postDelayed(mDelayedShow, mShowDelay);
            mPostedShow = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks();
    }

    private void removeCallbacks() {
        removeCallbacks(mDelayedHide);
        removeCallbacks(mDelayedShow);
        mPostedShow = false;
        mPostedHide = false;
    }

    private final Runnable mDelayedHide = new Runnable() {
        @Override
        public void run() {
            mPostedHide = false;
            mStartTime = -1;
            onHide();
        }
    };

    private final Runnable mDelayedShow = new Runnable() {
        @Override
        public void run() {
            mPostedShow = false;
            if (!mDismissed) {
                mStartTime = System.currentTimeMillis();
                onShow();
            }
        }
    };

    public void hide() {
        if (!mDismissed) {

            mDismissed = true;
            removeCallbacks(mDelayedShow);
            mPostedShow = false;
            long diff = System.currentTimeMillis() - mStartTime;
            // For example, if the bar was shown at t=1000 and hidden at t=1100, diff is 100, which
            // is under 400, so the hide is posted for 300 ms later. A start time of -1 means the
            // bar was never shown, so it hides at once.
            if (diff < MIN_SHOW_TIME && mStartTime != -1) {

                if (!mPostedHide) {
                    postDelayed(mDelayedHide, MIN_SHOW_TIME - diff);
                    mPostedHide = true;
                }
            } else {
                onHide();
            }
        }
    }

    public void show(boolean immediately) {
        if (mDismissed) {

            // The start time is set only when mDelayedShow actually shows the bar.
            mStartTime = -1;
            mDismissed = false;
            removeCallbacks(mDelayedHide);
            mPostedHide = false;
            if (!mPostedShow) {
                int delay = immediately ? 0 : MIN_DELAY;
                mShowDelay = delay;
                postDelayed(mDelayedShow, delay);
                mPostedShow = true;
            }
        }
    }
}
