package com.selvonor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvonor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 448;
  public static final String VERSION_NAME = "4.1.6";
  public static final String SELVONOR_TOKEN = "YOUR_SELVONOR_TOKEN";
  public static final String GOOGLE_PLACES_TOKEN = "YOUR_GOOGLE_PLACES_API_KEY";
  public static final String INSTABUG_TOKEN_DEV = "YOUR_INSTABUG_DEV_TOKEN";
  public static final String INSTABUG_TOKEN_PROD = "YOUR_INSTABUG_PROD_TOKEN";
  public static final String MAPBOX_TOKEN = "YOUR_MAPBOX_ACCESS_TOKEN";
}
