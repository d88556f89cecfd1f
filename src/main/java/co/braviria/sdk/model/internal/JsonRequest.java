/*
 * Base for requests whose response is JSON. The final onInput turns the stream into a string via
 * responseToString and passes it to the subclass's onJson, reporting a read failure as
 * ServerApiException with ServerError.Undefined.
 */
package co.braviria.sdk.model.internal;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

public abstract class JsonRequest<T> extends Request<T> {
	/**
	 * One Gson shared by all subclasses; it reads dates with a literal T and a numeric zone
	 * offset.
	 */
	protected static final Gson sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
	
	protected JsonRequest(API api, Method method) {
		super(api, method);
	}
	
	@Override
	protected final T onInput(InputStream inputStream) throws ServerApiException {
		String json;
		try {
			json = responseToString(inputStream);
		} catch (IOException e) {
			throw new ServerApiException(ServerError.Undefined, "Could not read response", e);
		}
		return onJson(json);
	}
	
	protected abstract T onJson(String json) throws ServerApiException;
}
