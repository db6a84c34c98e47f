package de.alrinor.refulog;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.refuelektronik.refulog";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "refulog";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "2.9.3";
}
