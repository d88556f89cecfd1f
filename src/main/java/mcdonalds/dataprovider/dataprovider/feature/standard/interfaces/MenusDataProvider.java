/*
 * Declares the nutrition guide lookup. Its NutritionAndFilters result arrives through the
 * listener, and the call may throw ServiceException.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard.interfaces;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.model.food.nutrition.NutritionAndFilters;

public interface MenusDataProvider extends DataProvider {
    void getNutritionGuide(Object tag, DataProviderListener<NutritionAndFilters> listener) throws ServiceException;
}
