/*
 * Binds an array of restaurants to rows of restaurant_basic_list_item, reusing recycled row views
 * through a ViewHolder kept in the view tag. setRestaurants swaps the array, after which the
 * caller must call notifyDataSetChanged, as the list fragment's updateAdapter does. The favourite
 * marker is read from preferences each time a row binds.
 */
package mcdonalds.restaurants.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mcdonalds.core.lib.helpers.PreferenceHelper;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.map.filter.MapFilter;

/**
 * Adapter class for displaying list of restaurants in list view
 *
 */
public class RestaurantsListAdapter extends BaseAdapter {

    private final MapFilter mMapFilter;
    /**
     * Indexed directly by getCount, getItem and getView, so it must not be null; the setter and
     * constructor store the caller's array reference.
     */
    Restaurant[] mRestaurants = new Restaurant[0];

    private final Context mContext;

    public void setRestaurants(Restaurant[] restaurants) {
        this.mRestaurants = restaurants;
    }

    public RestaurantsListAdapter(Restaurant[] restaurants, Context context) {
        mMapFilter = MapFilter.getInstance(context);
        this.mRestaurants = restaurants;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mRestaurants.length;
    }

    @Override
    public Object getItem(int i) {
        return mRestaurants[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	final ViewHolder holder;
        // A null view means no recycled row; otherwise its tag holds the ViewHolder made at first
        // inflation, sparing repeated findViewById lookups.
        if(view==null){
        	holder = new ViewHolder();
    		view = View.inflate(mContext, R.layout.restaurant_basic_list_item, null);
    		
    		holder.title = (TextView)view.findViewById(R.id.restaurant_title);
    		holder.address = (TextView)view.findViewById(R.id.restaurant_address);
    		holder.city = (TextView)view.findViewById(R.id.restaurant_details_adress_zip);
    		holder.extras = (TextView)view.findViewById(R.id.restaurant_extras);
    		holder.distance = (TextView)view.findViewById(R.id.restaurant_distance);
    		holder.favoriteImageView = (ImageView)view.findViewById(R.id.favorite_indicator);
    		
    		view.setTag(holder);
        }
        else{
        	holder = (ViewHolder)view.getTag();
        }

        Restaurant r = (Restaurant) getItem(i);
        
    	holder.title.setText(r.getName());
    	holder.address.setText(r.getAddress());
    	holder.city.setText(r.getZipCode() + " " + r.getCity());
    	holder.extras.setText(r.getName());
    	holder.distance.setText(r.getDistance());
        // Uses the same preference store and key as the favourites fragment, so the marker follows
        // the stored flag rather than the Restaurant's favourite field.
        boolean isRestaurantFavourite = PreferenceHelper.getBoolean("mcdonaldslib_preferences_favourites", r.getUnid(), false);
        holder.favoriteImageView.setVisibility( isRestaurantFavourite ? View.VISIBLE : View.GONE);

    	
        return view;
    }
    
    static class ViewHolder {

		TextView title;
		TextView address;
		TextView city;
		TextView extras;
		TextView distance;
		ImageView favoriteImageView;
	}
}
