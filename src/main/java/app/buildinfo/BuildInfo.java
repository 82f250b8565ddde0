package app.buildinfo;

public final class BuildInfo {
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final String applicationId = "com.example.basis";
  @Deprecated
  public static final String applicationIdLegacy = "com.example.basis";
  public static final int versionCode = 31;
  public static final String versionName = "1.2.6";
  public static final boolean debug = false;
}
