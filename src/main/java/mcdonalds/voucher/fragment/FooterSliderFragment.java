/*
 * Shows a footer that fades in a staff-facing text over two seconds and, on view creation, adds a
 * CurlSliderFragment to the activity's content frame, passing on the analytics name from its
 * arguments. animate() reveals the curl top image and asks that curl fragment to animate back.
 */
package mcdonalds.voucher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;

import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.voucher.wallet.R;

public class FooterSliderFragment extends BaseFragment implements VoucherDetailFragment.AnimateFooter {
    private static final String BUNDLE_ANALYTIC_NAME = "bundle_anaytic_name";
    private ImageView mCurlTop;
    private CurlSliderFragment mCurlFragment;
    private boolean mAddFooter = true;

    public static FooterSliderFragment newInstance(String analyticViewName) {
        FooterSliderFragment fragment = new FooterSliderFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_ANALYTIC_NAME, analyticViewName);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Adds to the activity's fragment manager, not a child manager of this fragment;
     * commitAllowingStateLoss lets the add go through even after state was saved.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_frame, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_footer_slider, null);
        mCurlTop = (ImageView) contentView.findViewById(R.id.slider_top);

        View text = contentView.findViewById(R.id.voucher_show_to_staff_text);

        ObjectAnimator.ofFloat(text, "alpha", 0f, 1f).setDuration(2000).start();
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once state is saved, later view creation on this instance no longer adds another curl
        // fragment.
        mAddFooter = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAddFooter) {
            mCurlFragment = CurlSliderFragment.newInstance(getArguments().getString(BUNDLE_ANALYTIC_NAME));
            addFragment(mCurlFragment);
        }
    }

    @Override
    public void animate() {
        // Relies on onViewCreated having added the curl fragment in this instance, which is what
        // sets mCurlFragment.
        mCurlTop.setVisibility(View.VISIBLE);
        mCurlFragment.animateBack();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
