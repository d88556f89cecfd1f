/*
 * Shows the food menu as a grid of nutrition sections and opens a category screen when one is
 * tapped. onCreateView builds the adapter and grid and starts loader 0, whose callback either
 * fills the adapter or, if nothing is shown yet, opens an error dialog. A tap disables the grid,
 * slides every visible tile off the bottom, and opens FoodCategoryActivity once the last slide
 * ends. onResume re-enables the grid and clears those animations, so the tiles are back in place
 * on return. The host activity must implement Navigator.
 */
package mcdonalds.food.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.base.interfaces.Navigator;
import mcdonalds.core.base.loader.LoaderResult;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.food.R;
import mcdonalds.food.activity.FoodCategoryActivity;
import mcdonalds.food.adapter.FoodItemAdapter;
import mcdonalds.food.adapteritem.AllergyFilter;
import mcdonalds.food.loader.FoodItemLoader;
import mcdonalds.model.food.interfaces.IProductRow;
import mcdonalds.model.food.nutrition.NutritionAndFilters;
import mcdonalds.model.food.nutrition.NutritionSection;

public class FoodStartFragment extends BaseFragment {

    private FoodItemAdapter mFoodAdapter;
    private Navigator mNavigator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The error dialog's cancel handler uses this reference to go home, so a host without
            // Navigator fails here with a clearer message.
            mNavigator = (Navigator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("FoodStartFragment requires interface: Navigator");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FoodStartFragment", "onCreateView()");
        // A new adapter is made each time the view is created, and the loader callback always
        // writes into whichever adapter this field holds.
        mFoodAdapter = new FoodItemAdapter(inflater);
        mFoodAdapter.setFoodItemOnClickListener(new FoodItemClickListener());
        View v = inflater.inflate(R.layout.food_grid, container, false);
        GridView gridView = (GridView) v.findViewById(R.id.food_grid);
        gridView.setAdapter(mFoodAdapter);

        // Id 0 must match the getLoader(0) call in the error dialog's refresh handler; initLoader
        // reuses an existing loader with that id instead of creating a new one.
        getLoaderManager().initLoader(0, null, new FoodItemLoaderCallback());
        return v;
    }

