package mcdonalds.blendedice;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
