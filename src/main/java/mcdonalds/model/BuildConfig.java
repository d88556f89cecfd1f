package mcdonalds.model;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
