/*
 * Ad-slot IDs for the tianqiwang project, covering only the text chain, hourly and fifteen-day
 * weather, living index, interstitial, quit dialog and daily slots; splash, self-render,
 * reward-video and history-weather slots inherit null.
 */
package app.adconfig;

public class TianqiWangAdConfig extends BaseAdConfig {
  @Override public String getWlbProjectName() {
    return "tianqiwang";
  }

  @Override public String getExpressAdSingleTextChain() {
    return "10140801,10140802,10140803,10140804,10140805";
  }

  @Override public String getExpressAdWeatherBelow24Hours() {
    return "10140601";
  }

  @Override public String getExpressAdWeatherBelow15Days() {
    return "10048601";
  }

  @Override public String getExpressAdWeatherBelowLivingIndex() {
    return "10048701";
  }

  @Override public String getInterstitialAd() {
    return "100490";
  }

  @Override public String getExpressAdQuitDialog() {
    return "10124201";
  }

  @Override
  public String getExpressAdDaily() {
    return "10048801";
  }
}
