package mcdonalds.core.module;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public class ModuleManager {

    private Map<String,Module>              mModules = new Hashtable<>();
    private static ModuleManager            sModuleManager = null;

    private Context                         mAppContext;

    public static ModuleManager getManager()
    {
        // Null until instantiateModuleManager has run.
        return sModuleManager;
    }

    /**
     *  Create The Static ModuleManager Instance
     */
    public static void instantiateModuleManager(Context appContext)
    {
        // Repeated calls keep the first instance and ignore the new context.
        if( sModuleManager == null ) {
            sModuleManager = new ModuleManager(appContext);
        }
    }

    private ModuleManager(Context appContext)
    {
        mAppContext = appContext;
        if( sModuleManager == null )
        {
            // The constructor also sets the singleton, so a second instance never replaces the
            // first.
            sModuleManager = this;
        }
    }

    /**
     *
     * @param RxRClass  This Class Should be resource R Class of application which holds
     *                  all application resourcers. Module manager will use this to determine
     *                  the resource's package name and id. then it will enumerate the xml
     *                  resources to load all modules registed by xml resource.
     */
    public void loadModules(Class<?> RxRClass) {

        // Modules are keyed by name; a name already present is not reloaded.
        new ModuleParser(mAppContext).loadModules(RxRClass, mModules);

    }

    public NavPoint mapUrl(String url) {
        NavPoint navPoint = null;
        // Hashtable iteration order is unspecified, so when several modules match a url, which one
        // wins is not fixed.
        for(Module module : mModules.values() )
        {
            navPoint = module.mapNavigationUrl(url);
            if( navPoint != null )
            {
                break;
            }
        }
        return navPoint;
    }

    public void mapModuleInvokeUrl(String url) {
        // Every module is offered the url, so all matching invokers run, not only the first.
        for(Module module : mModules.values() )
        {
            module.invokeByUrl(url);
        }
    }

    public static class InstanceExistException extends RuntimeException{
        public InstanceExistException() {
            super();
        }

        public InstanceExistException(String detailMessage) {
            super(detailMessage);
        }

        public InstanceExistException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public InstanceExistException(Throwable throwable) {
            super(throwable);
        }
    }
}
