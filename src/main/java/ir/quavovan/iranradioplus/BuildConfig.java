package ir.quavovan.iranradioplus;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
