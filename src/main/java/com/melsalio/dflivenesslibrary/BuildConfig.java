package com.melsalio.dflivenesslibrary;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String API_ID = "YOUR_API_ID";
    public static final String API_SECRET = "YOUR_API_SECRET";
    public static final String HOST_URL = "https://cloudapi.deepfinch.com";
    public static final String LIBRARY_PACKAGE_NAME = "com.melsalio.dflivenesslibrary";
    public static final String BUILD_TYPE = "release";
}