    @Override
    public void onStart() {
        Log.d("FoodStartFragment", "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the application object to implement McdonaldsDataProvider; the feature
        // flag only selects which tracking view name is reported.
        if(((McdonaldsDataProvider) getActivity().getApplicationContext()).getConfiguration().hasFeature(McdonaldsFeature.CFUKAlleryguideAsFoodMenu)) {
            TrackerService.trackView(getString(R.string.track_view_uk_food_menu));
        }else{
            TrackerService.trackView(getString(R.string.track_view_food_menu));
        }

        GridView gridView = (GridView) getView().findViewById(R.id.food_grid);
        // The click handler disables the grid to block further taps during the exit animation, and
        // this is what makes taps work again after coming back.
        gridView.setEnabled(true);

        // Clear animation
        for (int j = 0 ; j <  gridView.getChildCount(); j++) {
            View v = gridView.getChildAt(j);
            // The exit animations use setFillAfter(true), which holds tiles at their off-screen
            // end position until the animation is cleared.
            v.clearAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class FoodItemClickListener implements FoodItemAdapter.FoodItemOnClickListener {
        @Override
        public void OnItemClicked(View v, IProductRow product) {
            // The cast holds because onLoadFinished fills the adapter only with NutritionSection
            // objects.
            final NutritionSection item = (NutritionSection) product;

            AnimationSet set = new AnimationSet(true);

            GridView gridView = (GridView) getView().findViewById(R.id.food_grid);

            // The enabled flag guards the exit: only the first tap on an enabled grid animates,
            // and later taps are ignored until onResume.
            if (gridView.isEnabled()) {
                gridView.setEnabled(false);

                // The countdown starts at the number of children visible now, and one listener is
                // shared by all of them. With zero children no animation ends, so nothing is
                // launched.
                DoneAnimationListener animationListener = new DoneAnimationListener(gridView.getChildCount()) {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (done()) { // All animations are done
                            // If fragment is no longer visible, exit
                            if (!isVisible()) {
                                return;
                            }

                            start(item);
                        }
                    }
                };

                // Start animation on all grid items
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    final View view = gridView.getChildAt(i);
                    Log.d("FoodItemClickListener", "View: " + view);

                    // The Y distance is the fragment's height plus the tile's own height, so every
                    // tile ends below the bottom edge, e.g. 1000 + 200 = 1200 px down.
                    Animation anim = new TranslateAnimation(0, 0,
                            0, (getView().getHeight() + view.getHeight()));

                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    int mInterval = 30;
                    // Tiles are staggered 30 ms apart by index: tile 5 starts at 150 ms and ends
                    // at 650 ms.
                    anim.setStartOffset((int)(i * mInterval));
                    view.startAnimation(anim);

                    anim.setAnimationListener(animationListener);
                }
            }
        }

        /**
         * Counts animation ends down from the number of tiles; subclasses act in onAnimationEnd
         * when done() reports the last one.
         */
        private abstract class DoneAnimationListener implements Animation.AnimationListener {

            private int mCount;

            public DoneAnimationListener(int max) {
                mCount = max;
            }

            /**
             * Returns true only on the call that takes the count to zero, e.g. the sixth call for
             * six tiles; any extra call goes negative and returns false.
             */
            public boolean done() {
                mCount--;
                return mCount == 0;
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        private void start(NutritionSection item) {
            Intent intent = FoodCategoryActivity.getIntent(getActivity(), item.getTitle());
            startActivity(intent);
            // Passing 0, 0 turns off the activity transition, so the tile slide-out is the only
            // visible transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    public class FoodItemLoaderCallback implements FoodItemLoader.LoaderCallbacks {

        /**
         * Null until the first successful load, so the entry animation runs only once per callback
         * instance, and later deliveries such as refreshes just swap the data.
         */
        GridLayoutAnimationController mController = null;

        @Override
        public Loader<LoaderResult<NutritionAndFilters>> onCreateLoader(int id, Bundle args) {
            return new FoodItemLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<NutritionAndFilters>> loader, LoaderResult<NutritionAndFilters> data) {
            Log.d("FoodStartFragment", "onLoadFinished()");
            if (data.isSuccess()) {

                ArrayList<String> allergyFilters = data.getData().getAvailableAllergyFilters();
                if(allergyFilters != null) {
                    // Only a non-null filter list is passed on to AllergyFilter's static updater;
                    // a null list leaves its current state untouched.
                    AllergyFilter.GSONuppdateAllergensFromStringArray(allergyFilters);
                }


                // The sections are copied into an IProductRow list because the adapter takes rows
                // of that type.
                List<IProductRow> items = new ArrayList<IProductRow>();
                for (NutritionSection section : data.getData().getSectionItems()) {
                    items.add(section);
                }

                if (mController == null) {
                    Animation animation;
                    // Offsets are relative to each tile, so Y goes from 1.0 to 0.0: each tile
                    // rises from one tile-height below into place.
                    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(500);
                    mController = new GridLayoutAnimationController(animation);
                    // The column delay is a fraction of the animation duration: 0.1 × 500 ms means
                    // each column starts 50 ms after the one to its left.
                    mController.setColumnDelay(0.1f);
                    GridView gridView = (GridView) getView().findViewById(R.id.food_grid);
                    gridView.setLayoutAnimation(mController);
                    gridView.startLayoutAnimation();
                }

                mFoodAdapter.setData(items);
            } else {
                // We should show a dialog here only if it's first time loading (don't show it if we refresh data in background)
                if (mFoodAdapter.isEmpty()) {
                    // Refresh asks the loader to load again, and cancel leaves the screen through
                    // the host's Navigator.
                    McdonaldsErrorDialog dialog = new McdonaldsErrorDialog(getActivity(), new McdonaldsErrorDialog.OnMcdonaldsErrorListener() {
                        @Override
                        public void onRefresh() {
                            Log.d("FoodItemLoaderCallback", "onRefresh()");
                            // Marks the loader's content as changed, which makes a started loader
                            // force a new load through the service.
                            FoodStartFragment.this.getLoaderManager().getLoader(0).onContentChanged();
                        }

                        @Override
                        public void onCanceled(boolean onBackPressed) {
                            Log.d("FoodItemLoaderCallback", "onCanceled()");
                            mNavigator.navigateHome();
                        }
                    });
                    dialog.setErrorCode(McdonaldsErrorDialog.ErrorCode.NETWORK_ERROR);
                    dialog.show();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<NutritionAndFilters>> loader) {
            Log.d("FoodItemLoaderCallback", "onLoaderReset");
        }
    }
}
