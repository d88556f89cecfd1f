/*
 * Declares Google-backed location lookups: place search from query text, nearby search around a
 * coordinate, and directions between two coordinates. Each delivers its result through the
 * listener.
 */
package mcdonalds.dataprovider.dataprovider.feature.venues;

import com.apegroup.core.exceptions.ServiceException;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.model.google.Directions;
import mcdonalds.model.google.Place;
import mcdonalds.model.google.Vicinity;

public interface GoogleDataProvider extends DataProvider {

    /**
     * The first argument is the query text, which GoogleDataProviderImpl names filterName.
     */
    void searchPlaces(String searchAutoCompleteModel, Object tag, DataProviderListener<List<Place>> listener) throws ServiceException;

    void searchVicinity(LatLng location, Object tag, DataProviderListener<List<Vicinity>> listener) throws ServiceException;

    void getDirections(LatLng originLatLng, LatLng destinationLatLng, Object tag, DataProviderListener<Directions> listener);
}
