package com.ixnovio.adx.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.ixnovio.adx.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.5.7";
  public static final String VERSION_CODE = "257";
  // Fields from the variant
  public static final boolean DIST_CHANNEL = false;
}
