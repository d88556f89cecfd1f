package mcdonalds.dataprovider;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
