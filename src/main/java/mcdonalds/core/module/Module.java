package mcdonalds.core.module;

public interface Module {

    /**
     * Calback interface for navigation URL match
     */
    interface NavigationMatchCallback {

        /**
         * Returns the NavPoint for a matched url, or null to let other modules try.
         */
        NavPoint onMatch(String url);
    }

    /**
     * Callback interface for Module invocation
     */
    interface ModuleInvoker {

        void invokeModule();
    }

    /**
     * Map by Url
     *
     * @param url The Url as identifier
     * @return the matched NavPoint
     */
    NavPoint mapNavigationUrl(String url);

    /**
     * Invokes the module invoker registered for the given Url, if any.
     */
    void invokeByUrl(String url);
}
