package mcdonalds.fortyyear.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.fortyyear.FortyYearInterface;
import mcdonalds.fortyyear.R;
import mcdonalds.model.campaign.fortyyears.SendCodeResponse;

/**
 * Shows the won voucher and offers either sharing it, when the response carries a share code, or
 * opening the memories link.
 */
public class CongratsFragment extends Fragment
{
    public static final String BUNDLE_CODE_RESPONSE = "bundle_code_response";
    private FortyYearInterface mInterface;
    private TextView mVoucherDetailText;
    private ImageView mVoucherImage;
    private Button mShareButton;

	public static CongratsFragment newInstance(SendCodeResponse model)
	{
		CongratsFragment f = new CongratsFragment();

        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_CODE_RESPONSE, model);
        f.setArguments(args);

		return f;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FortyYearInterface, or this cast throws
        // ClassCastException on attach.
        mInterface = (FortyYearInterface)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_congrats, null);
        mVoucherDetailText = (TextView) view.findViewById(R.id.voucher_text);
        mVoucherImage = (ImageView) view.findViewById(R.id.voucher_image);
        mShareButton = (Button) view.findViewById(R.id.share_button);

        Bundle args = getArguments();
        // Assumes the fragment was created through newInstance; without those arguments args is
        // null and this line throws.
        final SendCodeResponse model = args.getParcelable(BUNDLE_CODE_RESPONSE);

        mVoucherDetailText.setText(Html.fromHtml(model.getCongratsBody()));

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Width is passed as both dimensions so the image is requested square at full screen
        // width.
        int width = display.getWidth();

        McdonaldsDataProvider dataProvider = (McdonaldsDataProvider) getActivity().getApplicationContext();
        String url = dataProvider.getConfigurationDataProvider().getPromotionImageUrl(model.getImageId(), width, width);
        Picasso.with(getActivity()).load(url).into(mVoucherImage);
        mVoucherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.goToVoucherWallet();
            }
        });

        // A null or empty share code falls back to the memories button.
        if(model.getShareCode()!= null && !"".equals(model.getShareCode()))
        {
            TrackerService.trackView(getString(R.string.view_tracking_win_share_voucher));
            mShareButton.setText(R.string.congrats_share_voucher);
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerService.trackEvent( getString(R.string.action_track_category),
                            getString(R.string.action_track_share_voucher),
                            getString(R.string.view_tracking_win_share_voucher), 0L);
                    // The shared expiry date is seven days from the moment of tapping, not from
                    // when the voucher was won.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 7);

                    // Month names use the device's default locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                    String expiryDate = dateFormat.format(calendar.getTime());

                    mInterface.shareVoucher(model.getCongratsHeader(),
                            model.getShareCode(), expiryDate);
                }
            });
        }
        else
        {
            mShareButton.setText(R.string.congrats_share_memories);
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerService.trackEvent( getString(R.string.action_track_category),
                            getString(R.string.action_track_share_memory),
                            getString(R.string.view_tracking_win_share_memory), 0L);
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.memory_link)));
                    startActivity(i);
                }
            });
            TrackerService.trackView(getString(R.string.view_tracking_win_share_memory));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
