/*
 * Hosts a screen chosen by URL. The URL arrives as an intent extra or through navigate,
 * ModuleManager maps it to a NavPoint, and the result is either shown as a fragment in this
 * activity or started as a separate activity. A URL that maps to nothing sends the user back, as
 * do the Up button, the home menu item and navigateHome. ModuleManager.getManager() must already
 * return an instance, because its result is used without a null check.
 */
package mcdonalds.core.start.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.core.base.interfaces.Navigator;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;

public class HomeWrapperActivity extends McdonaldsActionbarActivity implements Navigator {

    public static final String INTENT_KEY_OPEN_URL = "INTENT_KEY_OPEN_URL";

    /**
     * Creates an intent that opens this activity for the given url.
     */
    public static Intent newIntent(Context context, String url) {
      return new Intent(context, HomeWrapperActivity.class)
              .putExtra(INTENT_KEY_OPEN_URL, url);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Without this extra, or when no module maps the url, the activity goes back at once
        // instead of staying open.
        String url = getIntent().getStringExtra(HomeWrapperActivity.INTENT_KEY_OPEN_URL);
        if( url != null ) {
            Log.d("HomeWrapperActivity", "::onCreate():Map Url: "+ url );
            NavPoint navPoint = ModuleManager.getManager().mapUrl(url);
            if( navPoint != null )
            {
                // A NavPoint of type None matches neither branch and leaves the activity open with
                // no fragment replaced.
                if( navPoint.getType().equals(NavPoint.NavPointType.Fragment) )
                {
                    replaceFragment(navPoint.getFragment());
                }
                else if( navPoint.getType().equals(NavPoint.NavPointType.Activity))
                {
                    startActivity(navPoint.getIntent());
                    // For an activity target the wrapper finishes, so pressing back in the started
                    // activity does not return to this wrapper.
                    finish();
                }
            }
            else
            {
                onBackPressed();
            }
        }
        else
        {
            onBackPressed();
        }
    }

    @Override
    public boolean navigate(String url){
        Log.d("HomeWrapperActivity", "Map Url: "+ url );
        NavPoint navPoint = ModuleManager.getManager().mapUrl(url);
        if( navPoint != null )
        {
            if( navPoint.getType().equals(NavPoint.NavPointType.Fragment) )
            {
                replaceFragment(navPoint.getFragment());
                return true;
            }
            else if( navPoint.getType().equals(NavPoint.NavPointType.Activity))
            {
                // Unlike onCreate, this path does not finish, so the wrapper stays beneath the
                // started activity.
                startActivity(navPoint.getIntent());
                return true;
            }
        }
        else
        {
            onBackPressed();
        }
        // Reached for a None NavPoint or for no match; only the no-match case also goes back.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean navigateHome() {
        onBackPressed();
        return true;
    }
}
