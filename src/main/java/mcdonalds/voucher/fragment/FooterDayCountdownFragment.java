/*
 * Footer that shows how many days a voucher has left, with a pluralised label, and reveals it on
 * request through the AnimateFooter contract. The day count comes only from the arguments built by
 * newInstance and is read in onCreate. animate uses views found in onCreateView, so it must be
 * called after that.
 */
package mcdonalds.voucher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.ArgumentCheckHelper;
import mcdonalds.voucher.wallet.R;

public class FooterDayCountdownFragment extends BaseFragment implements VoucherDetailFragment.AnimateFooter {

    private static final String BUNDLE_DAY_LEFT = "bundle_day_left";

    private TextView mDayLeftText;
    private int mDayLeft;
    private ImageView mSliderTop;

    public static FooterDayCountdownFragment newInstance(int dayLeft){
        FooterDayCountdownFragment fragment = new FooterDayCountdownFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DAY_LEFT, dayLeft);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is checked before reading, because without it getInt would quietly return 0.
        ArgumentCheckHelper.checkArgument(getArguments(), BUNDLE_DAY_LEFT);
        mDayLeft = getArguments().getInt(BUNDLE_DAY_LEFT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_footer_day_countdown, null);

        mSliderTop = (ImageView) contentView.findViewById(R.id.slider_top);
        mDayLeftText = (TextView) contentView.findViewById(R.id.voucher_dayleft_text);
        // The count serves both as the plural selector and as the format argument, so 1 picks the
        // singular form and 5 the plural one, each showing the number.
        mDayLeftText.setText(getResources().getQuantityString(R.plurals.voucher_day_countdown_text,
                mDayLeft, mDayLeft));

        return contentView;
    }

    @Override
    public void animate() {
        // Both views become visible first, then the text fades from fully transparent to opaque
        // over 500 ms.
        mSliderTop.setVisibility(View.VISIBLE);
        mDayLeftText.setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mDayLeftText, "alpha", 0, 1);
        alphaAnim.setDuration(500);
        alphaAnim.start();
    }

    @Override
    public Fragment getFragment() {
        // Returns itself so code holding only the AnimateFooter interface can still reach the
        // fragment.
        return this;
    }
}
