package mcdonalds.webview.component;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import mcdonalds.webview.R;

public class UrlCampaignHelper {

	public static final int WRONG_URL = 0;
	public static final int FRONT_END_WHITELISTED_URL = 1;
	public static final int BACK_END_WHITELISTED_URL = 2;
	public static final int NOT_WHITELISTED_URL = 3;

	private static String[] mBackendWhiteList = null;
	private static String[] mFrontEndWhiteList;

	/**
	 * Static method to validate an Url and return the result without changing
	 * the String parameter
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static int analyzeUrl(final String url, final Context context) {

		mFrontEndWhiteList = context.getResources().getStringArray(R.array.WEB_APP_URL_WHITELIST);
		

		if (url == null || url.equals("")) {
			return WRONG_URL;
		}

		try {

			final URL toBeLoaded = new URL(fixCampaignUrl(url));
			final String currentUrlHost = toBeLoaded.getHost();

			// check if url is whitelisted on the back end service
			if (mBackendWhiteList != null) {
				for (int i = 0; i < mBackendWhiteList.length; i++) {
					if (hostMatchesEntry(currentUrlHost, mBackendWhiteList[i])) {
						return BACK_END_WHITELISTED_URL;
					}
				}
			}

			// check if is whitelisted in the front end resources
			for (int i = 0; i < mFrontEndWhiteList.length; i++) {
				if (hostMatchesEntry(currentUrlHost, mFrontEndWhiteList[i])) {
					return FRONT_END_WHITELISTED_URL;
				}
			}

			// the url is not whitelisted
			return NOT_WHITELISTED_URL;
		} catch (MalformedURLException e) {
			return WRONG_URL;
		}
	}
	
	/**
	 * Checks if the host equals the host of the whitelist entry or is a
	 * subdomain of it.
	 */
	private static boolean hostMatchesEntry(String host, String entry) {
		if (host == null || host.length() == 0 || entry == null) {
			return false;
		}
		String entryHost;
		try {
			entryHost = new URL(fixCampaignUrl(entry.trim())).getHost();
		} catch (MalformedURLException e) {
			entryHost = entry.trim();
		}
		if (entryHost == null || entryHost.length() == 0) {
			return false;
		}
		String lowerHost = host.toLowerCase(Locale.US);
		String lowerEntryHost = entryHost.toLowerCase(Locale.US);
		return lowerHost.equals(lowerEntryHost)
				|| lowerHost.endsWith("." + lowerEntryHost);
	}

	public static String fixCampaignUrl(String urlToLoad) {
		if (!urlToLoad.startsWith("http://")	&& !urlToLoad.startsWith("https://")) {
			urlToLoad = "http://" + urlToLoad;
		}
		return urlToLoad;
	}

	/**
	 * Set the whitelist given from the backend
	 * @param listToAdd : String[] containing the whitelist Arrays
	 */
	public static void setBackEndWhiteList(String[] listToAdd) {
		mBackendWhiteList = listToAdd;
	}
}
