package ru.fendavex.paintball;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lv.pbresults";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "2.0.0";
  public static final String BUILD_DATE="2020-08-25";

  public static final boolean ENABLE_TRIAL_MODE = true;
  public static final boolean ENABLE_FLAG_MODE = true;
  public static final boolean ONLY_GAME_SCREEN = true;
  public static final String CONTENT_PROVIDER = "lv.pbresults.provider";
}
