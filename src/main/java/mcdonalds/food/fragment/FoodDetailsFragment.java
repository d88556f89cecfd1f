/*
 * Shows the details of one food product: a loader fetches the full nutrition catalogue, and the
 * callback finds the product whose id was passed in the arguments. It then fills the title,
 * description, image, nutrition table, ingredients, allergen and disclaimer sections. The root
 * view stays invisible until setUpViews runs, which also starts one-shot animations for the image
 * and for each visible card. If the load fails before any product is shown, an error dialog offers
 * to reload or go back. The product view is tracked once after a match and again on each resume,
 * but only while the activity, category and product all exist.
 */
package mcdonalds.food.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.base.loader.LoaderResult;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.view.FontableTextView;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.food.R;
import mcdonalds.food.loader.FoodItemLoader;
import mcdonalds.food.view.CardLayout;
import mcdonalds.model.food.nutrition.NutritionAndFilters;
import mcdonalds.model.food.nutrition.NutritionField;
import mcdonalds.model.food.nutrition.NutritionIngredient;
import mcdonalds.model.food.nutrition.NutritionProduct;
import mcdonalds.model.food.nutrition.NutritionSection;

public class FoodDetailsFragment extends BaseFragment {

    /**
     * Argument key that newInstance writes the product id under and onCreate reads it back from.
     */
    public static final String INTENT_KEY_FOODITEM_ID = "INTENT_KEY_FOODITEM_ID";
    private LayoutInflater mLayoutInflater;
    private String mFoodItemId;
    private NutritionProduct mMeal;
    /**
     * Only checkIfGdaContains changes this, and it only ever sets it to true, so once set it stays
     * true for the rest of this fragment's life.
     */
    private boolean mContainsGdaAdult = false;
    private View mView;
    /**
     * mAnimateImage and mAnimateViews act as one-shot guards. onCreateView sets both to true, and
     * the first call of each animation method clears its flag, so a reload that calls setUpViews
     * again does not replay the animations.
     */
    private boolean mAnimateImage;
    private boolean mAnimateViews;
    /**
     * Title of the section where the product was found. It is used as a path segment in the
     * tracking key and must be non-null before tracking happens.
     */
    private String mCategoryName;

	public FoodDetailsFragment() { }

	/**
	 * Keeps the id in the fragment arguments, so it is still available when the framework
	 * recreates the fragment.
	 */
	public static FoodDetailsFragment newInstance(String foodItemId) {
		FoodDetailsFragment fragment = new FoodDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_KEY_FOODITEM_ID, foodItemId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // If the key is absent, mFoodItemId stays null and no product can match in onLoadFinished.
        if (getArguments().containsKey(INTENT_KEY_FOODITEM_ID))
            mFoodItemId = getArguments().getString(INTENT_KEY_FOODITEM_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.food_details, container, false);
        mView = v;
        // Hide views until they are put in the right positions
        mView.setVisibility(View.INVISIBLE);

        mAnimateImage = true;
        mAnimateViews = true;
        // Loader id 0 must match the id that the error dialog's refresh looks up with
        // getLoader(0).
        getLoaderManager().initLoader(0, null, new FoodItemLoaderCallback());

		return v;
	}

