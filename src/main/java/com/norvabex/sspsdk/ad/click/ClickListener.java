package com.norvabex.sspsdk.ad.click;

/**
 * Listener of a load result (e.g. the Integer result of an image load, see QYNiceImageView).
 */
public interface ClickListener {

    void onResult(Object result);
}
