package com.norvabex.sspsdk.ad.ui;

/**
 * Listener of a value a view reports (e.g. the Integer result of an image load, see
 * QYNiceImageView).
 */
public interface ClickListener<T> {

    void onValue(T value);
}