    /**
     * Receives the catalogue load result and either builds the screen from the matching product or
     * reports a failure.
     */
    public class FoodItemLoaderCallback implements LoaderManager.LoaderCallbacks<LoaderResult<NutritionAndFilters>> {
        @Override
        public Loader<LoaderResult<NutritionAndFilters>> onCreateLoader(int id, Bundle args) {
            return new FoodItemLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<NutritionAndFilters>> loader, LoaderResult<NutritionAndFilters> nutritionAndFiltersLoaderResult) {

            // The search walks the sections in order and stops at the first product with a
            // matching id, so later duplicates are ignored. If nothing matches, setUpViews never
            // runs and the root view stays invisible.
            if (nutritionAndFiltersLoaderResult.isSuccess()) {
                List<NutritionProduct> products = new ArrayList<NutritionProduct>();
                sections:
                for(NutritionSection section : nutritionAndFiltersLoaderResult.getData().getSectionItems()) {
                    for(NutritionProduct product : section.getNutritionItems()) {
                        if(product.getId().equals(mFoodItemId)) {
                            mMeal = product;
                            // The short disclaimer wins; the long one is used only when the short
                            // one is null or empty.
                            String disclaimer = nutritionAndFiltersLoaderResult.getData().getDisclaimer();
                            if(TextUtils.isEmpty(disclaimer)) {
                                disclaimer = nutritionAndFiltersLoaderResult.getData().getLongDisclaimer();
                            }
                            setDisclaimer(disclaimer);
                            // mMeal must already be assigned here, because setUpViews and every
                            // section builder read it.
                            setUpViews(getView());
                            // Assigned before trackFoodView, which does nothing while the category
                            // name is null.
                            mCategoryName = section.getTitle();
                            trackFoodView();
                            break sections;
                        }
                    }
                }
            } else {
                // The error dialog appears only when no product has been shown yet; a failed
                // reload after a success leaves the existing content in place.
                if(mMeal == null) {
                    McdonaldsErrorDialog dialog = new McdonaldsErrorDialog(getActivity(), new McdonaldsErrorDialog.OnMcdonaldsErrorListener() {
                        @Override
                        public void onRefresh() {
                            Log.d("FoodItemLoaderCallback", "onRefresh()");
                            // Marks the loader's content as changed so it loads again; the new
                            // result comes back through onLoadFinished.
                            getLoaderManager().getLoader(0).onContentChanged();
                        }

                        @Override
                        public void onCanceled(boolean pressBackButton) {
                            Log.d("FoodItemLoaderCallback", "onCanceled()");
                            getActivity().onBackPressed();
                        }
                    });

                    dialog.setErrorCode(McdonaldsErrorDialog.ErrorCode.NETWORK_ERROR);
                    dialog.show();
                }
            }
        }

        /**
         * Nothing from the loader is held apart from mMeal, which keeps the last matched product.
         */
        @Override
        public void onLoaderReset(Loader<LoaderResult<NutritionAndFilters>> loader) {

        }
    }

    /**
     * Traverses a ViewGroup (and sub ViewGroups) and returns all Views that are of a specific type.
     *
     * @param viewGroup The root ViewGroup to traverse
     * @param clazz The view class
     * @param <T> The view type
     * @return A list with all view of the specified class found.
     */
    private <T> List<T> findViewsByType(ViewGroup viewGroup, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        findViewsByTypeInternal(viewGroup, result, clazz);
        return result;
    }

    /**
     * Walks the tree depth-first, in child order. A matching ViewGroup is added before its own
     * descendants and is still searched, so nested matches are also returned; for example, a
     * CardLayout inside another CardLayout yields both.
     */
    private <T> void findViewsByTypeInternal(ViewGroup viewGroup, List<T> result, Class<T> clazz) {
        int childCount = viewGroup.getChildCount();

        for(int index = 0; index < childCount; index++) {
            View child = viewGroup.getChildAt(index);
            if(clazz.isInstance(child)) {
                T view = clazz.cast(child);
                result.add(view);
            }

            if(child instanceof ViewGroup) {
                findViewsByTypeInternal((ViewGroup) child, result, clazz);
            }
        }
    }

    /**
     * Called from the image-load success callback. The guard means it runs at most once per
     * onCreateView.
     */
    private void animateImage(final ImageView imageView) {
        if(!mAnimateImage) {
            return;
        }

        mAnimateImage = false;

        imageView.setVisibility(View.VISIBLE);

        // The drawable's intrinsic size is the target size for the animation.
        Drawable drawable = imageView.getDrawable();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // Two phases: the resize grows the height from 0 to the intrinsic height over 500 ms at a
        // fixed width, then the translate starts at 500 ms. For example, a 400 px tall image grows
        // from 0 to 400 px during the first 500 ms, then slides from -400 px to 0 between 500 and
        // 1000 ms.
        AnimationSet animationSet = new AnimationSet(true);

        ResizeAnimation resizeAnimation = new ResizeAnimation(imageView, intrinsicWidth, 0, intrinsicWidth, intrinsicHeight);
        // Replaces the 300 ms default set in the ResizeAnimation constructor.
        resizeAnimation.setDuration(500);
        animationSet.addAnimation(resizeAnimation);
        // Collapses the view before the animation starts, so the image does not show at full
        // height first.
        imageView.getLayoutParams().height = 0;
        imageView.requestLayout();
        // Create the animation from above the image top to 0.
        Animation anim = new TranslateAnimation(0, 0, -intrinsicHeight, 0);
        anim.setDuration(500);
        anim.setStartOffset(500);

        animationSet.addAnimation(anim);
        // Start the animation on the image
        imageView.startAnimation(animationSet);
    }

