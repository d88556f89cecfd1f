/*
 * Adds nutrition guide, cards and image URL lookups to the basic configuration provider, reusing
 * its queue, context and configuration fields. The two network methods follow the parent's
 * pattern: read a URL entry, check for the "exait" provider, add the os argument and queue a
 * request tagged for cancellation. The three image methods make no request. They build URLs
 * locally from prefixes in the application's backend configuration and return them at once.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.apegroup.core.exceptions.ServiceException;
import com.apegroup.network.volley.StandardErrorListener;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.ExpressImageUrlBuilderImpl;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.dataprovider.request.exait.CardsRequest;
import mcdonalds.dataprovider.request.exait.NutritionGuideRequest;
import mcdonalds.model.cards.CardItem;
import mcdonalds.model.food.nutrition.NutritionAndFilters;

public class ExpressConfigurationDataProviderImpl extends BasicConfigurationDataProviderImpl implements ConfigurationDataProvider {

    /**
     * These constants hide the parent's fields of the same names and values, so code here and in
     * the parent sees equal strings.
     */
    public static final String ANDROID_PLATFORM_NAME = "android";
    protected static final String ERROR_LOCATION = "0.000000";

    public ExpressConfigurationDataProviderImpl(final Context context, final McdonaldsConfiguration configuration, final StandardErrorListener standardErrorListener, final RequestQueue queue) {
        super(context, configuration, standardErrorListener, queue);
    }

    @Override
    public void cancelRequests(final Object tag) {
        // Same body as the inherited method: cancels all requests with this tag on the shared
        // queue.
        mQueue.cancelAll(tag);
    }


    @Override
    public void getNutritionGuide(final Object tag, final DataProviderListener<NutritionAndFilters> listener) throws ServiceException {
        VolleyResponseListener<NutritionAndFilters> responseListener = new VolleyResponseListener<NutritionAndFilters>(listener);
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_GUIDES");
        if (!url.getProvider().equals("exait")) {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
        // Unlike the parent's requests, the nutrition request also gets the configuration, plus a
        // saver keyed by the URL entry's string.
        ResponseSaver responseSaver = new ResponseSaver(mContext, url.toString());
        McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
        argUrl.setArg("os", ANDROID_PLATFORM_NAME);
        NutritionGuideRequest request = new NutritionGuideRequest(mConfiguration, responseSaver, argUrl.toString(), responseListener, responseListener, tag);
        mQueue.add(request);
    }

    @Override
    public void getCards(final String userId, final Object tag, final DataProviderListener<List<CardItem>> listener) {
        VolleyResponseListener<List<CardItem>> responseListener = new VolleyResponseListener<List<CardItem>>(listener);
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_CARDS");
        // The argument string is built before the provider check, so a non-"exait" entry still
        // builds it and then throws without queuing anything.
        String uri = url.getArgBuilder()
                .setArg("os", ANDROID_PLATFORM_NAME)
                .setArg("id", userId)
                .toString();

        if (!url.getProvider().equals("exait")) {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
        CardsRequest request = new CardsRequest(uri, responseListener, responseListener, tag);
        mQueue.add(request);
    }

    @Override
    public String getPromotionImageUrl(String imageId, int width, int height) {
        // The application context must implement the data provider interface it is cast to, or
        // this throws ClassCastException; the prefix is read again on every call.
        String imagePrefix = ((McdonaldsDataProvider) mContext.getApplicationContext()).getBackendConfiguration().getPromotionImagePrefix();
        // A new builder per call combines the prefix, image id and requested size into the URL;
        // nothing is downloaded here.
        String promotionImageUrl = (new ExpressImageUrlBuilderImpl()).constructImageDownloadUrl(imagePrefix, imageId, width, height);
        return promotionImageUrl;
    }

    @Override
    public String getOfferImageUrl(String imageId, int width, int height) {
        // Same steps as the promotion URL, but with the offer image prefix.
        String imagePrefix = ((McdonaldsDataProvider) mContext.getApplicationContext()).getBackendConfiguration().getOfferImagePrefix();
        String carouselItemImageUrl = (new ExpressImageUrlBuilderImpl()).constructImageDownloadUrl(imagePrefix, imageId, width, height);
        return carouselItemImageUrl;
    }

    @Override
    public String getFoodImageUrl(String menuItemId, int width, int height) {
        // Here the id is a menu item id, combined with the food image prefix.
        String foodImagePrefix = ((McdonaldsDataProvider) mContext.getApplicationContext()).getBackendConfiguration().getFoodImagePrefix();
        String foodImageUrl = (new ExpressImageUrlBuilderImpl()).constructImageDownloadUrl(foodImagePrefix, menuItemId, width, height);
        return foodImageUrl;
    }


}
