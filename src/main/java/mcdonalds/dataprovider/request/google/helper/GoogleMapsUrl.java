/*
 * Builds a lookup URL from a configured base and can sign it. The constructor fills in the
 * address, region and sensor arguments and encodes spaces. When both a client id and a key are
 * given, it also appends the client and an HMAC-SHA1 signature. toString returns the finished URL.
 */
package mcdonalds.dataprovider.request.google.helper;

import android.net.Uri;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;

public class GoogleMapsUrl{

	private String mUrl;
	
	public GoogleMapsUrl(McdonaldsConfiguration.Url url, String searchWord, String region, String clientId, String encodedKey){
		// The address sent is the search word followed by the region, so "Main St" and "se" give
		// "Main St se".
		final String address = searchWord + " " + region;

		McdonaldsConfiguration.ArgBuilder argUrl = url.getArgBuilder();
		argUrl.setArg("address", address);
		argUrl.setArg("region", region);
		argUrl.setArg("sensor", "true");

		mUrl = argUrl.toString();
		// Spaces become %20 before signing, so the signed text matches the URL that is actually
		// sent.
		mUrl = mUrl.replace(" ", "%20");

		if (clientId != null && !clientId.equals("") && encodedKey != null && !encodedKey.equals("")){
			mUrl += "&client=" + clientId;
			// The client argument is added before sign runs, so the signature covers it.
			sign(encodedKey);
		}
	}

	private void sign (String encodedKey){

		String signature = "";

		SecretKeySpec sha1Key = new SecretKeySpec(keyToByte(encodedKey), "HmacSHA1");

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(sha1Key);

			Uri url = Uri.parse(mUrl);
			// Only the path and encoded query are signed, not the scheme or host.
			String urlToSign = url.getPath() + "?" + url.getEncodedQuery();

			byte[] hmac = mac.doFinal(urlToSign.getBytes());

			signature = Base64.encodeToString(hmac, Base64.URL_SAFE | Base64.NO_WRAP);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		mUrl += "&signature=" + signature;
	}

	private byte[] keyToByte(String encodedKey){
		// The key is expected in URL-safe Base64 and is decoded to raw bytes for the HMAC.
		return Base64.decode(encodedKey, Base64.URL_SAFE);
	}

	@Override
	public String toString() {
		return mUrl;
	}

}
