/*
 * Shows one food item: getIntent stores the item id as an extra, and onCreate enables the action
 * bar's home button as Up and hosts a FoodDetailsFragment for that id.
 */
package mcdonalds.food.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.food.fragment.FoodDetailsFragment;

public class FoodDetailsActivity extends McdonaldsActionbarActivity {
    public final static String INTENT_KEY_FOODITEM_ID = "INTENT_KEY_FOODITEM_ID";
    public static Intent getIntent(Context context, String foodItemId) {
        return new Intent(context, FoodDetailsActivity.class).putExtra(INTENT_KEY_FOODITEM_ID, foodItemId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the theme provides a support action bar; a null bar would throw here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Intent intent = getIntent();
        // If the extra is absent, the activity shows no details fragment.
        if(intent.hasExtra(INTENT_KEY_FOODITEM_ID))
        {
            String foodItemId = intent.getStringExtra((INTENT_KEY_FOODITEM_ID));
            replaceFragment(FoodDetailsFragment.newInstance(foodItemId));
        }
    }
}
