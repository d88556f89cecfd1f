/*
 * Shows the opening-hours list for a restaurant. It takes the hours array from the intent extra
 * set by RestaurantDetailViewFragment and hands it to an OpenHoursFragment.
 */
package mcdonalds.restaurants.detail;

import android.content.Intent;
import android.os.Bundle;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.restaurants.R;

public class RestaurantHoursActivity extends McdonaldsActionbarActivity {
    public static final String RESTAURANT_OPEN_HOURS = "RESTAURANT_OPEN_HOURS";
    protected String[] mOpenHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_hours);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Intent intent = getIntent();
        // The intent must carry extras, and this key must hold a String array, or the cast fails.
        mOpenHours = (String[]) intent.getExtras().get(RESTAURANT_OPEN_HOURS);
        OpenHoursFragment openHoursFragment = OpenHoursFragment.newInstance(mOpenHours);
        replaceFragment(openHoursFragment);
    }

}
