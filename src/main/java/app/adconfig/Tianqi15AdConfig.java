/*
 * Ad-slot IDs for the tianqi15 project. Unlike several sibling configs it sets a reward-video
 * interstitial ID, but it leaves the real-time index, weather map, today-tomorrow, calendar and
 * almanac slots at the inherited null.
 */
package app.adconfig;

public class Tianqi15AdConfig extends BaseAdConfig {
  @Override public String getWlbProjectName() {
    return "tianqi15";
  }

  /**
   * Five comma-joined IDs sharing one prefix and numbered 01 to 05, so this slot yields a list
   * rather than a single ID.
   */
  @Override public String getExpressAdSingleTextChain() {
    return "10108601,10108602,10108603,10108604,10108605";
  }

  @Override public String getSplashAd() {
    return "100077";
  }



  @Override public String getExpressAdDaily() {
    return "10037801";
  }

  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10136701";
  }

  @Override public String getExpressAdWeatherBelow15Days() {
    return "10037601";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10037701";
  }

  @Override public String getSelfRenderAdHomeTitle() {
    return "10212301";
  }

  @Override public String getInterstitialAd() {
    return "100239";
  }

  @Override public String getExpressAdQuitDialog() {
    return "10129801";
  }

  @Override public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10194201";
  }

  @Override public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231301";
  }

  @Override public String getRewardVideoInterstitial() {
    return "101714";
  }
}
