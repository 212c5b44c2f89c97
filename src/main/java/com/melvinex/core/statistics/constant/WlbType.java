/*
 * Event type strings for statistics, covering ads, playback controls, list and tab sources,
 * search, reporting and feedback. The values mix naming styles: most are lower-case snake_case,
 * some end in "_API" or "_api", and a few use capitals, such as "Change", "Popularity_list" and
 * "speedUp". Because the values are compile-time constants, changing one only reaches callers once
 * those callers are recompiled.
 */
package com.melvinex.core.statistics.constant;

/**
 * Constant names do not predict their values: CONTINUES is "continue", PLAY_LIST_API is "list_API"
 * and PLAY_LET_LIST is "playlet_list". Look up each value rather than deriving it from the name.
 */
public interface WlbType {
    /**
     * 广告.
     */
    String ADVERTISEMENT = "advertisement";

    /**
     * 协议.
     */
    String AGREEMENT = "agreement";

    /**
     * 切换.
     */
    String CHANGE = "Change";
    /**
     * 相关剧.
     */
    String RELATED = "related";
    /**
     * 关闭.
     */
    String CLOSE = "close";
    /**
     * 收藏.
     */
    String COLLECT = "collect";
    /**
     * One of three collect-related values, "collect", "collect_tab" and "collect_API", each a
     * separate string.
     */
    String COLLECT_TAB = "collect_tab";
    /**
     * 精品页.
     */
    String PREFERRED = "preferred";
    /**
     * 评分榜.
     */
    String SCORE_LIST = "score_list";
    /**
     * 分享 .
     */
    String SHARE = "share";
    /**
     * 继续.
     */
    String CONTINUES = "continue";
    /**
     * 播放.
     */
    String PLAY = "play";
    /**
     * 列表 .
     */
    String PLAY_LIST_API = "list_API";
    /**
     * 播放-列表 .
     */
    String PLAY_LET_LIST = "playlet_list";
    /**
     * 播放-收藏.
     */
    String PLAYLET_COLLECT = "playlet_collect";
    /**
     * 抽屉页面.
     */
    String DRAW_API = "draw_API";
    /**
     * 抽屉页-播放.
     */
    String PLAYLET_DRAW = "playlet_draw";
    /**
     * 精彩片段.
     */
    String PLAYLET_HIGHLIGHTS = "playlet_highlights";

    /**
     * 历史.
     */
    String HISTORY_API = "histroy_API";
    /**
     * 历史标签.
     */
    String HISTORY_TAB = "history_tab";
    /**
     * 人气榜.
     */
    String POPULARITY_LIST = "Popularity_list";
    /**
     * 收藏.
     */
    String COLLECT_API = "collect_API";
    /**
     * 退出.
     */
    String QUIT = "quit";
    /**
     * 搜索.
     */
    String SEARCH = "search";
    /**
     * 搜索-推荐词搜索.
     */
    String SEARCH_WORD = "search_word";

    /**
     * 输入搜索.
     */
    String SEARCH_LIST = "search_list";
    /**
     * 推荐.
     */
    String RECOMMEND = "recommend";
    /***
     * 点赞
     */
    String LIKE = "like";

    /**
     * 暂停.
     */
    String PAUSE = "pause";
    /**
     * 倍速.
     */
    String SPEEDUP = "speedUp";
    /**
     * 配置接口.
     */
    String CONFIGURE_API = "configure_api";

    /**
     * 举报.
     */
    String REPORT = "report";

    /**
     * 反馈.
     */
    String FEED_BACK = "feedback";

}
