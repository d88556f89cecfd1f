/*
 * Shows the details of one restaurant inside a sliding-up panel and reports panel changes to a
 * RestaurantDetailCallback set by the host. onCreateView inflates the layout, sets up the panel
 * and starts a location loader whose result feeds the directions button. setRestaurant fills the
 * header, hours, remarks, contact, directions and facilities; it uses mRootView, so it needs
 * onCreateView to have run first. The callback must be set before any panel event or
 * onHiddenChanged. Hiding the fragment collapses the panel and asks the host to finish. Showing it
 * again measures the header after layout and uses that height as the collapsed panel height.
 */
package mcdonalds.restaurants.detail;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Calendar;

import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.lib.service.location.LocationLoader;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.restaurants.R;
import mcdonalds.restaurants.RestaurantHelper;

public class RestaurantDetailViewFragment extends BaseFragment {

    private static final String TAG = "RestaurantDetailViewFragment";

    private static final String RESTAURANT_BUNDLE_ARGUMENT = "RESTAURANT_BUNDLE_ARGUMENT";
    private static final float ANCHOR_POINT = 0.3f;

    private Restaurant mRestaurant;
    private Location mUserLocation;

    /**
     * In initNavigationButton this gets the start as latitude,longitude, then a "&daddr="
     * parameter with the destination.
     */
    private static String sNavigationStringUrlBase = "http://maps.google.com/maps?saddr=";
    /**
     * Kept in a field so the listener can remove itself and onDestroyView can remove it if it
     * never ran. Null means none is pending.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalListener;
    private RestaurantDetailCallback mRestaurantDetailCallback;

    public static RestaurantDetailViewFragment newInstance() {
        RestaurantDetailViewFragment restaurantDetailViewFragment = new RestaurantDetailViewFragment();
        return restaurantDetailViewFragment;
    }

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrackerService.trackView(getString(R.string.track_view_restaurantactivity));
        // Uses this fragment's own LoaderManager, so id 0 does not clash with the activity's
        // loader 0.
        getLoaderManager().initLoader(0, null, new LocationLoaderCallbacks());

        mRootView = inflater.inflate(R.layout.restaurant_detail_view_draggable,null);
        initSlidingPaneLayout(mRootView);

        return mRootView;
    }

    private SlidingUpPanelLayout mSlidingPanel;

    private void initSlidingPaneLayout(View rootView) {
        mSlidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        mSlidingPanel.setVisibility(View.VISIBLE);
        mSlidingPanel.setShadowDrawable(null);
        mSlidingPanel.setAnchorPoint(ANCHOR_POINT);
        mSlidingPanel.setEnableDragViewTouchEvents(true);
        mSlidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelExpanded(View view) {
                mRestaurantDetailCallback.onPaneExpanded();
            }

            @Override
            public void onPanelCollapsed(View view) {
                mRestaurantDetailCallback.onPanelCollapsed();
            }

            @Override
            public void onPanelAnchored(View view) {
                mRestaurantDetailCallback.onPanelAnchored();
            }

            @Override
            public void onPanelDestroyed(View view) {
                // On destroy, an anchored panel is collapsed before the host is told to finish.
                Log.d("McdTest", "on panel destroy");
                if (mSlidingPanel.isAnchored()){
                    mSlidingPanel.collapsePane();
                }
                mRestaurantDetailCallback.onFinishRequest();

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, the panel is collapsed and the host is asked to finish. Otherwise, once the
        // view exists, the header is measured again.
        if (hidden && mSlidingPanel != null) {
            mSlidingPanel.collapsePane();
            mRestaurantDetailCallback.onFinishRequest();
        }
        else if (mRootView != null) {
            mSlidingPanel = (SlidingUpPanelLayout) mRootView.findViewById(R.id.sliding_layout);
            ViewTreeObserver vto = mSlidingPanel.getViewTreeObserver();
            // Heights are only known after a layout pass, so this waits for the next one. It sets
            // the measured height of restaurant_item as the collapsed panel height, in pixels, and
            // reports it to the host.
            mGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.d("McdTest", "global layout touch");
                    int topPanelHeight = mRootView.findViewById(R.id.restaurant_item).getMeasuredHeight();
                    mSlidingPanel.setPanelHeight(topPanelHeight);
                    mRestaurantDetailCallback.onPanelHeightListener(topPanelHeight);
                    // removeOnGlobalLayoutListener exists only from API 16, so older devices use
                    // the older method. Removing the listener makes it run once per show instead
                    // of on every layout.
                    if (Build.VERSION.SDK_INT < 16) {
                        getView().getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalListener);
                        mGlobalListener = null;
                    }
                    else {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalListener);
                        mGlobalListener = null;
                    }
                }
            };
            vto.addOnGlobalLayoutListener(mGlobalListener);
        }
        Log.d("McdTest", "fragment hidden " + hidden);
    }

    @Override
    public void onDestroyView() {
        // If the view is torn down before the layout pass fires, the pending listener is removed
        // here.
        if (mGlobalListener != null) {
            if (Build.VERSION.SDK_INT < 16) {
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalListener);
                mGlobalListener = null;
            }
            else {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalListener);
                mGlobalListener = null;
            }
        }
        super.onDestroyView();
    }

    /**
     * Can be called again for another restaurant. Each init method rebinds its views, and
     * initFacilities clears its old rows first.
     */
    public void setRestaurant(Restaurant restaurant) {
        mRestaurant = restaurant;
        initDetailView(mRootView);
    }

