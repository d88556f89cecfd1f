/*
 * Supplies search suggestions. It merges the recent queries kept by the platform's
 * recent-suggestions provider with rows for cached restaurants whose searchable text contains the
 * typed query, ignoring case. The restaurant rows use the standard suggestion column layout. Each
 * row puts the restaurant id in the intent extra data, which SearchActivity reads to return that
 * restaurant directly. Restaurants come from the static RestaurantsFragment.mRestaurants list.
 */
package mcdonalds.restaurants.search;

import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.core.R;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.RestaurantsFragment;

public class RestaurantsSuggestionProvider extends SearchRecentSuggestionsProvider {

    private static final String TAG = "TAG";
    /**
     * SearchActivity saves queries with this same mode and authority, so the saved queries and the
     * ones read back here match.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;

    /**
     * These are the search-suggestion column names, and the order must match the array built in
     * createRow.
     */
    private final static String[] COLUMNS = {
            "suggest_format",
            "suggest_icon_1",
            "suggest_text_1",
            BaseColumns._ID,
            "suggest_intent_query",
            "suggest_intent_extra_data",
            "suggest_intent_action"};


    public RestaurantsSuggestionProvider() {
        // SearchRecentSuggestionsProvider requires setupSuggestions to be called from the
        // constructor.
        setupSuggestions(Authority.AUTHORITY, MODE);
    }

    @Override
    public boolean onCreate() {
        boolean create = super.onCreate();
        Log.e("authority", "authority: "+getContext().getResources().getString(R.string.app_locale));
        return create;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The typed text arrives as the first selection argument. A null or empty query returns a
        // null cursor, which means no suggestions at all.
        String query = selectionArgs[0];
        Cursor cursor = null;
        if (query != null && query.length() > 0) {
            // This cursor holds the recent queries stored by the base provider.
            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);

            for (String name: cursor.getColumnNames()) {
                Log.e(TAG, "----" + name);
            }

            MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
            try {

                List<Restaurant> result = filterInRestaurants(query);
                int i = 0;
                for (Restaurant item : result) {
                    // The row id is the position in the filtered list; for example, the third
                    // match gets id 2.
                    matrixCursor.addRow(createRow(new Integer(i), item));
                    i++;
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to lookup " + query, e);
            }
            // Recent queries are listed first, followed by the matching restaurants.
            cursor = new MergeCursor(new Cursor[]{cursor, matrixCursor});
        }
        return cursor;
    }


    private Object[] createRow(Integer index, Restaurant restaurant){
        int mIcon = R.drawable.enabled_pin;
        return new Object[]{
                "0",
                Uri.parse("android.resource://"+getContext().getPackageName()+"/"+mIcon), //icon - The icon on the left
                restaurant.getName(), //text_1 - The main line of text
                index, //id - the row id for the suggestion
                index, //intent query
                restaurant.getRid(),
                Intent.ACTION_VIEW
        };
    }


    /**
     * Substring match on lower-cased text; for example, "Lon" matches a restaurant whose
     * searchable text contains "london road".
     */
    private List<Restaurant> filterInRestaurants(String filter) {
        ArrayList<Restaurant> list = new ArrayList<>();

        for (Restaurant result : RestaurantsFragment.mRestaurants) {
            String info = result.getSearchableInformationString().toLowerCase();
            filter = filter.toLowerCase();

            if (info.contains(filter)) {
                list.add(result);
            }
        }
        return list;
    }


}
