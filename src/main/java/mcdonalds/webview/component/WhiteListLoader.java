/*
 * Fetches the backend whitelist through the application's configuration data provider. Starting
 * the loader forces a load, and the load issues an asynchronous request whose successful result is
 * delivered as the loader's result.
 */
package mcdonalds.webview.component;

import android.content.Context;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.core.base.loader.LoaderBase;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.model.whiteList.BackEndWhiteList;

/**
 * A custom loader that loads the whitelist for the webView calls.
 *
 */
public class WhiteListLoader extends LoaderBase<BackEndWhiteList> {

    public WhiteListLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // forceLoad is called on every start, so each start issues a fresh request.
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        // The application context must implement McdonaldsDataProvider, or this cast throws
        // ClassCastException.
        ConfigurationDataProvider dp = ((McdonaldsDataProvider) getContext()
                .getApplicationContext()).getConfigurationDataProvider();
        try {
            dp.getBackendWhiteList(this, new DataProviderListener<BackEndWhiteList>() {
                @Override
                public void onSuccess(BackEndWhiteList backEndWhiteList) {
                    // The result arrives through the listener, so it reaches the loader's
                    // callbacks only through deliverResult here.
                    deliverResult(backEndWhiteList);
                }

                @Override
                public void onFail(DataProviderError dataProviderError) {
                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

}
