/*
 * Supplies configuration data: promotion cards loaded from the VMob SDK, image download URLs built
 * from prefixes in the backend configuration, and the nutrition guide, which is handed to a
 * separate Express configuration provider. Card loading first looks for a stored VMob access
 * token. Without one, it connects to VMob and requests advertisements only after that succeeds,
 * then maps each advertisement to a CardItem before calling the listener. Each image URL method
 * reads its prefix through the application object, which must be a McdonaldsDataProvider, and
 * passes the prefix, id and size to a URL builder. The other configuration operations come from
 * the superclass.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.advertisement.Advertisement;

import com.android.volley.RequestQueue;
import com.apegroup.core.exceptions.ServiceException;
import com.apegroup.network.volley.StandardErrorListener;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.base.helper.ExpressImageUrlBuilderImpl;
import mcdonalds.dataprovider.base.helper.VMobImageUrlBuilderImpl;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.MenusDataProvider;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobInitializationHelper;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobIntegrationHelper;
import mcdonalds.model.cards.CardItem;
import mcdonalds.model.food.nutrition.NutritionAndFilters;

public class VMobConfigurationProviderImpl extends BasicConfigurationDataProviderImpl implements ConfigurationDataProvider {
    private static final String VMOB_CHANNEL = "MAPP";
    private static final String VMOB_PLACEMENT = "CD";

    /**
     * One VMob SDK client, created in the constructor and shared by the connection step and the
     * advertisement request.
     */
    private VMob mVMob;
    /**
     * Used only by getNutritionGuide. It is built with the same context, configuration, error
     * listener and queue as this provider.
     */
    private MenusDataProvider delegate;

    public VMobConfigurationProviderImpl(Context context, McdonaldsConfiguration configuration, StandardErrorListener errorListener, RequestQueue requestQueue) {
        super(context, configuration, errorListener, requestQueue);

        mVMob = new VMob(context);
        delegate = new ExpressConfigurationDataProviderImpl(context, configuration, errorListener, requestQueue);
    }

    @Override
    public void getCards(final String userId, final Object tag, final DataProviderListener<List<CardItem>> listener) {
        // A null token means VMob has not been connected, so the connection must run before any
        // advertisement request. getAdvertisements reads the token again itself rather than taking
        // this value. userId and tag are not read on this path.
        String token = VMobDataProviderHelper.getVmobAccessToken(mContext);
        if(token == null) {
            //Not initialized yet!
            VMobInitializationHelper.connectToVMob(mVMob, mContext, new VMobInitializationHelper.VMobInitalizationListener() {
                @Override
                public void onInitializationSuccess() {
                    // Runs only after the connection succeeds. getAdvertisements then looks the
                    // token up afresh.
                    getAdvertisements(listener);
                }

                @Override
                public void onInitializationFail() {
                    // A failed connection reports a DataProviderError with no message, and no
                    // advertisement request is made.
                    listener.onFail(new DataProviderError());
                }
            });
        } else {
            getAdvertisements(listener);
        }
    }

    /**
     * Requests advertisements for the fixed channel and placement constants. Both outcomes reach
     * the listener through the SDK callback, not through a return value.
     */
    private void getAdvertisements(final DataProviderListener<List<CardItem>> listener) {
        mVMob.advertisement.getAdvertisements(VMobDataProviderHelper.getVmobAccessToken(mContext), VMOB_CHANNEL, VMOB_PLACEMENT, 10, new VMob.VMobHandler<List<Advertisement>>() {
            @Override
            public void onSuccess(List<Advertisement> data) {
                List<CardItem> cards = new ArrayList<>();
                // Count and order are preserved: three advertisements give a three-card list in
                // the same order, and an empty result gives an empty list passed to onSuccess.
                for(Advertisement advertisement : data) {
                    cards.add(VMobIntegrationHelper.getCard(mContext, advertisement));
                }
                listener.onSuccess(cards);
            }

            @Override
            public void onFailure(VMobException exception) {
                // An SDK failure is reduced to its message text inside a DataProviderError.
                listener.onFail(new DataProviderError(exception.getMessage()));
            }
        });
    }

    @Override
    public String getPromotionImageUrl(String imageId, int width, int height) {
        // The cast requires the application object to be a McdonaldsDataProvider, otherwise a
        // ClassCastException is thrown. Promotion and offer URLs use the VMob builder, while food
        // URLs use the Express builder.
        String urlPrefix = ((McdonaldsDataProvider)mContext.getApplicationContext()).getBackendConfiguration().getPromotionImagePrefix();
        VMobImageUrlBuilderImpl builder = new VMobImageUrlBuilderImpl();
        return builder.constructImageDownloadUrl(urlPrefix, imageId, width, height);
    }

    @Override
    public String getOfferImageUrl(String imageId, int width, int height) {
        String urlPrefix = ((McdonaldsDataProvider)mContext.getApplicationContext()).getBackendConfiguration().getOfferImagePrefix();
        VMobImageUrlBuilderImpl builder = new VMobImageUrlBuilderImpl();
        return builder.constructImageDownloadUrl(urlPrefix, imageId, width, height);
    }

    @Override
    public String getFoodImageUrl(String imageId, int width, int height) {
        String urlPrefix = ((McdonaldsDataProvider)mContext.getApplicationContext()).getBackendConfiguration().getFoodImagePrefix();
        ExpressImageUrlBuilderImpl builder = new ExpressImageUrlBuilderImpl();
        return builder.constructImageDownloadUrl(urlPrefix, imageId, width, height);
    }

    @Override
    public void getNutritionGuide(Object tag, DataProviderListener<NutritionAndFilters> listener) throws ServiceException {
        // Pure delegation: tag and listener pass through unchanged, and any ServiceException comes
        // from the delegate.
        delegate.getNutritionGuide(tag, listener);
    }
}
