/*
 * Declares a single callback fired when a timed countdown finishes.
 */
package com.ixdatra.homepage.flash.presenter;

/**
 * 定时倒计时
 */
public interface ITimerCallBack {

    void timeFinish();
}
