package app.feed;

public final class AppConfig {
  public static final String apiHost = "api.healthapp.example";
  public static final String urlScheme = "https://";
  public static final String analyticsUrl = "http://sensorsanalysis.healthapp.example:8106/sa?project=production";
  public static final String sdkVersion = "1.5.5";
  public static final long buildTime = 1637326700146L;
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final String applicationId = "com.example.health";
  public static final int versionCode = 31;
  public static final String versionName = "1.2.6";
  public static final boolean debug = false;
}
