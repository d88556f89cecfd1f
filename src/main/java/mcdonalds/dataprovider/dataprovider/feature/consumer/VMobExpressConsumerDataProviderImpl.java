/*
 * Extends the Express consumer provider so that a successful base login or account creation also
 * registers or logs the user in with VMob before the caller hears success. authenticateUser and
 * createAccount wrap the caller's listener and pass the base Response to registerOrLogin,
 * depending on the status code. registerOrLogin tries an email registration keyed on the base user
 * id. On success it cross-references that id and saves the VMob token. A Conflict error instead
 * falls back to a VMob login with the same id. The caller's listener is called at the end of that
 * chain and receives the original base Response, not a VMob object.
 */
package mcdonalds.dataprovider.dataprovider.feature.consumer;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.ServerError;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.consumer.CrossReferenceType;
import co.braviria.sdk.model.consumer.LoginResponse;
import co.braviria.sdk.model.consumer.RegistrationResponse;

import com.android.volley.RequestQueue;
import com.apegroup.core.exceptions.ServiceException;

import java.net.HttpURLConnection;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobDataProviderHelper;
import mcdonalds.dataprovider.dataprovider.helper.vmob.VMobInitializationHelper;
import mcdonalds.model.account.Response;
import mcdonalds.model.account.User;

/**
 * Intercepts consumer calls and updates VMob with new user information.
 */
public class VMobExpressConsumerDataProviderImpl extends ExpressConsumerDataProviderImpl {

    /**
     * One VMob instance per provider, shared by the registration, login and cross-reference calls
     * and handed to cgmInitialization.
     */
    private final VMob mVMob;
    private final Context mContext;

    public VMobExpressConsumerDataProviderImpl(Context context, McdonaldsConfiguration configuration, RequestQueue queue) {
        super(configuration, queue);
        mContext = context;
        mVMob = new VMob(context);
    }

    @Override
    public void cancelRequests(Object tag) {
    }



    /**
     * Only an HTTP 200 status continues to VMob. Any other status, although it arrives through
     * onSuccess, is turned into onFail with an empty DataProviderError. Base failures pass through
     * unchanged.
     */
    @Override
    protected void authenticateUser(Object tag, String email, String password, String loginType, final DataProviderListener<Response> listener, String facebookId, String facebookToken, String sessionKey) {
        DataProviderListener<Response> vMobListener = new DataProviderListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getStatusData().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    registerOrLogin(response, listener);
                }
                else {
                    listener.onFail(new DataProviderError());
                }
            }

            @Override
            public void onFail(DataProviderError error) {
                listener.onFail(error);
            }
        };

        // The parent gets the wrapper, not the caller's listener, so the VMob step always runs
        // before the caller is notified of a 200.
        super.authenticateUser(tag, email, password, loginType, vMobListener, facebookId, facebookToken, sessionKey);
    }

    /**
     * Only HTTP 201 triggers the VMob step. Unlike authenticateUser, other statuses reach the
     * caller's onSuccess unchanged, so the caller must inspect the status itself.
     */
    @Override
    public void createAccount(Object tag, User user, final DataProviderListener<Response> listener) throws ServiceException {
        DataProviderListener<Response> vmobListener = new DataProviderListener<Response>() {
            // Holds the response of this wrapper's onSuccess and is read only inside that same
            // call.
            public Response mResponse;

            @Override
            public void onSuccess(Response response) {
                mResponse = response;
                if (mResponse.getStatusData().getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                    registerOrLogin(response, listener);
                }
                else {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(DataProviderError error) {
                listener.onFail(error);
            }
        };

        super.createAccount(tag, user, vmobListener);
    }

    /**
     * Passes the base user's id in two argument positions of emailRegistration, along with fixed
     * literal email and name values. Most outcomes end in one listener call. The base Response is
     * kept so it can be returned to the caller later.
     */
    private void registerOrLogin(final Response response, final DataProviderListener listener) {
        mVMob.consumer.emailRegistration(
                VMobDataProviderHelper.getVmobAccessToken(mContext),
                response.getUser().getUserId(),
                "fake@fake.fake",
                response.getUser().getUserId(),
                "first", "last", "", null, null, 0,
                new VMob.VMobHandler<RegistrationResponse>(){

                    // CGM initialisation starts right away with the registration token and does
                    // not wait for the cross-reference result.
                    @Override
                    public void onSuccess(final RegistrationResponse registrationResponse) {
                        loginCrossReference(registrationResponse, listener, response);
                        VMobInitializationHelper.cgmInitialization(mVMob, mContext, registrationResponse.getAccessToken());
                    }

                    @Override
                    public void onFailure(VMobException exception) {
                        // Only a ServerApiException whose error is ServerError.Conflict falls back
                        // to login. Other server errors and non-server exceptions fail with the
                        // exception's message.
                        if (exception instanceof ServerApiException) {
                            ServerError error = ((ServerApiException) exception).getError();
                            ((ServerApiException) exception).getErrorDescription();

                            if (error.equals(ServerError.Conflict)) {
                                loginWithUsername();
                            }
                            else {
                                listener.onFail(new DataProviderError(exception.getMessage()));
                            }
                        }
                        else {
                            listener.onFail(new DataProviderError(exception.getMessage()));
                        }
                    }

                    // Logs in with the user id in both credential positions. This works only if
                    // registration used the same id the same way.
                    private void loginWithUsername() {
                        mVMob.consumer.login(response.getUser().getUserId(), response.getUser().getUserId(), false, true, new VMob.VMobHandler<LoginResponse>() {

                            @Override
                            public void onSuccess(LoginResponse data) {
                                // The token is saved and CGM initialised before onSuccess, so the
                                // caller sees success only after both steps.
                                VMobDataProviderHelper.saveAccessToken(mContext, data.getAccessToken());
                                VMobInitializationHelper.cgmInitialization(mVMob, mContext, data.getAccessToken());
                                updateLoyaltyCards();
                                listener.onSuccess(response);
                            }

                            @Override
                            public void onFailure(VMobException exception) {
                                listener.onFail(new DataProviderError(exception.getMessage()));
                                exception.printStackTrace();
                            }
                        });
                    }
                });
    }

    /**
     * Links the base user id to the new VMob consumer as CRM_1, authorised by the registration
     * token. The token is saved only when this link succeeds, and a failure here fails the whole
     * login.
     */
    private void loginCrossReference(final RegistrationResponse registrationResponse, final DataProviderListener listener, final Response response) {
        mVMob.consumer.crossReference(registrationResponse.getAccessToken(), response.getUser().getUserId(), CrossReferenceType.CRM_1, new VMob.VMobHandler<Void>() {
            @Override
            public void onSuccess(Void data) {
                VMobDataProviderHelper.saveAccessToken(mContext, registrationResponse.getAccessToken());
                updateLoyaltyCards();
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(VMobException exception) {
                listener.onFail(new DataProviderError(exception.getMessage()));
            }
        });
    }

    /**
     * Invoked on both success paths just before the listener's onSuccess.
     */
    private void updateLoyaltyCards() {
    }

}
