// Stand-in for com.aliyun.player.AliPlayer of the Aliyun video player SDK (a native player). It plays
// no media and draws nothing: it takes a source address, "prepares" it on a clock (a Handler on the
// main looper) and then reports to the project's listeners as a real player would: state changes,
// loading begin/end, prepared, first frame, the play position and buffered position every
// PROGRESS_INTERVAL_MS (scaled by the speed), completion at the end, and errors.
//
// Source rule: an empty or unparsable address, or a scheme other than http, https, file, content,
// asset or rtmp, answers ErrorInfo.ERROR_SOURCE_INVALID; a file address whose file does not exist,
// or an address containing "error" (any case), answers ErrorInfo.ERROR_LOADING_FAILED. Any other
// source plays as a video of DEFAULT_DURATION_MS.
package com.aliyun.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;

import java.io.File;
import java.util.Locale;

public class AliPlayer implements IPlayer {
    /** Time a source takes to prepare. */
    public static final long PREPARE_DELAY_MS = 200L;
    /** How often the play position is reported while playing. */
    public static final long PROGRESS_INTERVAL_MS = 500L;
    /** Length of every playable source. */
    public static final long DEFAULT_DURATION_MS = 30_000L;
    /** How far ahead of the play position the buffered position is reported. */
    public static final long BUFFER_AHEAD_MS = 10_000L;

    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private String url;
    private int state = idle;
    private long duration;
    private long position;
    private long lastTickUptime;
    private float speed = 1.0f;
    private boolean loop;
    private boolean autoPlay;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean firstFrameReported;
    private boolean released;
    /**
     * Kept only until release and never drawn on, whereas the real AliPlayer renders the decoded
     * video onto the surface it is given.
     */
    private Surface surface;
    /**
     * Only stored for getScaleMode; the real player uses it to fit or crop the rendered picture,
     * which this stub never draws.
     */
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    /**
     * Kept through copy() but never read by the clock, so its settings change nothing here; the
     * real player applies its config to how it loads and buffers the source.
     */
    private PlayerConfig config = new PlayerConfig();
    private String traceId;

    private OnPreparedListener onPreparedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnStateChangedListener onStateChangedListener;
    private OnLoadingStatusListener onLoadingStatusListener;

    private final Runnable prepareTask = this::finishPrepare;
    private final Runnable progressTask = this::onProgressTick;

    public AliPlayer(Context context) {
        this.context = context;
    }

    /** Sets the address to play; the player goes to state initalized and waits for prepare. */
    protected void setUrl(String url) {
        if (released) return;
        cancelClock();
        this.url = url;
        position = 0L;
        duration = 0L;
        preparing = false;
        startWhenPrepared = false;
        firstFrameReported = false;
        changeState(initalized);
    }

    protected void prepare() {
        if (released || state == idle) return;
        cancelClock();
        preparing = true;
        startWhenPrepared = autoPlay;
        firstFrameReported = false;
        if (onLoadingStatusListener != null) {
            onLoadingStatusListener.onLoadingBegin();
        }
        handler.postDelayed(prepareTask, PREPARE_DELAY_MS);
    }

    private void finishPrepare() {
        if (released || !preparing) return;
        preparing = false;
        if (onLoadingStatusListener != null) {
            // Loading jumps straight to 100 percent with a net speed of 0 in one call, where the
            // real player reports progress step by step while it loads.
            onLoadingStatusListener.onLoadingProgress(100, 0f);
            onLoadingStatusListener.onLoadingEnd();
        }
        ErrorInfo error = checkSource(url);
        if (error != null) {
            changeState(IPlayer.error);
            if (onErrorListener != null) {
                onErrorListener.onError(error);
            }
            return;
        }
        duration = DEFAULT_DURATION_MS;
        position = Math.min(position, duration);
        changeState(prepared);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (startWhenPrepared && state == prepared) {
            start();
        }
    }

