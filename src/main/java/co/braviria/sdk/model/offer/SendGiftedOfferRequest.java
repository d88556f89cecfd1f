/*
 * Sends a gifted offer as a POST to /giftedoffers. onPrepareRequest builds the JSON body: the
 * offer id, the gift copy, the optional link, message and title, and one recipient entry per
 * external id. The reply body is not read, and onInput returns null.
 */
package co.braviria.sdk.model.offer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.Request;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendGiftedOfferRequest extends Request<Void> {

	/**
	 * Fixed system type attached to every recipient entry.
	 */
	private static final int FACEBOOK_SYSTEM_TYPE = 3;
	private int offerId;
	private String giftCopy;
	private String giftedLinkUrl;
	private String giftedMessage;
	private String giftedTitle;
	private String[] recipientExternalIds;

	protected SendGiftedOfferRequest(int offerId, String giftCopy, String giftedLinkUrl, String giftedMessage, String giftedTitle, String[] recipientExternalIds) {
		super(API.Consumer, Method.POST);
		this.offerId = offerId;
		this.giftCopy = giftCopy;
		this.giftedLinkUrl = giftedLinkUrl;
		this.giftedMessage = giftedMessage;
		this.giftedTitle = giftedTitle;
		this.recipientExternalIds = recipientExternalIds;
	}

	@Override
	protected boolean onPrepareRequest() {
		try {
			JSONObject jsonRoot = new JSONObject();
			jsonRoot.put("offerId", offerId);
			jsonRoot.put("giftedCopy", giftCopy);
			// Optional values are added only when non-null, so the short sendGiftedOffer form
			// sends none of them.
			if (giftedLinkUrl != null) {
				jsonRoot.put("giftLinkUrl", giftedLinkUrl);
			}
			if (giftedMessage != null) {
				jsonRoot.put("postMessage", giftedMessage);
			}
			if (giftedTitle != null) {
				jsonRoot.put("postTitle", giftedTitle);
			}
			
			JSONArray jsonRecipients = new JSONArray();
			// recipientExternalIds must be non-null; an empty array sends an empty recipients
			// list.
			for (String recipientId : recipientExternalIds) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("externalId", recipientId);
				jsonObj.put("systemType", FACEBOOK_SYSTEM_TYPE);
				jsonRecipients.put(jsonObj);
			}
			jsonRoot.put("recipients", jsonRecipients);
			setData(jsonRoot.toString().getBytes());
		}
		catch (JSONException e) {
			// If building the JSON fails, this returns false and no body is set.
			return false;
		}
		return true;
	}

	@Override
	protected String getRequestUrl() {
		return "/giftedoffers";
	}

	@Override
	protected Void onInput(InputStream stream) throws ServerApiException {
		return null;
	}
}
