/*
 * Ad-slot IDs for the ygjc project. It is the only class shown that sets getExpressAdHomeTitle,
 * getSelfRenderAdHomeLeftSlide and getExpressAdWeatherBelowAirQuality, while its calendar,
 * almanac, pray-light and today-tomorrow getters still inherit null.
 */
package app.adconfig;

public class YgjcAdConfig extends BaseAdConfig {

  @Override public String getWlbProjectName() {
    return "ygjc";
  }

  @Override public String getExpressAdSingleTextChain() {
    return "10108201,10108202,10108203,10108204,10108205";
  }

  @Override public String getSplashAd() {
    return "100090";
  }

  @Override public String getExpressAdWeatherBelowWeatherMap() {
    return "10204601";
  }

  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10136601";
  }


  @Override public String getExpressAdWeatherBelow15Days() {
    return "10037001";
  }

  @Override public String getExpressAdDaily() {
    return "10037501";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10037401";
  }

  @Override public String getExpressAdQuitDialog() {
    return "10124101";
  }

  /**
   * The home title has two separate IDs, one for this self-render getter and one for the express
   * getter below, each returning its own value.
   */
  @Override public String getSelfRenderAdHomeTitle() {
    return "10210201";
  }

  @Override public String getExpressAdHomeTitle() {
    return "10210301";
  }

  @Override
  public String getInterstitialAd() {
    return "100238";
  }

  @Override
  public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10194101";
  }

  @Override
  public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231201";
  }

  /**
   * Both reward-video getters are set here, with 100520 for the interstitial and 102261 for video
   * play.
   */
  @Override
  public String getRewardVideoInterstitial() {
    return "100520";
  }

  @Override
  public String getExpressAdWeatherBelowAirQuality() {
    return "10201801";
  }

  @Override
  public String getExpressAdWeatherBelowRealTimeIndex() {
    return "10211901";
  }

  @Override
  public String getSelfRenderAdHomeLeftSlide() {
    return "10226201";
  }

  @Override
  public String getRewardVideoWeatherVideoPlay() {
    return "102261";
  }
}
