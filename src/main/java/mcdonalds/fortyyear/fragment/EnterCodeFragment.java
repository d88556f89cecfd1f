package mcdonalds.fortyyear.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mcdonalds.core.base.component.error.McdonaldsErrorDialog;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.fortyyear.FortyYearInterface;
import mcdonalds.fortyyear.R;
import mcdonalds.fortyyear.codegeneretor.RedeemCoder;
import mcdonalds.fortyyear.network.SendCodeService;
import mcdonalds.model.campaign.fortyyears.SendCodeResponse;

/**
 * Nine single-digit boxes for entering a code; the claim button is enabled only when the code
 * passes RedeemCoder.validateData and the terms box is checked.
 */
public class EnterCodeFragment extends Fragment {
    private static final int CODE_LENGTH = 9;
    private Button mButton;
    private CheckBox mTermsCheckBox;
    private ImageView mNotRecognize;
    private ArrayList<EditText> mEditBoxList = new ArrayList<EditText>();
    private FortyYearInterface mInterface;
    /**
     * Receives the SendCodeService result; a null model is treated as a failed request and offers
     * a retry with the same code.
     */
    private BroadcastReceiver mClaimCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-enabled on every reply because the click handler disables the button while a
            // request is in flight.
            mButton.setEnabled(true);
            SendCodeResponse model = intent.getParcelableExtra("bundle_claim_code_model");

