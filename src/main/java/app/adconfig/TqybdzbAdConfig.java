/*
 * Ad-slot IDs for the tqybdzb project, covering splash, interstitial, self-render home title and
 * most weather-page slots; calendar, almanac, reward-video and today-tomorrow getters inherit
 * null.
 */
package app.adconfig;

public class TqybdzbAdConfig extends BaseAdConfig {
  @Override public String getWlbProjectName() {
    return "tqybdzb";
  }

  /**
   * Only one ID here, with no commas, whereas most sibling configs return five comma-joined IDs,
   * so code splitting this value gets a single entry.
   */
  @Override public String getExpressAdSingleTextChain() {
    return "10229301";
  }

  @Override public String getSplashAd() {
    return "102283";
  }

  /**
   * Each slot in this class has its own ID; no value is shared between getters.
   */
  @Override public String getExpressAdWeatherBelowRealTimeIndex() {
    return "10229601";
  }

  @Override public String getExpressAdDaily() {
    return "10229201";
  }

  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10228701";
  }

  @Override public String getExpressAdWeatherBelow15Days() {
    return "10228801";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10229101";
  }

  @Override public String getExpressAdWeatherBelowWeatherMap() {
    return "10229001";
  }

  @Override public String getSelfRenderAdHomeTitle() {
    return "10228601";
  }

  @Override public String getInterstitialAd() {
    return "102284";
  }

  @Override public String getExpressAdQuitDialog() {
    return "10229401";
  }

  @Override public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10228901";
  }

  @Override public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231701";
  }
}
