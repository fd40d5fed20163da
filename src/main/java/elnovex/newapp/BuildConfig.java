package elnovex.newapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
