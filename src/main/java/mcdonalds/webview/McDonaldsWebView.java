/*
 * Wraps a WebView, inflated from a layout, inside a RelativeLayout and sets it up for JavaScript,
 * zooming and overview-mode viewing. Page loading is reported to the hosting context through
 * ProgressLoader. Link clicks and load errors go to listeners set by the owner: while a URL
 * callback is set, every link the page follows is handed to it instead of being loaded. Each
 * constructor runs initViews, so mWebView is ready before loadUrl or onKeyDown can be reached.
 */
package mcdonalds.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import mcdonalds.core.base.interfaces.ProgressLoader;

public class McDonaldsWebView extends RelativeLayout {

	/**
	 * Null until setHandleUrlCallbacks is called; while null, the WebView loads clicked links
	 * itself.
	 */
	protected OnUrlCallback mOnUrlCallback;
	/**
	 * Optional; load errors are forwarded only when this is set.
	 */
	protected OnErrorListener mOnErrorListener;
	public WebView mWebView;


	public McDonaldsWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public McDonaldsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public McDonaldsWebView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent and added afterwards, so the layout params of the XML root are
		// not applied.
		RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.layout_webview, null);
		addView(view);

		mWebView = (WebView) view.findViewById(R.id.webview);

		setUpWebSettings();
		setUpWebChromeClient();
		setUpWebViewClient();
	}

	protected void setUpWebViewClient() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that the callback took the URL and it must not
				// navigate; with no callback, false lets it load normally.
				boolean result = false;
				if (mOnUrlCallback != null) {
					mOnUrlCallback.handleUrlRedirect(url);
					result = true;
				}
				return result;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (mOnErrorListener != null) {
					// The error code, description and URL are not passed on; listeners always
					// receive null.
					mOnErrorListener.onError(null);
				}

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	private void setUpWebChromeClient() {
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 0 and 100 both hide the loader. Any value from 1 to 99 shows it, so
				// showLoader is called many times during a single load.
				if (newProgress > 0 && newProgress < 100) {
					showLoader();
				} else {
					// close the progress dialog
					hideLoader();
				}
			}
		});
	}

	private void setUpWebSettings() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * The hosting Context must implement ProgressLoader, or this cast throws ClassCastException.
	 */
	protected void showLoader() {
		((ProgressLoader)getContext()).showLoader(true);
	}

	protected void hideLoader() {
		((ProgressLoader) getContext()).hideLoader();
	}

	public void loadUrl(String urlToLoad) {
		mWebView.loadUrl(urlToLoad);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed only when the page has history; returning false lets the caller handle
		// the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		}
		return result;
	}

	public void setHandleUrlCallbacks(OnUrlCallback pOnUrlCallback) {
		this.mOnUrlCallback = pOnUrlCallback;
	}

	public void setOnErrorListener(OnErrorListener pOnErrorListener) {
		this.mOnErrorListener = pOnErrorListener;
	}

	public interface OnErrorListener {
		public void onError(String errorType);
	}

	public interface OnUrlCallback {
		public void handleUrlRedirect(String urlRedirected);
	}

}
