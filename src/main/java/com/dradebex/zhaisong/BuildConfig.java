package com.dradebex.zhaisong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
