/*
 * Loads the restaurant list from the configured URL_RESTAURANTS endpoint when its provider is
 * "exait". It adds an os argument of "android" and queues a RestaurantRequest on the shared Volley
 * queue. The result reaches the caller's listener through a VolleyResponseListener wrapper, and a
 * ResponseSaver keyed by the URL string is passed to the request. Place, vicinity and directions
 * lookups are inherited from GoogleDataProviderImpl.
 */
package mcdonalds.dataprovider.dataprovider.feature.venues;

import android.content.Context;

import com.android.volley.RequestQueue;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.request.exait.RestaurantRequest;
import mcdonalds.model.restaurant.RestaurantsAndFilters;

public class ExaitVenuesDataProviderImpl extends GoogleDataProviderImpl implements VenuesDataProvider {

    public static final String ANDROID_PLATFORM_NAME = "android";

    protected static final String ERROR_LOCATION = "0.000000";

    public ExaitVenuesDataProviderImpl(Context context, McdonaldsConfiguration configuration, RequestQueue queue) {
        super(context, configuration, queue);
    }

    @Override
    public void cancelRequests(Object requestTag) {
        mQueue.cancelAll(requestTag);
    }

    @Override
    public void getRestaurants(Object tag, DataProviderListener<RestaurantsAndFilters> listener) throws MissingDataException
    {
        final VolleyResponseListener<RestaurantsAndFilters> volleyResponseListener =
                new VolleyResponseListener<RestaurantsAndFilters>(listener);

        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_RESTAURANTS");
        // Any other provider value throws MissingDataException at once, before anything is queued.
        if (url.getProvider().equals("exait"))
        {
            ResponseSaver responseSaver = new ResponseSaver(mContext, url.toString());
            McdonaldsConfiguration.ArgBuilder argBuilderUrl = url.getArgBuilder();
            argBuilderUrl.setArg("os", ANDROID_PLATFORM_NAME);

            // The same wrapper serves as both success and error listener. The tag lets
            // cancelRequests drop this request.
            RestaurantRequest request = new RestaurantRequest(
                    responseSaver, argBuilderUrl.toString(), volleyResponseListener, volleyResponseListener, tag);
            mQueue.add(request);
        }
        else
        {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
    }
}
