/*
 * Shows the result of a sung song: a score that counts up from 0% to the final score over about a
 * second, then three fading-in result texts chosen by pass state and score band, and buttons whose
 * visibility depends on whether the level was passed and a voucher can be created. All inputs come
 * from the arguments bundle built by newInstance. A Handler drives the count-up through
 * scoreUpdateTask, and onDestroyView cancels any pending step. The background image view calls
 * back after drawing, and the fragment then rescales the top margins of its text views to the
 * drawn image height; button taps go to the host activity through the nested listener.
 */
package mcdonalds.blendedice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.WeakHashMap;

import mcdonalds.blendedice.R;
import mcdonalds.blendedice.view.FitImageViewExtra;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.view.FontableButton;
import mcdonalds.core.view.FontableTextView;

/**
 * Blended ice result screen.
 */
public class BlendedIceResultFragment extends BaseFragment implements FitImageViewExtra.FitImageViewExtraListener
{
	/**
	 * Keys shared by newInstance and onCreateView; the song index and voucher flag use literal
	 * keys instead.
	 */
	public static final String EXTRA_BOOLEAN_RESULT_PASSED = "ResultPassed";
	public static final String EXTRA_INT_SCORE = "Score";

	FontableTextView tvHeadlineAct;
	FontableTextView tvResultText1;
	FontableTextView tvResultText2;
	FontableTextView tvScore;
	FontableButton btGetMyVoucher;
	FontableButton btSingAgain;
	FontableButton btShareMyScore;

	BlendedIceResultFragmentListener mResultFragmentListener;

	private boolean resultPassed;

	private int songIndex;

	private int score;
	private boolean canCreateVoucher;

	/**
	 * Value shown during the count-up; a float so fractional increments accumulate without
	 * rounding loss.
	 */
	private float displayScore;
	/**
	 * Amount added per step, equal to score / 20, so SCORE_UPDATE_MAX steps land exactly on the
	 * score.
	 */
	private float scoreInc;
	private int scoreUpdateCount;
	private Handler mHandler;

	/**
	 * Bitmap height used at the last margin adjustment; starting at -1 makes the first draw
	 * callback adjust unless the height is exactly -1.
	 */
	private float previousPositionAdjust = -1;

	//top margins as inflated, before any rescaling
	private Map<View, Integer> originalTopMargins = new WeakHashMap<View, Integer>();

	/**
	 * Headline, first and second result line, in that order; each chosen string array needs at
	 * least three entries or the final count-up step throws.
	 */
	private String[] texts;



	/**
	 * Milliseconds between steps; the first step runs at once and the remaining 19 follow after 50
	 * ms each, about 950 ms in total.
	 */
	final int SCORE_UPDATE_INTERVAL = 50;
	final int SCORE_UPDATE_MAX = 20;

