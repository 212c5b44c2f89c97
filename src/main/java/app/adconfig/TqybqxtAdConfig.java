/*
 * Ad-slot IDs for the tqybqxt project, which fills the calendar, almanac and pray-light slots as
 * well as weather slots, but has no splash, self-render or reward-video IDs.
 */
package app.adconfig;

public class TqybqxtAdConfig extends BaseAdConfig {

  @Override public String getWlbProjectName() {
    return "tqybqxt";
  }

  @Override public String getExpressAdSingleTextChain() {
    return "10116601,10116602,10116603,10116604,10116605";
  }


  @Override public String getInterstitialAd() {
    return "100956";
  }

  @Override
  public String getExpressAdWeatherBelow15Days() {
    return "10095901";
  }

  /**
   * Two IDs are reused across slots: 10095801 serves the lunar calendar, 24-hour weather and
   * almanac slots, and 10095901 serves the fifteen-day weather, hot-tool, fortune-tell and daily
   * slots, so editing one getter leaves its twins unchanged.
   */
  @Override
  public String getExpressAdCalendarBelowLunar() {
    return "10095801";
  }

  @Override
  public String getExpressAdCalendarBelowHotTool() {
    return "10095901";
  }
  @Override
  public String getExpressAdWeatherBelow24Hours() {
    return "10095801";
  }

  @Override
  public String getExpressAdAlmanacBelowAlmanac() {
    return "10095801";
  }

  @Override
  public String getExpressAdAlmanacBelowFortuneTell() {
    return "10095901";
  }

  @Override
  public String getExpressAdDaily() {
    return "10095901";
  }


  @Override public String getExpressAdQuitDialog() {
    return "10126801";
  }

  @Override public String getExpressAdWeatherBelowFortyWeatherTrend() {
    return "10187901";
  }

  @Override
  public String getExpressAdWeatherBelowHistoryWeather() {
    return "10231801";
  }

  @Override
  public String getExpressAdWeatherBelowTodayTomorrow() {
    return "10184801";
  }

  @Override
  public String getExpressAdWeatherBelowLivingIndex() {
    return "10184101";
  }

  @Override
  public String getExpressAdCalendarBelowPrayLight() {
    return "10184701";
  }
}
