/*
 * Reference-counted singleton ORMLite helper for the SDK's internal SQLite database. getHelper
 * creates the single instance on first use and counts each caller. close only really closes the
 * database when the count falls to zero, so every getHelper must be paired with one close. Both
 * paths lock DBHelper.class, because the static synchronized method uses that same monitor.
 */
package co.braviria.sdk.model.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.activity.Activity;
import co.braviria.sdk.model.activity.ActivityAnon;
import co.braviria.sdk.model.configuration.Configuration;
import co.braviria.sdk.model.configuration.ConfigurationCategory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

final class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "internalVMobDB";
    private static final int DATABASE_VERSION = 4;
    private static DBHelper sHelper = null;
    private static volatile int sUsageCounter = 0;

    public DBHelper(Context context) {
        // The application context is used so the singleton does not hold on to the caller's
        // context.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getHelper(Context context) {
        if (null == sHelper) {
            sHelper = new DBHelper(context);
        }
        sUsageCounter++;
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Runs only when the database file is first created, building all four tables.
            TableUtils.createTable(connectionSource, Activity.class);
            TableUtils.createTable(connectionSource, ActivityAnon.class);
            TableUtils.createTable(connectionSource, Configuration.class);
            TableUtils.createTable(connectionSource, ConfigurationCategory.class);
        } catch (SQLException e) {
            //Should never happen
            throw new VMobRuntimeException("Could not create DB", e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The true flag lets dropTable ignore errors such as a missing table. Whatever oldVersion
        // is, existing configuration rows are discarded.
        try {
            // Only the configuration tables are recreated; activity tables are kept
            TableUtils.dropTable(connectionSource, Configuration.class, true);
            TableUtils.dropTable(connectionSource, ConfigurationCategory.class, true);
            TableUtils.createTable(connectionSource, Configuration.class);
            TableUtils.createTable(connectionSource, ConfigurationCategory.class);
        } catch (SQLException e) {
            throw new VMobRuntimeException("Could not upgrade DB", e);
        }
    }

    @Override
    public void close() {
        synchronized (DBHelper.class) {
            sUsageCounter--;
            // The count is clamped back to 0 so that extra close calls cannot leave it negative.
            // If the database is already closed, sHelper keeps its instance and the next getHelper
            // reuses it.
            if (sUsageCounter <= 0) {
                if (isOpen()) {
                    super.close();
                    sHelper = null;
                }
                sUsageCounter = 0;
            }
        }
    }

}
