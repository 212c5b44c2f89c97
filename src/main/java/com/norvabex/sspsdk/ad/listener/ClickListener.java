package com.norvabex.sspsdk.ad.listener;

import ad.roll.ClickBean;

/**
 * Listener of an ad view's results: the load result of its creative (onPlayResult, e.g. the
 * Integer result of an image load, see QYNiceImageView) and its clicks (onAdEvent).
 */
public interface ClickListener<T> {

    void onPlayResult(T result);

    void onAdEvent(ClickBean clickBean);
}
