package com.syrarex.carrosraros;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.carrosraros";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.59";
  public static final int VERSION_CODE = 93;
}
