/*
 * A locally bound service that fetches the nutrition guide from the application's data provider
 * and passes the result to registered callbacks. startLoading registers the caller and then either
 * replays the cached result, joins a request already in flight, or starts a new one. A successful
 * result is cached in mLastResult and sent to every registered callback, while a failure is not
 * cached, so the next start tries again. stopLoading removes the caller and cancels the provider's
 * requests once no callbacks remain, and onDestroy cancels them as well.
 */
package mcdonalds.food.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.apegroup.core.exceptions.ServiceException;

import java.util.ArrayList;
import java.util.List;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.base.error.DataProviderError;
import mcdonalds.model.food.nutrition.NutritionAndFilters;

public class FoodService extends Service {

        private LocalBinder mLocalBinder = new LocalBinder();
        /**
         * True only while a provider request is outstanding; it stops a second request from
         * starting.
         */
        boolean mLoading = false;
        List<LoadingCallback> mCallbacks = new ArrayList<>();
        NutritionAndFilters mLastResult;

        // Local binder
        public class LocalBinder extends Binder {
            public FoodService getService() {
                return FoodService.this;
            }
        }

        public interface LoadingCallback {
            public void onComplete(NutritionAndFilters nutritionGuide);
            public void onFailed();
        }

        public static void bindAndStart(Context context, ServiceConnection serviceConnection) {
            Intent intent = new Intent(context, FoodService.class);
            // BIND_AUTO_CREATE creates the service if needed, and it runs only as long as
            // something is bound.
            context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }

        public static void unbind(Context context, ServiceConnection serviceConnection) {
            context.unbindService(serviceConnection);
        }

        @Override
        public IBinder onBind(Intent intent) {
            Log.d("FoodService", "onBind()");
            return mLocalBinder;
        }

        @Override
        public boolean onUnbind(Intent intent) {
            Log.d("FoodService", "onUnbind()");
            return super.onUnbind(intent);
        }

        @Override
        public void onCreate() {
            super.onCreate();

            Log.d("FoodService", "onCreate()");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // If the service is started and then killed, the system does not recreate it.
            return START_NOT_STICKY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            cancelLoading();
            Log.d("FoodService", "onDestroy()");
        }

        private void registerCallback(LoadingCallback callback) {
            // Duplicates are skipped, so a caller that starts twice is notified once per result.
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        private void unRegisterCallback(LoadingCallback callback) {
            if (mCallbacks.contains(callback)) {
                mCallbacks.remove(callback);
            }
        }

        // Start loading data
        public void startLoading(final LoadingCallback callback) {

            registerCallback(callback);

            if (mLoading) {
                // A caller arriving mid-request is already in mCallbacks and gets the result when
                // that request finishes.
                return; // We are already loading data
            }

            if (mLastResult != null) {
                Log.d("FoodService", "Using last result!");
                // Every registered callback is notified, not just this caller, so earlier
                // registrants receive the cached guide again.
                for (LoadingCallback cb : mCallbacks) {
                    cb.onComplete(mLastResult);
                }
            } else {
                Log.d("FoodService", "Downloading data!");
                mLoading = true;

                // The data provider takes this service as the request owner, which is what
                // cancelRequests(this) later cancels.
                try {
                    ((McdonaldsDataProvider) this.getApplicationContext()).getConfigurationDataProvider().getNutritionGuide(this, new DataProviderListener<NutritionAndFilters>() {
                        @Override
                        public void onSuccess(NutritionAndFilters nutritionGuide) {
                            Log.d("FoodService", "getNutritionGuide()::onSuccess()");
                            mLoading = false;
                            // Cached before notifying, so every later startLoading replays it
                            // without downloading.
                            mLastResult = nutritionGuide;
                            for (LoadingCallback cb : mCallbacks) {
                                cb.onComplete(nutritionGuide);
                            }

                        }

                        @Override
                        public void onFail(DataProviderError error) {
                            Log.d("FoodService", "getNutritionGuide()::onFail()");
                            mLoading = false;
                            for (LoadingCallback cb : mCallbacks) {
                                cb.onFailed();
                            }
                        }
                    });
                } catch (ServiceException e) {
                    e.printStackTrace();
                    mLoading = false;
                    // Unlike onFail, only the calling callback is told about this failure.
                    callback.onFailed();
                }
            }
        }

        public void stopLoading(LoadingCallback callback) {
            unRegisterCallback(callback);

            // Requests are cancelled only once the last registered callback has left.
            if (mCallbacks.size() == 0) {
                cancelLoading();
            }
        }

        private void cancelLoading() {
            ((McdonaldsDataProvider) this.getApplicationContext()).getConfigurationDataProvider().cancelRequests(this);
        }
    }
