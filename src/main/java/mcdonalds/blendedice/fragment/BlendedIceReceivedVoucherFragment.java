/*
 * Shows the screen that follows a voucher result: a message and a play button, plus a use-voucher
 * button only when the voucher has not yet been collected. The redeemed flag travels from
 * newInstance through the arguments bundle and is read back in onCreateView. The host activity
 * must implement the nested listener interface, which onAttach checks. Each button tap logs a
 * tracking event labelled by the redeemed state and then hands control to that listener.
 */
package mcdonalds.blendedice.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mcdonalds.blendedice.R;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.view.FontableTextView;

/**
 * Blended ice received voucher screen.
 */
public class BlendedIceReceivedVoucherFragment extends BaseFragment
{
	/**
	 * Whether the voucher was already collected. It is set by newInstance, re-read from the
	 * arguments in onCreateView, and it selects the message, the use-voucher button's visibility
	 * and every tracking label.
	 */
	private boolean mRedeemedVoucher;
	private FontableTextView mMessageTextView;
	/**
	 * The host activity, cast in onAttach; the click handlers rely on it being set before the view
	 * is created.
	 */
	private BlendedIceReceivedVoucherListener mBlendedIceReceivedVoucherListener;
	private Button useVoucherButton;
	private Button playButton;

	/**
	 * @param redeemedVoucher boolean value whether the user has already collected the voucher or not.
	 * @return BlendedIceReceivedVoucherFragment the instance of {@link BlendedIceReceivedVoucherFragment}.
	 */
	public static BlendedIceReceivedVoucherFragment newInstance(boolean redeemedVoucher)
	{
		BlendedIceReceivedVoucherFragment blendedIceReceivedVoucherFragment = new BlendedIceReceivedVoucherFragment();
		// The flag is also kept in the arguments bundle, so a fragment recreated by the system after
		// process death or a configuration change comes back with the same value.
		blendedIceReceivedVoucherFragment.mRedeemedVoucher = redeemedVoucher;
		Bundle args = new Bundle();
		args.putBoolean("redeemedVoucher", redeemedVoucher);
		blendedIceReceivedVoucherFragment.setArguments(args);
		return blendedIceReceivedVoucherFragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Fails at attach time rather than with a ClassCastException or null listener on the first
		// button tap.
		if (!(activity instanceof BlendedIceReceivedVoucherListener))
		{
			throw new IllegalStateException("Activity must implement " + BlendedIceReceivedVoucherListener.class.getSimpleName());
		}

		mBlendedIceReceivedVoucherListener = (BlendedIceReceivedVoucherListener)activity;

		super.onAttach(activity);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (getArguments() != null)
		{
			// The current field value is the default, so a bundle without the key keeps whatever
			// newInstance set, and a fragment created without newInstance and without the key ends
			// up with false.
			mRedeemedVoucher = getArguments().getBoolean("redeemedVoucher", mRedeemedVoucher);
		}
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_blended_ice_received_voucher, null);

		mMessageTextView = (FontableTextView)view.findViewById(R.id.message_text_view);
		useVoucherButton = (Button)view.findViewById(R.id.use_voucher_btn);
		playButton = (Button)view.findViewById(R.id.play_btn);

		// One typeface, loaded from the app assets, is shared by the message and both buttons.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "DINCond-Bold.otf");
		mMessageTextView.setTypeface(tf);
		useVoucherButton.setTypeface(tf);
		playButton.setTypeface(tf);

		// Redeemed hides the use-voucher button and shows the already-collected message; not
		// redeemed shows the button and the free-drink-waiting message.
		if (mRedeemedVoucher)
		{
			useVoucherButton.setVisibility(View.GONE);
			mMessageTextView.setText(R.string.received_voucher_already_collected_voucher);
		}
		else
		{
			useVoucherButton.setVisibility(View.VISIBLE);
			mMessageTextView.setText(R.string.received_voucher_free_drink_waiting);
		}

		useVoucherButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mRedeemedVoucher)
				{
					// The third tracking argument is the screen label, the same one onResume
					// tracks as a view for the same state.
					TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_use_voucher), getString(R.string.track_view_blended_ice_sorry_you_have_already), 0);
				}
				else
				{
					TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_use_voucher), getString(R.string.track_view_blended_ice_use_or_play), 0);
				}

				// Navigation to the wallet is left to the activity; the fragment changes none of
				// its own state here.
				mBlendedIceReceivedVoucherListener.BlendedIceReceivedVoucherGoToWallet();
			}
		});

		playButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Same labelling rule as the use-voucher button, with the play action name
				// instead.
				if (mRedeemedVoucher)
				{
					TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_play), getString(R.string.track_view_blended_ice_sorry_you_have_already), 0);
				}
				else
				{
					TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_play), getString(R.string.track_view_blended_ice_use_or_play), 0);
				}

				// Replaying is handled by the activity, which decides what screen follows.
				mBlendedIceReceivedVoucherListener.BlendedIceReceivedVoucherPlayAgain();
			}
		});

		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Logged on every resume, so returning to this screen counts as another view.
		if (mRedeemedVoucher)
		{
			TrackerService.trackView(getString(R.string.track_view_blended_ice_sorry_you_have_already));
		}
		else
		{
			TrackerService.trackView(getString(R.string.track_view_blended_ice_use_or_play));
		}
	}

	/**
	 * Blended ice received voucher fragment listener.
	 */
	public interface BlendedIceReceivedVoucherListener
	{
		/**
		 * Action called when the user wants to go to wallet.
		 */
		void BlendedIceReceivedVoucherGoToWallet();

		/**
		 * Action called when the user wants to play the game again.
		 */
		void BlendedIceReceivedVoucherPlayAgain();
	}
}
