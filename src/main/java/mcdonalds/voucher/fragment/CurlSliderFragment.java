/*
 * Presents a page-curl slider that the user swipes to redeem a voucher, asks for confirmation,
 * then reports the redemption with the latest known location to the host activity. The curl view
 * draws one generated page, fitted over a placeholder view in the activity's layout. When a curl
 * ends, a main-looper handler shows the confirm dialog, and a yes sends a second message that
 * calls SliderListener and hides the slider. Meanwhile, onCreate binds a location service and
 * registers a GPS receiver that keeps each update in mLocation, and onDestroy releases both. The
 * host must implement SliderListener, and the placeholder and staff-text views are looked up in
 * its layout at attach time.
 */
package mcdonalds.voucher.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import fi.harism.curl.CurlPage;
import fi.harism.curl.CurlView;

import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.lib.service.location.GpsReceiver;
import mcdonalds.core.lib.service.location.LocationService;
import mcdonalds.voucher.wallet.R;

public class CurlSliderFragment extends BaseFragment implements
        ServiceConnection, GpsReceiver.OnGpsUpdateListener {

    /**
     * Argument key for the view name that both confirm-dialog buttons send with their tracking
     * events.
     */
    private static final String BUNDLE_ANALYTIC_NAME = "bundle_anaytic_name";

    /**
     * Implemented by the host activity. It receives the location last reported by the GPS
     * receiver, which is null if no update has arrived yet.
     */
    public interface SliderListener {
        void onSliderTrigger(Location location);
    }

    /**
     * Fits the curl page over the placeholder view whenever the curl surface changes size,
     * expressing the placeholder's position as fractions of the surface.
     */
    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {

            // get left and top margin
            Rect sliderPosition = new Rect();
            mSliderView.getGlobalVisibleRect(sliderPosition);

            mCurl.setViewMode(CurlView.SHOW_ONE_PAGE);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int screenHeight = display.getHeight();
            int fullScreenHeight = screenHeight;

            // The gap between display height and surface height is taken as the offset above the
            // surface; for example, a display of 1920 and a surface of 1800 give 120.
            int statusBarHeight = fullScreenHeight - h;
            float leftMargin = (float) sliderPosition.left / w;

            // Example: with h 1800, an offset of 120 and the placeholder spanning y 1500 to 1700,
            // this gives 1380/1800 ≈ 0.767. The next line gives 1580/1800 ≈ 0.878, so the last
            // margin passed is about 0.122.
            float bottomMargin = ((float) sliderPosition.top - statusBarHeight) / h;
            float rightMargin = ((float) sliderPosition.bottom - statusBarHeight) / h;

            // The left fraction is used on both sides, so the page sits with equal horizontal
            // insets.
            mCurl.setMargins(leftMargin, bottomMargin, leftMargin, 1 - rightMargin);

            // show the curl again if it was animated back before it was laid out
            if (mAnimated) {
                mCurl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Supplies the single page the curl view renders and reacts when a curl completes.
     */
    private class CurlPageProvider implements CurlView.PageProvider {

        /**
         * Draws the slider texture, two arrows and a centred label into a new bitmap of the
         * requested size. The bitmap starts with alpha 0, so any area left undrawn stays
         * transparent.
         */
        private Bitmap loadBitmap(int width, int height) {
            Bitmap b = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            b.eraseColor(0x00ffffff);
            Canvas c = new Canvas(b);

            Drawable sliderTexture = getResources().getDrawable(R.drawable.voucher_slider);
            sliderTexture.setBounds(new Rect(0, 0, width, height));
            sliderTexture.draw(c);

            // Draw left arrow
            Rect arrowRect = new Rect((int) (width * 0.1), (int) (height * 0.3),
                    (int) (width * 0.13), (int) (height * 0.7));

            // Each arrow spans 30% to 70% of the height and 3% of the width near one edge; at
            // width 1000 they cover x 100–130 and 870–900. One decoded bitmap is scaled into both
            // rectangles.
            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.voucher_arrow);
            c.drawBitmap(arrow, null, arrowRect, null);

            // Draw right arrow
            arrowRect = new Rect((int) (width * 0.87), (int) (height * 0.3),
                    (int) (width * 0.9), (int) (height * 0.7));
            c.drawBitmap(arrow, null, arrowRect, null);

            // Draw text
            Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(),
                    "Roboto-Bold.ttf");

            Paint textColor = new Paint();
            textColor.setTypeface(boldFont);
            textColor.setColor(getResources().getColor(R.color.Mcdonalds_White));
            // Converts 18 dp to pixels, for example 36 px at density 2. Half of that is added to
            // the vertical centre so the text baseline sits low enough for the label to look
            // centred.
            int fontSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, getResources().getDisplayMetrics());
            textColor.setTextSize(fontSize);
            textColor.setTextAlign(Paint.Align.CENTER);

            c.drawText(getResources().getString(R.string.voucher_slider_use),
                    c.getWidth() / 2, c.getHeight() / 2 + fontSize / 2,
                    textColor);

            return b;
        }

        @Override
        public int getPageCount() {
            // Only index 0 exists; updatePage ignores any other index.
            return 1;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            Bitmap front;

            // Page 0 gets a freshly built bitmap at the size the view asks for, shown on both
            // faces, with a light grey colour set for the back.
            switch (index) {
                // First page
                case 0:

                    // Bitmap resource.
                    front = loadBitmap(width, height);

                    // Use bitmap texture on both sides.
                    page.setTexture(front, CurlPage.SIDE_BOTH);

                    // Color on back side.
                    page.setColor(Color.rgb(200, 200, 200), CurlPage.SIDE_BACK);

                    break;

                default:
                    break;
            }
        }

        @Override
        public void curlEnded(int index) {
            // the user has wiped to a page
            if (index == 0) {
                // The handler is created on first use and kept, because the positive dialog button
                // later sends MESSAGE_CLAIM_VOUCHER through the same instance. Posting to the main
                // looper runs the dialog code on the UI thread, whichever thread curlEnded is
                // called on.
                if (mConfirmHandler == null) {
                    mConfirmHandler = new Handler(Looper.getMainLooper(),
                            new ConfirmDialogHandler());
                }

                mConfirmHandler.sendEmptyMessage(MESSAGE_SHOW_CONFIRM);
            }
        }
    }

    /**
     * Two-step flow on the main thread: MESSAGE_SHOW_CONFIRM opens the dialog, and
     * MESSAGE_CLAIM_VOUCHER performs the redemption.
     */
    private class ConfirmDialogHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_SHOW_CONFIRM) {
                new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle(getResources().getString(R.string.voucher_dialog_title))
                        .setMessage(getResources().getString(R.string.voucher_dialog_caption))
                        .setPositiveButton(getResources().getString(R.string.voucher_dialog_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The view name is tracked only when arguments exist;
                                        // newInstance always sets them.
                                        if (getArguments() != null) {
                                            String viewName = getArguments().getString(BUNDLE_ANALYTIC_NAME);

                                            TrackerService.trackEvent(getString(R.string.event_category_main_app),
                                                    getString(R.string.track_event_action_voucher_redeem_positive),
                                                    viewName, 0);
                                        }

                                        dialog.dismiss();
                                        // Redemption is sent as a separate message rather than run
                                        // inline, so it happens after this click handler has
                                        // returned.
                                        mConfirmHandler.sendEmptyMessage(MESSAGE_CLAIM_VOUCHER);
                                    }
                                }
                        )
                        .setNegativeButton(getResources().getString(R.string.voucher_dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (getArguments() != null) {
                                            String viewName = getArguments().getString(BUNDLE_ANALYTIC_NAME);

                                            TrackerService.trackEvent(getString(R.string.event_category_main_app),
                                                    getString(R.string.track_event_action_voucher_redeem_negative),
                                                    viewName, 0);
                                        }

                                        dialog.dismiss();
                                        // Declining curls the page back so the user can swipe
                                        // again.
                                        mCurl.animateBack();
                                    }
                                }

                        ).create().show();

            } else if (msg.what == MESSAGE_CLAIM_VOUCHER) {

                // mLocation may still be null here if no GPS update has arrived.
                mInterface.onSliderTrigger(mLocation);

                // hide and clean up
                mCurl.setVisibility(View.GONE);

                Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                // Fill-after keeps the staff text at the end state of the fade, so it stays hidden
                // instead of snapping back.
                fadeOutAnim.setFillAfter(true);
                mShowToStaffText.startAnimation(fadeOutAnim);
            }

            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // built here does nothing there.
            return false;
        }
    }

    public static CurlSliderFragment newInstance(
            String analyticViewName) {
        CurlSliderFragment fragment = new CurlSliderFragment();
        Bundle bundle = new Bundle();

        bundle.putString(BUNDLE_ANALYTIC_NAME, analyticViewName);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Message codes understood by ConfirmDialogHandler.
     */
    private static final int MESSAGE_SHOW_CONFIRM = 1;
    private static final int MESSAGE_CLAIM_VOUCHER = 2;

    private CurlView mCurl;
    private View mSliderView;
    private TextView mShowToStaffText;
    private Handler mConfirmHandler;
    /**
     * Records an animateBack call made before the curl view existed, so SizeChangedObserver can
     * show the curl once it is laid out.
     */
    private boolean mAnimated;
    private GpsReceiver mGpsReceiver;
    private Location mLocation;
    private SliderListener mInterface;
    private LocationService mLocationService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location tracking starts before any view exists, so a fix can arrive before the user
        // swipes.
        initLocationService();
    }

    private void initLocationService() {
        initGpsReceiver();
        LocationService.bindAndStart(getActivity(), this);
    }

    private void initGpsReceiver() {
        mGpsReceiver = new GpsReceiver(this);
        // Updates from the receiver arrive in onLocationReceived; it is registered under the
        // string passed here.
        mGpsReceiver.doRegister(getActivity(), "INTENT_FILTER_GPS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurl = (CurlView) View.inflate(getActivity(), R.layout.voucher_curl_view, null);
        mCurl.setPageProvider(new CurlPageProvider());
        mCurl.setSizeChangedObserver(new SizeChangedObserver());
        // Starts at index 1, one past the only page, which is index 0. setZOrderOnTop places the
        // curl surface above the window.
        mCurl.setCurrentIndex(1);
        mCurl.setZOrderOnTop(true);

        return mCurl;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach when the host lacks the listener, instead of at the first redemption.
        if (activity instanceof SliderListener) {
            mInterface = (SliderListener) activity;
        } else {
            throw new IllegalArgumentException("The Activity need to implement SliderListener");
        }

        // Both views come from the activity's layout, not this fragment's, so they must already be
        // in the activity's content view; otherwise these fields are null.
        mSliderView = activity.findViewById(R.id.slider_curl_position);
        mShowToStaffText = (TextView) activity.findViewById(R.id.voucher_show_to_staff_text);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCurl.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurl.onResume();
    }

    /**
     * Slides the curl up from 500 px below its place over 250 ms. Before onCreateView it only sets
     * mAnimated, and the curl then becomes visible on its next size change.
     */
    public void animateBack() {
        if (mCurl != null) {
            mCurl.setVisibility(View.VISIBLE);

            ObjectAnimator animate = ObjectAnimator.ofFloat(mCurl, "y", 500, 0);
            animate.setDuration(250);
            animate.start();
        } else {
            mAnimated = true;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only once; clearing the field makes a repeated call skip this step.
        if (mGpsReceiver != null) {
            mGpsReceiver.doUnregister(getActivity());
            mGpsReceiver = null;
        }

        // The binding made in onCreate is released whether or not the connection completed.
        LocationService.unbind(getActivity(), this);
        mLocationService = null;

        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
        // The service is local, so the binder hands back the service object directly, and loading
        // starts as soon as the connection is made.
        mLocationService = binder.getService();
        mLocationService.startLoading();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onLocationReceived(Location location) {
        // Only the latest location is kept; each update replaces the previous one.
        mLocation = location;
    }

}
