/*
 * Shows the prize-choice screen. It has a swipeable pager of two product images with a position
 * indicator, an age checkbox that gates the confirm button, and a terms link. The host activity
 * must implement the nested listener, which receives the chosen pager index on confirm and the
 * terms request on tap. Layout is corrected after the background image is drawn:
 * FitImageViewExtra_Drawn scales the top margins of the headings and the pager by the background's
 * scaled height. It caches each view's inflated margin so that repeated scaling always starts from
 * the same base.
 */
package mcdonalds.blendedice.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.WeakHashMap;

import mcdonalds.blendedice.R;
import mcdonalds.blendedice.view.FitImageViewExtra;
import mcdonalds.blendedice.view.PositionIndicatorView;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.view.FontableButton;
import mcdonalds.core.view.FontableTextView;

public class BlendedIceCongratulationFragment extends BaseFragment implements FitImageViewExtra.FitImageViewExtraListener
{

	/**
	 * Argument key for the product index shown first; the same index selects both the pager page
	 * and the indicator position.
	 */
	static final String EXTRA_INT_DEFAULT_PRODUCT = "defaultProduct";
	/**
	 * Entries 0 and 1 are the pager pages and the values passed to the listener on confirm.
	 * getCount returns NUM_PRODUCT_VIEWS and instantiateItem indexes this array, so the two must
	 * stay the same length.
	 */
	static final int[] PRODUCT_DRAWABLE = new int[] { R.drawable.pick_chocolate, R.drawable.pick_peach };

	FitImageViewExtra bgImageView;
	PositionIndicatorView pv;
	ViewPager productViewPager;
	ImageView tvCongratulation;
	ImageView tvSingForSummer;
	FontableButton btConfirm;
	ImageView error_star;
	CheckBox claim_checkbox_over16;
	FontableTextView tvTermAndCondition;

	final int NUM_PRODUCT_VIEWS = 2;
	/**
	 * Scaled background height last applied. It starts at -1 so the first draw callback with a
	 * real height runs the adjustment; later callbacks with an unchanged height skip it.
	 */
	float previousPositionAdjust = -1;

	//top margins as inflated, before any rescaling
	private Map<View, Integer> originalTopMargins = new WeakHashMap<View, Integer>();

	BlendedIceCongratulationListener mBlendedIceCongratulationListener;

	public interface BlendedIceCongratulationListener
	{
		/**
		 * Receives the pager's current index, 0 or 1, when confirm is pressed with the checkbox
		 * ticked.
		 */
		void BlendedIceCongratulationProductSelected(int productSelected);

		void openTermsAndCondition();
	}

	public BlendedIceCongratulationFragment()
	{
		super();
	}

	/**
	 * Stores the starting product in the arguments bundle, which the framework keeps when it
	 * re-creates the fragment, so onCreateView can read it back.
	 */
	public static BlendedIceCongratulationFragment newInstance(int defaultProduct)
	{
		Bundle args = new Bundle();
		args.putInt(EXTRA_INT_DEFAULT_PRODUCT, defaultProduct);

		BlendedIceCongratulationFragment fragment = new BlendedIceCongratulationFragment();

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Throws IllegalStateException if the host cannot receive the callbacks, so later listener
		// calls need no null check.
		if (!(activity instanceof BlendedIceCongratulationListener))
		{
			throw new IllegalStateException("Activity must implement " + BlendedIceCongratulationListener.class.getSimpleName());
		}
		mBlendedIceCongratulationListener = (BlendedIceCongratulationListener) activity;

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_blended_ice_congratulation, null);
		// Falls back to 0, the first product, when the argument is missing, as Bundle.getInt does
		// for an absent key.
		int defaultProduct = getArguments().getInt(EXTRA_INT_DEFAULT_PRODUCT);

		bgImageView = (FitImageViewExtra) view.findViewById(R.id.bgImageView);
		// Registers for the draw callback that drives all of the margin scaling below.
		bgImageView.setFitImageViewExtraListener(this);

		tvSingForSummer = (ImageView) view.findViewById(R.id.tvSingForSummer);
		tvCongratulation = (ImageView) view.findViewById(R.id.tvCongratulation);
		error_star = (ImageView) view.findViewById(R.id.error_star);
		claim_checkbox_over16 = (CheckBox) view.findViewById(R.id.claim_checkbox_over16);