    /**
     * Slides each visible card up from one screen height below its position, with a staggered
     * start. The start offset is 500 × 0.3 × n + base, where n counts visible cards from 1 and
     * base is 500 when the fragment is not visible, otherwise 0. For example, the third visible
     * card starts at 450 ms when visible, or at 950 ms when not.
     */
    private void animateViews() {
        if(!mAnimateViews) {
            return;
        }

        mAnimateViews = false;

        Log.d("animateImage", "isVisible(): " + isVisible());

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        // The full display height is the travel distance, so each card starts off screen.
        int differenceY = height;

        int baseOffset = isVisible() ? 0 : 500;
        int staggerOffset = 500;
        float staggerFactor = 0.3f;
        int visibleViewCount = 0;

        // The cast requires the inflated root layout to be a ViewGroup.
        List<CardLayout> cardLayouts = findViewsByType((ViewGroup) mView, CardLayout.class);

        Log.d("FoodDetailsFragment", "animateViews: cardLayouts count " + cardLayouts.size());

        for(CardLayout cardLayout : cardLayouts) {
            Log.d("FoodDetailsFragment", "animateViews: cardLayout" + cardLayout.getClass().getSimpleName());
            // Cards hidden by the section builders, such as an empty ingredients card, are
            // skipped. The counter only advances for visible cards, so the stagger has no gaps.
            if(cardLayout.getVisibility() != View.VISIBLE) {
                continue;
            }
            Animation anim = new TranslateAnimation(0, 0, differenceY, 0);
            anim.setDuration(staggerOffset);
            visibleViewCount++;
            anim.setStartOffset((int)((staggerOffset * staggerFactor * visibleViewCount) + baseOffset));
            cardLayout.startAnimation(anim);
        }
    }

    /**
     * Reads mMeal throughout, so it may only run after a product has been matched.
     */
    private void setUpViews(View view) {
        mView.setVisibility(View.VISIBLE);

        final ImageView productImage = (ImageView) view.findViewById(R.id.food_details_product_image);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Requests a square image sized to the screen width; for a width of 1080 the URL gains
        // "&width=1080&height=1080". The parameters start with "&", which expects the base URL to
        // already carry a query string.
        String imageUrl = mMeal.getImageUrl() + "&width=" + width + "&height=" + width;
        // On failure the error drawable is shown and onError does nothing. The image is then not
        // animated, and mAnimateImage stays true.
        Picasso.with(getActivity()).load(imageUrl).error(R.drawable.missing_product_image).into(productImage, new Callback() {
            @Override
            public void onSuccess() {
                animateImage(productImage);
            }


            @Override
            public void onError() {

            }
        });

        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText(mMeal.getTitle());

        // The description section is hidden when the description is null or empty.
        if(TextUtils.isEmpty(mMeal.getDescription())) {
            view.findViewById(R.id.description_layout).setVisibility(View.GONE);
        } else {
            TextView descriptionText = (TextView) view.findViewById(R.id.description_text);
            descriptionText.setText(mMeal.getDescription());
            view.findViewById(R.id.description_layout).setVisibility(View.VISIBLE);
        }

        // The section builders must run before animateViews, because it reads the visibility they
        // set. addNutritionItems must also come first, since it is the only place that initialises
        // mLayoutInflater.
        addNutritionItems((CardLayout) view.findViewById(R.id.food_details_nutrition_holder));

        addIngredients((CardLayout) view.findViewById(R.id.food_details_ingredients_holder));

        addAllergens((CardLayout) view.findViewById(R.id.food_details_allergen_holder));

        animateViews();
    }

