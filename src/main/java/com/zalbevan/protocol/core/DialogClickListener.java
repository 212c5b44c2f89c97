package com.zalbevan.protocol.core;

/**
 * A button of a network's dialog was clicked.
 */
public interface DialogClickListener {

    void onButtonClick(int buttonId);
}
