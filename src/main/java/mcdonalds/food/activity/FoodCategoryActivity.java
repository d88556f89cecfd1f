/*
 * Shows one food category. getIntent stores the category name as an extra, onCreate reads it back
 * and hosts a FoodCategoryFragment for it, and each onResume sends a screen-view event whose path
 * ends in that name.
 */
package mcdonalds.food.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.food.R;
import mcdonalds.food.fragment.FoodCategoryFragment;

public class FoodCategoryActivity extends McdonaldsActionbarActivity {
    public static final String INTENT_KEY_CATEGORY = "INTENT_KEY_CATEGORY";

    public static Intent getIntent(Context context, String categoryName) {
        return new Intent(context, FoodCategoryActivity.class).putExtra(INTENT_KEY_CATEGORY, categoryName);
    }

    private String mCategoryName;

    public FoodCategoryActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra no fragment is added and mCategoryName stays null, so the tracked path
        // ends in "/null".
        if(intent.hasExtra(INTENT_KEY_CATEGORY))
        {
            mCategoryName = intent.getStringExtra(INTENT_KEY_CATEGORY);

            replaceFragment(FoodCategoryFragment.newInstance(mCategoryName), null, null, null, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking runs on every resume, so coming back to this screen records another view.
        trackView();
    }

    private void trackView()
    {
        String trackView;
        // A configuration feature flag picks which of two view-name prefixes is used.
        if(((McdonaldsDataProvider) getApplicationContext()).getConfiguration().hasFeature(McdonaldsFeature.CFUKAlleryguideAsFoodMenu))
        {
            trackView = getString(R.string.track_view_uk_food_menu);
        }
        else
        {
            trackView = getString(R.string.track_view_food_menu);
        }
        // For category "Drinks" the tracked view becomes the chosen prefix followed by "/Drinks".
        trackView += "/" + mCategoryName;
        TrackerService.trackView(trackView);
    }
}
