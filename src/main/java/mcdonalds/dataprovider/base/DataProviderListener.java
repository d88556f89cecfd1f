/*
 * Callback for a data request: onSuccess receives the result, onFail the error.
 */
package mcdonalds.dataprovider.base;

import mcdonalds.dataprovider.base.error.DataProviderError;

public interface DataProviderListener<T> {

    abstract void onSuccess(T t);

    abstract void onFail(DataProviderError error);

}
