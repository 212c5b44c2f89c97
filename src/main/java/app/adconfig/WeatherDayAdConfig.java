/*
 * Ad-slot IDs for the weatherday project, including splash, interstitial and reward-video
 * interstitial IDs; self-render, weather map, real-time index, calendar and almanac getters
 * inherit null.
 */
package app.adconfig;

public class WeatherDayAdConfig extends BaseAdConfig {

  @Override public String getWlbProjectName() {
    return "weatherday";
  }

  @Override public String getExpressAdWeatherBelow15Days() {
    return "10173201";
  }

  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10093901";
  }


  @Override public String getExpressAdQuitDialog() {
    return "10138101";
  }

  @Override public String getExpressAdDaily() {
    return "10094101";
  }

  /**
   * Today-tomorrow is set here, as in only a few sibling configs.
   */
  @Override public String getExpressAdWeatherBelowTodayTomorrow() {
    return "10138201";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10094001";
  }

  /**
   * Five comma-joined IDs numbered 01 to 05, so this slot yields a list, not one ID.
   */
  @Override public String getExpressAdSingleTextChain() {
    return "10109001,10109002,10109003,10109004,10109005";
  }

  @Override public String getSplashAd() {
    return "100937";
  }

  @Override public String getInterstitialAd() {
    return "100936";
  }

  @Override public String getRewardVideoInterstitial() {
    return "101718";
  }

  @Override public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10188201";
  }

  @Override public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231501";
  }
}
