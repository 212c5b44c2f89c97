package player;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.lib.video.listvideo.listener.PlayerListener;

import java.util.ArrayList;
import java.util.List;

import playlist.PlayItem;

/**
 * Drives one AliListPlayer for a paged video list. Items are registered under their list index, so
 * the index a view passes is the adapter position. Only one item plays at a time (the current one);
 * switching items stops the previous one. Events are passed to the PlayerListener tagged with the
 * current index:
 * <ul>
 * <li>onPrepared(index, duration, true), onRenderingStart(index, duration, true), onCompletion,
 * onError;</li>
 * <li>onInfo(duration, info, true): the views take the first argument as the seek bar maximum;</li>
 * <li>onPlayStateChanged(index, paused, true): the second argument is true in the paused state, and
 * getPlayState() already holds the new state (0 idle, 1 initialized, 2 prepared, 3 started,
 * 4 paused, 5 stopped, 6 completed, 7 error).</li>
 * </ul>
 */
public class ListPlayerController {
    private final AliListPlayer listPlayer;
    private final List<PlayItem> playList = new ArrayList<>();
    private PlayerListener playerListener;
    private int playState = IPlayer.idle;
    private int currentIndex = -1;
    private String playUrl;
    private Surface currentSurface;
    private Surface preRenderSurface;
    private int preRenderIndex = -1;
    private float speed = 1.0f;
    private boolean released;

    public ListPlayerController(Context context) {
        listPlayer = new AliListPlayer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        listPlayer.setAutoPlay(true);
        listPlayer.setLoop(false);
        listPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        listPlayer.setOnStateChangedListener(newState -> {
            playState = newState;
            if (playerListener != null) {
                playerListener.onPlayStateChanged(currentIndex, newState == IPlayer.paused, true);
            }
        });
        listPlayer.setOnPreparedListener(() -> {
            if (playerListener != null) {
                playerListener.onPrepared(currentIndex, listPlayer.getDuration(), true);
            }
        });
        listPlayer.setOnRenderingStartListener(() -> {
            if (playerListener != null) {
                playerListener.onRenderingStart(currentIndex, listPlayer.getDuration(), true);
            }
        });
        listPlayer.setOnCompletionListener(() -> {
            if (playerListener != null) {
                playerListener.onCompletion(currentIndex, true);
            }
        });
        listPlayer.setOnErrorListener((ErrorInfo errorInfo) -> {
            if (playerListener != null) {
                playerListener.onError(errorInfo, true);
            }
        });
        listPlayer.setOnInfoListener((InfoBean infoBean) -> {
            if (playerListener != null) {
                playerListener.onInfo((int) listPlayer.getDuration(), infoBean, true);
            }
        });
    }

    public AliListPlayer getListPlayer() {
        return listPlayer;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        listPlayer.setOnLoadingStatusListener(listener);
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isPaused() {
        return playState == IPlayer.paused;
    }

    /** Replaces the play list; nothing plays until an index is chosen. */
    public void setPlayList(List<PlayItem> items) {
        if (released) return;
        listPlayer.clear();
        playList.clear();
        currentIndex = -1;
        preRenderIndex = -1;
        preRenderSurface = null;
        addUrls(items, 0);
    }

    /**
     * Appends items whose first one sits at list index startIndex (the list's size before the
     * append, normally).
     */
    public void addUrls(List<PlayItem> items, int startIndex) {
        if (released || items == null) return;
        int index = Math.max(0, Math.min(startIndex, playList.size()));
        for (PlayItem item : items) {
            if (index < playList.size()) {
                playList.set(index, item);
            } else {
                playList.add(item);
            }
            listPlayer.addUrl(item != null ? item.getPlayUrl() : null, String.valueOf(index));
            index++;
        }
    }

    /** The address the next playAt/playWithSurface plays (and reload plays again). */
    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    /** Plays the item at index with the address given by setPlayUrl (the item's own if none). */
    public void playAt(int index) {
        if (released || index < 0 || index >= playList.size()) return;
        String url = playUrl;
        if (TextUtils.isEmpty(url)) {
            PlayItem item = playList.get(index);
            url = item != null ? item.getPlayUrl() : null;
        }
        switchTo(index, url, false);
    }

    /** Shows the item at index on surface and plays it. */
    public void playWithSurface(int index, Surface surface) {
        if (released || index < 0 || index >= playList.size()) return;
        setCurrentSurface(surface);
        String url = playUrl;
        if (TextUtils.isEmpty(url)) {
            PlayItem item = playList.get(index);
            url = item != null ? item.getPlayUrl() : null;
        }
        switchTo(index, url, true);
    }

    /**
     * Makes index the current item and plays its own address; an item without one (an ad page)
     * only stops what was playing.
     */
    public void moveTo(int index) {
        if (released || index < 0 || index >= playList.size()) return;
        PlayItem item = playList.get(index);
        switchTo(index, item != null ? item.getPlayUrl() : null, false);
    }

    private void switchTo(int index, String url, boolean surfaceGiven) {
        currentIndex = index;
        if (!surfaceGiven && index == preRenderIndex && preRenderSurface != null) {
            // The page's surface was handed over for pre-rendering: it becomes the display.
            currentSurface = preRenderSurface;
            listPlayer.setSurface(currentSurface);
        }
        if (index == preRenderIndex) {
            preRenderIndex = -1;
            preRenderSurface = null;
        }
        if (TextUtils.isEmpty(url)) {
            listPlayer.stop();
            return;
        }
        String uid = String.valueOf(index);
        if (!url.equals(listPlayer.getUrl(uid))) {
            listPlayer.addUrl(url, uid);
        }
        playUrl = null;
        listPlayer.moveTo(uid);
        listPlayer.setSpeed(speed);
    }

    public void setCurrentSurface(Surface surface) {
        currentSurface = surface;
        listPlayer.setSurface(surface);
    }

    /** Keeps the surface of the page after the current one; it is shown when that page plays. */
    public void setPreRenderSurface(Surface surface) {
        preRenderSurface = surface;
        preRenderIndex = surface != null ? currentIndex + 1 : -1;
    }

    public void start() {
        if (released) return;
        listPlayer.start();
    }

    public void pause() {
        if (released) return;
        listPlayer.pause();
    }

    public void seekTo(long position) {
        if (released) return;
        listPlayer.seekTo(position, IPlayer.SeekMode.Accurate);
    }

    public void setSpeed(float speed) {
        if (speed <= 0f) return;
        this.speed = speed;
        if (!released) {
            listPlayer.setSpeed(speed);
        }
    }

    /** Prepares the current item again, for a retry after an error. */
    public void reload() {
        if (released || currentIndex < 0) return;
        listPlayer.reload();
    }

    public void release() {
        if (released) return;
        released = true;
        listPlayer.release();
        playList.clear();
        currentSurface = null;
        preRenderSurface = null;
        playState = IPlayer.idle;
    }
}
