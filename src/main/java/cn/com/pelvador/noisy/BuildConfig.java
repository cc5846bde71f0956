package cn.com.pelvador.noisy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