		// btConfirm is assigned further down; this listener only runs on a later user toggle, by
		// which time the field is set.
		claim_checkbox_over16.setOnCheckedChangeListener(
				new CheckBox.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked)
					{
						btConfirm.setEnabled(isChecked);
						AlphaAnimation alphaUp;

						// Ticking fades the error star out and unticking fades it back in. The 10
						// ms duration with fill-after makes this a near-instant show or hide that
						// persists after the animation ends.
						if (isChecked)
						{
							alphaUp = new AlphaAnimation(1.0f, 0f);
						}
						else
						{
							alphaUp = new AlphaAnimation(0f, 1.0f);
						}

						alphaUp.setDuration(10);
						alphaUp.setFillAfter(true);
						error_star.startAnimation(alphaUp);

					}
				}
		);
		

		btConfirm = (FontableButton) view.findViewById(R.id.btConfirm);
		btConfirm.setEnabled(false);
		btConfirm.setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						if (claim_checkbox_over16.isChecked())
						{
							// Disables the button before notifying so further taps are ignored;
							// only ticking the checkbox again re-enables it.
							btConfirm.setEnabled(false);
							int selectedProduct = productViewPager.getCurrentItem();
							mBlendedIceCongratulationListener.BlendedIceCongratulationProductSelected(selectedProduct);
						}
					}
				}
		);

		pv = (PositionIndicatorView) view.findViewById(R.id.productViewIndicator);
		pv.setLength(NUM_PRODUCT_VIEWS);
		pv.setPosition(defaultProduct);

		productViewPager = (ViewPager) view.findViewById(R.id.productViewPager);
		ProductPagerAdapter productPagerAdapter = new ProductPagerAdapter();
		productViewPager.setAdapter(productPagerAdapter);
		// Called after setAdapter, because the pager has no pages to select before an adapter is
		// set.
		productViewPager.setCurrentItem(defaultProduct);
		productViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				// Keeps the dot indicator in step with swipes; it was seeded with defaultProduct
				// above.
				pv.setPosition(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

		tvTermAndCondition = (FontableTextView) view.findViewById(R.id.tvTermAndCondition);
		tvTermAndCondition.setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						mBlendedIceCongratulationListener.openTermsAndCondition();
					}
				}
		);

		tvTermAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		TrackerService.trackView(getString(R.string.track_view_blended_ice_choose_prize));
	}

	@Override
	public void FitImageViewExtra_Drawn(FitImageViewExtra fiv)
	{
		float adjustedHeight = fiv.getBitmapHeightAfterScale();
		if (previousPositionAdjust != adjustedHeight)
		{
			// Ratio of the scaled background height to 1008. For example, a height of 504 gives
			// 0.5, so a heading inflated with a 200 px top margin moves to 100 px.
			float positionAdjust = adjustedHeight / 1008.0f;

			adjustViewPosition(tvSingForSummer, positionAdjust);
			adjustViewPosition(tvCongratulation, positionAdjust);
			adjustProductViewPager(positionAdjust);

			// Looks up the same checkbox as claim_checkbox_over16; only its measured height is
			// used.
			CheckBox checkBox = (CheckBox) getView().findViewById(R.id.claim_checkbox_over16);

			// have ...TvTermAndCondition be adjacent to the checkbox
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) tvTermAndCondition.getLayoutParams();

			// Offsets the text by half the height difference. With a 48 px checkbox and 30 px
			// text, round(18 / 2f) = 9; text taller than the checkbox gives a negative margin.
			int adjTop = Math.round((checkBox.getMeasuredHeight() - tvTermAndCondition.getMeasuredHeight()) / 2.f);
			layout.topMargin = adjTop;
			tvTermAndCondition.setLayoutParams(layout);

			previousPositionAdjust = adjustedHeight;
		}
	}

	/**
	 * Scales the view's top margin as inflated, so repeated height changes do not build up.
	 */
	private void adjustViewPosition(View v, float positionAdjust)
	{
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) v.getLayoutParams();
		Integer originalTop = originalTopMargins.get(v);
		// The first call for a view records its inflated margin and later calls reuse it. Scaling
		// by 0.5 and then by 0.8 therefore gives 0.8 of the original, not 0.4.
		if (originalTop == null)
		{
			originalTop = layout.topMargin;
			originalTopMargins.put(v, originalTop);
		}
		layout.setMargins(layout.leftMargin, Math.round(originalTop * positionAdjust), layout.rightMargin, layout.bottomMargin);
		v.setLayoutParams(layout);
	}

	/**
	 * Sizes the pager to the taller product drawable, scales its top margin, and then places the
	 * indicator directly below it.
	 */
	private void adjustProductViewPager(float positionAdjust)
	{
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) productViewPager.getLayoutParams();

		Drawable d1 = getResources().getDrawable(PRODUCT_DRAWABLE[0]);
		Drawable d2 = getResources().getDrawable(PRODUCT_DRAWABLE[1]);
		// For intrinsic heights of 300 and 340, the pager becomes 340 px tall. The new height is
		// applied by the setLayoutParams call inside adjustViewPosition.
		int reqHeight = Math.max(d1.getIntrinsicHeight(), d2.getIntrinsicHeight());
		layout.height = reqHeight;

		// scale productViewPager's top margin to the background image
		adjustViewPosition(productViewPager, positionAdjust);

		// have ...productViewIndicator be just below productViewPager
		RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) pv.getLayoutParams();
		// Reads topMargin only after adjustViewPosition has scaled it on this same params object.
		// With a scaled margin of 100 and a height of 340, the indicator's top margin becomes 440.
		layout2.setMargins(layout2.leftMargin, Math.round(layout.topMargin + reqHeight), layout2.rightMargin, layout2.bottomMargin);
		pv.setLayoutParams(layout2);
	}


	/**
	 * Builds each page as a plain ImageView sized to its drawable's intrinsic size and centred
	 * without scaling.
	 */
	private class ProductPagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return NUM_PRODUCT_VIEWS;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position)
		{
			ImageView product = new ImageView(getActivity());

			int imageResId = PRODUCT_DRAWABLE[position];
			Drawable d = getResources().getDrawable(imageResId);
			product.setImageDrawable(d);
			product.setScaleType(ImageView.ScaleType.CENTER);
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
			collection.addView(product, params);

			return product;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view)
		{
			collection.removeView((ImageView) view);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself, so an identity comparison matches each
			// page to its key.
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// Nothing is saved, because the pages are rebuilt from PRODUCT_DRAWABLE.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container)
		{
		}

		@Override
		public float getPageWidth(int position)
		{
			// Each page takes 90% of the pager width, so part of the neighbouring product stays
			// visible.
			return 0.9f;
		}
	}
}
