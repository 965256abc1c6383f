package com.elrizo.hamradiolog;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.elrizo.hamradiolog";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "free";
  public static final String DEV_ID = "YOUR_TEST_DEVICE_ID";
  public static final boolean IS_PAID = false;
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "2.9 Free";
}
