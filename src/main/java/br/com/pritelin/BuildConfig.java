package br.com.pritelin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.pritelin.riopreto";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "RioPreto";
  public static final int VERSION_CODE = 10124;
  public static final String VERSION_NAME = "5.2.4";
  // Fields from default config.
  public static final String BASE_URL = "http://app.mall.example";
}