	/**
	 * Creates a new {@link BlendedIceResultFragment} using the supplied values.
	 *
	 * @param resultPassed - indicates whether user has passed level
	 * @param score - the level score
	 * @param songIndex - the index of the sung song
	 * @param canCreateVoucher - indicates whether a voucher can be created
	 * @return an instance of {@link BlendedIceResultFragment}
	 */
	public static BlendedIceResultFragment newInstance(boolean resultPassed, int score, int songIndex, boolean canCreateVoucher)
	{
		Bundle args = new Bundle();
		args.putBoolean(EXTRA_BOOLEAN_RESULT_PASSED, resultPassed);
		args.putInt(EXTRA_INT_SCORE, score);
		args.putInt("SongIndex", songIndex);
		args.putBoolean("CanCreateVoucher", canCreateVoucher);
		BlendedIceResultFragment fragment = new BlendedIceResultFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		if (!(activity instanceof BlendedIceResultFragmentListener))
		{
			throw new IllegalStateException("Activity must implement " + BlendedIceResultFragmentListener.class.getSimpleName());
		}
		mResultFragmentListener = (BlendedIceResultFragmentListener)activity;
		super.onAttach(activity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle bundle = getArguments();
		// Absent keys read as false or 0, and a song index of 0 selects the first layout below.
		resultPassed = bundle.getBoolean(EXTRA_BOOLEAN_RESULT_PASSED);
		score = bundle.getInt(EXTRA_INT_SCORE);
		songIndex = bundle.getInt("SongIndex");
		canCreateVoucher = bundle.getBoolean("CanCreateVoucher");

		mHandler = new Handler();

		View view;

		// songIndex 0 inflates the chocolate layout and any other value the peach one; both
		// layouts must contain every id looked up below.
		if (songIndex == 0)
		{
			view = inflater.inflate(R.layout.fragment_blended_ice_result_chocolate, null);
		}
		else
		{
			view = inflater.inflate(R.layout.fragment_blended_ice_result_peach, null);
		}

		btGetMyVoucher = (FontableButton)view.findViewById(R.id.btGetMyVoucher);
		btGetMyVoucher.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mResultFragmentListener.BlendedIceResultGetMyVoucher(songIndex);
			}
		});

		btSingAgain = (FontableButton)view.findViewById(R.id.btSingAgain);
		btSingAgain.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_sing_again), getString(R.string.track_view_blended_ice_sing_again), 0);

				mResultFragmentListener.BlendedIceResultSingAgain(songIndex);
			}
		});

		btShareMyScore = (FontableButton)view.findViewById(R.id.btShareMyScore);
		btShareMyScore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mResultFragmentListener.BlendedIceResultShareMyScore(score);
			}
		});

		// A pass with a voucher available hides sing-again so get-voucher is offered; every other
		// case hides get-voucher.
		if (resultPassed && canCreateVoucher)
		{
			btSingAgain.setVisibility(View.GONE);
		}
		else
		{
			btGetMyVoucher.setVisibility(View.GONE);
		}

		// Sharing is offered only on a pass; the sing-again label is still set by pass state even
		// when that button was hidden above.
		if (resultPassed)
		{
			btSingAgain.setText(getResources().getString(R.string.blended_ice_result_sing_again_passed));
			btShareMyScore.setVisibility(View.VISIBLE);
		}
		else
		{
			btSingAgain.setText(getResources().getString(R.string.blended_ice_result_sing_again_failed));
			btShareMyScore.setVisibility(View.GONE);
		}

		// Only loads strings from resources, so it can run before the text views are found; the
		// views receive the strings at the end of the count-up.
		initializeDisplayTexts(resultPassed, score);

		tvHeadlineAct = (FontableTextView)view.findViewById(R.id.tvHeadlineAct);
		// Headline and result texts stay hidden until the count-up finishes, while the score view
		// stays visible.
		tvHeadlineAct.setVisibility(View.INVISIBLE);
		tvScore = (FontableTextView)view.findViewById(R.id.tvScore);
		tvResultText1 = (FontableTextView)view.findViewById(R.id.tvResultText1);
		tvResultText1.setVisibility(View.INVISIBLE);
		tvResultText2 = (FontableTextView)view.findViewById(R.id.tvResultText2);
		tvResultText2.setVisibility(View.INVISIBLE);

		scoreUpdateCount = 0;
		displayScore = 0;
		// Shows 0% before the first increment.
		updateScoreTV();

		FitImageViewExtra bgImageView = (FitImageViewExtra)view.findViewById(R.id.bgImageView);
		bgImageView.setFitImageViewExtraListener(this);

		// Example: score 75 gives 75 × 50 / 1000 = 3.75 per step, and 20 steps reach 75.0, shown
		// as 75%.
		scoreInc = score * (float)SCORE_UPDATE_INTERVAL / 1000.0f;
		// The first step runs synchronously here; later steps are posted from inside the task.
		scoreUpdateTask.run();

		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (resultPassed)
		{
			TrackerService.trackView(getString(R.string.track_view_blended_ice_get_voucher));
		}
		else
		{
			TrackerService.trackView(getString(R.string.track_view_blended_ice_sing_again));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroyView()
	{
		// Removes pending steps so none touches the views after they are destroyed.
		mHandler.removeCallbacks(scoreUpdateTask);
		super.onDestroyView();
	}

	// Counts the displayed score up step by step on the main thread, then fades in the result texts.
	Runnable scoreUpdateTask = new Runnable()
	{
		@Override
		public void run()
		{
			displayScore += scoreInc;
			updateScoreTV();
			scoreUpdateCount++;
			if (scoreUpdateCount < SCORE_UPDATE_MAX)
			{
				// Later steps are posted on the main-thread handler; onDestroyView removes any that
				// are still pending.
				mHandler.postDelayed(scoreUpdateTask, SCORE_UPDATE_INTERVAL);
			}
			else
			{
				// Final step: reveal the three texts and fade them in over 500 ms with one shared
				// animation.
				tvHeadlineAct.setVisibility(View.VISIBLE);
				tvResultText1.setVisibility(View.VISIBLE);
				tvResultText2.setVisibility(View.VISIBLE);

				Animation in = new AlphaAnimation(0.0f, 1.0f);
				in.setDuration(500);

				// Uppercased with the default locale before display.
				tvHeadlineAct.setText(texts[0].toUpperCase());
				tvResultText1.setText(texts[1].toUpperCase());
				tvResultText2.setText(texts[2].toUpperCase());

				tvHeadlineAct.startAnimation(in);
				tvResultText1.startAnimation(in);
				tvResultText2.startAnimation(in);
			}
		}
	};

	/**
	 * Sets a view's top margin to its inflated top margin times scaleFct and keeps the other
	 * margins; the view's params must be RelativeLayout params or the cast fails.
	 */
	private void adjustViewPosition(View view, float scaleFct)
	{
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)view.getLayoutParams();
		// The first call records the inflated margin and later calls scale from it, so factors
		// never compound: 40 at 0.5 gives 20, and a later 0.75 gives 30, not 15.
		Integer originalTop = originalTopMargins.get(view);
		if (originalTop == null)
		{
			originalTop = layout.topMargin;
			originalTopMargins.put(view, originalTop);
		}
		// Rounded to whole pixels: a margin of 33 at 0.5 becomes 16.5, stored as 17.
		layout.setMargins(layout.leftMargin, Math.round(originalTop * scaleFct), layout.rightMargin, layout.bottomMargin);
		view.setLayoutParams(layout);
	}

	private void initializeDisplayTexts(boolean resultPassed, int score)
	{
		if (resultPassed)
		{
			// Score bands apply only to a pass: 80 and above, 60 to 79, and below 60 each pick
			// their own array; a fail uses the zero array whatever the score.
			if (score >= 80)
			{
				texts = getResources().getStringArray(R.array.result_texts_80);
			}
			else if (score >= 60)
			{
				texts = getResources().getStringArray(R.array.result_texts_60);
			}
			else
			{
				texts = getResources().getStringArray(R.array.result_texts_40);
			}
		}
		else
		{
			texts = getResources().getStringArray(R.array.result_texts_0);
		}
	}

	private void updateScoreTV()
	{
		// Rounded to a whole percent, so the first step of 3.75 shows 4%.
		tvScore.setText(Math.round(displayScore) + "%");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void FitImageViewExtra_Drawn(FitImageViewExtra view)
	{
		float bitmapHeightAfterScale = view.getBitmapHeightAfterScale();
		// Setting layout params requests a new layout; skipping unchanged heights keeps each
		// redraw from reapplying the margins.
		if (previousPositionAdjust != bitmapHeightAfterScale)
		{
			// Example: a drawn height of 504 gives 504 / 1008 = 0.5, halving each stored top
			// margin.
			float scaleFct = bitmapHeightAfterScale / 1008.0f;
			adjustViewPosition(tvHeadlineAct, scaleFct);
			adjustViewPosition(tvScore, scaleFct);
			// Looked up through getView on each adjustment, so the fragment's view must still
			// exist when the callback arrives.
			LinearLayout resultTextGroup = (LinearLayout)getView().findViewById(R.id.resultTextGroup);
			adjustViewPosition(resultTextGroup, scaleFct);
			previousPositionAdjust = bitmapHeightAfterScale;
		}
	}

	/**
	 * Blended ice result fragment listener.
	 */
	public interface BlendedIceResultFragmentListener
	{
		/**
		 * Action called when the user wants to get a voucher.
		 *
		 * @param songIndex the user's current song.
		 */
		void BlendedIceResultGetMyVoucher (int songIndex);

		/**
		 * Action called when the user wants to replay a song.
		 *
		 * @param songIndex the user's current song.
		 */
		void BlendedIceResultSingAgain (int songIndex);

		/**
		 * Action called when the user wants to share the score.
		 *
		 * @param score the score that would be shared with a friend.
		 */
		void BlendedIceResultShareMyScore (int score);
	}
}
