package com.soltevo.findtour.guider;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soltevo.findtour.guider";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "3.0.8";
}
