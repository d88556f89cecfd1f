/*
 * Builds configuration requests for the app menu, ad id registration, version check and backend
 * whitelist, and queues them on the given Volley queue. Each method reads a URL entry from the
 * configuration and throws MissingDataException unless its provider is "exait". It then adds query
 * arguments, always including os=android, and wraps the caller's listener so success and error
 * both end there. Each request carries the caller's tag, which is what cancelRequests matches.
 */
package mcdonalds.dataprovider.dataprovider.feature.standard;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.apegroup.core.exceptions.ServiceException;
import com.apegroup.network.volley.StandardErrorListener;

import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.ResponseSaver;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.BasicConfigurationDataProvider;
import mcdonalds.dataprovider.request.exait.AppMenuRequest;
import mcdonalds.dataprovider.request.exait.FacebookAdIdRequest;
import mcdonalds.dataprovider.request.exait.VersionCheckRequest;
import mcdonalds.dataprovider.request.exait.WhiteListRequest;
import mcdonalds.model.appmenu.AppMenuItem;
import mcdonalds.model.simpleresponse.SimpleResponse;
import mcdonalds.model.version.VersionCheck;
import mcdonalds.model.whiteList.BackEndWhiteList;

public class BasicConfigurationDataProviderImpl implements BasicConfigurationDataProvider {

    public static final String ANDROID_PLATFORM_NAME = "android";
    protected static final String ERROR_LOCATION = "0.000000";
    protected final RequestQueue mQueue;
    protected final Context mContext;
    protected final McdonaldsConfiguration mConfiguration;

    public BasicConfigurationDataProviderImpl(final Context context, final McdonaldsConfiguration configuration, final StandardErrorListener standardErrorListener, final RequestQueue queue) {
        mQueue = queue;
        mContext = context;
        mConfiguration = configuration;
    }

    @Override
    public void cancelRequests(final Object tag) {
        // Cancels every queued or running request with this tag on the queue, including requests
        // added through any other provider that shares the same queue.
        mQueue.cancelAll(tag);
    }

    @Override
    public void getAppMenuFeed(final String id, final Object tag, final DataProviderListener<List<AppMenuItem>> listener) throws MissingDataException {
        // The same wrapper is passed as both response and error listener of the request, so both
        // outcomes end at the caller's listener.
        VolleyResponseListener<List<AppMenuItem>> responseListener = new VolleyResponseListener<List<AppMenuItem>>(listener);
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_APP_MENU");
        // Only "exait" URL entries have request classes here; any other provider fails at once,
        // before anything is queued.
        if (!url.getProvider().equals("exait")) {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
        // The saver is keyed by the URL entry's string, taken before any argument is set, and lets
        // the menu request store its response.
        ResponseSaver resSaver = new ResponseSaver(mContext, url.toString());
        McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
        // id is optional: a null id leaves the argument out of the URL.
        if (id != null) {
            argUrl.setArg("id", id);
        }
        argUrl.setArg("os", ANDROID_PLATFORM_NAME);

        AppMenuRequest request = new AppMenuRequest(argUrl.toString(), resSaver, responseListener, responseListener, tag);
        mQueue.add(request);
    }

    @Override
    public void registerFacebookAdId(final String adId, final Object tag, final DataProviderListener<SimpleResponse> listener) throws MissingDataException {
        VolleyResponseListener<SimpleResponse> responseListener = new VolleyResponseListener<SimpleResponse>(listener);

        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_REGISTER_FACEBOOK_AD_ID");
        if (!url.getProvider().equals("exait")) {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
        McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
        // adId is set without a null check, unlike the optional id in getAppMenuFeed.
        argUrl.setArg("id", adId);
        argUrl.setArg("os", ANDROID_PLATFORM_NAME);
        FacebookAdIdRequest request = new FacebookAdIdRequest(argUrl.toString(), responseListener, responseListener, tag);
        mQueue.add(request);
    }

    @Override
    public void versionCheck(final int versionCode, final Object tag, final DataProviderListener<VersionCheck> listener) {

        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_UPDATE");
        VolleyResponseListener<VersionCheck> responseListener = new VolleyResponseListener<VersionCheck>(listener);
        if (!url.getProvider().equals("exait")) {
            // MissingDataException is thrown here although versionCheck declares no throws clause,
            // so it must be an unchecked exception.
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
        McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
        // Concatenation turns the int into text; for example, 42 becomes "42".
        argUrl.setArg("version", "" + versionCode);
        argUrl.setArg("os", ANDROID_PLATFORM_NAME);
        VersionCheckRequest request = new VersionCheckRequest(argUrl.toString(), responseListener, responseListener, tag);
        mQueue.add(request);
    }

    @Override
    public void getBackendWhiteList(final Object tag, final DataProviderListener<BackEndWhiteList> listener) throws ServiceException {
        McdonaldsConfiguration.Url url = mConfiguration.getUrl("URL_DYNAMIC_WHITELIST");
        VolleyResponseListener<BackEndWhiteList> responseListener = new VolleyResponseListener<BackEndWhiteList>(listener);
        if (!url.getProvider().equals("exait")) {
            throw new MissingDataException("No provider implemented for: " + url.getProvider());
        }
        McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
        // The whitelist request carries only the os argument; nothing identifies the user or the
        // version.
        argUrl.setArg("os", ANDROID_PLATFORM_NAME);
        WhiteListRequest request = new WhiteListRequest(argUrl.toString(), responseListener, responseListener, tag);
        mQueue.add(request);
    }


}
