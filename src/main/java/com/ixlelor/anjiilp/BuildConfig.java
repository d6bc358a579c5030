package com.ixlelor.anjiilp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixlelor.anjiilp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ALi";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "3.1.6";
  // Fields from build type: release
  public static final String URL = "https://open.example/";
}
