/*
 * Ad-slot IDs for the weathercyhl project, one of the fuller configs: it sets both reward-video
 * slots, the calendar, almanac and pray-light slots, and today-tomorrow, but no splash, weather
 * map, air-quality or real-time index IDs.
 */
package app.adconfig;

public class WeatherCyhlAdConfig extends BaseAdConfig {

  @Override public String getWlbProjectName() {
    return "weathercyhl";
  }

  @Override public String getExpressAdSingleTextChain() {
    return "10108801,10108802,10108803,10108804,10108805";
  }

  /**
   * This ID, 10086401, is also what getExpressAdDaily returns, so the fifteen-day and daily slots
   * share one ID.
   */
  @Override public String getExpressAdWeatherBelow15Days() {
    return "10086401";
  }

  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10086301";
  }

  @Override public String getSelfRenderAdHomeTitle() {
    return "102278";
  }

  @Override public String getInterstitialAd() {
    return "100860";
  }

  @Override public String getExpressAdQuitDialog() {
    return "10126701";
  }


  @Override public String getExpressAdCalendarBelowLunar() {
    return "10086501";
  }

  @Override public String getExpressAdCalendarBelowHotTool() {
    return "10086601";
  }

  @Override
  public String getExpressAdAlmanacBelowAlmanac() {
    return "10086101";
  }

  @Override
  public String getExpressAdAlmanacBelowFortuneTell() {
    return "10086201";
  }

  @Override
  public String getExpressAdDaily() {
    return "10086401";
  }



  /**
   * The two reward-video slots take separate IDs, 102263 for the interstitial and 102264 for video
   * play.
   */
  @Override public String getRewardVideoInterstitial() {
    return "102263";
  }

  @Override public String getRewardVideoWeatherVideoPlay() {
    return "102264";
  }

  @Override public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10187801";
  }

  @Override public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231901";
  }

  @Override public String getExpressAdWeatherBelowTodayTomorrow() {
    return "10184401";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10184001";
  }

  @Override public String getExpressAdCalendarBelowPrayLight() {
    return "10184501";
  }
}
