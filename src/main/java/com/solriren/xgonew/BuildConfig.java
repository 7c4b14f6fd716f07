package com.solriren.xgonew;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
