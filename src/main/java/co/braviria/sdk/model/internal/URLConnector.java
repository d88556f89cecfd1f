/*
 * Performs one HTTP exchange for a Request through HttpURLConnection and returns a ResponseInfo.
 * connect builds the address from the request URL plus the query string from makeGetParams, then
 * sets the method, timeouts and headers, and writes the body for POST. It then fills the
 * ResponseInfo with the status, the first value of each header, the content stream, length,
 * encoding and type. The open connection and the response are kept in fields, so the caller must
 * call close after reading the content, and before calling connect again. An IOException is
 * logged, then close runs, then the error is rethrown as TransportException.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.TransportException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

class URLConnector extends Connector {
	/**
	 * The response being built and returned; close uses it to reach the content stream.
	 */
	private Request.ResponseInfo mResponse;
	private HttpURLConnection mConnection;

	protected URLConnector(Context context) {
		super(context);
	}

	@Override
	public Request.ResponseInfo connect(Request<?> request) throws NetworkException {
		// This check sits outside the try, so a failure here skips the log-and-close path below.
		checkConnection(request.mNetworkType);
		try {
			Request.Method method = request.mMethod;
			Map<String, String> params = request.mParams;
			String reqParameters = makeGetParams(params);
			byte[] data = request.mData;
			Map<String, String> headers = request.mHeaders;
			String urlAddress = request.mUrl;
			int timeout = request.mTimeout;
			mResponse = new Request.ResponseInfo();
			mConnection = null;
			URL urlObject = new URL(urlAddress + reqParameters);
			mConnection = (HttpURLConnection) urlObject.openConnection();
			mConnection.setRequestMethod(method.getName());
			mConnection.setConnectTimeout(timeout);
			mConnection.setReadTimeout(timeout);
			for (String key : headers.keySet()) {
				mConnection.setRequestProperty(key, headers.get(key));
			}
			// Only POST sends a body: output is enabled and the data length is set before any
			// bytes are written, so data must be non-null here.
			if (method == Request.Method.POST) {
				mConnection.setDoOutput(true);
				mConnection.setRequestProperty("Content-Length", "" + data.length);
				OutputStream connectionOutput = mConnection.getOutputStream();
				connectionOutput.write(data);
				connectionOutput.close();
			}
			// After a POST body was written the connection is already open, and this call does
			// nothing more.
			mConnection.connect();
			mResponse.mStatusCode = mConnection.getResponseCode();
			mResponse.mStatusMessage = mConnection.getResponseMessage();
			readHeaders(urlAddress);
			InputStream content = null;
			// getInputStream throws for error statuses, so the error stream is used instead; it
			// may be null when there is no body.
			try {
				content = mConnection.getInputStream();
			} catch (IOException e) {
				content = mConnection.getErrorStream();	
			}
			String contentEncoding = mConnection.getContentEncoding();
			if (content == null) {
				mResponse.mContent = content;				
			} else {
				mResponse.mContent = new FlushedInputStream(content);
			}
			// HttpURLConnection reports -1 here when the length is not known.
			mResponse.mContentLength = mConnection.getContentLength();
			mResponse.mContentEncoding = contentEncoding;
			mResponse.mContentType = mConnection.getContentType();
			return mResponse;
		} catch (IOException e) {
			Log.e("Network", "Could not connect", e);
			close();
			throw new TransportException(e);
		}
	}

	/**
	 * Keeps only the first value of each header name, so repeated headers lose their later values.
	 */
	private void readHeaders(String url) {
		Map<String, List<String>> headerFields = mConnection.getHeaderFields();
		for (String key : headerFields.keySet()) {
			List<String> valuePair = headerFields.get(key);
			String value = valuePair.get(0);
			mResponse.mHeaders.put(key, value);
		}
	}

	/**
	 * Can be called more than once, because each resource is set to null after release; an
	 * IOException while closing the content is ignored.
	 */
	@Override
	public void close() {
		if (mResponse != null) {
			if (mResponse.mContent != null) {
				try {
					mResponse.mContent.close();
				} catch (IOException e) {
				}
				mResponse = null;
			}
		}
		if (mConnection != null) {			
			mConnection.disconnect();
			mConnection = null;
		}
	}

	/**
	 * Builds "?k=v&k2=v2" with UTF-8 form encoding, so {"a":"x y","b":"1"} gives "?a=x+y&b=1". An
	 * empty key adds its value raw, followed by "&". An empty result of just "?" and a null map
	 * both give "". An encoding failure returns "" and drops every parameter.
	 */
	private static String makeGetParams(Map<String, String> parameters) {
		StringBuilder result = new StringBuilder("?");
		String params;
		if (parameters == null) {
			params = "";
		} else {
			Set<String> keys = parameters.keySet();
			int i = 0;
			int count = keys.size();
			for (String key : keys) {
				if (key.length() == 0) {
					result.append(parameters.get(key));
					result.append("&");
				} else {
					params = "";				
					try {
						result.append(URLEncoder.encode(key, "UTF-8"));
						result.append("=");
						result.append(URLEncoder.encode(parameters.get(key), "UTF-8"));
						if (i < count - 1) {
							result.append("&");
						}
					} catch (UnsupportedEncodingException e) {
						return params;
					}
				}
				++i;
			}
			params = result.toString();
			if (params.length() == 1) {
				params = "";
			}
		}
		return params;
	}
}