    private void addNutritionItems(CardLayout view) {
        view.removeAllViews();
        // The inflater is created lazily and cached. addIngredients and addAllergens use it
        // without checking for null.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        ArrayList<NutritionField> fields = mMeal.getNutritionField();

        // If any value parses to a number of -1 or less, for example "-1", the whole card is
        // hidden. Values such as "12g" throw NumberFormatException, which is logged and ignored,
        // so those rows are still shown. Null values are skipped.
        for(NutritionField nutritionField : fields) {
            try {
                if (nutritionField.getValue() != null && Float.parseFloat(nutritionField.getValue()) <= -1) {
                    view.setVisibility(View.GONE);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        view.setVisibility(View.VISIBLE);

        // The layout has three columns: field title, value per portion, and adult GDA.
        RelativeLayout nLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.food_details_nutrition_holder, view, false);
        LinearLayout leftLayout = (LinearLayout) nLayout.findViewById(R.id.nutrition_contains_holder);
        LinearLayout centerLayout = (LinearLayout) nLayout.findViewById(R.id.nutrition_per_portion_holder);
        LinearLayout rightLayout = (LinearLayout) nLayout.findViewById(R.id.nutrition_gda_adult_holder);

        // Only the first field decides whether the GDA column is shown. An empty list passes null,
        // which leaves the flag unchanged.
        checkIfGdaContains(fields.isEmpty() ? null : fields.get(0));
        if (!mContainsGdaAdult) {
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
        }

        for (NutritionField f : fields) {

            // Each field adds one view to each column, so rows line up only by insertion order.
            // These views are inflated without a parent, so the root attributes of the item layout
            // do not produce layout params.
            FontableTextView leftText = (FontableTextView) mLayoutInflater.inflate(R.layout.food_details_nutrition_item, null);
            leftText.setText(f.getTitle());
            leftText.setTextColor(getResources().getColor(R.color.Mcdonalds_Grey));
            leftText.setFont("Roboto-Light.ttf");
            leftLayout.addView(leftText);

            TextView centerText = (TextView) mLayoutInflater.inflate(R.layout.food_details_nutrition_item, null);
            centerText.setText(f.getValue());
            centerLayout.addView(centerText);

            if (mContainsGdaAdult) {
                TextView rightText = (TextView) mLayoutInflater.inflate(R.layout.food_details_nutrition_item, null);
                rightText.setText(f.getGdaAdult());
                rightLayout.addView(rightText);
            }
        }
        view.addView(nLayout);
    }

    /**
     * Hides the card when there are no ingredients. Otherwise each ingredient gets a row with its
     * title, its ingredient text and its own allergen list, and the allergen part is hidden when
     * that list is empty.
     */
    private void addIngredients(CardLayout view) {
        view.removeAllViews();

        if(mMeal.getNutritionIngredients().size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            LinearLayout ingredietsView = (LinearLayout) mLayoutInflater.inflate(R.layout.food_details_ingredients_holder, view, false);
            LinearLayout ingredientsHolder = (LinearLayout) ingredietsView.findViewById(R.id.food_details_ingredients);

            for(NutritionIngredient ingredient : mMeal.getNutritionIngredients()) {
                LinearLayout ingredientSingleView = (LinearLayout) mLayoutInflater.inflate(R.layout.food_details_ingredients_item, ingredientsHolder, false);
                ((TextView) ingredientSingleView.findViewById(R.id.food_details_ingredients_item_title)).setText(ingredient.getTitle());
                ((TextView) ingredientSingleView.findViewById(R.id.food_details_ingredients_item_ingredients)).setText(ingredient.getIngredients());
                if(ingredient.getAllergiesCausedByIngredient().size() == 0) {
                    ingredientSingleView.findViewById(R.id.food_details_ingredients_item_allergens_layout).setVisibility(View.GONE);
                } else {
                    LinearLayout allergenView = (LinearLayout) ingredientSingleView.findViewById(R.id.food_details_ingredients_item_allergens);

                    // Removes any children the item layout already holds before the allergens are
                    // added.
                    allergenView.removeAllViews();
                    for(String allergen : ingredient.getAllergiesCausedByIngredient()) {
                        allergenView.addView(createAllergenTextView(allergen));
                    }
                }
                ingredientsHolder.addView(ingredientSingleView);
            }


            view.addView(ingredietsView);
        }
    }

    /**
     * Hides the card when the meal has no allergens; otherwise lists each one as its own text
     * view.
     */
    private void addAllergens(CardLayout view) {
        view.removeAllViews();

        if(mMeal.getAllergiesInMeal().size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            LinearLayout allergenHolderLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.food_details_allergens_holder, view, false);
            LinearLayout allergenLayout = (LinearLayout) allergenHolderLayout.findViewById(R.id.food_details_allergens);

            for(String allergen : mMeal.getAllergiesInMeal()) {
                allergenLayout.addView(createAllergenTextView(allergen));
            }

            view.addView(allergenHolderLayout);
        }
    }

    /**
     * Builds the view in code with wrap-content layout params. Both the per-ingredient allergen
     * list and the meal allergen list use it.
     */
    private View createAllergenTextView(String allergie) {
        FontableTextView text = new FontableTextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(params);
        text.setFont("Roboto-Light.ttf");
        text.setText(allergie);
        return text;
    }

    /**
     * Hides the disclaimer section when the text is null or empty.
     */
    private void setDisclaimer(String disclaimer) {
        if(TextUtils.isEmpty(disclaimer)) {
            getView().findViewById(R.id.food_details_disclaimer_layout).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.food_details_disclaimer_layout).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.food_details_disclaimer_text)).setText(disclaimer);
        }
    }

    /**
     * Sets the flag only when the field exists and has a non-empty adult GDA value; it never
     * clears the flag.
     */
    private void checkIfGdaContains(NutritionField nutritionField) {
        if (nutritionField != null && !TextUtils.isEmpty(nutritionField.getGdaAdult())) {
            mContainsGdaAdult = true;
        }
    }

	/**
	 * Resizes a view by writing its layout params on every frame, which changes the real layout
	 * size rather than a drawing transform; the Transformation argument is unused. Each size is
	 * interpolated as from + (to − from) × t, so from 0 to 400 at t = 0.25 gives 100.
	 */
	public class ResizeAnimation extends Animation {
		private View mView;
		private float mToHeight, mToWidth;
		private float mFromHeight, mFromWidth;

		public ResizeAnimation(View v, float fromWidth, float fromHeight, float toWidth, float toHeight) {
			super();
			mToHeight = toHeight;
			mToWidth = toWidth;
			mFromHeight = fromHeight;
			mFromWidth = fromWidth;
			mView = v;
			// time in milliseconds
			this.setDuration(300);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float height = (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
			float width = (mToWidth - mFromWidth) * interpolatedTime + mFromWidth;
			ViewGroup.LayoutParams p = mView.getLayoutParams();
			p.height = (int) height;
			p.width = (int) width;
			mView.requestLayout();
		}
	}

    /**
     * On the first resume the product and category are usually still null, so nothing is tracked
     * until the load finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackFoodView();
    }

    private void trackFoodView() {
        Context context = getActivity();
        if (context != null && mCategoryName != null && mMeal != null) {
            String key;
            McdonaldsDataProvider dataProvider = (McdonaldsDataProvider)context.getApplicationContext();
            // A feature flag chooses the key prefix, and the category and product title are then
            // appended. For a prefix P, category "Burgers" and title "X", the key is
            // "P/Burgers/X".
            if(dataProvider.getConfiguration().hasFeature(McdonaldsFeature.CFUKAlleryguideAsFoodMenu)) {
                key = context.getString(R.string.track_view_uk_food_menu);
            } else {
                key = context.getString(R.string.track_view_food_menu);
            }

            key += "/" + mCategoryName + "/" + mMeal.getTitle();

            TrackerService.trackView(key);
        }
    }
}
