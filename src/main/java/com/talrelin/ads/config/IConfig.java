package com.talrelin.ads.config;

/**
 * The ad slot ids of one app project, by place in the app, and the project's statistics project
 * name. A getter returns null when the project has no slot at that place.
 */
public interface IConfig {

    String getExpressAdHomeTitle();

    String getSelfRenderAdHomeLeftSlide();

    String getSelfRenderAdHomeTitle();

    String getExpressAdQuitDialog();

    String getExpressAdSingleTextChain();

    String getInterstitialAd();

    String getExpressAdWeatherBelowLivingIndex();

    String getExpressAdWeatherBelowFortyWeatherTrend();

    String getExpressAdWeatherBelowWeatherMap();

    String getExpressAdWeatherBelowAirQuality();

    String getExpressAdWeatherBelowRealTimeIndex();

    String getExpressAdCalendarBelowHotTool();

    String getExpressAdCalendarBelowPrayLight();

    String getExpressAdAlmanacBelowAlmanac();

    String getExpressAdAlmanacBelowFortuneTell();

    String getExpressAdWeatherBelow24Hours();

    String getExpressAdWeatherBelow15Days();

    String getExpressAdCalendarBelowLunar();

    String getExpressAdDaily();

    String getSplashAd();

    String getRewardVideoInterstitial();

    String getRewardVideoWeatherVideoPlay();

    String getExpressAdWeatherBelowHistoryWeather();

    String getWlbProjectName();

    String getExpressAdWeatherBelowTodayTomorrow();
}
