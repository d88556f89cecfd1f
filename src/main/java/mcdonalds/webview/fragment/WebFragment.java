package mcdonalds.webview.fragment;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.ArgumentCheckHelper;
import mcdonalds.core.lib.helpers.FacebookHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ConsumerDataProvider;
import mcdonalds.dataprovider.request.express.feed.account.GetSocialConnectionData;
import mcdonalds.dataprovider.request.express.feed.account.GetSocialConnectionResponse;
import mcdonalds.dataprovider.request.express.feed.account.SocialConnection;
import mcdonalds.model.account.Response;
import mcdonalds.webview.McDonaldsWebView;
import mcdonalds.webview.R;
import mcdonalds.webview.component.CampaignInterface;
import mcdonalds.webview.component.CampaignWebView;
import mcdonalds.webview.component.FunctionalityHelper;

public class WebFragment extends BaseFragment implements McDonaldsWebView.OnUrlCallback,
		McDonaldsWebView.OnErrorListener {

	public static final int FUNCTIONALITY_INVALID_FUNCTIONALITY = -1;
	public static final int FUNCTIONALITY_REPORT_MCDONALDS_ID = 4;

	public static final int FUNCTIONALITY_REPORT_FACEBOOK_TOKEN = 5;
	public static final int FUNCTIONALITY_PROMPT_LOGIN_WITH_FACEBOOK = 6;
	public static final int FUNCTIONALITY_PROMPT_LOGIN_WITH_FACEBOOK_WITH_EXTENDED_PERMISSIONS = 7;

	public static final int FUNCTIONALITY_REPORT_LOCATION = 9;
	public static final int FUNCTIONALITY_PROMPT_LOGIN = 8;
	public static final int FUNCTIONALITY_PROMPT_FACEBOOK_TOKEN = 10;
	public static final int FUNCTIONALITY_SHARE = 11;

	public static final int STATUS_CODE_SUCCESS = 200;
	private static final int STATUS_CODE_SUCCESSFULLY_CREATED = 201;
	private static final int STATUS_CODE_ALREADY_EXISTS = 303;
	public static final int STATUS_CODE_ACCOUNT_NOT_FOUND = 404;
	
	private static final String ARGUMENT_URL = "ARGUMENT_URL";
	
	private CampaignWebView mCampaignWebView; 

	private CampaignInterface mCampaignInterface;
	
	private String mUrl;
	
	private OnCampaignWebViewUrlRedirect mOnCampaignWebViewUrlRedirect;
	
	public static WebFragment newInstance(String url) {
		WebFragment wf = new WebFragment();
		
		Bundle args = new Bundle();
		args.putString(ARGUMENT_URL, url);
		wf.setArguments(args);
		
		return wf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ArgumentCheckHelper.checkArgument(getArguments(), ARGUMENT_URL);
		mUrl = getArguments().getString(ARGUMENT_URL);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.layout_generic_campaign, null);
		initCampaignWebView(view, mUrl);
		return (view);
	}
	
	private void initCampaignWebView(View parentView, String urlToLoad) {
		mCampaignWebView = (CampaignWebView) parentView.findViewById(R.id.campaign_webview);
		mCampaignWebView.loadUrl(urlToLoad);
		mCampaignWebView.setHandleUrlCallbacks(this);
		mCampaignWebView.setOnErrorListener(this);
		
		mCampaignInterface = new CampaignInterface(getActivity(), new CampaignInterface.CallbackInterface() {

			@Override
			public void reportUrl(final String url) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							handleUrlRedirect(url);
						}
					});
				}
			}

			@Override
			public void onMediaPlayerIsNull() {
				reportMediaPlayer(R.string.MEDIA_PLAYER_IS_NULL, false);
			}

			@Override
			public void onMediaPlayerFinished() {
				reportMediaPlayer(R.string.MEDIA_PLAYER_FINISHED, true);
			}
		});
		mCampaignWebView.mWebView.addJavascriptInterface(mCampaignInterface, "Android");
	}

	private void reportMediaPlayer(final int typeId, final boolean success) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (getActivity() != null) {
						mCampaignWebView.reportMediaPlayer(getActivity().getString(typeId), success);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		if (mCampaignInterface != null) {
			mCampaignInterface.destroyMediaPlayer();
		}
		super.onDestroy();
	}

	public void reportTokens(String requestUrl, boolean isFacebook) {
		mCampaignWebView.reportTokens(requestUrl, isFacebook);
	}
	
	public boolean handleOnKeyBack() {
		boolean handled = false;
		if (mCampaignWebView.mWebView.canGoBack()) {
			mCampaignWebView.mWebView.goBack();
			handled = true;
		}
		return handled;
	}
	
	public void handleLocation(Location location) {
		mCampaignWebView.reportUserLocation(location, getActivity());
	}
	
	/**
	 * 1. log in facebook 2. using the getMe batch request we will get
	 * the user facebook id 3. make a request to the data provider to
	 * attach the mcdonalds account with the one from facebook 4.
	 * when successfully attached, we will retrieve the social
	 * connection id
	 */
	private void loginFacebookAndAttachFacebookToMcdAccount() {

		FacebookHelper.getFacebookData(getActivity(),
				false, new FacebookHelper.OnFacebookMeDataListener() {

					@Override
					public void onError(String msg) {
						reportTokens(getActivity().getString(R.string.PROMPT_FACEBOOK_LOGIN), true);
					}

					@Override
					public void onDataFetched(String id, String firstName,
							String lastName, String email) {

						// attach the mcdonalds account with the facebook
						// one
						attachTofacebook(AccountHelper.getUserID(), id,
								AccountHelper.getFacebookToken(),
								AccountHelper.getDpSessionKey());
					}

				});
	}
	
	// ///////////////////////////////////////
	//
	// DATA PROVIDER
	//
	// ///////////////////////////////////////

	/**
	 * Call data provider to attach both mcdonalds account and facebook
	 * account
	 * 
	 * @param mcdId
	 *            : String containing the mcdonalds id
	 * @param facebookId
	 *            : String containing the facebook id
	 * @param facebookToken
	 *            : String containing the facebook token
	 * @param mcdToken
	 *            : String containing the mcdonalds token
	 */
	private void attachTofacebook(final String mcdId, String facebookId,
			final String facebookToken, final String mcdToken) {

		final McdonaldsDataProvider app = ((McdonaldsDataProvider) getActivity()
				.getApplicationContext());
		ConsumerDataProvider dp = app.getConsumerDataProvider();
		try {
			dp.attachFacebookAccount(getActivity(), mcdId, facebookId,
					facebookToken, mcdToken, new DataProviderListener<Response>() {
						@Override
						public void onSuccess(Response response) {
							if (getActivity() == null) {
								return;
							}
							int successCode = -1;
							if (response != null) {
								successCode = (int) response.getStatusData().getStatusCode();
							}
							if (successCode == STATUS_CODE_SUCCESSFULLY_CREATED) {
								getFacebookData(mcdId, mcdToken);
							} else if (successCode == STATUS_CODE_ALREADY_EXISTS) {
								getFacebookData(mcdId, mcdToken);
							}
						}
						@Override
						public void onFail(DataProviderError error) {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(
									getActivity(),
									getString(R.string.core_error_dialog_no_internet),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (ServiceException e) {
			e.printStackTrace();
			reportTokens(getActivity().getString(R.string.PROMPT_FACEBOOK_LOGIN), true);
		}

	}

	/**
	 * Call data provider to get the attached account infos
	 * @param mcdId - String containing the mcdId 
	 * @param token - String containing the token
	 */
	private void getFacebookData(final String mcdId, final String token) {
		McdonaldsDataProvider app = ((McdonaldsDataProvider) getActivity()
				.getApplicationContext());
		ConsumerDataProvider dp = app.getConsumerDataProvider();
		try {
			dp.getFacebookData(getActivity(), mcdId, token, new DataProviderListener<GetSocialConnectionResponse>() {

				@Override
				public void onSuccess(GetSocialConnectionResponse response) {
					int responseCode = 0;
					if (response != null) {
						responseCode = response.getStatus().getStatusCode();
					}
					// success case
					if (responseCode == STATUS_CODE_SUCCESS) {
						GetSocialConnectionData data = response.getData();
						SocialConnection fbSocialConnection = data.getFirstSocialConnection();
						if (fbSocialConnection != null) {
							String facebookSocialConnectionId = data.getFirstSocialConnection().getSocialConnectionId();
							AccountHelper.saveDPSocialId(facebookSocialConnectionId);
							AccountHelper.attachFacebook();
							if (getActivity() != null) {
								reportTokens(getActivity().getString(R.string.PROMPT_FACEBOOK_LOGIN), true);
							}
						}
					}
				}

				@Override
				public void onFail(DataProviderError dpError) {
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(
							getActivity(),
							getString(R.string.core_error_dialog_no_internet),
							Toast.LENGTH_SHORT).show();
				}
			});
		} catch (ServiceException e) {
			e.printStackTrace();
			reportTokens(getActivity().getString(R.string.PROMPT_FACEBOOK_LOGIN), true);
		}

	}
	
	
	// /////////////////////////////
	//
	// Webview Handling
	//
	// //////////////////////////////

	/**
	 * Check if the url is a MCD scheme and if yes try to open the proper
	 * activity. Else handle it as a web app functionality.
	 * 
	 * @param url
	 */
	@Override
	public void handleUrlRedirect(String url) {

		if (getActivity() != null) {
			if (mOnCampaignWebViewUrlRedirect != null) {
				Log.d("WebFragment", "handleUrlRedirect("+url+")");
				if (mOnCampaignWebViewUrlRedirect.openActivityByUrl(url)) {
					Log.d("WebFragment", "openActivityByUrl: true");
					return;
				}

				if (FunctionalityHelper.isWebbAppFunctionality(url)) {
					Log.d("WebFragment", "isWebAppFunctionality: true");
					int functionId = FunctionalityHelper.getFunctionalityFromUrl(url);

					switch (functionId) {
					case FUNCTIONALITY_PROMPT_LOGIN:

						if (!AccountHelper
								.isLoggedInWith(AccountHelper.UserIdProvider.EXPRESS)) {
							mOnCampaignWebViewUrlRedirect.startLoginActivity();
						} else {
							mCampaignWebView.reportTokens(
									getActivity().getString(R.string.PROMPT_LOGIN), false);
						}
						break;
					case FUNCTIONALITY_PROMPT_LOGIN_WITH_FACEBOOK:
						// if the user is logged into mcdonalds already
						if (AccountHelper.isLoggedInWith(AccountHelper.UserIdProvider.EXPRESS)) {
							if (AccountHelper.isConnectedToFacebook()) {
								mCampaignWebView.reportTokens(getActivity()
										.getString(R.string.PROMPT_FACEBOOK_LOGIN), true);
							} else {
								loginFacebookAndAttachFacebookToMcdAccount();
							}
						} else {
							// if user is not logged in into mcdonalds, then we
							// upen activity for the mcdonalds login
							mOnCampaignWebViewUrlRedirect.startLoginActivityToAttachFacebook();
						}
						break;
					case FUNCTIONALITY_PROMPT_LOGIN_WITH_FACEBOOK_WITH_EXTENDED_PERMISSIONS:
						break;
					case FUNCTIONALITY_REPORT_FACEBOOK_TOKEN:
						mCampaignWebView.reportTokens(
								getActivity().getString(R.string.REPORT_FACEBOOK_TOKEN),
								true);
						break;
					case FUNCTIONALITY_REPORT_LOCATION:
						mOnCampaignWebViewUrlRedirect.handleLocationReport();
						break;
					case FUNCTIONALITY_REPORT_MCDONALDS_ID:
						mCampaignWebView.reportTokens(
								getActivity().getString(R.string.REPORT_MCDONADLS_ID),
								false);
						break;
					case FUNCTIONALITY_SHARE:
						mOnCampaignWebViewUrlRedirect.share(url);
						break;
					case FUNCTIONALITY_PROMPT_FACEBOOK_TOKEN:
						FacebookHelper.getFacebookToken( getActivity(),
								new FacebookHelper.OnFacebookTokenListener() {

									@Override
									public void onError(String msg) {
										mCampaignWebView
												.reportTokens(
														getActivity()
														.getString(R.string.PROMPT_FACEBOOK_TOKEN),
														true);

									}

									@Override
									public void onDataFetched(String token) {
										AccountHelper.saveFacebookToken(token);
										mCampaignWebView
												.reportTokens(
														getActivity()
														.getString(R.string.PROMPT_FACEBOOK_TOKEN),
														true);

									}
								});
						break;
						
					case FUNCTIONALITY_INVALID_FUNCTIONALITY:
						mOnCampaignWebViewUrlRedirect.handleInvalidFunctionality(url);
						break;
					default:
						mOnCampaignWebViewUrlRedirect.showError(null);
						break;
					}

				} else {
					Log.d("WebFragment", "isWebAppFunctionality: false");
					mOnCampaignWebViewUrlRedirect.handleInvalidFunctionality(url);
				}
			}
		}
	}
	
	/**
	 * Sets the callbacks executed when the url redirect is done
	 * 
	 * @param {@link OnCampaignWebViewUrlRedirect}
	 *            : implementation of the interface OnCampaignWebViewUrlRedirect
	 */
	public void setHandleUrlCallbacks(
			OnCampaignWebViewUrlRedirect onCampaignWebViewUrlRedirect) {
		this.mOnCampaignWebViewUrlRedirect = onCampaignWebViewUrlRedirect;
	}

	
	public interface OnCampaignWebViewUrlRedirect {

		/**
		 * Open the activity given the url
		 * @param url: String containing the url of the click
		 */
		public boolean openActivityByUrl(String url);
		
		/**
		 * Start the login activity
		 */
		public void startLoginActivity();
		
		/**
		 * Start the login activity in order to attach the facebook account when done
		 */
		public void startLoginActivityToAttachFacebook();

		/**
		 * Handle the location report
		 */
		public void handleLocationReport();

		/**
		 * Execute the share functionality
		 * @param url: String containing the url of the click
		 */
		public void share(String url);

		/**
		 * The functionality was invalid
		 */
		public void handleInvalidFunctionality(String url);

		/**
		 * Show the error to the user
		 * @param msg - String containing the message of the click
		 */
		public void showError(String msg);
	}
	
	private interface JavaScriptInterface {
		/**
		 * Routes which represent functionality that should be executed in the
		 * core app through the webapp. These routes start with a prefix mcd://webapp/
		 * 
		 * @param route
		 *            the functionality to execute
		 */
		@JavascriptInterface
		public void callFunctionality(String route);
	}

	public void loadUrl(String url) {
		mCampaignWebView.loadUrl(url);
	}

	@Override
	public void onError(String errorMsg) {
		mOnCampaignWebViewUrlRedirect.showError(errorMsg);
	}
	
}
