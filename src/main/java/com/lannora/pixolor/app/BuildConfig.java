package com.lannora.pixolor.app;

public final class BuildConfig {
	public final static Long BUILD_TIME_MILLIS = 1754297214487L;
	public static final String APPLICATION_ID = "com.lannora.pixolor.app";
	public static final String BUILD_TYPE = "release";
	public static final String VERSION_NAME = "1.7.3";
	public static final int VERSION_CODE = 1070390;
	public static final boolean DEBUG = false;
}