            if (model != null) {
                if (model.getVoucherActivated()) {
                    mInterface.congratsScene(model);
                } else {
                    mInterface.codeFailScene(model);
                }
            } else {
                mButton.setEnabled(true);

                McdonaldsErrorDialog errorDialog = new McdonaldsErrorDialog(getActivity(), new McdonaldsErrorDialog.OnMcdonaldsErrorListener() {
                    @Override
                    public void onRefresh() {
                        // Retry sends the current box contents, which may have changed since the
                        // first attempt.
                        Intent claimIntent = new Intent(getActivity(), SendCodeService.class);
                        claimIntent.putExtra("bundle_claim_code", getCode());
                        getActivity().startService(claimIntent);

                        mButton.setEnabled(false);
                    }

                    @Override
                    public void onCanceled(boolean isButtonPressed) {

                    }
                });
                errorDialog.show();
            }
        }
    };

    public static EnterCodeFragment newInstance() {
        EnterCodeFragment f = new EnterCodeFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInterface = (FortyYearInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_code, null);

        LinearLayout editBoxHolder = (LinearLayout) view.findViewById(R.id.edit_text_holder);
        mEditBoxList.clear();
        mButton = (Button) view.findViewById(R.id.claim_button);
        mTermsCheckBox = (CheckBox) view.findViewById(R.id.terms_checkbox);
        mNotRecognize = (ImageView) view.findViewById(R.id.code_not_recognize_text);
        mNotRecognize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCode();
            }
        });

        IntentFilter filter = new IntentFilter("action_send_code");
        // Registered here and unregistered in onDestroyView, so it only listens while the view
        // exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mClaimCodeReceiver, filter);
        final ImageView errorStar = (ImageView) view.findViewById(R.id.error_star);
        TextView mTermsText = (TextView) view.findViewById(R.id.terms_text);

        mTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getResources().getString(R.string.terms_and_condi_fortyYear);
                McdonaldsConfiguration.Url configurationUrl = ((McdonaldsDataProvider)getActivity().getApplicationContext()).getConfiguration().getUrl("APP_URL_CAMPAIGN");
                // The campaign URL is prefixed to the terms page as its webAppUrl query value.
                NavPoint point = ModuleManager.getManager().mapUrl(configurationUrl + "?webAppUrl=" + url);
                startActivity(point.getIntent());
            }
        });

        mTermsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                errorStar.setVisibility(b ? View.GONE : View.VISIBLE);
                enableClaimButton();
            }
        });
        // CODE_LENGTH must stay equal to RedeemCoder's data plus checksum length, or validation
        // never passes.
        for (int i = 0; i < CODE_LENGTH; i++) {
            final EditText editText = new EditText(getActivity());

            // 34dp converted to pixels
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34.0f, getResources().getDisplayMetrics());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.WRAP_CONTENT);

            editText.setLayoutParams(params);
            InputFilter filterNumbers = new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    CharSequence result = null;

                    // Verify that the source dont contains non-numbers
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i))) {
                            result = "";
                            break;
                        }
                    }
                    if (result == null) {

                        // Room left for one character: 1 minus the text that remains after the
                        // replaced span. For example, pasting "42" into an empty box gives keep =
                        // 1, so only "4" is inserted.
                        int keep = 1 - (dest.length() - (dend - dstart));
                        if (keep <= 0) {
                            result = "";
                        } else if (keep >= end - start) {
                            result = null; // Keep original
                        } else {
                            keep += start;
                            // Avoids cutting a surrogate pair in half; if nothing whole fits,
                            // nothing is inserted.
                            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                                --keep;
                                if (keep == start) {
                                    result = "";
                                }
                            }
                            if (result == null) {
                                result = source.subSequence(start, keep);
                            }
                        }
                    }

                    return result;
                }
            };

            editText.setBackgroundResource(R.drawable.code_text_box);
            editText.setFilters(new InputFilter[] { filterNumbers });
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setTextColor(getResources().getColor(R.color.button_text_color));
            // Captured as finals so each watcher knows its own box and its neighbours.
            final int currentEditBox, nextEditBox, lastEditBox;
            currentEditBox = i;
            nextEditBox = i + 1;
            lastEditBox = i - 1;

            mEditBoxList.add(editText);

            TextWatcher textWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    enableClaimButton();
                    // Filling a box moves focus to the next one, and the last box hides the
                    // keyboard. Any other length, including a cleared box, moves focus back.
                    if(s.toString().length()==1)
                    {
                        if(currentEditBox == (CODE_LENGTH-1)){
                            editText.clearFocus();
                            InputMethodManager imm = (InputMethodManager) EnterCodeFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }else{
                            nextEditBox(nextEditBox);
                        }
                    }else{
                        nextEditBox(lastEditBox);
                    }
                }
            };

            editText.addTextChangedListener(textWatcher);

            editBoxHolder.addView(editText);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent claimIntent = new Intent(getActivity(), SendCodeService.class);
                claimIntent.putExtra("bundle_claim_code", getCode());
                getActivity().startService(claimIntent);

                mButton.setEnabled(false);
            }
        });


        return view;
    }

    /**
     * Out-of-range indexes, such as -1 from the first box or CODE_LENGTH from the last, are
     * ignored.
     */
    private void nextEditBox(int nextEditBox) {
        if(nextEditBox < 0 || nextEditBox >= mEditBoxList.size())
            return;
        EditText nextEdit = mEditBoxList.get(nextEditBox);
        if(nextEdit != null) {
            nextEdit.requestFocus();
        }
    }

    /**
     * Empty boxes add nothing, so the result can be shorter than CODE_LENGTH.
     */
    private String getCode() {
        String resultCode = "";

        for (EditText editText : mEditBoxList) {
            resultCode += editText.getText().toString();
        }

        return resultCode;
    }

    private void clearCode(){
        for (EditText editText : mEditBoxList) {
            // Each setText fires that box's watcher, which moves focus back; focus is then forced
            // to the first box.
            editText.setText("");
        }
        mEditBoxList.get(0).requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackerService.trackView(getString(R.string.view_tracking_enter_code));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mClaimCodeReceiver);
    }

    private void enableClaimButton() {
        String code = getCode();
        if (code.length() == CODE_LENGTH) {
            if (RedeemCoder.validateData(code)) {
                mNotRecognize.setVisibility(View.GONE);
                if (mTermsCheckBox.isChecked()) {
                    mButton.setEnabled(true);
                } else {
                    mButton.setEnabled(false);
                }
            } else {
                mNotRecognize.setVisibility(View.VISIBLE);
                mButton.setEnabled(false);
                // Tracked on every text change that leaves a full but invalid code.
                TrackerService.trackView(getString(R.string.view_tracking_enter_code_error));
            }
        } else {
            mNotRecognize.setVisibility(View.GONE);
            mButton.setEnabled(false);
        }
    }
}
