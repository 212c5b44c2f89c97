// Stand-in for com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

/** Events of the vertical feed (same event map keys as IDJXDramaListener). Override what you need. */
public abstract class IDJXDrawListener {

    public void onDJXPageChange(int position, Map<String, Object> map) {
    }

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoPause(Map<String, Object> map) {
    }

    public void onDJXVideoContinue(Map<String, Object> map) {
    }

    public void onDJXVideoCompletion(Map<String, Object> map) {
    }
}
