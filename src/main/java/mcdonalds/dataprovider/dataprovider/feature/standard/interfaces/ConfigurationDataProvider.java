/*
 * Joins the menu, image URL, promotion and basic configuration contracts into one provider type
 * and adds no members of its own.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard.interfaces;

import mcdonalds.dataprovider.base.dataprovider.DataProvider;

public interface ConfigurationDataProvider extends DataProvider, MenusDataProvider, ImageUrlsConfigurationDataProvider, PromotionsDataProvider, BasicConfigurationDataProvider {
}
