package mcdonalds.core.base.loader;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Base class of the app's loaders: a support Loader whose subclasses start their work in
 * onForceLoad and hand results to deliverResult.
 */
public class LoaderBase<D> extends Loader<D> {

    /**
     * Callbacks for a LoaderBase, handed to the LoaderManager like any support LoaderCallbacks.
     */
    public interface LoaderCallbacks<D> extends LoaderManager.LoaderCallbacks<D> {
    }

    public LoaderBase(Context context) {
        super(context);
    }
}
