/*
 * Footer that offers a login button, is revealed through the AnimateFooter contract and forwards
 * clicks to the host activity. onAttach binds the host as LoginButtonListener, and onCreateView
 * wires the button to it. animate uses the views found there, so the view must exist before it is
 * called.
 */
package mcdonalds.voucher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;

import mcdonalds.voucher.wallet.R;

public class FooterLoginVoucherFragment extends BaseVoucherFragment
        implements VoucherDetailFragment.AnimateFooter {

    public interface LoginButtonListener {
        void OnLoginButtonClicked();
    }

    private ImageView mSliderTop;
    private Button mLoginButton;
    private LoginButtonListener mInterface;

    /**
     * Needs no arguments, so no bundle is attached.
     */
    public static FooterLoginVoucherFragment newInstance() {
        FooterLoginVoucherFragment fragment = new FooterLoginVoucherFragment();
        return fragment;
    }

    @Override
    public void animate() {
        // Shows the slider top and the button, then fades the button in from transparent over 500
        // ms.
        mSliderTop.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mLoginButton, "alpha", 0, 1);
        alphaAnim.setDuration(500);
        alphaAnim.start();
    }

    @Override
    public Fragment getFragment() {
        // Exposes the fragment itself to callers that hold it only as an AnimateFooter.
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach when the host lacks the listener, so the click handler never meets a
        // null listener.
        if (activity instanceof LoginButtonListener) {
            mInterface = (LoginButtonListener) activity;
        } else {
            throw new IllegalArgumentException("The Activity need to implement LoginButtonListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_footer_login, null);

        mSliderTop = (ImageView) contentView.findViewById(R.id.slider_top);
        mLoginButton = (Button) contentView.findViewById(R.id.voucher_login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handling is left entirely to the host activity.
                mInterface.OnLoginButtonClicked();
            }
        });

        return contentView;
    }
}
