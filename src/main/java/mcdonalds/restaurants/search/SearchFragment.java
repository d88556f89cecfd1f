/*
 * A list fragment that shows places followed by restaurants in one list. newInstance stores both
 * arrays in the fragment arguments. onActivityCreated turns them back into typed arrays and then
 * sets the adapter and the click handler. Positions below the place count map to places, and later
 * positions are offset into the restaurants array. A selection is reported through
 * OnItemSelectedListener; if none was set, the host activity is used as the listener, and onAttach
 * requires the host to implement it.
 */
package mcdonalds.restaurants.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import mcdonalds.core.base.fragment.BaseListFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.view.FontableTextView;
import mcdonalds.model.google.Place;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.R;

/**
 * This fragment displays all the google places and all the restaurants received and it can be clicked to return the result
 * the objects to the activity via a callback
 */
public class SearchFragment extends BaseListFragment {


    private static final String PLACES_ARGS = "PLACES_ARGS";
    private static final String RESTAURANTS_ARGS = "RESTAURANTS_ARGS";
    /**
     * Filled in onActivityCreated; the adapter and click handler read these arrays, not the
     * arguments.
     */
    private Place [] mPlaces;
    private Restaurant [] mRestaurants;

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * SearchActivity calls this before attaching the fragment, and onAttach does not overwrite a
     * listener that is already set.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    public static SearchFragment newInstance(Place[]places, Restaurant [] restaurants){
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(PLACES_ARGS, places);
        bundle.putParcelableArray(RESTAURANTS_ARGS, restaurants);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerService.trackView(getString(R.string.track_view_map_search_fragment));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // The host must implement the interface even when a listener was set explicitly.
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new IllegalArgumentException("The parent activity must implement the OnItemSelectedListener interface");
        }
        if (mOnItemSelectedListener == null) {
            mOnItemSelectedListener = (OnItemSelectedListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Parcelable[] places = getArguments().getParcelableArray(PLACES_ARGS);
        Parcelable[] restaurants = getArguments().getParcelableArray(RESTAURANTS_ARGS);
        // The bundle hands back Parcelable[], so each array is copied into a typed array of the
        // same length; a missing array stays null.
        mPlaces = places == null ? null : Arrays.copyOf(places, places.length, Place[].class);
        mRestaurants = restaurants == null ? null : Arrays.copyOf(restaurants, restaurants.length, Restaurant[].class);

        setListAdapter(new SearchAdapter());
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with 3 places and 5 restaurants, position 4 selects mRestaurants[1].
                if (position < mPlaces.length) {
                    mOnItemSelectedListener.onPlaceSelected(mPlaces[position]);
                } else
                    mOnItemSelectedListener.onRestaurantSelected(mRestaurants[position - mPlaces.length]);
            }
        });


        // The empty view is shown when the adapter count is zero.
        View emptyView = getView().findViewById(R.id.fragment_open_hours_empty_view);
        getListView().setEmptyView(emptyView);

    }


    private class SearchAdapter extends BaseAdapter {

        /**
         * These view types drive the switch in getView; both types share one row layout.
         */
        static final int PLACE = 101;
        static final int RESTAURANT = 202;

        @Override
        public int getCount() {
            // Places and restaurants make one list: places at positions 0 to places-1, then
            // restaurants.
            return mPlaces.length +mRestaurants.length;
        }

        @Override
        public Object getItem(int i) {
            // This uses the same offset rule as the click handler, so the item returned and the
            // row shown agree.
            return i< mPlaces.length?mPlaces[i]: mRestaurants[i - mPlaces.length];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return position<mPlaces.length?PLACE:RESTAURANT;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder vh;
            // A recycled row reuses its ViewHolder and skips inflating and looking up views again.
            if (view == null) {
                vh = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.search_result_list_item, null);
                vh.title = (FontableTextView) view.findViewById(R.id.search_result_name);
                vh.image = (ImageView) view.findViewById(R.id.search_image);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Only the title and icon change by type; a place shows its formatted address and a
            // restaurant shows its name.
            switch (getItemViewType(i)){
                case PLACE:
                    vh.title.setText(mPlaces[i].getFormattedAddress());
                    vh.image .setImageResource(R.drawable.ic_action_place);
                    break;
                case RESTAURANT:
                    vh.title.setText(mRestaurants[i - mPlaces.length].getName());
                    vh.image.setImageResource(R.drawable.active_pin);
            }

            return view;
        }


    }

    static class ViewHolder {

        ImageView image;
        TextView title;
    }

    public interface OnItemSelectedListener {
        void onPlaceSelected(Place place);

        void onRestaurantSelected(Restaurant restaurant);
    }


}
