/*
 * Declares loading of promotion cards, with the CardItem list delivered through the listener.
 * VMobConfigurationProviderImpl names the first parameter userId and does not read it.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard.interfaces;

import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.model.cards.CardItem;

public interface PromotionsDataProvider extends DataProvider {
    void getCards(String token, Object tag, DataProviderListener<List<CardItem>> listener) throws ServiceException;
}
