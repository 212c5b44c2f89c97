/*
 * Callbacks for a countdown finishing and for each changed second.
 */
package com.ixdatra.homepage.flash.splashad.timer;

public interface OnCountTimeChangeListener {
    void countDownFinished();
    void onCountTimeChange(int second);
}
