package com.pelbefen.timesheet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelbefen.timesheet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "timesheet";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "3.9.3";
  public static final String CALLBACK_SCHEMA = "oauth-swift-timesheet";
}
