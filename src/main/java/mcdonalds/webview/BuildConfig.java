package mcdonalds.webview;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
