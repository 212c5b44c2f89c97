// Stand-in for com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.List;
import java.util.Map;

/**
 * Events of a detail player. Every event map is mutable and holds drama_id (Long), group_id
 * (Long), title, index (Integer, from 1) and total (Integer). Override what you need.
 */
public abstract class IDJXDramaListener {

    public void onDJXRequestStart(Map<String, Object> map) {
    }

    public void onDJXRequestSuccess(List<Map<String, Object>> list) {
    }

    public void onDJXRequestFail(int code, String msg, Map<String, Object> map) {
    }

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoPause(Map<String, Object> map) {
    }

    public void onDJXVideoContinue(Map<String, Object> map) {
    }

    public void onDJXVideoCompletion(Map<String, Object> map) {
    }

    /** The last episode of the drama has finished. */
    public void onDJXVideoOver(Map<String, Object> map) {
    }

    /** The player moved to another page (position from 0); map describes the new episode. */
    public void onDJXPageChange(int position, Map<String, Object> map) {
    }

    /** An episode was picked in the episode list. */
    public void onDramaSwitch(Map<String, Object> map) {
    }

    public void onDramaGalleryShow(Map<String, Object> map) {
    }

    public void onDramaGalleryClick(Map<String, Object> map) {
    }

    /** Shown after a successful unlock unless the detail config hides it. */
    public void onRewardDialogShow(Map<String, Object> map) {
    }

    /** The user acted on the lock panel of a locked episode. */
    public void onUnlockDialogAction(String event, Map<String, Object> map) {
    }

    public void onDJXClose() {
    }
}
