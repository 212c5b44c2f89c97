/*
 * Two position strings, "rank" and "play", for statistics events.
 */
package com.melvinex.core.statistics.constant;

public interface WlbPosition {
    /**
     * 排行榜.
     */
    String RANK = "rank";

    String PLAY = "play";
}
