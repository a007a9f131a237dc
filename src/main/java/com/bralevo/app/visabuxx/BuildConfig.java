package com.bralevo.app.visabuxx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.navyfederal.visabuxx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gprProd";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "2.0.7";
  public static final String BASE_URL = "https://api.service.example/api";
}
