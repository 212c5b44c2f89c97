/*
 * Declares the navigation hook a launch screen calls when its splash flow ends.
 */
package com.ixdatra.homepage.flash;

public interface IFlashView {

    void gotoMainActivity();
}
