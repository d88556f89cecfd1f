/*
 * Loads the restaurant list from the VMob SDK rather than a web endpoint. It asks for the
 * merchant's venues using the stored VMob access token, converts each venue to a Restaurant, and
 * derives filter strings from the converted list. The restaurants and filters are delivered
 * together in a RestaurantsAndFilters through the listener. Failures arrive as a DataProviderError
 * carrying the SDK exception message. The request queue is used only by cancelRequests, since the
 * venue call does not go through it and the tag is not read.
 */
package mcdonalds.dataprovider.dataprovider.feature.venues;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.offer.Venue;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobIntegrationHelper;
import mcdonalds.model.restaurant.Restaurant;
import mcdonalds.model.restaurant.RestaurantsAndFilters;

public class VMobVenuesDataProviderImpl implements VenuesDataProvider {

    private final RequestQueue mQueue;
    private final Context mContext;
    private final McdonaldsConfiguration mConfiguration;

    private VMob mVMob;

    public VMobVenuesDataProviderImpl(Context context, McdonaldsConfiguration configuration, RequestQueue queue) {
        mQueue = queue;
        mContext = context;
        mConfiguration = configuration;

        // This provider has its own VMob client, separate from the one in
        // VMobConfigurationProviderImpl.
        mVMob = new VMob(context);
    }

    @Override
    public void cancelRequests(Object tag) {
        mQueue.cancelAll(tag);
    }

    @Override
    public void getRestaurants(Object tag, final DataProviderListener<RestaurantsAndFilters> listener) throws MissingDataException {
        // No connection step runs here, so the stored token is passed as read.
        mVMob.offer.getVenuesForMerchant(VMobDataProviderHelper.getVmobAccessToken(mContext), 4, new VMob.VMobHandler<List<Venue>>() {
            @Override
            public void onSuccess(List<Venue> data) {
                RestaurantsAndFilters restaurantsAndFilters = new RestaurantsAndFilters();

                ArrayList<Restaurant> restaurants = new ArrayList<Restaurant>();
                for(Venue venue : data) {
                    restaurants.add(VMobIntegrationHelper.venueToRestaurant(venue));
                }

                // Filters are computed after every venue is converted, so they cover the whole
                // list. An empty venue list yields an empty restaurant list passed to onSuccess.
                String[] filters = VMobIntegrationHelper.getFiltersFromRestaurants(restaurants);
                restaurantsAndFilters.setRestaurants(restaurants);
                restaurantsAndFilters.setFilters(filters);

                listener.onSuccess(restaurantsAndFilters);
            }

            @Override
            public void onFailure(VMobException exception) {
                listener.onFail(new DataProviderError(exception.getMessage()));
            }
        });
    }
}
