package com.ixvenor.parkson;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixvenor.parkson";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavors_release";
    public static final int VERSION_CODE = 45;
    public static final String VERSION_NAME = "4.5";
}
