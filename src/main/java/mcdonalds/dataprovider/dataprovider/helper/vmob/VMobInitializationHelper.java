/*
 * Connects the app to VMob. connectToVMob acts only when no access token is stored: it registers
 * anonymously using the Base64 device id as both credentials, saves the returned token, starts
 * push registration and the geo service, then reports success. If registration fails it logs in
 * with the same credentials instead, saving the token and reporting success or failure. When a
 * token is already stored, no request is made and the listener is never called.
 */
package mcdonalds.dataprovider.dataprovider.helper.vmob;

import android.content.Context;
import android.util.Log;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.consumer.CrossReferenceType;
import co.braviria.sdk.model.consumer.LoginResponse;
import co.braviria.sdk.model.consumer.RegistrationResponse;

import mcdonalds.model.simpleresponse.SimpleResponse;

public class VMobInitializationHelper {

    /**
     * At most one callback fires per connectToVMob call, and none at all when a token is already
     * stored.
     */
    public interface VMobInitalizationListener {
        public void onInitializationSuccess();
        public void onInitializationFail();
    }

    public static void connectToVMob(final VMob mVMob, final Context mContext, final VMobInitalizationListener listener) {
        Log.e("Calls", "connect to vmob - anonymousRegistration");

        String vmobPrefAccessToken = VMobDataProviderHelper.getVmobAccessToken(mContext);
        if (vmobPrefAccessToken == null) {
            // The same encoded device id is passed as both credential arguments, here and in the
            // fallback login.
            String baseDevId = VMobDataProviderHelper.getVMobBase64DeviceId(mVMob.getDeviceId());
            mVMob.consumer.anonymousRegistration(baseDevId, baseDevId, new VMob.VMobHandler<RegistrationResponse>() {

                @Override
                public void onSuccess(RegistrationResponse registrationResponse) {
                    VMobDataProviderHelper.saveAccessToken(mContext, registrationResponse.getAccessToken());
                    // Push registration is asynchronous, so success is reported before it
                    // completes.
                    cgmInitialization(mVMob, mContext, registrationResponse.getAccessToken());
                    listener.onInitializationSuccess();
                }

                @Override
                public void onFailure(VMobException e) {
                    // The fallback login path saves a token but does not start push registration
                    // or the geo service.
                    loginAnonymously(mVMob, mContext, listener);
                }
            });
        }
    }

    /**
     * Registers for push with the configured sender id; on success the registration id is
     * cross-referenced to the access token as a GCM reference, and failures at either step are
     * ignored.
     */
    public static void cgmInitialization(final VMob mVMob, final Context mContext, final String accessToken) {
        String senderId = VMobDataProviderHelper.getSenderId(mContext);
        mVMob.gcm.register(senderId, new VMob.VMobHandler<String>() {

            @Override
            public void onSuccess(final String regid) {
                new SimpleResponse(true, "ok");
                gcmCrossReference(regid);
            }

            @Override
            public void onFailure(VMobException exception) {
            }

            private void gcmCrossReference(String regid) {
                mVMob.consumer.crossReference(accessToken, regid, CrossReferenceType.GCM, new VMob.VMobHandler<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onFailure(VMobException e) {

                    }
                });
            }
        });

        // Starts right after push registration is requested, without waiting for it to succeed.
        mVMob.geo.startGeoService(accessToken);
    }

    private static void loginAnonymously(final VMob mVMob, final Context context, final VMobInitalizationListener listener) {
        String baseDevId = VMobDataProviderHelper.getVMobBase64DeviceId(mVMob.getDeviceId());

        Log.e("login", "Login Anonymously deviceid: " + baseDevId);

        mVMob.consumer.login(baseDevId, baseDevId, true, true, new VMob.VMobHandler<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                // The token is saved before the listener is notified, so a listener reading it
                // finds the new value.
                VMobDataProviderHelper.saveAccessToken(context, data.getAccessToken());
                listener.onInitializationSuccess();

                Log.e("login", "Login Anonymously SUCCESS");
            }

            @Override
            public void onFailure(VMobException exception) {
                Log.e("login", "Login Anonymously FAILED");

                listener.onInitializationFail();
            }
        });
    }
}
