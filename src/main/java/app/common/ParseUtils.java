package app.common;

public class ParseUtils {
  /**
   * 此方法会吞parseBoolean异常，解析失败时返回默认值
   * @param one            待解析的字符串
   * @param defaultBoolean 默认值
   */
  public static boolean safeParseBoolean(String one, boolean defaultBoolean){
    try{
      if ("true".equalsIgnoreCase(one) || "false".equalsIgnoreCase(one)) {
        return Boolean.parseBoolean(one);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return defaultBoolean;

  }

  /**
   * 此方法会吞parseInt异常，解析失败时返回默认值
   * @param one        待解析的字符串
   * @param defaultInt 默认值
   */
  public static int safeParseInt(String one, int defaultInt){
    // Returns defaultInt for null, empty or non-numeric text, and for values outside int range
    // such as "3000000000".
    try{
      return Integer.parseInt(one);
    }catch (Exception e){
      e.printStackTrace();
    }
    return defaultInt;

  }

}