    /** Applies the source rule described at the top of this file; null means playable. */
    static ErrorInfo checkSource(String address) {
        if (TextUtils.isEmpty(address)) {
            return new ErrorInfo(ErrorInfo.ERROR_SOURCE_INVALID, "empty source");
        }
        Uri uri;
        try {
            uri = Uri.parse(address);
        } catch (RuntimeException e) {
            return new ErrorInfo(ErrorInfo.ERROR_SOURCE_INVALID, "unparsable source: " + address);
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        switch (scheme) {
            case "http":
            case "https":
            case "content":
            case "asset":
            case "rtmp":
                break;
            case "file":
                String path = uri.getPath();
                if (path == null || !new File(path).isFile()) {
                    return new ErrorInfo(ErrorInfo.ERROR_LOADING_FAILED, "file not found: " + address);
                }
                break;
            default:
                return new ErrorInfo(ErrorInfo.ERROR_SOURCE_INVALID, "unsupported source: " + address);
        }
        if (address.toLowerCase(Locale.ROOT).contains("error")) {
            return new ErrorInfo(ErrorInfo.ERROR_LOADING_FAILED, "load failed: " + address);
        }
        return null;
    }

    public void start() {
        if (released) return;
        if (preparing) {
            startWhenPrepared = true;
            return;
        }
        if (state == completion) {
            position = 0L;
        } else if (state != prepared && state != paused && state != stopped) {
            return;
        }
        if (state == stopped) {
            // A stopped source has to be prepared again before it plays.
            setUrl(url);
            prepare();
            startWhenPrepared = true;
            return;
        }
        changeState(started);
        // Fires on the first start after each setUrl or prepare even if no surface was set,
        // whereas the real player reports rendering start when its first frame is actually drawn.
        if (!firstFrameReported) {
            firstFrameReported = true;
            if (onRenderingStartListener != null) {
                onRenderingStartListener.onRenderingStart();
            }
        }
        if (state == started) {
            lastTickUptime = SystemClock.uptimeMillis();
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    public void pause() {
        if (released) return;
        if (preparing) {
            startWhenPrepared = false;
            return;
        }
        if (state != started) return;
        advancePosition();
        handler.removeCallbacks(progressTask);
        changeState(paused);
    }

    public void stop() {
        if (released) return;
        cancelClock();
        preparing = false;
        if (state == idle || state == stopped) return;
        changeState(stopped);
    }

    /** Prepares the current source again (after an error, say), keeping the position. */
    public void reload() {
        if (released || url == null) return;
        long keep = position;
        setUrl(url);
        position = keep;
        prepare();
    }

    public void release() {
        cancelClock();
        released = true;
        preparing = false;
        state = idle;
        onPreparedListener = null;
        onRenderingStartListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onStateChangedListener = null;
        onLoadingStatusListener = null;
        surface = null;
    }

    protected boolean isReleased() {
        return released;
    }

    /**
     * seekMode is ignored and the position jumps exactly to target, clamped to 0..duration, while
     * the real player's SeekMode chooses between accurate and keyframe seeking.
     */
    public void seekTo(long target, SeekMode seekMode) {
        if (released) return;
        long max = duration > 0 ? duration : Long.MAX_VALUE;
        position = Math.max(0L, Math.min(target, max));
        lastTickUptime = SystemClock.uptimeMillis();
        if (state == completion && position < duration) {
            changeState(paused);
        }
        if (duration > 0) {
            final long reported = position;
            handler.post(() -> {
                if (!released) reportPosition(reported);
            });
        }
    }

    private void onProgressTick() {
        if (released || state != started) return;
        advancePosition();
        if (position >= duration) {
            position = duration;
            reportPosition(position);
            if (loop) {
                position = 0L;
                lastTickUptime = SystemClock.uptimeMillis();
                if (onInfoListener != null) {
                    onInfoListener.onInfo(new InfoBean(InfoCode.LoopingStart, 0L));
                }
                handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
            } else {
                changeState(completion);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
            return;
        }
        reportPosition(position);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    private void advancePosition() {
        long now = SystemClock.uptimeMillis();
        if (state == started) {
            position += (long) ((now - lastTickUptime) * speed);
        }
        lastTickUptime = now;
    }

    private void reportPosition(long value) {
        if (onInfoListener == null) return;
        onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, value));
        if (onInfoListener != null) {
            onInfoListener.onInfo(new InfoBean(InfoCode.BufferedPosition, Math.min(duration, value + BUFFER_AHEAD_MS)));
        }
    }

    private void changeState(int newState) {
        if (state == newState) return;
        state = newState;
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }

    private void cancelClock() {
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(progressTask);
    }

    /** The stand-in plays no sound, so there is nothing to mute. */
    public void setMute(boolean mute) {
    }

    public void setSpeed(float speed) {
        if (speed <= 0f) return;
        advancePosition();
        this.speed = speed;
    }

    public long getDuration() {
        return duration;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public PlayerConfig getConfig() {
        return config.copy();
    }

    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config.copy();
        }
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }
}
