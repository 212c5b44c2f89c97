// Stand-in for com.aliyun.player.AliListPlayer of the Aliyun video player SDK: a player over a list of
// sources, each added with a uid. moveTo(uid) stops what plays and prepares that uid's source (which
// starts by itself when auto-play is on). Playback itself is the stand-in AliPlayer's (see there: it
// plays on a clock and draws nothing).
package com.aliyun.player;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AliListPlayer extends AliPlayer {
    private final Map<String, String> sources = new LinkedHashMap<>();

    public AliListPlayer(Context context) {
        super(context);
    }

    /** Adds a source under uid; a uid already present gets the new address. */
    public void addUrl(String url, String uid) {
        sources.put(uid, url);
    }

    public void clear() {
        stop();
        sources.clear();
    }

    public String getUrl(String uid) {
        return sources.get(uid);
    }

    /** Plays the source added under uid from its start; false when no such uid was added. */
    public boolean moveTo(String uid) {
        if (isReleased() || !sources.containsKey(uid)) {
            return false;
        }
        setUrl(sources.get(uid));
        prepare();
        return true;
    }

    @Override
    public void release() {
        super.release();
        sources.clear();
    }
}
