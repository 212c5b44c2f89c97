/*
 * Ad-slot IDs for the gdbdtqyb project, overriding fourteen base getters; calendar, almanac,
 * air-quality, left-slide, home express title, today-tomorrow and reward-video slots stay null
 * from BaseAdConfig.
 */
package app.adconfig;

public class GdbdtqybAdConfig extends BaseAdConfig {
  @Override public String getWlbProjectName() {
    return "gdbdtqyb";
  }

  @Override public String getExpressAdSingleTextChain() {
    return "10217201,10217202,10217203,10217204,10217205";
  }

  @Override public String getSplashAd() {
    return "102161";
  }

  /**
   * The real-time index, living index and weather map slots all return the same ID, 10216601, so
   * changing one of these getters does not change the other two.
   */
  @Override public String getExpressAdWeatherBelowRealTimeIndex() {
    return "10216601";
  }

  @Override public String getExpressAdDaily() {
    return "10216701";
  }

  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10216401";
  }

  @Override public String getExpressAdWeatherBelow15Days() {
    return "102169";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10216601";
  }

  @Override public String getExpressAdWeatherBelowWeatherMap() {
    return "10216601";
  }

  @Override public String getSelfRenderAdHomeTitle() {
    return "10216301";
  }

  @Override public String getInterstitialAd() {
    return "102162";
  }

  @Override public String getExpressAdQuitDialog() {
    return "10217401";
  }

  @Override public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10216501";
  }

  @Override public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231601";
  }
}
