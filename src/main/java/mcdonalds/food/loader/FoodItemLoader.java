/*
 * Loads the nutrition guide through a bound FoodService and hands the outcome to the loader
 * framework. onStartLoading binds, onServiceConnected stores the service and forces a load, and
 * onForceLoad registers this loader with the service. The service then answers through onComplete
 * or onFailed, and each becomes a delivered LoaderResult. onStopLoading deregisters and unbinds,
 * which pairs each start with one unbind.
 */
package mcdonalds.food.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import mcdonalds.core.base.loader.LoaderBase;
import mcdonalds.core.base.loader.LoaderResult;
import mcdonalds.food.service.FoodService;
import mcdonalds.model.food.nutrition.NutritionAndFilters;

public class FoodItemLoader extends LoaderBase<LoaderResult<NutritionAndFilters>> implements
        ServiceConnection, FoodService.LoadingCallback {



    Context mContext;
    FoodService mFoodService;

    public interface LoaderCallbacks extends LoaderBase.LoaderCallbacks<LoaderResult<NutritionAndFilters>> { }

    public FoodItemLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onStartLoading() {
        Log.d("FoodItemLoader", "onStartLoading()");

        super.onStartLoading();
        // This loader is the ServiceConnection, so data is requested only after onServiceConnected
        // runs.
        FoodService.bindAndStart(getContext(), this);

    }

    @Override
    protected void onForceLoad() {
        Log.d("FoodItemLoader", "onForceLoad()");
        super.onForceLoad();
        // mFoodService must already be set; the forced load comes from onServiceConnected or from
        // a content change after the connection.
        mFoodService.startLoading(this);
    }

    @Override
    protected void onStopLoading() {
        Log.d("FoodItemLoader", "onStopLoading()");

        super.onStopLoading();
        // A stop can arrive before the service has connected or after it disconnected, when the
        // field is still null.
        if (mFoodService != null) {
            mFoodService.stopLoading(this);

        }

        FoodService.unbind(getContext(), this);
    }

    @Override
    protected void onReset() {
        super.onReset();
        Log.d("FoodItemLoader", "onReset() - " + mContext.getClass().getSimpleName());
    }

    // Service callbacks
    @Override
    public void onComplete(NutritionAndFilters nutritionGuide) {
        Log.d("FoodItemLoader", "onComplete() - " + mContext.getClass().getSimpleName());

        // A successful result wraps the guide the service returned, which may be a cached copy.
        deliverResult(new LoaderResult<NutritionAndFilters>(nutritionGuide));
    }

    @Override
    public void onFailed() {
        // The cast selects LoaderResult's Exception constructor with no cause; the fragment
        // handles any result that is not a success as a network error.
        deliverResult(new LoaderResult<NutritionAndFilters>((Exception) null));

    }




    // Service connection callbacks
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("FoodItemLoader", "onServiceConnected()");
        FoodService.LocalBinder binder = (FoodService.LocalBinder) service;
        mFoodService = binder.getService();
        // forceLoad leads to onForceLoad, which calls startLoading on the service just stored.
        forceLoad();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("FoodItemLoader", "onServiceDisconnected()");
        // Cleared so that onStopLoading skips stopLoading on a service that is gone.
        mFoodService = null;
    }
}
