package mcdonalds.webview.component;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.model.smartwebview.LocationResponse;
import mcdonalds.model.smartwebview.TokenResponse;
import mcdonalds.webview.McDonaldsWebView;
import mcdonalds.webview.R;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CampaignWebView extends McDonaldsWebView {

	public final static String JS_BASE = "javascript:";
	public final static String JS_FUNCTION_NAME = "handleCoreAppCallback";

	private final ObjectMapper mapper = new ObjectMapper();
	private static final double ERROR_LOCATION = 999.999999;

	public CampaignWebView(Context context) {
		super(context);
	}

	public CampaignWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CampaignWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Calls back the original urlCall by returning its id and either the
	 * users's id or their facebook token
	 * 
	 * @param urlCall
	 *            : String containing the original url call from which this one
	 *            maps
	 * @param isFacebook
	 *            : boolean saying if we should return the facebook token or the
	 *            user id
	 */
	public void reportTokens(String urlCall, boolean isFacebook) {
		hideLoader();
		String mcdId = AccountHelper.getUserID();
		String mcdToken = AccountHelper.getDpSessionKey();
		String facebookToken = AccountHelper.getFacebookToken();

		boolean success = false;

		if (isFacebook) {
			success = facebookToken != null ? true : false;
		} else {
			success = mcdId != null && !mcdId.equals("");
		}

		TokenResponse tokenResponse = new TokenResponse(urlCall, mcdId, mcdToken, facebookToken, success);
		String jsonRep = null;
		try {
			jsonRep = mapper.writeValueAsString(tokenResponse);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String jsUrl = JS_BASE + JS_FUNCTION_NAME + "(" + jsonRep + ")";
		this.loadUrl(jsUrl);
	}

	/**
	 * Call back the user location functionality by sending the latitude and
	 * longitude coordinates
	 * 
	 * @param location
	 */
	public void reportUserLocation(Location location, Context context) {

		LocationResponse locationResponse;

		if (location != null) {
			locationResponse = new LocationResponse(context.getString(R.string.report_location),location.getLongitude(),
					location.getLatitude(), true);
		} else {
			locationResponse = new LocationResponse(context.getString(R.string.report_location), ERROR_LOCATION,
					ERROR_LOCATION, false);
		}

		String jsonRep = null;
		try {
			jsonRep = mapper.writeValueAsString(locationResponse);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String jsUrl = JS_BASE + JS_FUNCTION_NAME + "(" + jsonRep + ")";
		this.loadUrl(jsUrl);
	}

	/**
	 * Tells the page what became of its media player: a stream that could not be
	 * opened (success false) or one that has finished.
	 * 
	 * @param type
	 *            : String naming the event
	 * @param success
	 *            : boolean saying if the stream played
	 */
	public void reportMediaPlayer(String type, boolean success) {
		Map<String, Object> mediaResponse = new LinkedHashMap<String, Object>();
		mediaResponse.put("type", type);
		mediaResponse.put("success", success);

		String jsonRep = null;
		try {
			jsonRep = mapper.writeValueAsString(mediaResponse);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String jsUrl = JS_BASE + JS_FUNCTION_NAME + "(" + jsonRep + ")";
		this.loadUrl(jsUrl);
	}

	public void requestExtendedPermissions(String url) {
		Uri u = Uri.parse(url);
		String stringArray = u.getQueryParameter("permissions");
		if (stringArray == null || stringArray.length() < 2) {
			return;
		}
		String info = stringArray.substring(1, stringArray.length() - 1).replaceAll("\"", "");
		String[] arrayOfPermis = info.split(",");
		Arrays.asList(arrayOfPermis);

	}

}
