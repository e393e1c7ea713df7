package pl.zenvetia.subbr.subbrfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
