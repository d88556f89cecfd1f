/*
 * Checks connectivity, then asks the campaign data provider for the current user's game status and
 * routes the answer to one of the host activity's callbacks. With no network, it shows a dialog
 * whose OK button finishes the activity. A failed request, or a response not marked OK, only shows
 * a short toast. onCreateView must run first, because it stores the application as the data
 * provider and the activity as the listener that onStart uses. onStop cancels the requests
 * registered under this fragment.
 */
package mcdonalds.blendedice.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.blendedice.R;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.view.FontableTextView;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProvider;
import mcdonalds.model.campaign.blendedice.BlendedIceGameResponse;

/*
	Fragment handles loading stats from server.

	Interfaces with Activity below:

	void BlendedIceLoadingDeviceHasSignedUp(boolean signedUp);
	void BlendedIceLoadingReceivedVoucher();
	void BlendedIceLoadingHaveNotReceivedVoucher();
	void BlendedIceLoadingRedeemedVoucher();
*/

public class BlendedIceLoadingFragment extends BaseFragment
{
	private FontableTextView mLoadingTextView;
	private CampaignDataProvider mService;
	/**
	 * Application object cast to the data provider type in onCreateView; onStart reads the
	 * campaign provider from it.
	 */
	private McdonaldsDataProvider mMcDonaldsApplication;
	private BlendedIceLoadingListener mBlendedIceLoadingListener;

	/**
	 * User id read in onStart and sent with each request.
	 */
	private String mUserId;

	public interface BlendedIceLoadingListener
	{
		void BlendedIceLoadingDeviceHasSignedUp(boolean signedUp);
		void BlendedIceLoadingReceivedVoucher();
		void BlendedIceLoadingHaveNotReceivedVoucher();
		void BlendedIceLoadingRedeemedVoucher();
	}

	public BlendedIceLoadingFragment()
	{
		super();
	}

	public static BlendedIceLoadingFragment newInstance()
	{
		BlendedIceLoadingFragment fragment = new BlendedIceLoadingFragment();

		return fragment;
	}

	private void showErrorConnectInternet()
	{
		Context mContext = getActivity();

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout  = inflater.inflate(
				R.layout.dialog_no_internet_alert,
				(ViewGroup) getActivity().findViewById(R.id.alert_no_internet_layout));

		TextView textView = (TextView) dialogLayout.findViewById(R.id.alert_no_internet_text_view);
		final Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "DINCond-Bold.otf");
		textView.setTypeface(face);

		Button okButton = (Button) dialogLayout.findViewById(R.id.alert_no_internet_ok_btn);
		okButton.setTypeface(face);
		okButton.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// OK ends the whole activity rather than only closing the dialog;
						// getActivity returns null once the fragment has detached, hence the
						// check.
						Activity activity = getActivity();
						if(activity != null)
						{
							activity.finish();
						}
					}
				}
		);

		// show custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(dialogLayout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void showErrorContactingServer() {
		Activity activity = getActivity();
		// The response can arrive after the fragment has detached, when getActivity returns null
		// and no toast is shown.
		if(activity != null)
		{
			Toast t = Toast.makeText(
					activity,
					"Error connecting to server",
					Toast.LENGTH_SHORT);

			t.show();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Checked on every start, so returning to the fragment repeats both the check and the
		// request.
		if (isNetworkAvailable() == false)
		{
			showErrorConnectInternet();
		}
		else
		{
			this.mUserId = AccountHelper.getUserID();

			// Uses the provider stored in onCreateView, which the fragment lifecycle runs before
			// onStart.
			mService = mMcDonaldsApplication.getCampaignDataProvider();

			try
			{
				// This fragment is passed as the request owner, the same reference that onStop
				// gives to cancelRequests.
				mService.campaignBlendedIce(5000, this.mUserId, this, new DataProviderListener<BlendedIceGameResponse>()
				{

					@Override
					public void onSuccess(BlendedIceGameResponse result) {
                        if(result.getOK()) {
							// Signed-up status is reported first, then exactly one voucher
							// callback follows.
							mBlendedIceLoadingListener.BlendedIceLoadingDeviceHasSignedUp(result.getHasSignedUp());
							boolean canCreateVoucher = result.getCanCreateVoucher();

							// If a voucher can still be created, HaveNotReceivedVoucher is called.
							// If not, an active voucher leads to ReceivedVoucher, and no active
							// voucher leads to RedeemedVoucher.
							if(canCreateVoucher == false) {
								boolean redeemedVoucher = (result.getHasActiveVoucher() == false);
								if (redeemedVoucher == true) {
									mBlendedIceLoadingListener.BlendedIceLoadingRedeemedVoucher();
								} else {
									mBlendedIceLoadingListener.BlendedIceLoadingReceivedVoucher();
								}
							} else {
								mBlendedIceLoadingListener.BlendedIceLoadingHaveNotReceivedVoucher();
							}
						} else {
							// A response not marked OK is handled the same way as a failed
							// request.
							showErrorContactingServer();
						}
					}

					@Override
					public void onFail(DataProviderError mcdError) {
						showErrorContactingServer();
					}
				});
			}
			catch (ServiceException e) {
				// If the request throws here, no listener method is called, so the error is shown here.
				e.printStackTrace();
				showErrorContactingServer();
			}
		}
	}

	@Override
	public void onStop()
	{
		if (mService != null)
		{
			// mService stays null when onStart found no network, so nothing is cancelled in that
			// case.
			mService.cancelRequests(this);
		}

		super.onStop();
	}

	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		// No active network gives null, which counts as unavailable, as does a network that is
		// present but not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View inflatedView = inflater.inflate(R.layout.fragment_blended_ice_loading, null);
		mLoadingTextView = (FontableTextView) inflatedView.findViewById(R.id.loading_textview);
		final Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "DINCond-Bold.otf");
		mLoadingTextView.setTypeface(face);

		// Both casts throw ClassCastException unless the application implements the data provider
		// type and the host activity implements BlendedIceLoadingListener.
		mMcDonaldsApplication = (McdonaldsDataProvider) getActivity().getApplication();
		mBlendedIceLoadingListener = ((BlendedIceLoadingListener)getActivity());
		
		return inflatedView;
	}
}
