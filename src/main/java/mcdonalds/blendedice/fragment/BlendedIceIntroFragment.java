/*
 * Plays a four-step intro animation, then tells the host it finished; tapping the skip button
 * reports a skip instead. onStart begins the chain: the products image slides in, then slides out
 * after a 1000 ms offset; the intro text then slides in and slides out after a 4000 ms offset.
 * Each step is started from the previous step's onAnimationEnd. onStop detaches the listeners and
 * clears both animations, so a stopped chain does not advance, and the next onStart replays it
 * from the first step.
 */
package mcdonalds.blendedice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import mcdonalds.blendedice.R;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.view.FontableButton;

public class BlendedIceIntroFragment extends BaseFragment
{

	private BlendedIceIntroListener mBlendedIceIntroListener;

	private ImageView mProductsImageView;
	private ImageView mIntroTextImageView;

	private FontableButton btSkipIntro;
	
	public interface BlendedIceIntroListener
	{
		void BlendedIceIntroFinished();
		void BlendedIceIntroSkipped();
	}

	public BlendedIceIntroFragment()
	{
		super();
	}

	public static BlendedIceIntroFragment newInstance()
	{
		BlendedIceIntroFragment fragment = new BlendedIceIntroFragment();

		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Throws IllegalStateException if the host lacks the callbacks, so later listener calls
		// need no null check.
		if (!(activity instanceof BlendedIceIntroListener))
		{
			throw new IllegalStateException("Activity must implement " + BlendedIceIntroListener.class.getSimpleName());
		}
		mBlendedIceIntroListener = (BlendedIceIntroListener) activity;

		super.onAttach(activity);
	}


	@Override
	public void onResume()
	{
		super.onResume();

		TrackerService.trackView(getString(R.string.track_view_blended_ice_intro));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_blended_ice_intro, null);

		btSkipIntro = (FontableButton) view.findViewById(R.id.btSkipIntro);
		// This fragment only forwards the tap; the host decides what skipping means.
		btSkipIntro.setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						mBlendedIceIntroListener.BlendedIceIntroSkipped();
					}
				}
		);
		
		mProductsImageView = (ImageView) view.findViewById(R.id.products_image_view);
		mIntroTextImageView = (ImageView) view.findViewById(R.id.intro_text_image_view);

		return view;
	}

	/**
	 * Last step: hides the text and reports the intro finished.
	 */
	private Animation.AnimationListener mSlideOutPickSongTextViewAnimationListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation) { }

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation)
		{
			mIntroTextImageView.setVisibility(View.GONE);

			mBlendedIceIntroListener.BlendedIceIntroFinished();
		}
	};

	private Animation.AnimationListener mSlideInPickSongTextViewAnimationListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
			// Made visible as the slide-in starts, because playIntroAnimation hid it with GONE.
			mIntroTextImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation)
		{
			Animation slideOutPickSongTextViewAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
			// The text stays on screen for this 4000 ms start offset before sliding out.
			slideOutPickSongTextViewAnimation.setStartOffset(4000);
			slideOutPickSongTextViewAnimation.setAnimationListener(mSlideOutPickSongTextViewAnimationListener);
			mIntroTextImageView.startAnimation(slideOutPickSongTextViewAnimation);
		}
	};

	private Animation.AnimationListener mSlideOutProductMicAnimationListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation) { }

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Hides the products image once it has slid out, then starts the text's slide-in.
			mProductsImageView.setVisibility(View.GONE);
			Animation slideInSingTextAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
			slideInSingTextAnimation.setAnimationListener(mSlideInPickSongTextViewAnimationListener);
			mIntroTextImageView.startAnimation(slideInSingTextAnimation);
		}
	};

	private Animation.AnimationListener mSlideInProductMicAnimationListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
			mProductsImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation)
		{
			Animation slideOutProductMicAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
			// Holds the products image in place for 1000 ms before it slides out.
			slideOutProductMicAnimation.setStartOffset(1000);
			slideOutProductMicAnimation.setAnimationListener(mSlideOutProductMicAnimationListener);
			mProductsImageView.startAnimation(slideOutProductMicAnimation);
		}
	};

	private void playIntroAnimation()
	{
		// Hides the text first so only the products image shows in the first step, including when
		// onStart restarts the chain.
		mIntroTextImageView.setVisibility(View.GONE);
		Animation slideInProductMicAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
		slideInProductMicAnimation.setAnimationListener(mSlideInProductMicAnimationListener);
		mProductsImageView.startAnimation(slideInProductMicAnimation);
	}


	@Override
	public void onStop()
	{
		// The view fields are null until onCreateView has run.
		if(mProductsImageView != null)
		{
			if(mProductsImageView.getAnimation() != null)
			{
				// Detaching the listener first means no further step of the chain is started from
				// this animation after the fragment stops.
				mProductsImageView.getAnimation().setAnimationListener(null);				
			}

			mProductsImageView.clearAnimation();
		}

		if(mIntroTextImageView != null)
		{

			if(mIntroTextImageView.getAnimation() != null)
			{
				mIntroTextImageView.getAnimation().setAnimationListener(null);
			}
			mIntroTextImageView.clearAnimation();
		}
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Runs on every start, so returning to the fragment restarts the intro from the beginning.
		playIntroAnimation();
	}
}
