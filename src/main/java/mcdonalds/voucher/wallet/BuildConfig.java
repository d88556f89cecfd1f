package mcdonalds.voucher.wallet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
