package app.common;

public class ParseUtils {
  /**
   * 此方法会吞parseBoolean异常，解析失败时返回默认值
   * @param text           待解析的字符串
   * @param defaultBoolean 默认值
   */
  public static boolean safeParseBoolean(String text, boolean defaultBoolean){
    try{
      if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
        return Boolean.parseBoolean(text);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return defaultBoolean;

  }

  /**
   * 此方法会吞parseInt异常，解析失败时返回默认值
   * @param text       待解析的字符串
   * @param defaultInt 默认值
   */
  public static int safeParseInt(String text, int defaultInt){
    // Returns defaultInt for null, empty or non-numeric text, and for values outside int range
    // such as "3000000000".
    try{
      return Integer.parseInt(text);
    }catch (Exception e){
      e.printStackTrace();
    }
    return defaultInt;

  }

}
