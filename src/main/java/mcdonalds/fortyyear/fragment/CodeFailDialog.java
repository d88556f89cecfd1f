package mcdonalds.fortyyear.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.fortyyear.R;

/**
 * Titleless dialog that shows the reason a voucher code failed and closes on the try-again button.
 */
public class CodeFailDialog extends DialogFragment
{
    public static final String BUNDLE_FAIL_REASON = "bundle_fail_reason";
    /**
     * The reason is kept in the arguments Bundle so it survives the fragment being recreated.
     */
    public static CodeFailDialog newInstance(String errorCode)
    {
        CodeFailDialog f = new CodeFailDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_FAIL_REASON, errorCode);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must be requested before the dialog's content is set, or the window feature cannot be
        // applied.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TrackerService.trackView(getString(R.string.view_tracking_invalid_voucher_code));
        View view = inflater.inflate(R.layout.dialog_fragment_code_fail, null);
        TextView errorTextView = (TextView) view.findViewById(R.id.error_dialog_text);
        Button closeButton = (Button) view.findViewById(R.id.try_again_btn);

        Bundle args = getArguments();
        // Without arguments the text view keeps its layout default.
        if(args != null)
        {
            String errorMessage = args.getString(BUNDLE_FAIL_REASON);
            errorTextView.setText(errorMessage);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
