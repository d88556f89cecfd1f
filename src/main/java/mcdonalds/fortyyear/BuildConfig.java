package mcdonalds.fortyyear;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
