/*
 * Shows the products of one menu category in a grid, with a bar listing the allergy filters the
 * user has switched on. The category comes in through the fragment arguments. onCreateView builds
 * the adapter and starts loader 0, whose callback syncs the stored filter list with the filters in
 * the loaded data and gives the matching section's products to the adapter; if the load fails
 * while the grid is empty, it shows a network error dialog instead. Filter changes from the dialog
 * or the remove button, and loads that carry filter data, end in checkFilterInfoVisibility, which
 * rebuilds the bar from the stored filters. Tapping a product fades the view out and then opens
 * its details screen.
 */
package mcdonalds.food.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.base.loader.LoaderResult;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.food.R;
import mcdonalds.food.activity.FoodDetailsActivity;
import mcdonalds.food.adapter.FoodItemAdapter;
import mcdonalds.food.adapteritem.AllergyFilter;
import mcdonalds.food.loader.FoodItemLoader;
import mcdonalds.food.view.Triangle;
import mcdonalds.model.food.interfaces.IProductRow;
import mcdonalds.model.food.nutrition.NutritionAndFilters;
import mcdonalds.model.food.nutrition.NutritionProduct;
import mcdonalds.model.food.nutrition.NutritionSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodCategoryFragment extends BaseFragment {

    public static final String INTENT_KEY_CATEGORY = "INTENT_KEY_CATEGORY";
    private String mCategory;
    private FoodItemAdapter mFoodAdapter;
    /**
     * Set in onPause and cleared in onResume, and read when a tap's fade ends so that no details
     * screen opens while the fragment is paused.
     */
    boolean isPaused = false;

    /**
     * The category goes into the arguments, and onCreate reads it back into mCategory.
     */
    public static FoodCategoryFragment newInstance(String categoryName) {
        FoodCategoryFragment fragment = new FoodCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_CATEGORY, categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class FoodItemLoaderCallback implements
            LoaderManager.LoaderCallbacks<LoaderResult<NutritionAndFilters>> {

        /**
         * Built on the first successful load only, so the slide-in plays once per callback
         * instance and not on every reload.
         */
        GridLayoutAnimationController mController = null;

        @Override
        public Loader<LoaderResult<NutritionAndFilters>> onCreateLoader(final int id,
                final Bundle args) {
            // The loader gets no category; the matching section is picked out of the full result
            // in onLoadFinished.
            return new FoodItemLoader(getActivity());
        }

        @Override
        public void onLoadFinished(final Loader<LoaderResult<NutritionAndFilters>> loader,
                final LoaderResult<NutritionAndFilters> loaderResult) {
            if (loaderResult.isSuccess()) {

                ArrayList<String> availableAllergyFields = loaderResult.getData()
                        .getAvailableAllergyFilters();

                if (availableAllergyFields != null) {
                    // The stored filter list is brought in line with the filters the server offers
                    // before the adapter gets the items, and the filter bar shows what is left.
                    AllergyFilter.GSONuppdateAllergensFromStringArray(availableAllergyFields);
                    checkFilterInfoVisibility();
                }

                List<IProductRow> foodItems = new ArrayList<>();
                // The category may match a section's title or its image id. On a match mCategory
                // is replaced by the title, so later matches and the tracking label use the title.
                // Only the first matching section is used, and if none matches the list stays
                // empty.
                for (NutritionSection section : loaderResult.getData().getSectionItems()) {
                    if(section.getTitle().equals(mCategory) || section.getImageId().equals(mCategory)){
                        mCategory = section.getTitle();
                        for (NutritionProduct product : section.getNutritionItems()) {
                            foodItems.add(product);
                        }

                        break;
                    }
                }
                if (mController == null) {
                    // TRANSLATE FROM THE BOTTOM COMPARED TO ITS CURRENT POSITION, DO NOT
                    // TRANSLATE FROM LEFT TO RIGHT AND DO NOT SCALE
                    Animation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(500);
                    mController = new GridLayoutAnimationController(animation);
                    // Each column starts 0.1 of the 500 ms duration, that is 50 ms, after the
                    // column before it.
                    mController.setColumnDelay(0.1f);
                    GridView gridView = (GridView)getView().findViewById(R.id.food_grid);
                    gridView.setLayoutAnimation(mController);
                    gridView.startLayoutAnimation();
                }

                // This runs on every successful load and replaces the grid contents, even when no
                // section matched.
                mFoodAdapter.setData(foodItems);
            } else {
                // The dialog appears only when nothing has been shown yet, so a failed reload
                // leaves the old items on screen without a prompt.
                if (mFoodAdapter.isEmpty()) {
                    McdonaldsErrorDialog.OnMcdonaldsErrorListener listener =
                            new McdonaldsErrorDialog.OnMcdonaldsErrorListener() {
                        @Override
                        public void onRefresh() {
                            Log.d("FoodItemLoaderCallback", "onRefresh()");
                            // Marks loader 0, the one started in onCreateView, as changed so that
                            // it loads again and returns through onLoadFinished.
                            getLoaderManager().getLoader(0).onContentChanged();
                        }

                        @Override
                        public void onCanceled(final boolean cancel) {
                            Log.d("FoodItemLoaderCallback", "onCanceled()");
                            // Cancelling leaves the screen rather than showing an empty grid.
                            getActivity().onBackPressed();
                        }
                    };
                    McdonaldsErrorDialog dialog = new McdonaldsErrorDialog(
                            getActivity(), listener);

                    dialog.setErrorCode(
                            McdonaldsErrorDialog.ErrorCode.NETWORK_ERROR);
                    dialog.show();
                }
            }
        }

        @Override
        public void onLoaderReset(final Loader<LoaderResult<NutritionAndFilters>> loader) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, as newInstance does; if the key is missing, mCategory stays
        // null.
        if (getArguments().containsKey(INTENT_KEY_CATEGORY)) {
            mCategory = getArguments().getString(INTENT_KEY_CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.food_grid, container, false);
        mFoodAdapter = new FoodItemAdapter(inflater);
        mFoodAdapter.setFoodItemOnClickListener(new FoodItemClickListener());
        // The filter button and the filter info strip share one listener, so both open the filter
        // dialog.
        view.findViewById(R.id.filter_button_layout).setVisibility(View.VISIBLE);
        FilterButtonListener filterButtonListener = new FilterButtonListener();
        view.findViewById(R.id.filter_info).setOnClickListener(filterButtonListener);
        Button filterButton = (Button) view.findViewById(R.id.filter_btn);
        filterButton.setOnClickListener(filterButtonListener);
        View filterRemoveButton = view.findViewById(R.id.filter_remove_button);
        filterRemoveButton.setOnClickListener(new FilterRemoveListener());

        GridView grid = (GridView) view.findViewById(R.id.food_grid);
        grid.setAdapter(mFoodAdapter);
        // Id 0 is the id that the error dialog's refresh looks up again.
        getLoaderManager().initLoader(0, null, new FoodItemLoaderCallback());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs only once the view exists, because checkFilterInfoVisibility finds its widgets
        // through getView().
        checkFilterInfoVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // Removes the fill-after fade left by a product tap and re-enables the view, so the grid
        // is visible and taps work again after returning from the details screen.
        view.clearAnimation();
        view.setEnabled(true);
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    public class FoodItemClickListener implements FoodItemAdapter.FoodItemOnClickListener {

        @Override
        public void OnItemClicked(final View v, final IProductRow product) {
            final NutritionProduct item = (NutritionProduct) product;
            final View view = getView();
            // A disabled view means a fade is already running, so repeated taps start only one
            // transition.
            if (view.isEnabled() == true) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(250);
                alphaAnimation.setFillEnabled(true);
                // Fill after keeps the view transparent once the fade ends, until onResume clears
                // the animation.
                alphaAnimation.setFillAfter(true);
                view.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If the user left during the 250 ms fade, no details screen is opened.
                        if (isPaused == false) {
                            Intent intent = FoodDetailsActivity.getIntent(getActivity(),
                                    item.getId());
                            startActivity(intent);
                            // Zero for both animations suppresses the default activity transition,
                            // since the fade has already played.
                            getActivity().overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    public class FilterButtonListener implements View.OnClickListener, FoodFilterFragment
            .FilterCallback {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                String trackString;
                // A configuration feature flag chooses the base tracking label, and "/" plus the
                // current category is appended to it.
                if (((McdonaldsDataProvider) getActivity().getApplicationContext())
                        .getConfiguration()
                        .hasFeature(McdonaldsFeature.CFUKAlleryguideAsFoodMenu)) {
                    trackString = getString(R.string.track_view_uk_food_menu);
                } else {
                    trackString = getString(R.string.track_view_food_menu);
                }
                trackString += "/" + mCategory;
                TrackerService.trackEvent(
                        getString(R.string.event_category_main_app),
                        getString(R.string.event_action_food_menu_filter_pressed),
                        trackString,
                        0L);
            }

            FragmentManager ft = getFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();
            // This listener is passed as the dialog's callback, so confirming the dialog reaches
            // onOk.
            FoodFilterFragment.newInstance(this).show(transaction, "dialog");
        }

        @Override
        public void onOk() {
            // Redraws the grid so items reflect the new filter state, then rebuilds the bar.
            mFoodAdapter.notifyDataSetChanged();
            checkFilterInfoVisibility();
        }
    }

    /**
     * Joins the titles of the enabled stored filters with ", " in stored order; for example,
     * enabled Nuts and Egg give "Nuts, Egg". A malformed entry is logged and skipped.
     */
    public void checkFilterInfoVisibility() {
        String text = "";
        JSONArray userAllergens = AllergyFilter.getAllergens();
        int numAllergy = userAllergens.length();

        for (int i = 0; i < numAllergy; i++) {
            try {
                JSONObject userAllergen = userAllergens.getJSONObject(i);
                String title = userAllergen.getString("title");
                boolean enabled = userAllergen.getBoolean("enabled");

                if (enabled) {
                    if (!text.equals("")) {
                        text += ", " + title;
                    } else {
                        text += title;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 0 equals View.VISIBLE, so the marker and the info strip show when at least one filter is
        // enabled and are hidden otherwise.
        int show = 0;
        if (text.equals("")) {
            show = View.GONE;
        }

        // Needs the fragment's view, so this must not run before onCreateView has returned one.
        ImageView filterMarker = (ImageView) getView().findViewById(R.id.filter_marker);
        filterMarker.setImageDrawable(new Triangle(getResources().getColor
                (R.color.Mcdonalds_Yellow)));
        filterMarker.setBackgroundColor(Color.TRANSPARENT);
        filterMarker.setVisibility(show);

        getView().findViewById(R.id.filter_info).setVisibility(show);
        TextView filterText = (TextView) getView().findViewById(R.id.filter_text);
        filterText.setText(text);
    }

    public class FilterRemoveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Switches every stored filter off but keeps the list, then redraws the grid; with no
            // title enabled, the bar hides.
            AllergyFilter.disableAllFilters();
            mFoodAdapter.notifyDataSetChanged();
            checkFilterInfoVisibility();
        }
    }
}
