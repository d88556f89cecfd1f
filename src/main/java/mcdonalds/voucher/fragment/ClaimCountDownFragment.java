/*
 * Shows a one-minute redemption countdown: a circular progress bar and a seconds counter driven by
 * one animator, plus a watermark stamped with the current date and time. onCreateView creates the
 * animator. Its running state later decides which view onResume tracks and whether leaving asks
 * for confirmation. onDestroyView cancels it and drops it. A cancel flag inside the end listener
 * keeps the completion event from being tracked when the countdown is cut short.
 */
package mcdonalds.voucher.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.voucher.wallet.R;

public class ClaimCountDownFragment extends BaseFragment {

    private ObjectAnimator mProgressAnimate;

    /**
     * The fragment needs no arguments, so no bundle is attached.
     */
    public static ClaimCountDownFragment newInstance() {
        ClaimCountDownFragment fragment = new ClaimCountDownFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_voucher_countdown, null);

        // set watermark
        Calendar calender = Calendar.getInstance();
        // One captured instant feeds both the date and the time watermark so the two always agree.
        final Date currentDate = calender.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.voucher_countdown_used_date_formatter));
        TextView watermark = (TextView) contentView.findViewById(R.id.watermark_date);
        watermark.setText(formatter.format(currentDate));

        // Reuses the formatter with a second pattern. "kk" is the hour of day from 1 to 24, so one
        // minute past midnight shows as 24:01.
        formatter.applyPattern("kk:mm");
        watermark = (TextView) contentView.findViewById(R.id.watermark_time);
        watermark.setText(formatter.format(currentDate));

        // start animation
        final HoloCircularProgressBar progressBar = (HoloCircularProgressBar) contentView.findViewById(R.id.voucher_circle_progress);
        final TextView countDownText = (TextView) contentView.findViewById(R.id.voucher_countdown_text);
        // Animates the bar's "progress" property from 0 to 1; the update listener below also
        // counts the seconds down.
        mProgressAnimate = ObjectAnimator.ofFloat(progressBar, "progress", 0, 1);
        mProgressAnimate.setInterpolator(new LinearInterpolator());
        // 60000 ms matches the 60 used in the update listener, so one full unit of progress spans
        // 60 seconds.
        mProgressAnimate.setDuration(60000);
        mProgressAnimate.reverse();
        mProgressAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progressPercent = (Float) valueAnimator.getAnimatedValue();
                // The listener pushes the value to the bar itself, in addition to the property the
                // animator targets.
                progressBar.setProgress(progressPercent);
                // Example: progress 0 shows 60, progress 0.25 shows 60 - 15 = 45 and progress 1
                // shows 0. Math.round makes the shown number change at half-second points, so
                // 0.2583 (15.5 s) already shows 44.
                int countDownValue = 60 - Math.round(60 * progressPercent);
                countDownText.setText("" + countDownValue);
            }
        });

        // start it
        mProgressAnimate.start();

        // listener for animation stop
        mProgressAnimate.addListener(new Animator.AnimatorListener() {
            // Set once the animator is cancelled. onAnimationEnd also fires after a cancel, so
            // this flag tells a finished countdown from an interrupted one.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!mCanceled) {
                    TrackerService.trackView(getString(R.string.track_view_voucher_redeem_animation_complete));
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        RelativeLayout layout = (RelativeLayout) contentView
                .findViewById(R.id.voucher_countdown_progress_holder);

        Animation aFadeIn = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in);
        layout.startAnimation(aFadeIn);

        // In and out animation for watermark
        RelativeLayout watermarkHolder = (RelativeLayout) contentView
                .findViewById(R.id.watermark_holder);
        Animation watermarkAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.zoom_out_fade_in);
        // The watermark runs its own zoom-and-fade animation, independent of the countdown
        // animator.
        watermarkHolder.startAnimation(watermarkAnim);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreateView has already created the animator by this point. A running animator means
        // the countdown is still in progress; otherwise the completion view is reported.
        if (mProgressAnimate.isRunning()) {
            TrackerService.trackView(getString(R.string.track_view_voucher_redeem_animation));
        } else {
            TrackerService.trackView(getString(R.string.track_view_voucher_redeem_animation_complete));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling before dropping the reference stops updates to views being torn down. It also
        // flags the end listener as cancelled, so no completion is tracked.
        mProgressAnimate.cancel();
        mProgressAnimate = null;
    }

    /**
     * Back presses go through the confirmation check rather than closing directly.
     */
    public void onBackPressed(){
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // While the countdown runs, leaving needs confirmation through a dialog that cannot be
        // cancelled. Confirming finishes the activity, while cancelling only dismisses the dialog
        // and the countdown carries on. Once the countdown has stopped, the activity finishes at
        // once.
        if(mProgressAnimate.isRunning()){

            // dialog is displayed
            new AlertDialog.Builder(getActivity()).setCancelable(false)
                    .setTitle(getResources().getString(R.string.voucher_dialog_title))
                    .setMessage(getResources().getString(R.string.voucher_dialog_leave_message))
                    .setPositiveButton(getResources().getString(R.string.voucher_dialog_leave_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // exit voucher detail page
                                    getActivity().finish();
                                }
                            }
                    )
                    .setNegativeButton(getResources().getString(R.string.voucher_dialog_leave_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).create().show();

        }else {
            getActivity().finish();
        }

    }
}
