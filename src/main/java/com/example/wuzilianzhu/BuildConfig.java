package com.example.wuzilianzhu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gzzxkj.wzlzfir";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alibb";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.2.1";
  public static final String app_id = "YOUR_APP_ID";
  public static final String app_secret = "YOUR_APP_SECRET";
  public static final String market_secret = "YOUR_MARKET_SECRET";
  public static final String package_name = "com.gzzxkj.wzlzfir";
  public static final String version = "1";
  //调试模式
  public static final boolean DEBUG_MODE = false;
}
