/*
 * Runnable that captures the state of one splash channel request so a scheduled run can pass it to
 * SplashLoader.onRequestTimeout. All five fields are fixed at construction. The AtomicBoolean is
 * the caller's own instance, so the loader sees the same flag.
 */
package app.dispatch;

import com.zalbevan.shell.sdk.direct.ShellBaseLoader;
import com.zalbevan.shell.sdk.direct.SplashLoader;
import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 将渠道请求超时处理转交给 SplashLoader
 */
public final class ShellLoaderTask implements Runnable {
    public final SplashLoader loader;
    public final AtomicBoolean started;
    public final ShellAdChannelConfig config;
    public final long startTime;
    public final ShellBaseLoader.RequestCallback callback;

    public ShellLoaderTask(
        SplashLoader loader,
        AtomicBoolean started,
        ShellAdChannelConfig config,
        long startTime,
        ShellBaseLoader.RequestCallback callback
    ) {
        this.loader = loader;
        this.started = started;
        this.config = config;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Forwards the captured values unchanged. A null loader would throw NullPointerException
        // at run time.
        this.loader.onRequestTimeout(this.started, this.config, this.startTime, this.callback);
    }
}
