/*
 * Gives the app one entry point to the configuration. updateConfiguration fetches a fresh copy
 * from the server with no token, and getConfiguration reads the copy saved in the local database;
 * each has a form that returns the result directly and one that reports to a handler.
 * getConfiguration fails until an update has stored a configuration. The remaining methods pass
 * the application context to ConfigurationService to start or stop it, or to tell it of activity
 * resume and pause.
 */
package co.braviria.sdk.model.configuration;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.model.internal.Actions;
import co.braviria.sdk.model.internal.ConfigurationService;
import co.braviria.sdk.model.internal.Network;

public class ConfigurationFacade {

    public interface ConfigurationHandler extends VMob.VMobHandler<Configuration> {}

    public ConfigurationFacade(Context context) {
        mContext = context.getApplicationContext();
    }

    public Configuration updateConfiguration() throws NetworkException {
        return Network.makeRequest(mContext, null, new GetConfigurationRequest());
    }

    public void updateConfiguration(VMob.VMobHandler<Configuration> handler) {
        Network.makeRequest(mContext, null, new GetConfigurationRequest(), handler);
    }

    public Configuration getConfiguration() throws VMobException {
        return Actions.makeAction(mContext, new GetConfigurationAction());
    }

    public void getConfiguration(VMob.VMobHandler<Configuration> handler) {
        Actions.makeAction(mContext, new GetConfigurationAction(), handler);
    }

    public void startConfigurationService() {
        ConfigurationService.start(mContext);
    }

    public void stopConfigurationService() {
        ConfigurationService.stop(mContext);
    }

    public void notifyOnResume() {
        ConfigurationService.notifyActivityOnResume(mContext);
    }

    public void notifyOnPause() {
        ConfigurationService.notifyActivityOnPause(mContext);
    }

    private final Context mContext;
}
