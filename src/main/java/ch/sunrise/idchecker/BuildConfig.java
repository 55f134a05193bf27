package ch.sunrise.idchecker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.sunrise.idchecker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "T00";
  public static final int VERSION_CODE = 222;
  public static final String VERSION_NAME = "2.7.9";
}
