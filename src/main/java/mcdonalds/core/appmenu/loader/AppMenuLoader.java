/*
 * Android support Loader that asks the application's configuration data provider for the app menu
 * feed and hands the returned list of menu items to whoever consumes this loader. Starting always
 * forces a fresh load, the provider reports back through this same object as its listener, and
 * stopping cancels the requests that were made with this loader.
 */
package mcdonalds.core.appmenu.loader;

import android.content.Context;
import android.support.v4.content.Loader;
import android.util.Log;

import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.model.appmenu.AppMenuItem;

/**
 * AppMenu
 * Loader which fetches the app menu and delivers the result
 */
public class AppMenuLoader extends Loader<List<AppMenuItem>> implements DataProviderListener<List<AppMenuItem>> {

    ConfigurationDataProvider mDataProvider;

    public AppMenuLoader(Context context) {
        super(context);
        // The application context must be a McdonaldsDataProvider, or this cast throws
        // ClassCastException when the loader is built.
        mDataProvider = ((McdonaldsDataProvider)getContext().getApplicationContext()).getConfigurationDataProvider();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        // Stays null when nobody is logged in, so the feed request then carries no user id.
        String userId = null;

        if(AccountHelper.isLoggedIn()){
            userId = AccountHelper.getUserID();
        }

        try {
            // This loader is passed twice, once as the listener for onSuccess and onFail, and
            // again as the same object later given to cancelRequests in onStopLoading.
            mDataProvider.getAppMenuFeed(userId, this, this);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStopLoading() {
        mDataProvider.cancelRequests(this);
    }

    @Override
    public void onSuccess(List<AppMenuItem> result) {
        Log.d("AppMenuLoader", "onForceLoad():onSuccess()");
        // deliverResult hands the list to the listener registered on this Loader.
        deliverResult(result);
    }

    @Override
    public void onFail(DataProviderError error) {

    }
}
