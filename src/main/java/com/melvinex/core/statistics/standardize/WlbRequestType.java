/*
 * Deprecated string constants for a cold start, a hot start and a success marker.
 */
package com.melvinex.core.statistics.standardize;

/**
 * 请求类型（废弃）
 */
@Deprecated
public interface WlbRequestType {
    /**
     * 冷启动
     */
    String COLD_START = "coldstart";

    /**
     * 热启动
     */
    String HOT_START = "hotstart";


    String SUCCESS = "SUCCESS";
}
