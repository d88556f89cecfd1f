package mcdonalds.core.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.core.R;
import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.core.base.actionbar.activity.McdonaldsActionbarActivity;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.model.account.Response;
import mcdonalds.model.account.StatusData;
import mcdonalds.model.account.User;

/**
 * Signs in with email and password through the account API. A signed-in user is logged in with
 * the account's key and session and the screen returns RESULT_OK; otherwise the server's refusal
 * is shown.
 */
public class LoginActivity extends McdonaldsActionbarActivity {

    private EditText mEmail;
    private EditText mPassword;
    private Button mLoginButton;
    private TextView mError;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEmail = (EditText) findViewById(R.id.account_login_email);
        mPassword = (EditText) findViewById(R.id.account_login_password);
        mError = (TextView) findViewById(R.id.account_login_error);
        mLoginButton = (Button) findViewById(R.id.account_login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mEmail.getText().toString().trim(), mPassword.getText().toString());
            }
        });
    }

    private void login(final String email, String password) {
        mError.setVisibility(View.GONE);
        mLoginButton.setEnabled(false);
        showLoader(true);
        try {
            ((McdonaldsDataProvider) getApplicationContext()).getConsumerDataProvider().authenticateUserWithEmail(this, email, password, new DataProviderListener<Response>() {
                @Override
                public void onSuccess(Response result) {
                    User user = result.getUser();
                    if (result.getStatusData().getStatusCode() == StatusData.STATUS_CODE_OK && user != null) {
                        AccountHelper.loginExpress(user.getUserId(), AccountHelper.ACCOUNT_TYPE_NATIVE);
                        AccountHelper.saveDPSessionKey(user.getSessionKey());
                        AccountHelper.saveEmail(user.getEmail());
                        AccountHelper.saveName(user.getFirstName(), user.getLastName());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showError(result.getStatusData().getStatusMessage());
                    }
                }

                @Override
                public void onFail(DataProviderError error) {
                    showError(getString(R.string.core_error_dialog_no_internet));
                }
            });
        } catch (ServiceException e) {
            showError(getString(R.string.core_error_dialog_generic_text));
        }
    }

    private void showError(String message) {
        hideLoader();
        mLoginButton.setEnabled(true);
        mError.setText(message);
        mError.setVisibility(View.VISIBLE);
    }
}
