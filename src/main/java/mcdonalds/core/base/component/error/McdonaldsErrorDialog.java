/*
 * Title-less error dialog anchored near the bottom of the screen, with no dimming and slightly
 * translucent, showing an icon and a message chosen by ErrorCode plus a retry button. onCreate
 * reads the error code once, so setErrorCode must be called before the dialog is first shown.
 * Retry calls the listener's onRefresh and then dismisses. A cancel tells onCanceled whether it
 * came from the back key.
 */
package mcdonalds.core.base.component.error;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import mcdonalds.core.R;

public class McdonaldsErrorDialog extends AlertDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    public enum ErrorCode {
        NETWORK_ERROR,
        UNKNOWN_ERROR,
    }

    public interface OnMcdonaldsErrorListener {
        void onRefresh();

        /**
         * cancelledByBackAction is true when the back key caused the cancel, false otherwise.
         */
        void onCanceled(boolean cancelledByBackAction);
    }

    private TextView mMessageView;
    private View mRefreshImage;
    private OnMcdonaldsErrorListener mListener;
    private ErrorCode mErrorCode = ErrorCode.UNKNOWN_ERROR;
    /**
     * Set in onBackPressed before the superclass cancels, so onCancel can tell back-key cancels
     * apart.
     */
    private boolean mOnBackPressed;

    public McdonaldsErrorDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A fully transparent background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Converts 20 dp into pixels for the screen density, for example 40 px at density 2.0,
        // which lifts the dialog off the bottom edge.
        params.y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());

        params.alpha = 0.90f;

        mOnBackPressed = false;

        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    /**
     * These constructors skip the window setup and the listener registration done by the
     * one-argument constructor, so onCancel and onDismiss are not attached.
     */
    protected McdonaldsErrorDialog(Context context, int theme) {
        super(context, theme);
    }

    protected McdonaldsErrorDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("McdonaldsErrorDialog", "onCancel()");
        if(mListener != null) {
            mListener.onCanceled(mOnBackPressed);
        }
        mOnBackPressed = false;
    }

    @Override
    public void onBackPressed() {
        mOnBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("McdonaldsErrorDialog", "onDismiss()");
    }

    /**
     * Chains to the one-argument constructor for window setup and listener registration, then
     * stores the listener.
     */
    public McdonaldsErrorDialog(Context context, OnMcdonaldsErrorListener listener) {
        this(context);
        mListener = listener;
    }

    public void setErrorCode(ErrorCode errorCode){
        mErrorCode = errorCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_error_dialog, null);

        String errorMessage = null;

        ImageView iconImageView = (ImageView)view.findViewById(R.id.error_icon_image);
        mMessageView = (TextView)view.findViewById(R.id.error_message_text);

        // Every code other than NETWORK_ERROR, which now means UNKNOWN_ERROR, gets the generic
        // icon and text.
        switch (mErrorCode){
            case NETWORK_ERROR:
                iconImageView.setImageResource(R.drawable.no_connection_ic);
                errorMessage = getContext().getResources().getString(R.string.core_error_dialog_no_internet);
                break;
            default:
                iconImageView.setImageResource(R.drawable.general_error);
                errorMessage = getContext().getResources().getString(R.string.core_error_dialog_generic_text);
                break;
        }

        mMessageView.setText(errorMessage);

        mRefreshImage = view.findViewById(R.id.error_retry_button);
        mRefreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(mListener != null) {
                    mListener.onRefresh();
                }
                // Uses dismiss rather than cancel, so onCanceled is not also reported after a
                // retry.
                dismiss();
            }
        });

        setContentView(view);
    }
}
