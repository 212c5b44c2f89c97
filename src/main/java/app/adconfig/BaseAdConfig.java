/*
 * Supplies a default for every ad-slot getter of IConfig by returning null, so each per-project
 * subclass overrides only the slots it has an ID for and inherits null for the rest. Callers
 * holding an IConfig get a string ID for configured slots and null for all others, even when a
 * subclass overrides nothing but getWlbProjectName.
 */
package app.adconfig;

import com.talrelin.ads.config.IConfig;

public class BaseAdConfig implements IConfig {

  @Override
  public String getExpressAdHomeTitle() {
    return null;
  }

  /**
   * 首页左滑广告
   */
  @Override
  public String getSelfRenderAdHomeLeftSlide() {
    return null;
  }

  /**
   * 首页-标题-广告
   */
  @Override
  public String getSelfRenderAdHomeTitle() {
    return null;
  }

  /**
   * 返回弹窗广告
   */
  @Override
  public String getExpressAdQuitDialog() {
    return null;
  }

  /**
   * 广告单文本链
   */
  @Override
  public String getExpressAdSingleTextChain() {
    // Subclasses return either one ID or several IDs joined by commas with no spaces, for example
    // five IDs ending 01 through 05, so a value here may hold more than one ID.
    return null;
  }

  /**
   * 插屏广告
   */
  @Override
  public String getInterstitialAd() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelowLivingIndex() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelowWeatherMap() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelowAirQuality() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelowRealTimeIndex() {
    return null;
  }

  @Override
  public String getExpressAdCalendarBelowHotTool() {
    return null;
  }

  @Override
  public String getExpressAdCalendarBelowPrayLight() {
    return null;
  }

  @Override
  public String getExpressAdAlmanacBelowAlmanac() {
    return null;
  }

  @Override
  public String getExpressAdAlmanacBelowFortuneTell() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelow24Hours() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelow15Days() {
    return null;
  }

  /**
   * 日历底部广告
   */
  @Override
  public String getExpressAdCalendarBelowLunar() {
    return null;
  }

  /**
   * 每日广告
   */
  @Override
  public String getExpressAdDaily() {
    return null;
  }

  @Override
  public String getSplashAd() {
    return null;
  }

  @Override
  public String getRewardVideoInterstitial() {
    return null;
  }

  @Override
  public String getRewardVideoWeatherVideoPlay() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelowHistoryWeather() {
    return null;
  }

  /**
   * Subclasses return a short lowercase project key here; it is the one getter that every subclass
   * shown overrides.
   */
  @Override
  public String getWlbProjectName() {
    return null;
  }

  @Override
  public String getExpressAdWeatherBelowTodayTomorrow() {
    return null;
  }
}
