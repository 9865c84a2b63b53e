package com.alrenix.taxi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.radio.cabs";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "brightonAndHoveTaxis";
  public final static int VERSION_CODE = 28;
  public final static String VERSION_NAME = "3.0.1.12";
}
