/*
 * Sends consumer-account operations to a configured server through a Volley request queue: e-mail
 * or Facebook login, account creation and deletion, profile, password and mobile-number changes,
 * SMS verification, social-connection attach, read and detach, track listing and mobile-device
 * registration. Every request method except cancelRequests looks up a base URL from the
 * configuration and appends a path built from the constants below, usually around a user id. It
 * then throws MissingDataException unless the configured provider is "express", serializes a body
 * with ExpressDataProviderHelper where one is sent, wraps the caller's listener in a
 * VolleyResponseListener and queues the request. Server results and errors come back to the caller
 * later through that listener; a wrong provider is the one failure raised directly as an
 * exception. The injected configuration and queue are shared by all calls, and cancelRequests
 * drops queued work by tag.
 */
package mcdonalds.dataprovider.dataprovider.feature.consumer;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.base.helper.VolleyResponseListener;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration.Url;
import mcdonalds.dataprovider.dataprovider.helper.ExpressDataProviderHelper;
import mcdonalds.dataprovider.request.express.EnumerateTrackRequest;
import mcdonalds.dataprovider.request.express.ExpressDeleteRequest;
import mcdonalds.dataprovider.request.express.ExpressGetRequest;
import mcdonalds.dataprovider.request.express.ExpressPostRequest;
import mcdonalds.dataprovider.request.express.ExpressPutRequest;
import mcdonalds.dataprovider.request.express.GetFacebookDataRequest;
import mcdonalds.dataprovider.request.express.feed.account.AttachSocialConnectionData;
import mcdonalds.dataprovider.request.express.feed.account.ChangeEmailData;
import mcdonalds.dataprovider.request.express.feed.account.ChangeNameData;
import mcdonalds.dataprovider.request.express.feed.account.ChangePasswordData;
import mcdonalds.dataprovider.request.express.feed.account.DeleteAccountData;
import mcdonalds.dataprovider.request.express.feed.account.ExpressAccountData;
import mcdonalds.dataprovider.request.express.feed.account.FacebookLoginAuthentication;
import mcdonalds.dataprovider.request.express.feed.account.GetSocialConnectionResponse;
import mcdonalds.dataprovider.request.express.feed.account.LoginAuthentication;
import mcdonalds.dataprovider.request.express.feed.account.RegisterMobileData;
import mcdonalds.dataprovider.request.express.feed.account.TrackResponse;
import mcdonalds.dataprovider.request.express.feed.account.UpdateMobileData;
import mcdonalds.dataprovider.request.express.feed.account.VerifyAccountData;
import mcdonalds.model.account.Response;
import mcdonalds.model.account.User;

/**
 * Keeps only the injected configuration and queue, and every call builds a fresh request from its
 * arguments. Per-user paths share the form "dp-key/" + uid + suffix, so for uid "42" the data
 * endpoint is the base URL + "dp-key/42/data/".
 */
public class ExpressConsumerDataProviderImpl implements ConsumerDataProvider {

	/** The configuration. */
	private final McdonaldsConfiguration mConfiguration;

	/** The volley request queue. */
	private final RequestQueue mRequestQueue;

	/** The Constant URL_PREFIX_ENUM_TRACKS. */
	public static final String URL_PREFIX_ENUM_TRACKS = "dp-key/";

	/** The Constant KEY_TYPE_DIALOG_PORTAL. */
	public static final String KEY_TYPE_DIALOG_PORTAL = URL_PREFIX_ENUM_TRACKS;

	/**
	 * Appended after the user id, so the leading slash yields "dp-key/{uid}/verify/";
	 * verifyAccount posts the SMS code there.
	 */
	public static final String URL_EXTENSION_VERIFY = "/verify/";

	/**
	 * Shared by changeEmail, changeName and updateMobileNumberAndGetSMS, which PUT, and by
	 * getUserData, which GETs. These calls differ only in HTTP method and body.
	 */
	public static final String URL_EXTENSION_DATA = "/data/";

	/**
	 * Used only by changePassword, giving "dp-key/{uid}/password/".
	 */
	public static final String URL_EXTENSION_PASSWORD = "/password/";

	/**
	 * Appended straight to the base URL with no separator, unlike the per-user paths. It is also
	 * passed to the login request as its path extension.
	 */
	public static final String URL_EXTENSION_AUTHENTICATE = "authenticate";

