/*
 * Declares the basic configuration operations: loading an app menu feed by id, fetching the
 * backend white list, checking the app's version code, and registering an ad id token. Each call
 * delivers its result through the listener and may throw ServiceException.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard.interfaces;

import com.apegroup.core.exceptions.ServiceException;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.model.appmenu.AppMenuItem;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.version.VersionCheck;
import mcdonalds.model.whiteList.BackEndWhiteList;

public interface BasicConfigurationDataProvider extends DataProvider {
    void getAppMenuFeed(String feedId, Object tag, DataProviderListener<List<AppMenuItem>> listener) throws ServiceException;

    void getBackendWhiteList(Object tag, DataProviderListener<BackEndWhiteList> listener) throws ServiceException;

    void versionCheck(int versionCode, Object tag, DataProviderListener<VersionCheck> listener) throws ServiceException;

    void registerFacebookAdId(String token, Object tag, DataProviderListener<SimpleResponse> listener) throws ServiceException;
}
