/*
 * Reads the saved configuration from the local database by taking the first Configuration row.
 */
package co.braviria.sdk.model.configuration;

import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.Action;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class GetConfigurationAction extends Action<Configuration> {

    @Override
    protected Configuration makeAction() throws VMobException {
        Configuration res = null;
        try {
            Dao<Configuration, ?> configurationDao = getDBHelper().getDao(Configuration.class);
            res = configurationDao.queryBuilder().queryForFirst();

            // An empty table means no update has been stored yet; this is reported as a checked
            // VMobException so callers know to fetch one.
            if (res == null) {
                throw new VMobException("Could not get Configuration. Call update for get new one.");
            }

        } catch (SQLException e) {
            // Database errors become an unchecked VMobRuntimeException.
            throw new VMobRuntimeException("Could not get Configuraion", e);
        }

        return res;
    }
}
