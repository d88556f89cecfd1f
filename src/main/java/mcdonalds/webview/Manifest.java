package mcdonalds.webview;

/**
 * Holds the permission name constants declared for this package's manifest.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission for cloud to device messaging.
         */
        public final static String C2D_MESSAGE = "com.md.mcfinder.permission.C2D_MESSAGE";
    }
}
