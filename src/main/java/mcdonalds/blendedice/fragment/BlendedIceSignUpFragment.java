/*
 * Collects a first name, last name, email address and an offers opt-in before activating a voucher
 * for one product. newInstance puts the product id and image resource into the arguments, onCreate
 * requires both, and onCreateView wires up the form. Submit starts disabled and is enabled only
 * while the email passes EmailValidator, checked after each email edit. A submit tap sends the
 * sign-up and then the voucher activation through the host activity, which must implement the
 * nested listener, and re-enables submit only when activation reports failure.
 */
package mcdonalds.blendedice.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import mcdonalds.blendedice.R;
import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.component.EmailValidator;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.view.FontableButton;

/**
 * Blended ice sign up screen.
 */
public class BlendedIceSignUpFragment extends BaseFragment
{
	/**
	 * Form views found in onCreateView and used by the later callbacks.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Product id passed back to the activity on cancel and on voucher activation.
	 */
	private String mProductId;
	private int mProductResourceId;
	private BlendedIceSignUpListener mBlendedIceSignUpListener;

	/**
	 * Creates a new {@link BlendedIceSignUpFragment} using the supplied values.
	 *
	 * @param productId the selected product ID
	 * @param product_drawable_id the selected product image id
	 * @return an instance of {@link BlendedIceSignUpFragment}
	 */
	public static BlendedIceSignUpFragment newInstance(String productId, int product_drawable_id)
	{
		Bundle args = new Bundle();
		args.putString("signup_product_id", productId);
		args.putInt("signup_product_resource_id", product_drawable_id);
		BlendedIceSignUpFragment fragment = new BlendedIceSignUpFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		if (!(activity instanceof BlendedIceSignUpListener))
		{
			throw new IllegalStateException("Activity must implement " + BlendedIceSignUpListener.class.getSimpleName());
		}
		mBlendedIceSignUpListener = (BlendedIceSignUpListener)activity;

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		// Both keys are required, so a fragment built without newInstance fails at creation
		// instead of later with a null id or resource 0.
		if (!bundle.containsKey("signup_product_id"))
		{
			throw new IllegalArgumentException("Fragment must contain key: " + "signup_product_id" + " as argument");
		}

		if (!bundle.containsKey("signup_product_resource_id"))
		{
			throw new IllegalArgumentException("Fragment must contain key: " + "signup_product_resource_id" + " as argument");
		}

		mProductId = bundle.getString("signup_product_id");
		mProductResourceId = bundle.getInt("signup_product_resource_id");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_blended_ice_signup, null);

		mViewHolder = new ViewHolder();

