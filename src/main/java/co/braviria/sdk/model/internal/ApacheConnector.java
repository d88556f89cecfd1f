/*
 * Performs one HTTP exchange for a Request with the Apache client and exposes the result as a
 * ResponseInfo. connect checks connectivity and builds a query string from the request parameters.
 * It then creates the method object with the timeout and headers, executes it, and copies the
 * status, headers and entity stream into the response. A new client is created on every connect.
 * The client and response are kept in fields so that close can later close the content stream and
 * shut down the connection manager, so callers read the content before calling close.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.TransportException;
import co.braviria.sdk.networklogging.NetworkLoggingFacade;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
class ApacheConnector extends Connector {

    private DefaultHttpClient mHttpClient;
    private Request.ResponseInfo mResponse;

    protected ApacheConnector(final Context context) {
        super(context);
    }


    @Override
    public Request.ResponseInfo connect(Request<?> request)
            throws NetworkException {
        // Throws NoNetworkException before any client is built when the requested network type is
        // not connected.
        checkConnection(request.mNetworkType);

        final Request.Method method = request.mMethod;
        final Map<String, String> params = request.mParams;
        final byte[] data = request.mData;
        final Map<String, String> headers = request.mHeaders;
        final String urlAddress = request.mUrl;
        final int timeout = request.mTimeout;

        // Stays an empty immutable list when there are no parameters, so the query part is empty.
        List<BasicNameValuePair> nvps = Collections.emptyList();
        if (params != null && params.size() > 0) {
            nvps = new ArrayList<BasicNameValuePair>();
            for (final String key : params.keySet()) {
                nvps.add(new BasicNameValuePair(key, params.get(key)));
            }
        }

        try {
            mResponse = new Request.ResponseInfo();
            mHttpClient = new DefaultHttpClient();
            HttpParams httpParams = mHttpClient
                    .getParams();
            // The same timeout, in milliseconds, bounds both connection setup and each socket
            // read.
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);


            // The '?' is always appended. For example, params {a=1, b=x y} give the base URL
            // followed by ?a=1&b=x+y, with the pairs in map iteration order. An empty map leaves a
            // bare trailing '?'.
            final URI uri = URI.create(urlAddress + "?"
                    + URLEncodedUtils.format(nvps, "UTF-8"));

            HttpRequestBase httpRequest;
            switch (method) {
                case GET:
                    httpRequest = new HttpGet(uri);
                    break;
                // Only POST and PUT carry the request body, which is wrapped as a byte array
                // entity.
                case POST:
                    httpRequest = new HttpPost(uri);
                    ((HttpPost) httpRequest).setEntity(new ByteArrayEntity(
                            data));
                    break;
                case PUT:
                    httpRequest = new HttpPut(uri);
                    ((HttpPut) httpRequest).setEntity(new ByteArrayEntity(data));
                    break;
                case DELETE:
                    httpRequest = new HttpDelete(uri);
                    break;
                case HEAD:
                    httpRequest = new HttpHead(uri);
                    break;
                default:
                    throw new RuntimeException("Unknown method");
            }
            // setHeader replaces any header of the same name already on the request.
            for (final String key : headers.keySet()) {
                httpRequest.setHeader(key, headers.get(key));
            }

            final HttpResponse response = mHttpClient.execute(httpRequest);

            final Header[] headers2 = response.getAllHeaders();
            for (final Header header : headers2) {
                mResponse.mHeaders.put(header.getName(), header.getValue());
            }
            mResponse.mStatusCode = response.getStatusLine().getStatusCode();
            mResponse.mStatusMessage = response.getStatusLine()
                    .getReasonPhrase();

            // When the response has no entity, the content fields of the response stay unset.
            final HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                final Header contentEncodingHeader = responseEntity
                        .getContentEncoding();

                String contentEncoding;
                if (contentEncodingHeader == null) {
                    contentEncoding = null;
                } else {
                    contentEncoding = contentEncodingHeader.getValue();
                }

                // The stream is left open for the caller to read, and close releases it.
                mResponse.mContent = new FlushedInputStream(
                        responseEntity.getContent());
                mResponse.mContentLength = responseEntity.getContentLength();
                mResponse.mContentType = responseEntity.getContentType() == null ? null
                        : responseEntity.getContentType().getValue();
                mResponse.mContentEncoding = contentEncoding;
            }
            return mResponse;
        } catch (IOException e) {
            Log.e(TAG_NETWORK, "Could not connect", e);
            close();
            NetworkLoggingFacade.sharedInstance().logNetworkResponse(request.mRequestId, -1, "", e.toString(), System.currentTimeMillis());
            throw new TransportException(e);
        }
    }

    @Override
    public void close() {
        // Errors while closing the stream are ignored so that the connection manager is still shut
        // down.
        if (mResponse != null && mResponse.mContent != null) {
            try {
                mResponse.mContent.close();
            } catch (IOException e) {
                //Ignoring
            }
        }
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
    }
}