    private void initDetailView(View rootView) {
        initRestaurantHeader(rootView);
        initRestaurantDetails(rootView);
        mRootView.invalidate();
    }

    private void initRestaurantDetails(View rootView) {
        initNavigationButton(rootView);
        initOpenHoursView(rootView);
        initRemarksView(rootView);
        initContactView(rootView);
        initFacilities(rootView);
    }

    private void initOpenHoursView(View rootView) {
        View restaurantHours = rootView.findViewById(R.id.btn_restaurant_hours);
        restaurantHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), RestaurantHoursActivity.class);
                // Passes the whole hours array, which OpenHoursFragment later rotates so that
                // today comes first.
                i.putExtra(RestaurantHoursActivity.RESTAURANT_OPEN_HOURS, mRestaurant.getOpenHours());
                startActivity(i);
            }
        });

        int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        TextView tv = (TextView) rootView.findViewById(R.id.restaurant_open_hours);
        // Passes today's 1..7 DAY_OF_WEEK together with the full array.
        tv.setText(RestaurantHelper.getOpenHoursByDay(todayDay, mRestaurant.getOpenHours(), getActivity()));
    }

    private void initRemarksView(View rootView) {
        View restaurantRemarks = rootView.findViewById(R.id.restaurant_remarks);
        if (mRestaurant.getRemarkHours() == null || TextUtils.isEmpty(mRestaurant.getRemarkHours())) {
            restaurantRemarks.setVisibility(View.GONE);
        }
        else {
            restaurantRemarks.setVisibility(View.VISIBLE);
            TextView textView = (TextView) rootView.findViewById(R.id.restaurant_remarks_text);
            // Turns each two-character backslash-n sequence into a real line break, so remarks
            // stored with escaped breaks show on separate lines.
            String parsedRemarks = mRestaurant.getRemarkHours().replace("\\n", "\n");
            Log.d(TAG, "Remarks: " + mRestaurant.getRemarkHours());
            Log.d(TAG, "Remarks Parsed: " + parsedRemarks);
            textView.setText(parsedRemarks);
        }
    }

    private void initContactView(View rootView) {
        TextView tv = (TextView) rootView.findViewById(R.id.restaurant_contact_text);
        tv.setText(mRestaurant.getFormatedAddress());
        View phoneView = rootView.findViewById(R.id.btn_restaurant_phone);
        McdonaldsConfiguration mc = ((McdonaldsDataProvider) getActivity().getApplicationContext())
                .getConfiguration();
        // When this feature is set, no listener is attached, so tapping the phone row does nothing
        // while the number is still shown.
        if (!mc.hasFeature(McdonaldsFeature.CFRestaurantNoCallButton)) {
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                    // rather than placing the call.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    String uri = "tel:" + mRestaurant.getPhone();
                    myIntent.setData(Uri.parse(uri));
                    getActivity().startActivity(myIntent);
                    TrackerService.trackEvent(getString(R.string.event_category_main_app),
                            getString(R.string.event_action_restaurant_call),
                            getString(R.string.track_view_restaurantactivity), 0L);

                }
            });
        }
        TextView tv1 = (TextView) rootView.findViewById(R.id.restaurant_phone);
        tv1.setText(mRestaurant.getPhone());
    }

    private void initNavigationButton(View rootView) {
        Button navigationButton = (Button) rootView.findViewById(R.id.btn_restaurant_navigation);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mUserLocation stays null until the location loader delivers, and until then only
                // the toast is shown.
                if (mUserLocation != null) {
                    TrackerService.trackEvent(getString(R.string.event_category_main_app),
                            getString(R.string.event_action_restaurant_directions),
                            getString(R.string.track_view_restaurantactivity), 0L);
                    String destLat = Double.toString(mRestaurant.getLatitude());
                    String destLong = Double.toString(mRestaurant.getLongitude());
                    String startLat = Double.toString(mUserLocation.getLatitude());
                    String startLong = Double.toString(mUserLocation.getLongitude());
                    // Example: a user at 52.1,4.3 and a restaurant at 52.2,4.4 give the base
                    // followed by 52.1,4.3&daddr=52.2,4.4.
                    String url = sNavigationStringUrlBase +
                            startLat + "," + startLong +
                            "&daddr=" + destLat + "," + destLong;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.core_error_dialog_no_location), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initFacilities(View rootView) {
        LinearLayout facilitiesHolder = (LinearLayout) rootView.findViewById(R.id.restaurant_facilities_holder);
        // Clearing first stops repeated setRestaurant calls from stacking rows from the previous
        // restaurant.
        facilitiesHolder.removeAllViews();
        String[] facilities = mRestaurant.getFeatures();
        // getFeatures must not be null here. An empty array hides both the title and the holder.
        if (facilities.length == 0) {
            rootView.findViewById(R.id.restaurant_facilities_title).setVisibility(View.GONE);
            facilitiesHolder.setVisibility(View.GONE);
        }
        else {
            for (String facility : mRestaurant.getFeatures()) {
                View facilityView = LayoutInflater.from(getActivity()).inflate(R.layout.facility_layout, null);
                TextView facilityText = (TextView) facilityView.findViewById(R.id.facility_text);
                facilityText.setText(facility);
                facilitiesHolder.addView(facilityView);
            }
        }
    }

    private void initRestaurantHeader(View rootView) {
        final ImageView favView = (ImageView) rootView.findViewById(R.id.favourite_image);
        favView.setImageResource(
                mRestaurant.isFavourite() ? R.drawable.favorite_active_icon : R.drawable.favorite_inactive_icon
        );
        favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerService.trackEvent(getString(R.string.event_category_main_app),
                        getString(R.string.event_action_restaurant_favourite),
                        getString(R.string.track_view_restaurantactivity), 0L);
                // The icon is chosen again from isFavourite after the toggle, so it shows the new
                // state.
                RestaurantHelper.toggleFavouriteStatus(mRestaurant);
                favView.setImageResource(
                        mRestaurant.isFavourite() ? R.drawable.favorite_active_icon : R.drawable.favorite_inactive_icon
                );
            }
        });

        TextView tv = (TextView) rootView.findViewById(R.id.restaurant_title);
        tv.setText(mRestaurant.getName());
        TextView tv1 = (TextView) rootView.findViewById(R.id.restaurant_address);
        tv1.setText(mRestaurant.getAddress());
        TextView tv2 = (TextView) rootView.findViewById(R.id.restaurant_details_adress_zip);
        // The zip code and city are joined with one space.
        tv2.setText(mRestaurant.getZipCode() + " " + mRestaurant.getCity());

        TextView tv3 = (TextView) rootView.findViewById(R.id.restaurant_extras);
        tv3.setVisibility(View.GONE);
        TextView tv4 = (TextView) rootView.findViewById(R.id.restaurant_distance);
        tv4.setText(mRestaurant.getDistance());
    }

    private class LocationLoaderCallbacks implements LoaderManager.LoaderCallbacks<Location> {

        @Override
        public Loader<Location> onCreateLoader(int id, Bundle bundle) {
            return new LocationLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<Location> objectLoader, Location location) {
            // Runs on each delivery, so the directions click always uses the latest location.
            mUserLocation = location;
        }

        @Override
        public void onLoaderReset(Loader<Location> objectLoader) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setRestaurantDetailCallback(RestaurantDetailCallback mRestaurantDetailCallback) {
        this.mRestaurantDetailCallback = mRestaurantDetailCallback;
    }

    /**
     * Hooks the host implements to follow the panel. Each is called from the panel listener or
     * from onHiddenChanged.
     */
    public interface RestaurantDetailCallback {

        /**
         * Receives the measured header height in pixels after the fragment is shown again.
         */
        public void onPanelHeightListener(int panelHeight);

        public void onPanelCollapsed();

        public void onPaneExpanded();

        public void onPanelAnchored();

        /**
         * Called when the panel is destroyed or the fragment is hidden.
         */
        public void onFinishRequest();
    }
}