	public static final String URL_EXTENSION_FORGOT_PASSWORD = "service/forgotten-password/email/";

	/**
	 * Attach and read use "dp-key/{uid}/social-connections/"; detach appends the Facebook id after
	 * the trailing slash to address one connection.
	 */
	public static final String URL_EXTENSION_SOCIAL_CONNECTIONS = "/social-connections/";

    /**
     * This is a configuration key rather than an HTTP header: registerMobileDevice passes it to
     * getUrl to obtain a base URL separate from URL_EXPRESS_API.
     */
    private static final String REGISTER_MOBILE_KEY_HEADER = "URL_EXPRESS_REGISTER_MOBILE_DEVICE";

	/** The Constant URL_SUFFIX_ENUM_TRACKS. */
	public static final String URL_SUFFIX_ENUM_TRACKS = "/tracks/all/";

    /**
     * Constructs a new instance of {@link ExpressConsumerDataProviderImpl}.
     *
     * @param mConfiguration
     *            Configuration object
     * @param mRequestQueue
     *            The volley request queue
     */
	public ExpressConsumerDataProviderImpl(final McdonaldsConfiguration mConfiguration, final RequestQueue mRequestQueue) {
		super();
		// Both references live as long as the instance; every request method reads URLs and keys
		// from mConfiguration and adds its request to mRequestQueue.
		this.mConfiguration = mConfiguration;
		this.mRequestQueue = mRequestQueue;
	}

	/**
	 * Delegates with login type "native". The three Facebook arguments and the session key are
	 * null because only the facebook branch of authenticateUser reads the Facebook values.
	 */
	@Override
	public void authenticateUserWithEmail(final Object tag, final String email, final String password, final DataProviderListener<Response> l) throws ServiceException {
		authenticateUser(tag, email, password, "native", l, null, null, null);
	}

	/**
	 * Passes null e-mail and password, which the facebook branch never reads, and forwards the
	 * session key to the request.
	 */
	@Override
	public void authenticateUserWithFacebook(final Object tag, final String facebookID, final String facebookToken, final String sessionKey, final DataProviderListener<Response> l) throws ServiceException {
		authenticateUser(tag, null, null, "facebook", l, facebookID, facebookToken, sessionKey);
	}

	/**
	 * Shared login path for both public entry points. loginType picks which payload class is
	 * serialized, and the URL is the same for both.
	 */
	protected void authenticateUser(final Object tag, final String email, final String password, final String loginType, final DataProviderListener<Response> l, final String facebookId, final String facebookToken,
			final String sessionKey) {

		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + URL_EXTENSION_AUTHENTICATE;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			// Thrown on the caller's thread before any request exists, so the listener never
			// learns of this failure. The same guard appears in every request method.
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		// Adapts the caller's DataProviderListener to Volley. The same object is passed twice
		// below, once as the success listener and once as the error listener.
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// For any login type other than "native" or "facebook", neither branch below runs and this
		// initial value is what gets posted.
		String body = new String();
		if (loginType.equals("native")) {

			final LoginAuthentication authenticate = new LoginAuthentication(email, password);
			// Only the e-mail and password go into the native payload; getRequestParams turns the
			// payload object into the request body string.
			body = ExpressDataProviderHelper.getRequestParams(authenticate);

		} else if (loginType.equals("facebook")) {
			final String expirationDateTime = ExpressDataProviderHelper.getToken();//Get expire date
			// The result of getToken is passed as the expiration argument, together with the app
			// id read from configuration key FACEBOOK_APP_ID.
			final FacebookLoginAuthentication authenticate = new FacebookLoginAuthentication(mConfiguration.getKey("FACEBOOK_APP_ID"), facebookId, facebookToken, expirationDateTime);
			body = ExpressDataProviderHelper.getRequestParams(authenticate);

		}

		// The session key is null for e-mail logins. The path extension and the configuration
		// travel with the request alongside the full URL.
		final ExpressPostRequest getRequest = new ExpressPostRequest(url, body, listener, listener, tag, URL_EXTENSION_AUTHENTICATE, sessionKey, mConfiguration);
		// Sets a 5000 ms initial timeout. With a maximum retry count of -1, Volley's
		// DefaultRetryPolicy has no attempt left after the first timeout or retryable failure. The
		// request is therefore not resent, the backoff multiplier has no effect, and the error
		// goes to the listener.
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queuing is the last step; Volley performs the request asynchronously and reports through
		// the wrapped listener.
		mRequestQueue.add(getRequest);
	}

