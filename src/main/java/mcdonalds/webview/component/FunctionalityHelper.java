package mcdonalds.webview.component;

import mcdonalds.webview.fragment.WebFragment;

public class FunctionalityHelper {

	public static final String WEB_APP_FUNCTIONALITY = "mcd://webapp/";
	public static final String SHARE_DYNAMIC = "shareDynamic";
	// URL notation for the Web Application functionality
	public static final String REPORT_MCDONADLS_ID          = "needsUserId";
	public static final String REPORT_FACEBOOK_TOKEN        = "needsFacebookToken";
	public static final String PROMPT_FACEBOOK_LOGIN        = "promptFacebookLogin";
	public static final String PROMPT_FACEBOOK_WITH_EXTENDED_PERMISSIONS = "promptExtendedPermissions";
	public static final String PROMPT_FACEBOOK_TOKEN        = "promptFacebookToken";
	public static final String REPORT_LOCATION              = "needsLocation";
	public static final String PROMPT_LOGIN                 = "promptUserLogin";

	/**
	 * Get the functionality represented in the given URL.
	 * 
	 * @param url
	 *            : String containing the web application functionality URL
	 * @return int : code for the functionality required from the mcdonalds app
	 */
	public static int getFunctionalityFromUrl(final String url) {

		if (url.startsWith(getFullFunctionalityPath(REPORT_MCDONADLS_ID))) {
			return WebFragment.FUNCTIONALITY_REPORT_MCDONALDS_ID;
		} else if (url.startsWith(getFullFunctionalityPath(REPORT_FACEBOOK_TOKEN))) {
			return WebFragment.FUNCTIONALITY_REPORT_FACEBOOK_TOKEN;
		} else if (url.startsWith(getFullFunctionalityPath(PROMPT_FACEBOOK_LOGIN))) {
			return WebFragment.FUNCTIONALITY_PROMPT_LOGIN_WITH_FACEBOOK;
		} else if (url.startsWith(getFullFunctionalityPath(PROMPT_FACEBOOK_WITH_EXTENDED_PERMISSIONS))) {
			return WebFragment.FUNCTIONALITY_PROMPT_LOGIN_WITH_FACEBOOK_WITH_EXTENDED_PERMISSIONS;
		} else if (url.startsWith(getFullFunctionalityPath(REPORT_LOCATION))) {
			return WebFragment.FUNCTIONALITY_REPORT_LOCATION;
		} else if (url.startsWith(getFullFunctionalityPath(PROMPT_LOGIN))) {
			return WebFragment.FUNCTIONALITY_PROMPT_LOGIN;
		} else if (url.startsWith(getFullFunctionalityPath(PROMPT_FACEBOOK_TOKEN))) {
			return WebFragment.FUNCTIONALITY_PROMPT_FACEBOOK_TOKEN;
		}else if (url.startsWith(getFullFunctionalityPath(SHARE_DYNAMIC))) {
			return WebFragment.FUNCTIONALITY_SHARE;
		}
		return -1;
	}

	/**
	 * Get the full path of the WebApp Functionality to include the prefix
	 * mcd://webapp/ to avoid conflict with other protocols.
	 * 
	 * @param functionality
	 *            : String containing the functionality URI
	 * @return String containing the full path of the functionality prefixed
	 *         with mcd://webapp/
	 */
	private static String getFullFunctionalityPath(String functionality) {
		return WEB_APP_FUNCTIONALITY + functionality;
	}

	
	/**
	 * Checks if the given URL is a WebApp Functionality
	 * @param url
	 *            - the url to be checked
	 * @return true - if the URL is a WebApp URL
	 */
	public static boolean isWebbAppFunctionality(String url) {
		return url != null ? url.startsWith(WEB_APP_FUNCTIONALITY) : false;
	}

}
