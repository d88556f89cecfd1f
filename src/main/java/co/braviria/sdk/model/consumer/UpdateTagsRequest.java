/*
 * Sends a POST to the consumer API that adds and removes tag reference codes for the current
 * consumer. Both code lists go in a JSON body, and the reply content is ignored.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateTagsRequest extends Request<Void> {
	
	private final String [] mAddTags;
	private final String [] mRemoveTags;
	
	/**
	 * Both arrays are wrapped with Arrays.asList in onPrepareRequest, so a null array there throws
	 * NullPointerException. Empty arrays are sent as empty JSON lists.
	 */
	protected UpdateTagsRequest(final String [] addTags , final String [] removeTags) {
		super(API.Consumer, Method.POST);
		mAddTags = addTags;
		mRemoveTags = removeTags;
	}

	@Override
	protected boolean onPrepareRequest() {
		try {
			final JSONObject json = new JSONObject();
			json.put("tagValueAddReferenceCodes", new JSONArray(Arrays.asList(mAddTags)));
			json.put("tagValueRemoveReferenceCodes", new JSONArray(Arrays.asList(mRemoveTags)));
			setData(json.toString().getBytes());
		} catch (JSONException e) {
			new VMobRuntimeException("Could not send Tags", e);
		}
		return true;
	}
	
	@Override
	protected String getRequestUrl() {
		return "/consumers/me/tagvalues";
	}
	
	@Override
	protected Void onInput(InputStream is) throws ServerApiException {
		// The stream is left unread and the result is always null, so callers only see whether the
		// call completed.
		return null;
	}
}
