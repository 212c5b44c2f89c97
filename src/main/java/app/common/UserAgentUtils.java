/*
 * Builds user agent strings. buildAppUserAgent tries three sources in order: WebView's default
 * agent, the http.agent system property, then a string assembled from Build and Locale values. It
 * appends package and version details, then escapes every character outside printable ASCII.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

public class UserAgentUtils {

  public static String buildSystemUserAgent() {
    
    StringBuilder result = new StringBuilder(64);

    String version = Build.VERSION.RELEASE;
    if (!TextUtils.isEmpty(version) && version.length() > 0) {
      result.append(version);
    } else {
      // default to "1.0"
      result.append("1.0");
    }
    result.append("; ");

    Locale locale = Locale.getDefault();
    if (locale == null) {
      // default to "en"
      result.append("en");
    } else {
      String language = locale.getLanguage();
      if (language != null) {
        // Language and country are lowercased and joined by a hyphen, giving en-us for US English.
        result.append(String.valueOf(language).toLowerCase(locale));
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
          result.append("-");
          result.append(String.valueOf(country).toLowerCase(locale));
        }
      }
    }
    
    String model = Build.MODEL;

    // The model is added only on release builds, whose codename is REL; the build id is added
    // regardless.
    if ("REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(model)) {
      result.append("; ");
      result.append(model);
    } 
    String id = Build.ID;
    if (!TextUtils.isEmpty(id)) {
      result.append(" Build/");
      result.append(id);
    }

    // With release 10, locale en_US, model X1 and id ABC, the first placeholder receives 10;
    // en-us; X1 Build/ABC and the second receives Mobile and a space.
    return String.format(Locale.getDefault(),
        "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
        result, "Mobile ");
  }


  /**
   * 格式化一个字符串,处理其中的unicode字符
   * @param string  待处理的字符串
   * @return        处理后的字符串,其中非ASCII可打印字符会被转义为unicode编码,eg："\u1234"
   */
  public static String escapeUnicode(String string) {
    if (TextUtils.isEmpty(string)) {
      return string;
    }
    int length = string.length();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char c = string.charAt(i);
      if (c > 0x1f && c < 0x7f) {
        builder.append(c);
      } else {
        String hexCode = String.format(Locale.getDefault(), "\\u%04x", (int) c);
        builder.append(hexCode);
      }
    }

    return builder.toString();
  }
  
  /**
   * 生成App的user agent字符串
   * @param context     上下文
   * @param packageName 包名
   * @param versionName 版本名称
   * @param versionCode 版本号
   */
  public static String buildAppUserAgent(Context context, String packageName, String versionName, int versionCode) {
    //从WebView获取
    String originUA = getWebViewUserAgent(context);
    //从系统获取
    if (TextUtils.isEmpty(originUA)) {
      originUA = getHttpAgent();
    }
    //直接生成
    if (TextUtils.isEmpty(originUA)) {
      originUA = buildSystemUserAgent();
    }
    StringBuilder result = new StringBuilder();
    // A null packageName yields an empty string; originUA is never empty here, because
    // buildSystemUserAgent always returns formatted text.
    if (!TextUtils.isEmpty(originUA) && packageName != null) {
      result.append(originUA);
      // For package a.b, version 1.2 and code 12, the suffix is package/a.b versionName/1.2
      // versionCode/12.
      result.append(String.format(Locale.US, " package/%s versionName/%s versionCode/%d",
              packageName,versionName,versionCode));
    }
    return escapeUnicode(result.toString());
  }
  
  /**
   * 从HttpAgent获取UA
   */
  public static String getHttpAgent() {
    String distUa = null;
    try {
      distUa = System.getProperty("http.agent");
      if (!TextUtils.isEmpty(distUa)) {
        // Mobile is appended only to a non-empty property; a null or empty value is returned as
        // is.
        distUa += " Mobile";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return distUa;
  }
  
  /**
   * 通过WebView获取UA
   */
  @SuppressLint("ObsoleteSdkInt")
  public static String getWebViewUserAgent(Context context) {
    String distUa = null;
    try {
      // Any exception leaves the result null, so the caller moves on to the next source.
      distUa = WebSettings.getDefaultUserAgent(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return distUa;
  }
  
}
