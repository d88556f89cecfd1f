/*
 * Builds Google Maps web service requests from configured URLs and keys and queues them on a
 * shared Volley RequestQueue. Each lookup fetches its URL entry from the configuration and throws
 * MissingDataException unless the entry's provider is "google". It then assembles query parameters
 * and adds a typed request whose success and error both go to a VolleyResponseListener wrapping
 * the caller's listener. Requests carry the caller's tag, so cancelRequests with that tag drops
 * all pending requests bearing it. The queue, context and configuration are protected so
 * subclasses such as ExaitVenuesDataProviderImpl reuse them.
 */
package mcdonalds.dataprovider.dataprovider.feature.venues;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.request.google.DirectionRequest;
import mcdonalds.dataprovider.request.google.SearchPlacesRequest;
import mcdonalds.dataprovider.request.google.SearchVicinityRequest;
import mcdonalds.dataprovider.request.google.helper.GoogleMapsUrl;
import mcdonalds.model.google.Directions;
import mcdonalds.model.google.Place;
import mcdonalds.model.google.Vicinity;

public class GoogleDataProviderImpl implements GoogleDataProvider {
    public static final String ANDROID_PLATFORM_NAME = "android";

    protected static final String ERROR_LOCATION = "0.000000";

    /**
     * cancelAll on this queue affects every request with the given tag, including those added by
     * other providers that share the queue.
     */
    protected final RequestQueue mQueue;
    protected final Context mContext;
    protected final McdonaldsConfiguration mConfiguration;

    public GoogleDataProviderImpl(Context context, McdonaldsConfiguration configuration, RequestQueue queue) {
        mQueue = queue;
        mContext = context;
        mConfiguration = configuration;
    }

    @Override
    public void cancelRequests(Object tag) {
        mQueue.cancelAll(tag);
    }

    @Override
    public void searchVicinity(LatLng location, Object tag, DataProviderListener<List<Vicinity>> listener) throws MissingDataException {

        VolleyResponseListener<List<Vicinity>> responseListener = new VolleyResponseListener<>(listener);

        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_GOOGLE_NEARBY_SEARCH");
        if (url.getProvider().equals("google")) {
            McdonaldsConfiguration.ArgBuilder argBuilder = url.getArgBuilder();
            // The location is sent as "lat,lng" from the raw doubles: 59.33 and 18.06 give
            // "59.33,18.06". The radius is fixed at 500.
            argBuilder.setArg("location", String.valueOf(location.latitude) + "," + String.valueOf(location.longitude));
            argBuilder.setArg("radius", "500");
            argBuilder.setArg("sensor", "true");
            // The key is read from configuration on each call, not cached.
            argBuilder.setArg("key", mConfiguration.getKey("GOOGLE_PLACES_API_BROWSER_KEY"));

            SearchVicinityRequest request = new SearchVicinityRequest(argBuilder.toString(), responseListener, responseListener, tag);
            mQueue.add(request);
        } else {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
    }

    @Override
    public void searchPlaces(String filterName, Object tag, DataProviderListener<List<Place>> listener) throws MissingDataException {
        VolleyResponseListener<List<Place>> responseListener = new VolleyResponseListener<List<Place>>(listener);

        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_GOOGLE_MAPS_GEO_CODE_SERVICE");
        if (url.getProvider().equals("google")) {
            String geoCodingApiKeyRegion = mConfiguration.getKey("GOOGLE_GEOCODING_API_REGION");
            String googleApiClientId = mConfiguration.getKey("GOOGLE_GEOCODING_API_CLIENT_ID");
            String googleGeocodingApiPrivateSignaturekey = mConfiguration.getKey("GOOGLE_GEOCODING_API_SIGNATURE_KEY");

            // GoogleMapsUrl builds the final address from the base URL, query text, region, client
            // id and signature key.
            GoogleMapsUrl googleMapsUrl =
                    new GoogleMapsUrl(url, filterName, geoCodingApiKeyRegion, googleApiClientId, googleGeocodingApiPrivateSignaturekey);
            Log.e("url", "url: " + googleMapsUrl);

            // The request uses the string form of the assembled GoogleMapsUrl.
            SearchPlacesRequest request = new SearchPlacesRequest(googleMapsUrl.toString(), responseListener, responseListener, tag);
            mQueue.add(request);

        } else {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
    }

    @Override
    public void getDirections(LatLng originLatLng, LatLng destinationLatLng, Object tag, DataProviderListener<Directions> listener) {
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_GOOGLE_MAPS_DIRECTIONS");
        VolleyResponseListener<Directions> responseListener = new VolleyResponseListener<>(listener);

        if (url.getProvider().equals("google")) {
            // Parameters are joined by plain string concatenation. Origin (1.5, 2.0), destination
            // (3.0, 4.0) and language "en" give
            // "origin=1.5,2.0&destination=3.0,4.0&sensor=true&mode=driving&language=en".
            String paramsString = "";
            paramsString += "origin=" + originLatLng.latitude + "," + originLatLng.longitude;
            paramsString += "&destination=" + destinationLatLng.latitude + "," + destinationLatLng.longitude;
            paramsString += "&sensor=true";
            paramsString += "&mode=driving";
            String language = mConfiguration.getKey("GOOGLE_DIRECTIONS_API_LANGUAGE");
            paramsString += "&language=" + language;

            // Unlike the other lookups, the query is appended after a literal "?" rather than
            // built through ArgBuilder, so the configured URL must not already carry a query.
            String urlWithParams = url.toString() + "?" + paramsString;
            DirectionRequest request = new DirectionRequest(urlWithParams, responseListener, responseListener, tag);
            mQueue.add(request);
        } else {
            // Thrown before anything is queued.
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
    }
}
