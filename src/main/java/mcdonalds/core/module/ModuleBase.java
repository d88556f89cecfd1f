/*
 * Routes URL strings to callbacks. registerNavigation and registerModuleInvoker normalize a URL,
 * give it a fresh integer id in one shared UriMapper, and store the callback under that id in one
 * of two tables. mapNavigationUrl and invokeByUrl normalize the incoming URL the same way, ask the
 * matcher for its id and run the callback stored under that id. Callbacks must be registered
 * before a lookup can reach them.
 */
package mcdonalds.core.module;

import android.net.Uri;

import java.util.Dictionary;
import java.util.Hashtable;

public class ModuleBase implements Module{

    /**
     * The -1 passed here is the value the lookups below treat as "no match".
     */
    UriMapper mMatcher = new UriMapper(-1);


    Dictionary<Integer, NavigationMatchCallback> mCallbacks = new Hashtable<>();
    Dictionary<Integer, ModuleInvoker> mInvokerCallBacks = new Hashtable<>();
    
    /**
     * Ids start at 1 and are shared by both register methods, so any id from the matcher is stored
     * in at most one of the two tables.
     */
    private int mNextId = 1;
    private int getNextId()
    {
        return mNextId ++;
    }

    public void registerNavigation(String url, NavigationMatchCallback callback)
    {
        Uri uri = Uri.parse(url);
        if( uri.getAuthority() == null )
        {
            // A URL without an authority is rebuilt with an empty one, and getIdFromUrl does the
            // same, so registered and looked-up keys agree.
            uri = uri.buildUpon().authority("").build();
        }
        int id = getNextId();
        if( uri.getPath() != null )
        {
            if( uri.getPath().equals("") || uri.getPath().equals("/") )
            {
                uri = uri.buildUpon().authority(uri.getAuthority()).path("/nopath").build();
            }
        }

        mMatcher.addURI(uri.getAuthority(), uri.getPath(), id);
        mCallbacks.put(id, callback);
    }

    public void registerModuleInvoker(String url, ModuleInvoker invoker)
    {
        Uri uri = Uri.parse(url);
        if( uri.getAuthority() == null )
        {
            uri = uri.buildUpon().authority("").build();
        }
        int id = getNextId();
        // Invoker urls get the same "/nopath" rewrite as getIdFromUrl, so an empty path still matches.
        if( uri.getPath() != null && ( uri.getPath().equals("") || uri.getPath().equals("/") ) )
        {
            uri = uri.buildUpon().authority(uri.getAuthority()).path("/nopath").build();
        }
        mMatcher.addURI(uri.getAuthority(), uri.getPath(), id);
        mInvokerCallBacks.put(id, invoker);
    }
    /**
     * Applies the same normalization as the register methods and returns the matcher's id, which
     * callers compare against -1.
     */
    private int getIdFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if( uri.getAuthority() == null )
        {
            uri = uri.buildUpon().authority("").build();
        }
        if( uri.getPath() != null ) {
            if (uri.getPath().equals("") || uri.getPath().equals("/")) {
                uri = uri.buildUpon().authority(uri.getAuthority()).path("/nopath").build();
            }
        }
        int id  = mMatcher.match(uri);
        return id;
    }

    @Override
    public NavPoint mapNavigationUrl(String url) {
        NavPoint navPoint = null;
        int id = getIdFromUrl(url);
        if( id != -1 )
        {
            // The id may belong to an invoker, which has no entry in this table, so the result
            // stays null.
            NavigationMatchCallback callback = mCallbacks.get(id);
            if( callback != null )
            {
                navPoint = callback.onMatch(url);
            }
        }
        return navPoint;
    }

    @Override
    public void invokeByUrl(final String command) {
        int id = getIdFromUrl(command);
        if( id != -1 )
        {
            ModuleInvoker invoker = mInvokerCallBacks.get(id);
            if( invoker != null )
            {
                invoker.invokeModule();
            }
        }
    }
}
