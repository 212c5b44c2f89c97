/*
 * Lists the categories of performance events. Each constant carries a fixed integer code from 0 to
 * 6, and each code equals the constant's position in declaration order. getType returns that code.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

public enum  Log2345PerformanceType {
    /**
     * 卡顿
     */
    CARTON(0),
    /**
     * H5
     */
    WEB_VIEW(1),
    /**
     * 启动
     */
    STARTUP(2),
    /**
     * 网络请求
     */
    NETWORK(3),
    /**
     * 崩溃
     */
    CRASH(4),
    /**
     * 内存
     */
    MEMORY(5),
    /**
     * ANR
     */
    ANR(6);

    int mType;

    Log2345PerformanceType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
