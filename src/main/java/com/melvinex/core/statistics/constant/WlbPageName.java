/*
 * Page identifiers for statistics. Each value is a lower-case snake_case name ending in "_page",
 * except MOTIVAT_AD, which is "motivat_ad". Interface fields are implicit compile-time constants,
 * so callers inline the values when they are compiled.
 */
package com.melvinex.core.statistics.constant;

/**
 * Classes that implement this interface can use the constants without qualification.
 */
public interface WlbPageName {


    /**
     * 启动页.
     */
    String START_PAGE = "start_page";
    /**
     * 信息流页面.
     */
    String FEED_PAGE = "feed_page";
    /**
     * 列表页.
     */
    String LIST_PAGE = "list_page";
    /**
     * 精彩片段页.
     */
    String HIGHLIGHTS_PAGE = "highlights_page";
    /**
     * 播放页.
     */
    String PLAY_PAGE = "play_page";
    /**
     * 历史记录.
     */

    String HISTORY_PAGE = "history_page";
    /**
     * 分享页.
     */
    String SHARE_PAGE = "share_page";
    /**
     * 抽屉页.
     */
    String DRAW_PAGE = "draw_page";
    /**
     * 收藏页.
     */
    String COLLECT_PAGE = "collect_page";
    /**
     * 搜索页面.
     */
    String SEARCH_PAGE = "search_page";
    /**
     * 相关页面.
     */
    String RELATED_PAGE = "related_page";
    /**
     * 个人中心.
     */
    String MINE_PAGE = "mine_page";
    /**
     * 激励广告.
     */
    String MOTIVAT_AD = "motivat_ad";
}
