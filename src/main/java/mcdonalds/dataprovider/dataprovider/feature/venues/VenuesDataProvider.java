/*
 * Declares loading of restaurants together with their filters. ExaitVenuesDataProviderImpl
 * implements it over a web endpoint and VMobVenuesDataProviderImpl over the VMob SDK.
 */
package mcdonalds.dataprovider.dataprovider.feature.venues;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.model.restaurant.RestaurantsAndFilters;

public interface VenuesDataProvider extends DataProvider {

    void getRestaurants(Object tag, DataProviderListener<RestaurantsAndFilters> listener) throws ServiceException;
}