		InputFilter[] input = new InputFilter[1];
		// Accepts an inserted chunk only if every character is an ASCII letter or a space;
		// otherwise the whole chunk is dropped, so pasting "Ann2" inserts nothing. An empty
		// source, as in deletions, passes unchanged.
		input[0] = new InputFilter()
		{
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				if (source.equals("") || source.toString().matches("[a-zA-Z ]+"))
				{
					return source;
				}
				return "";
			}
		};

		mViewHolder.firstNameTextView = (TextView)view.findViewById(R.id.signup_firstname);
		// The same filter instance serves both name fields; the email field has no filter.
		mViewHolder.firstNameTextView.setFilters(input);
		mViewHolder.lastNameTextView = (TextView)view.findViewById(R.id.signup_lastname);
		mViewHolder.lastNameTextView.setFilters(input);
		mViewHolder.emailTextView = (TextView)view.findViewById(R.id.signup_email);

		// Each call loads the font from the assets separately.
		mViewHolder.firstNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "DINCond-Medium.otf"));
		mViewHolder.lastNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "DINCond-Medium.otf"));
		mViewHolder.emailTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "DINCond-Medium.otf"));

		mViewHolder.emailTextView.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			// The email is revalidated after every change; the name fields have no watcher, so
			// they never affect the submit button.
			public void afterTextChanged(Editable s)
			{
				updateSubmitButton();
			}
		});
		mViewHolder.receiveOffersCheckBox = (CheckBox)view.findViewById(R.id.signup_sendoffers);

		SubmitClickListener submitClickListener = new SubmitClickListener();

		mViewHolder.submitButton = (FontableButton)view.findViewById(R.id.btSubmit);
		// Stays disabled until an email edit yields a valid address.
		mViewHolder.submitButton.setEnabled(false);
		mViewHolder.submitButton.setOnClickListener(submitClickListener);

		mViewHolder.cancelButton = (FontableButton)view.findViewById(R.id.btCancel);
		mViewHolder.cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mBlendedIceSignUpListener.cancelSignUp(mProductId);
			}
		});

		mViewHolder.productImageView = (ImageView)view.findViewById(R.id.sign_up_product_image);
		mViewHolder.productImageView.setImageResource(mProductResourceId);

		mViewHolder.errorStar = (ImageView)view.findViewById(R.id.error_star);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		TrackerService.trackView(getString(R.string.track_view_blended_ice_sign_up));
	}

	/**
	 * A valid email enables submit and fades the error star out; an invalid one disables submit
	 * and fades it in. The 10 ms duration with fill-after makes the star switch almost at once and
	 * keep its final alpha.
	 */
	private void updateSubmitButton()
	{
		AlphaAnimation anim;

		if (EmailValidator.isValid(mViewHolder.emailTextView.getText().toString()))
		{
			mViewHolder.submitButton.setEnabled(true);
			anim = new AlphaAnimation(1.00f, 0.00f);
		}
		else
		{
			mViewHolder.submitButton.setEnabled(false);
			anim = new AlphaAnimation(0.00f, 1.00f);
		}
		anim.setDuration(10);
		anim.setFillAfter(true);
		mViewHolder.errorStar.startAnimation(anim);
	}

	private class SubmitClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Disabled first so a second tap cannot send again while activation is pending.
			mViewHolder.submitButton.setEnabled(false);

			TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_submit_form), getString(R.string.track_view_blended_ice_sign_up), 0);

			String firstName = mViewHolder.firstNameTextView.getText().toString();
			String lastName = mViewHolder.lastNameTextView.getText().toString();
			String email = mViewHolder.emailTextView.getText().toString();
			boolean newsAccept = mViewHolder.receiveOffersCheckBox.isChecked();

			// Sign-up and voucher activation are requested in this order, without waiting for any
			// sign-up result.
			mBlendedIceSignUpListener.callSignUp(firstName, lastName, email, newsAccept);
			mBlendedIceSignUpListener.callVoucherActivation(mProductId, new BlendedIceGenericActivity.CallResponse()
			{
				@Override
				public void response(boolean callSuccess)
				{
					// On success the button stays disabled; only a failed activation allows
					// another attempt.
					if (!callSuccess)
					{
						mViewHolder.submitButton.setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * Caches the form views so the callbacks don't search the view tree again.
	 */
	private class ViewHolder
	{
		public TextView firstNameTextView;
		public TextView lastNameTextView;
		public TextView emailTextView;
		public CheckBox receiveOffersCheckBox;
		public FontableButton submitButton;
		public FontableButton cancelButton;
		public ImageView productImageView;
		public ImageView errorStar;
	}

	public interface BlendedIceSignUpListener
	{
		/**
		 * Action called when the user wants to cancel the signup screen.
		 *
		 * @param productId id of the product.
		 */
		void cancelSignUp(String productId);

		/**
		 * Action called when the user wants to call signup.
		 *
		 * @param firstName first name of the user.
		 * @param lastName last name of the user.
		 * @param email email address of the user.
		 * @param receiveSpecialOffers boolean value whether the user wants to receive special offers.
		 */
		void callSignUp(String firstName, String lastName, String email, boolean receiveSpecialOffers);

		/**
		 * Action called to activate the voucher for the product.
		 *
		 * @param productId id of the product.
		 * @param callResponse call response of the voucher activation.
		 */
		void callVoucherActivation(String productId, BlendedIceGenericActivity.CallResponse callResponse);
	}
}
