/*
 * Background service that registers this device with the consumer data provider, sending the
 * stored GCM id, user id and DP session key from AccountHelper. A status of 201 or 303 stores any
 * non-empty session key returned with the user. A status of 404, 403 or 404.1 logs the user out. A
 * failed call or a ServiceException leaves the stored account state as it was.
 */
package mcdonalds.core.account;

import android.app.IntentService;
import android.content.Intent;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ConsumerDataProvider;
import mcdonalds.model.account.Response;

public class RegisterMobileService extends IntentService {

    public RegisterMobileService() {
        super("RegisterMobileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on a worker thread, one intent at a time. The intent's contents
        // are not read.
        registerMobileDevice();
    }

    private void registerMobileDevice() {
        // The application context must implement the data-provider type, or this cast throws
        // ClassCastException.
        ConsumerDataProvider dataProvider = ((McdonaldsDataProvider) getApplicationContext()).getConsumerDataProvider();
        try {
            dataProvider.registerMobileDevice(this, AccountHelper.getGCMId(), AccountHelper.getUserID(), AccountHelper.getDpSessionKey(), new DataProviderListener<Response>() {
                @Override
                public void onSuccess(Response result) {
                // The status is held as a double, so the sub-code 404.1 below can be compared
                // exactly like the whole codes.
                double statusCode =  result.getStatusData().getStatusCode();
                    if (statusCode == 201 || statusCode == 303) {
                        //get sessionKey
                        if(result.getUser() != null) {
                            String sessionKey = result.getUser().getSessionKey();
                            if (sessionKey != null && !sessionKey.equals("")) {
                                AccountHelper.saveDPSessionKey(sessionKey);
                            }
                        }
                    } else if (statusCode == 404 || statusCode == 403 || statusCode == 404.1) {
                        // This clears the express flag, the name, the DP key, the session key, the
                        // Facebook link and the offers feed.
                        AccountHelper.logout();
                    }
                }

                @Override
                public void onFail(DataProviderError error) {

                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
