/*
 * Ad-slot IDs for the tqyb project. It is one of the configs that sets
 * getExpressAdWeatherBelowTodayTomorrow, while its splash, self-render, reward-video, calendar and
 * almanac getters stay null from BaseAdConfig.
 */
package app.adconfig;

public class TqybAdConfig extends BaseAdConfig {
  @Override public String getWlbProjectName() {
    return "tqyb";
  }

  /**
   * Five comma-joined IDs numbered 01 to 05 under one prefix, so callers get a list, not one ID.
   */
  @Override public String getExpressAdSingleTextChain() {
    return "10108401,10108402,10108403,10108404,10108405";
  }


  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10061501";
  }

  @Override public String getExpressAdWeatherBelow15Days() {
    return "10194401";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10061601";
  }

  @Override public String getExpressAdWeatherBelowTodayTomorrow() {
    return "10138301";
  }

  @Override public String getInterstitialAd() {
    return "100618";
  }

  @Override public String getExpressAdQuitDialog() {
    return "10126901";
  }

  @Override public String getExpressAdDaily() {
    return "10061701";
  }

  @Override public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10191601";
  }

  @Override public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231401";
  }
}
