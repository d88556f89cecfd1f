/*
 * Base class for one HTTP call to the SDK's backend APIs. Network first calls prepareRequest,
 * which builds the URL from the stored configuration or from the manifest's protocol and site id,
 * fills and logs the headers and body, and lets the subclass veto the call through
 * onPrepareRequest. Then makeAction opens a Connector, and onResponse reads and logs the body. It
 * either maps the status code to an exception or passes the content to the subclass's onInput.
 * Each instance gets a random request id that ties its logged request to its logged response.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.common.InvalidCodeException;
import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.configuration.Configuration;
import co.braviria.sdk.model.configuration.ConfigurationFacade;
import co.braviria.sdk.networklogging.NetworkLoggingFacade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Request<T> extends Action<T> {

    protected Request(API api, Method method) {
        this.mApi = api;
        this.mMethod = method;
        // A fresh UUID per instance; prepareRequest and logResponse both log under it, which pairs
        // the request with its response.
        this.mRequestId = UUID.randomUUID().toString();

    }

    public static enum Method {
        GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE"), HEAD("HEAD");

        private final String mName;

        Method(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }

        public String toString() {
            return getName();
        }
    }

    public static enum API {
        Activity("%s://act-%s.vmobapps.com/v3") {
            @Override
            String getUrl(Configuration configuration) {
                return configuration.getActivityApiUrl();
            }
        },
        Configuration("%s://cfg-%s.vmobapps.com/v3") {
            @Override
            String getUrl(Configuration configuration) {
                return configuration.getConfigurationApiUrl();
            }
        },
        Consumer("%s://con-%s.vmobapps.com/v3") {
            @Override
            String getUrl(Configuration configuration) {
                return configuration.getConsumerApiUrl();
            }
        },
        Location("%s://loc-%s.vmobapps.com/v3") {
            @Override
            String getUrl(Configuration configuration) {
                return configuration.getLocationApiUrl();
            }
        },
        Offer("%s://off-%s.vmobapps.com/v3") {
            @Override
            String getUrl(Configuration configuration) {
                return configuration.getOfferApiUrl();
            }
        },
        Advertisement("%s://adv-%s.vmobapps.com/v3") {
            @Override
            String getUrl(Configuration configuration) {
                return configuration.getAdvertisementApiUrl();
            }
        };

        private final String mUrlBase;

        API(String urlBase) {
            this.mUrlBase = urlBase;
        }

        /**
         * A loaded configuration supplies the base URL. Otherwise the template's first %s takes
         * the protocol and the second takes the site id; for example, Activity with http and site
         * id abc yields an http scheme with an act-abc host. Then append, the subclass path, is
         * concatenated unchanged.
         */
        String makeUrl(Configuration configuration, String protocol, String siteId, String append) {
            String base;
            if (configuration != null) {
                base = getUrl(configuration);
            } else {
                base = String.format(Locale.US, mUrlBase, protocol, siteId);
            }
            return base + append;
        }

        abstract String getUrl(Configuration configuration);
    }

    /**
     * Returned by Connector.connect, holding the status line, content metadata, headers and the
     * body stream that onResponse reads.
     */
    public static final class ResponseInfo {
        public int mStatusCode;
        public String mStatusMessage;
        public String mContentType;
        public String mContentEncoding;
        public long mContentLength;
        public InputStream mContent;

        public final Map<String, String> mHeaders = new HashMap<>();

        protected ResponseInfo() {
        }
    }

    /**
     * These static pass-throughs let code outside the package read manifest settings, since Meta
     * is package-private.
     */
    public static int getGpsInterval(Context context, int def) {
        return Meta.getGpsInterval(context, def);
    }

    public static int getSendSize(Context context, int def) {
        return Meta.getSendSize(context, def);
    }

    public static int getSendTime(Context context, int def) {
        return Meta.getSendTime(context, def);
    }

    public static int getExpireSize(Context context, int def) {
        return Meta.getExpireSize(context, def);
    }

    public static int getExpireTime(Context context, int def) {
        return Meta.getExpireTime(context, def);
    }

    /**
     * Must run after setContext, because every Meta and configuration lookup here uses getContext.
     */
    final boolean prepareRequest(String token) {
        String siteId = Meta.getSiteId(this.getContext());
        String authToken = Meta.getAuthToken(this.getContext());
        // The protocol falls back to https unless the manifest names exactly http or https.
        String protocol = Meta.getProtocol(this.getContext(), "https");
        Configuration configuration = null;
        // A failure to load the configuration is swallowed and leaves it null, which makes makeUrl
        // fall back to the manifest template.
        try {
            configuration = new ConfigurationFacade(this.getContext()).getConfiguration();
        } catch (VMobException e) {
        }
        mUrl = mApi.makeUrl(configuration, protocol, siteId, getRequestUrl());
        // Headers are filled before the loop below, so the logged headers include whatever
        // fillHeaders added.
        Headers.fillHeaders(this.getContext(), authToken, token, this.mHeaders);

        StringBuffer requestHeaders = new StringBuffer();
        for (String key : mHeaders.keySet()) {
            String value = mHeaders.get(key);
            requestHeaders.append(String.format("%s : %s\n", key, value));
        }

        String requestBody = "";
        // The body is decoded with the platform default charset only for the log entry.
        if (mData != null)
            requestBody = new String(mData);

        NetworkLoggingFacade.sharedInstance().logNetworkRequestWithRequestId(mRequestId, mUrl, mMethod.toString(), requestHeaders.toString(), requestBody, new Date().getTime());

        // A false result makes Network return null without connecting.
        return onPrepareRequest();
    }

    @Override
    protected final T makeAction() throws NetworkException {
        // Closing the connector and releasing the DB helper sit in finally, so they run whether
        // onInput returns or a status code throws.
        Connector c = Connector.getConnector(getContext());
        ResponseInfo responseInfo = c.connect(this);
        try {
            return onResponse(responseInfo);
        } finally {
            c.close();
            releaseDBHelper();
        }
    }

    abstract protected String getRequestUrl();

    protected void addParam(String key, String value) {
        mParams.put(key, value);
    }

    protected void setData(byte[] data) {
        this.mData = data;
    }

    protected void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    protected void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    protected void setNetworkType(NetworkType networkType) {
        this.mNetworkType = networkType;
    }

    protected T onResponse(ResponseInfo info) throws NetworkException {
        int code = info.mStatusCode;

        try {
            // The body is cached here because logResponse and error read the stream again, and
            // responseToString falls back to this cache when a read returns nothing. A read
            // failure is only logged and leaves the cache null.
            mResponseContent = responseToString(info.mContent);
        } catch (IOException exception) {
            Log.e(Request.class.getName(), "error getting content : " + exception.getMessage());
        }

        logResponse(info);

        // default is listed first but still catches only codes without their own case; for
        // example, 404 or 503 becomes InvalidCodeException.
        switch (code) {
            default:
                throw new InvalidCodeException(info.mStatusMessage, code);
            // 402 and 401 map straight to fixed errors without reading the body.
            case 402:
                throw new ServerApiException(ServerError.Undefined);
            case 401:
                throw new ServerApiException(ServerError.Unauthorized);
            case 500:
            case 400:
            case 403:
            case 409:
            case 429:
                throw error(info);
            // Only these four success codes reach onInput; other 2xx codes and all 3xx codes fall
            // to default.
            case 204:
            case 200:
            case 201:
            case 202:
                return onInput(info.mContent);
        }
    }

    /**
     * Called only for the five codes routed to it, so the switch assigns e before
     * setErrorDescription. Missing error or errorDescription fields become empty strings through
     * optString. An unreadable body or invalid JSON becomes an Undefined error with the cause
     * attached.
     */
    private ServerApiException error(ResponseInfo info) {
        ServerApiException e = null;
        try {
            String json = responseToString(info.mContent);

            JSONObject err = new JSONObject(json);
            String error = err.optString("error");
            String errorDesc = err.optString("errorDescription");
            switch (info.mStatusCode) {
                case 400:
                    e = new ServerApiException(ServerError.BadRequest, error);
                    break;
                case 403:
                    e = new ServerApiException(ServerError.Forbidden, error);
                    break;
                case 409:
                    e = new ServerApiException(ServerError.Conflict, error);
                    break;
                case 429:
                    e = new ServerApiException(ServerError.TooManyRequest, error);
                    break;
                case 500:
                    e = new ServerApiException(ServerError.InternalError, error);
                    break;
            }
            e.setErrorDescription(errorDesc);
        } catch (IOException ioException) {
            e = new ServerApiException(ServerError.Undefined, "Could not read response", ioException);
        } catch (JSONException jsonException) {
            e = new ServerApiException(ServerError.Undefined, "Could not parse JSON", jsonException);
        }
        return e;
    }

    final private API mApi;


    /**
     * Package-private state set by subclasses through the protected setters and read by other
     * classes in the package, such as Network reading mRetryCount.
     */
    Method mMethod;
    String mUrl;
    String mRequestId;

    String mResponseContent;

    final Map<String, String> mParams = new HashMap<>();
    final Map<String, String> mHeaders = new HashMap<>();

    byte[] mData = null;

    int mTimeout = 15 * 1000;
    /**
     * With the default of 1, Network makes a single attempt and never retries.
     */
    int mRetryCount = 1;


    NetworkType mNetworkType = NetworkType.ANY;

    /**
     * Runs last in prepareRequest, after the URL, the headers and the request log entry are in
     * place.
     */
    protected boolean onPrepareRequest() {
        return true;
    }

    abstract protected T onInput(InputStream inputStream) throws ServerApiException;

    /**
     * Reads the stream to its end in 8192-byte chunks and decodes it as UTF-8, falling back to the
     * platform charset; a null stream throws IOException.
     */
    protected String responseToString(InputStream is) throws IOException {
        String output;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (is == null) {
            throw new IOException("Response is null");
        } else {
            byte[] buf = new byte[8192];
            int r;
            while ((r = is.read(buf)) != -1) {
                baos.write(buf, 0, r);
            }
            byte[] bytes = baos.toByteArray();
            try {
                output = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                output = new String(bytes);
            }

            // the stream may already have been consumed; fall back to the cached content
            if (output == null || output.length() == 0) {
                // During the first read in onResponse the cache is still null, so an empty body
                // yields null there.
                output = mResponseContent;
            }

            return output;
        }
    }

    /**
     * Sends the status code, the headers as key : value lines and the body to the network log
     * under this request's id. An unreadable body is logged as an error and recorded as an empty
     * string.
     */
    private void logResponse(ResponseInfo responseInfo) {
        NetworkLoggingFacade networkLoggingFacade = NetworkLoggingFacade.sharedInstance();

        StringBuffer responseHeaders = new StringBuffer();
        String responseContent = "";
        try {
            responseContent = responseToString(responseInfo.mContent);
        } catch (IOException e) {
            Log.e(Request.class.getName(), "Error with responseToString(responseInfo.mContent) : " + e.getMessage());

        }

        for (String key : responseInfo.mHeaders.keySet()) {
            String value = responseInfo.mHeaders.get(key);
            responseHeaders.append(String.format("%s : %s\n", key, value));
        }

        networkLoggingFacade.logNetworkResponse(mRequestId, responseInfo.mStatusCode, responseHeaders.toString(),
                responseContent, new Date().getTime());
    }

}
