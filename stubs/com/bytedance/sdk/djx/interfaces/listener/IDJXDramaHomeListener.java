// Stand-in for com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.Map;

/** Events of the drama home (theater) page. */
public abstract class IDJXDramaHomeListener {

    /** A drama card was tapped; the home page then opens its detail player. */
    public void onItemClick(DJXDrama drama, Map<String, Object> map) {
    }
}
