/*
 * Fetches the configuration from the configurations endpoint, parses the JSON with Gson and
 * replaces the locally stored configuration and its categories before returning the parsed object.
 */
package co.braviria.sdk.model.configuration;

import android.util.Log;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Request for configuration from server via REST API
 */
class GetConfigurationRequest extends JsonRequest<Configuration> {
    protected GetConfigurationRequest() {
        super(Request.API.Configuration, Request.Method.GET);
    }

    @Override
    protected String getRequestUrl() {
        return "/configurations";
    }

    @Override
    protected Configuration onJson(String json) throws ServerApiException {
        final Configuration configuration = sGson.fromJson(json, Configuration.class);
        Log.v("VMobSDK", "Updating configuration");
        // Stored in place of the one before, in one transaction, for GetConfigurationAction.
        final ConnectionSource connectionSource = getDBHelper().getConnectionSource();
        try {
            // If any step fails, the transaction rolls back, so the earlier rows stay in place
            // instead of a half-written configuration.
            TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    // Categories are cleared before the configuration rows they point to through
                    // configuration_id.
                    TableUtils.clearTable(connectionSource, ConfigurationCategory.class);
                    TableUtils.clearTable(connectionSource, Configuration.class);
                    // The configuration gets its row before any category refers to it.
                    getDBHelper().getDao(Configuration.class).create(configuration);
                    Dao<ConfigurationCategory, ?> categoryDao = getDBHelper().getDao(ConfigurationCategory.class);
                    for (ConfigurationCategory category : configuration.getCategories()) {
                        // Gson leaves this transient field unset; setting it writes the owning
                        // configuration's id into each category's configuration_id column.
                        category.configuration = configuration;
                        categoryDao.create(category);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            // SQL failures surface as an unchecked VMobRuntimeException, not the declared
            // ServerApiException.
            throw new VMobRuntimeException("Could not store Configuration", e);
        }
        return configuration;
    }
}
