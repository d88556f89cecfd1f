/*
 * Base for an SDK operation that returns a T. Subclasses implement makeAction, and Actions gives
 * each instance its Context before calling it, either directly or through an ActionTask.
 * Subclasses can borrow the shared database helper through getDBHelper and hand it back with
 * releaseDBHelper.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;

import co.braviria.sdk.common.VMobException;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Internal class, do not use
 */
@SuppressWarnings("UnusedParameters")
public abstract class Action<T> {
    boolean mSerial = false;
    private DBHelper mDBHelper;
    private Context mContext;

    protected Action() {

    }

    protected abstract T makeAction() throws VMobException;

    protected final OrmLiteSqliteOpenHelper getDBHelper() {
        if (mDBHelper == null) {
            mDBHelper = DBHelper.getHelper(mContext);
        }
        return mDBHelper;
    }

    protected final void releaseDBHelper() {
        if (mDBHelper != null) {
            mDBHelper.close();
        }
    }

    protected Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        this.mContext = context;
    }

    protected void setSerial(boolean serial) {
        this.mSerial = serial;
    }
}
