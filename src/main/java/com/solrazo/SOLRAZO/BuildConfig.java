package com.solrazo.SOLRAZO;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solrazo.SOLRAZO";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 104;
  public static final String VERSION_NAME = "1.6.9";
  public static final String CODEPUSH_KEY = "";
  public static final String CODEPUSH_KEY_ANDROID = "YOUR_CODEPUSH_KEY_ANDROID";
  public static final String CODEPUSH_KEY_IOS = "YOUR_CODEPUSH_KEY_IOS";
  public static final String GOOGLE_SERVICE_PLIST_NAME = "GoogleService-Info-Production";
  public static final String INSTABUG_APP_TOKEN = "YOUR_INSTABUG_APP_TOKEN";
  public static final String IS_E2E = "false";
  public static final String SMARTLOOK_APP_TOKEN = "YOUR_SMARTLOOK_APP_TOKEN";
  public static final String STAGE = "production";
}
