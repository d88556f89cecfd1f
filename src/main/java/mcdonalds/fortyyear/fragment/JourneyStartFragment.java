package mcdonalds.fortyyear.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.fortyyear.AnimationsContainer;
import mcdonalds.fortyyear.FortyYearInterface;
import mcdonalds.fortyyear.R;

/**
 * Intro screen: plays a frame animation and reveals the content only after both the 2-second timer
 * and setModel have happened, in whichever order they arrive.
 */
public class JourneyStartFragment extends Fragment
{
	private ImageView mIntroAnimation;
	private FortyYearInterface mInterface;
	private Button mJourneyForwardButton;
    private boolean mIntroAnimationEnded;
    private boolean mResponseReceived;
    private boolean mMemoryButtonOnly;
    /**
     * Frames in playback order; the list is passed as is to the splash animation.
     */
    private int mFrames[] = new int[] { 
            R.drawable.intro_00000, R.drawable.intro_00001, R.drawable.intro_00002, R.drawable.intro_00003, R.drawable.intro_00004, R.drawable.intro_00005, R.drawable.intro_00006, R.drawable.intro_00007, R.drawable.intro_00008, R.drawable.intro_00009, R.drawable.intro_00010, R.drawable.intro_00011,
            R.drawable.intro_00012, R.drawable.intro_00013, R.drawable.intro_00014, R.drawable.intro_00015, R.drawable.intro_00016, R.drawable.intro_00017, R.drawable.intro_00018, R.drawable.intro_00019, R.drawable.intro_00020, R.drawable.intro_00021, R.drawable.intro_00022, R.drawable.intro_00023,
            R.drawable.intro_00024, R.drawable.intro_00025, R.drawable.intro_00026, R.drawable.intro_00027, R.drawable.intro_00028, R.drawable.intro_00029, R.drawable.intro_00030, R.drawable.intro_00031, R.drawable.intro_00032, R.drawable.intro_00033, R.drawable.intro_00034, R.drawable.intro_00035,
            R.drawable.intro_00036, R.drawable.intro_00037, R.drawable.intro_00038, R.drawable.intro_00039, R.drawable.intro_00040, R.drawable.intro_00041, R.drawable.intro_00042, R.drawable.intro_00043, R.drawable.intro_00044, R.drawable.intro_00045, R.drawable.intro_00046, R.drawable.intro_00047,
            R.drawable.intro_00048, R.drawable.intro_00049, R.drawable.intro_00050, R.drawable.intro_00051, R.drawable.intro_00052, R.drawable.intro_00053, R.drawable.intro_00054, R.drawable.intro_00055, R.drawable.intro_00056, R.drawable.intro_00057, R.drawable.intro_00058, R.drawable.intro_00059
    };
    private Handler mHandler;
    private Button mMomentsButton;
    private View mContentHolder;

    public static JourneyStartFragment newInstance()
	{
		JourneyStartFragment f = new JourneyStartFragment();
		return f;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInterface = (FortyYearInterface)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jorney_start, null);
		mIntroAnimation = (ImageView) view.findViewById(R.id.intro_anim);
        AnimationsContainer.FramesSequenceAnimation anim = AnimationsContainer.getInstance().createSplashAnim(mIntroAnimation, mFrames);
		anim.start();

        mHandler = new Handler();
        // Whichever of this timer and setModel runs second calls showButton, so the content is
        // never revealed before both.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIntroAnimationEnded = true;
                if(mResponseReceived)
                    showButton();
            }
        }, 2000);

        mContentHolder = view.findViewById(R.id.content_holder);
        mJourneyForwardButton = (Button) view.findViewById(R.id.claim_share_button);
        mMomentsButton = (Button) view.findViewById(R.id.see_moments_button);
        mMomentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.memory_link)));
                startActivity(i);
            }
        });

		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        TrackerService.trackView(getString(R.string.view_tracking_intro));
    }

    /**
     * Fades the content in over 500 ms; fillAfter keeps it opaque after the animation ends.
     */
    private void showButton(){
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mContentHolder.startAnimation(animation);
        mContentHolder.setVisibility(View.VISIBLE);
        // After setMemoryButtonOnly the forward button stays hidden.
        mJourneyForwardButton.setVisibility(mMemoryButtonOnly ? View.GONE : View.VISIBLE);
        mJourneyForwardButton.setText(R.string.journey_claim_button);
        mJourneyForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.enterCode();
            }
        });
    }

    /**
     * Marks the response as received; it may be called before or after the timer fires.
     */
    public void setModel(){
        mResponseReceived = true;

        if(mIntroAnimationEnded)
            showButton();
    }

    /**
     * May come before the view is created; showButton applies it.
     */
    public void setMemoryButtonOnly() {
        mMemoryButtonOnly = true;
        setModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mHandler != null)
        {
            // Drops the pending timer so showButton cannot run against a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