	/**
	 * POSTs a Facebook social connection for user uid. The payload carries the connection type
	 * "facebook" plus the same app id, Facebook id, token and expiration values as the Facebook
	 * login.
	 */
	@Override
	public void attachFacebookAccount(final Object tag, final String uid, final String facebookId, final String facebookToken, final String sessionKey, final DataProviderListener<Response> l) throws ServiceException {

		// For uid "42" this gives "dp-key/42/social-connections/", the same path that
		// getFacebookData reads.
		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_SOCIAL_CONNECTIONS;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}

		// As in the Facebook login, getToken supplies the value passed as the expiration argument.
		final String expirationDateTime = ExpressDataProviderHelper.getToken();//Get expire date
		final AttachSocialConnectionData authenticate = new AttachSocialConnectionData("facebook", mConfiguration.getKey("FACEBOOK_APP_ID"), facebookId, facebookToken, expirationDateTime);
		final String loginRequest = ExpressDataProviderHelper.getRequestParams(authenticate);

		final ExpressPostRequest getRequest = new ExpressPostRequest(url, loginRequest, listener, listener, tag, extension, sessionKey, mConfiguration);
		// Same single-attempt, 5-second policy as in authenticateUser.
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);
	}

	/**
	 * Sends a DELETE with a null body; the Facebook id goes into the path instead, as in
	 * "dp-key/42/social-connections/" + facebookId.
	 */
	@Override
	public void detachFacebookAccount(final Object tag, final String uid, final String facebookId, final String facebookToken, final String sessionKey, final DataProviderListener<Response> l) throws ServiceException {
		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_SOCIAL_CONNECTIONS + facebookId;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		// String concatenation calls urlConfig.toString() implicitly, so this URL matches the
		// explicit toString() form used in the other methods.
		final String url = urlConfig + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		final ExpressDeleteRequest getRequest = new ExpressDeleteRequest(url, null, listener, listener, tag, extension, sessionKey, mConfiguration);
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);
	}

	/**
	 * Volley cancels every request in this queue whose tag is this same object, compared by
	 * identity. Each request method hands its tag argument to the request it builds, so callers
	 * must pass that same object here.
	 */
	@Override
	public void cancelRequests(final Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * PUTs a ChangeEmailData body to the shared /data/ path, authorised by the caller's session
	 * key.
	 */
	@Override
	public void changeEmail(final Object tag, final String uid, final String email, final String dpSessionKey, final DataProviderListener<Response> l) throws ServiceException {
		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_DATA;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}

		final ChangeEmailData changeMailData = new ChangeEmailData(email);

    // The body is serialized inline. As elsewhere, the path extension and session key travel with
    // the request alongside the full URL.
    final ExpressPutRequest getRequest = new ExpressPutRequest(url, ExpressDataProviderHelper.getRequestParams(changeMailData), listener,
				listener, tag, extension, dpSessionKey, mConfiguration);
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);
	}

	/**
	 * A GET whose only input, the e-mail address, is placed in the path instead of a body; no user
	 * id or dp-key prefix is involved.
	 */
	@Override
	public void retrieveForgottenPassword(final Object tag, final String emailAddress, final String dpSessionKey, final DataProviderListener<Response> l) throws ServiceException {

		final String extension = URL_EXTENSION_FORGOT_PASSWORD + emailAddress; 
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// No retry policy is set here, so the request keeps whatever policy ExpressGetRequest was
		// built with.
		final ExpressGetRequest getRequest = new ExpressGetRequest(url, listener, listener, tag, extension, dpSessionKey, mConfiguration);
		mRequestQueue.add(getRequest);

	}


	private void showError(final DataProviderError dpe) {
	}

	/**
	 * Sends the e-mail, old password and new password together in one PUT to
	 * "dp-key/{uid}/password/". The uid selects the path while the e-mail goes in the body.
	 */
	@Override
	public void changePassword(final Object tag, final String email, final String oldPassword, final String newPassword, final String uid, final String dpSessionKey, final DataProviderListener<Response> l)
			throws ServiceException {

		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_PASSWORD;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}

		final ChangePasswordData changeNameData = new ChangePasswordData(email, oldPassword, newPassword);

		
		final ExpressPutRequest getRequest = new ExpressPutRequest(url, ExpressDataProviderHelper.getRequestParams(changeNameData),
	            listener, listener, tag, extension, dpSessionKey, mConfiguration);
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);
	}

	/**
	 * PUTs the first and last name to the same /data/ path that changeEmail uses.
	 */
	@Override
	public void changeName(final Object tag, final String newFirstName, final String newLastName, final String uid, final String dpSessionKey, final DataProviderListener<Response> l) throws ServiceException {

		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_DATA;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}

		final ChangeNameData changeNameData = new ChangeNameData(newFirstName, newLastName);
		// Logs the serialized body at error level under tag "name". getRequestParams runs again
		// below to build the body actually sent.
		Log.e("name", "ExpressDataProviderHelper.getRequestParams(changeNameData): " + ExpressDataProviderHelper.getRequestParams(changeNameData));

		final ExpressPutRequest getRequest = new ExpressPutRequest(url, ExpressDataProviderHelper.getRequestParams(changeNameData),
				listener, listener, tag, extension, dpSessionKey, mConfiguration);
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);
	}

	/**
	 * Registers the given token under dpKey, using a base URL from a separate configuration key
	 * and a different signing route from the other methods.
	 */
	@Override
	public void registerMobileDevice(final Object tag, final String token, final String dpKey, final String mobileDeviceSessionKey, final DataProviderListener<Response> l) throws ServiceException {

		// The path is "dp-key/" + dpKey with no suffix, for example "dp-key/abc".
		final String extension = URL_PREFIX_ENUM_TRACKS + dpKey;
		final Url urlConfig = mConfiguration.getUrl(REGISTER_MOBILE_KEY_HEADER);
		final String url = urlConfig.toString() + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}

		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		final RegisterMobileData registerMobileData = new RegisterMobileData(token);
		final String data = ExpressDataProviderHelper.getRequestParams(registerMobileData);

		// Uses the shorter constructor, which takes neither a path extension nor the
		// configuration, and sets no retry policy.
		final ExpressPostRequest getRequest = new ExpressPostRequest(url, data, listener, listener, tag, mobileDeviceSessionKey);
        // Instead, the Signature header is computed here from the configuration, the method "POST"
        // and the same path extension; the final flag is passed as true.
        getRequest.addHeader("Signature", ExpressDataProviderHelper.getSignature(mConfiguration, "POST", extension, true));
		mRequestQueue.add(getRequest);

	}

	/**
	 * Lists all tracks for a user from "dp-key/{uid}/tracks/all/". The listener is typed to
	 * TrackResponse, and EnumerateTrackRequest takes the tag as its first argument, unlike the
	 * other request constructors.
	 */
	@Override
	public void enumerateTracks(final Object tag, final String uid, final String dpSessionKey, final DataProviderListener<TrackResponse> l) throws ServiceException {
		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_SUFFIX_ENUM_TRACKS;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<TrackResponse> listener = new VolleyResponseListener<TrackResponse>(l);

		final EnumerateTrackRequest tracksRequest = new EnumerateTrackRequest(tag, url, listener, listener, extension, dpSessionKey, mConfiguration);
		tracksRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(tracksRequest);

	}

	/**
	 * Creates a new user by POSTing to the base URL itself. No uid exists yet, so no dp-key path
	 * is built.
	 */
	@Override
	public void createAccount(final Object tag, final User user, final DataProviderListener<Response> l) throws ServiceException {
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString();
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// Fields come from the User model, with the country name from configuration key
		// EXPRESS_API_COUNTRY_NAME as the last argument.
		final ExpressAccountData RegisterUserRequest = new ExpressAccountData(user.getFirstName(), user.getLastName(), user.getEmail(), user.getMobileNumber(), user.getPassword(), "",

		mConfiguration.getKey("EXPRESS_API_COUNTRY_NAME"));

		final String data = ExpressDataProviderHelper.getRequestParams(RegisterUserRequest);

		// The extension argument matches the URL, which has no path appended. The session key
		// comes from the User object rather than from a parameter.
		final ExpressPostRequest getRequest = new ExpressPostRequest(url, data, listener, listener, tag, "", user.getSessionKey(), mConfiguration);
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);

	}

	/**
	 * GETs the same social-connections path that attachFacebookAccount posts to, with the result
	 * typed as GetSocialConnectionResponse.
	 */
	@Override
	public void getFacebookData(final Object tag, final String uid, final String dpSessionKey, final DataProviderListener<GetSocialConnectionResponse> l) throws ServiceException {
		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_SOCIAL_CONNECTIONS;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<GetSocialConnectionResponse> listener = new VolleyResponseListener<GetSocialConnectionResponse>(l);

		final GetFacebookDataRequest UserDataRequest = new GetFacebookDataRequest(url, listener, listener, tag, extension, dpSessionKey, mConfiguration);
		UserDataRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(UserDataRequest);

	}

	/**
	 * Reads the user record from the /data/ path written by changeEmail, changeName and
	 * updateMobileNumberAndGetSMS.
	 */
	@Override
	public void getUserData(final Object tag, final String uid, final String dpSessionKey, final DataProviderListener<Response> l) throws ServiceException {
		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_DATA;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		// As in retrieveForgottenPassword, no retry policy is set, so the policy ExpressGetRequest
		// was built with applies.
		final ExpressGetRequest UserDataRequest = new ExpressGetRequest(url, listener, listener, tag, extension, dpSessionKey, mConfiguration);

		mRequestQueue.add(UserDataRequest);

	}

	/**
	 * POSTs the SMS code, wrapped in VerifyAccountData, to "dp-key/{uid}/verify/" under the
	 * caller's session key.
	 */
	@Override
	public void verifyAccount(final Object tag, final String smsCode, final String uid, final String dpSessionKey, final DataProviderListener<Response> l) throws ServiceException {

		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_VERIFY;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		final VerifyAccountData vaData = new VerifyAccountData(smsCode);

		final String sms = ExpressDataProviderHelper.getRequestParams(vaData);

		final ExpressPostRequest verifyDataRequest = new ExpressPostRequest(url, sms, listener, listener, tag, extension, dpSessionKey, mConfiguration);
		verifyDataRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(verifyDataRequest);

	}

	/**
	 * PUTs the new mobile number to the /data/ path; unlike changeEmail, the body also carries the
	 * uid.
	 */
	@Override
	public void updateMobileNumberAndGetSMS(final Object tag, final String mobileNumber, final String uid, final String dpSessionKey, final DataProviderListener<Response> l) throws ServiceException {
		final String extension = URL_PREFIX_ENUM_TRACKS + uid + URL_EXTENSION_DATA;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		final String url = urlConfig.toString() + extension;
		// Check provider's value to know what DataProvider to uses
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);
		// Here the listener is created before the provider check, which changes nothing, because a
		// throw leaves the listener unused and nothing queued.
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}

		final UpdateMobileData updateMobileData = new UpdateMobileData(uid, mobileNumber);

		final ExpressPutRequest getRequest = new ExpressPutRequest(url, ExpressDataProviderHelper.getRequestParams(updateMobileData), listener, listener, tag, extension, dpSessionKey, mConfiguration);
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);

	}

	/**
	 * Sends a DELETE to "dp-key/{uid}" itself, for example "dp-key/42", with a DeleteAccountData
	 * body that repeats the uid. Unlike detachFacebookAccount, this delete carries a body.
	 */
	@Override
	public void deleteAccount(final Object tag, final String uid, final String dpSessionKey, final DataProviderListener<Response> l) throws ServiceException {

		final String extension = URL_PREFIX_ENUM_TRACKS + uid;
		final Url urlConfig = mConfiguration.getUrl("URL_EXPRESS_API");
		// Implicit toString through concatenation, giving the same base URL as the other methods.
		final String url = urlConfig + extension;
		// Check provider's value to know what DataProvider to uses
		if (!urlConfig.getProvider().equals("express")) {
			throw new MissingDataException("No provider implemented for: " + urlConfig.getProvider());
		}
		final VolleyResponseListener<Response> listener = new VolleyResponseListener<Response>(l);

		final DeleteAccountData deleteData = new DeleteAccountData(uid);
		final ExpressDeleteRequest getRequest = new ExpressDeleteRequest(url, ExpressDataProviderHelper.getRequestParams(deleteData), listener, listener, tag, extension, dpSessionKey, mConfiguration);
		getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(getRequest);
	}

}
