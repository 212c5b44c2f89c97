/*
 * An ImageView that fetches its bytes on a shared two-thread pool and decodes them. On the main
 * thread it shows the bitmap and reports a result code to up to three listeners. setImageUrl()
 * clears the last result and starts a load. deliver() drops any result whose address is no longer
 * current, so only the latest setImageUrl() call shows or reports anything. The last result is
 * kept, and every listener setter replays it. load() tries a data address first, then the preload
 * cache, then a local file, then HTTP.
 */
package com.norvabex.sspsdk.component.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.norvabex.sspsdk.ad.listener.ClickListener;
import com.norvabex.sspsdk.cache.preload.PreloadManager;

import app.util.FileUtils;

/**
 * The SDK's image view: loads its picture from an address (http(s), file, or a base64 "data:"
 * address; preloaded creatives come from the preload cache), optionally drawn as a circle. The
 * load result goes to the listeners as an Integer: RESULT_OK (1) loaded, RESULT_NO_URL (2) no
 * address, RESULT_LOAD_FAILED (3) not loaded, RESULT_DECODE_FAILED (4) not an image.
 */
public class QYNiceImageView extends ImageView {
    public static final int RESULT_OK = 1;
    public static final int RESULT_NO_URL = 2;
    public static final int RESULT_LOAD_FAILED = 3;
    public static final int RESULT_DECODE_FAILED = 4;

    /**
     * Shared by all instances, so at most two images load or decode at once in the whole app.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    /**
     * Results are posted here, so that setImageBitmap and the listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String imageUrl;
    private float aspectRatio = 0f;
    private boolean circle;
    private ClickListener<Integer> loadListener;
    private com.norvabex.sspsdk.ad.click.ClickListener imageListener;
    private com.norvabex.sspsdk.ad.ui.ClickListener<Integer> valueListener;
    /**
     * Null before any result and while a load runs; afterwards it holds the delivered code.
     */
    private Integer lastResult;

    public QYNiceImageView(Context context) {
        super(context);
    }

    public QYNiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setLoadListener(ClickListener listener) {
        loadListener = listener;
        // replay() notifies all listeners already set, not just the new one, so those listeners
        // hear the same result again.
        replay();
    }

    public void setImageListener(com.norvabex.sspsdk.ad.click.ClickListener listener) {
        imageListener = listener;
        replay();
    }

    public void setListener(com.norvabex.sspsdk.ad.ui.ClickListener<Integer> listener) {
        valueListener = listener;
        replay();
    }

    /** Width divided by height of the loaded picture; 0 before a picture loaded. */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        if (circle) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The smaller side is the diameter and the oval is centred; a 200 by 100 px
                    // view gets a 100 px circle from x 50 to 150.
                    int size = Math.min(view.getWidth(), view.getHeight());
                    outline.setOval((view.getWidth() - size) / 2, (view.getHeight() - size) / 2,
                            (view.getWidth() + size) / 2, (view.getHeight() + size) / 2);
                }
            });
            // Clipping to the outline is what makes the picture appear round.
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
            // Turns clipping off and goes back to the outline taken from the background.
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
    }

    /** Starts loading the picture; the result reaches the listeners on the main thread. */
    public void setImageUrl(final String url) {
        imageUrl = url;
        // Cleared so that a listener set during this load does not get the previous address's
        // result replayed.
        lastResult = null;
        if (TextUtils.isEmpty(url)) {
            // An empty address also goes through deliver, so its result reaches the listeners
            // later on the main thread, like the others.
            deliver(url, null, RESULT_NO_URL);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = load(url);
                if (bytes == null) {
                    deliver(url, null, RESULT_LOAD_FAILED);
                    return;
                }
                // A null bitmap here means the bytes are not a decodable image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                deliver(url, bitmap, bitmap == null ? RESULT_DECODE_FAILED : RESULT_OK);
            }
        });
    }

    private void deliver(final String url, final Bitmap bitmap, final int result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(url, imageUrl)) {
                    // A newer address was set meanwhile.
                    return;
                }
                if (bitmap != null) {
                    // Guards the division; aspectRatio is not reset for a new address, so after a
                    // failed load it still holds the earlier picture's ratio.
                    if (bitmap.getHeight() > 0) {
                        aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                    }
                    setImageBitmap(bitmap);
                }
                // Stored before notifying, so later replays carry this code.
                lastResult = result;
                notifyResult(result);
            }
        });
    }

    /** A listener set after the load finished still gets its result. */
    private void replay() {
        if (lastResult != null) {
            // Copied now, so the posted task reports the result as it was at this call even if a
            // new load clears it meanwhile.
            final int result = lastResult;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyResult(result);
                }
            });
        }
    }

    private void notifyResult(int result) {
        if (loadListener != null) {
            loadListener.onPlayResult(result);
        }
        if (imageListener != null) {
            imageListener.onResult(result);
        }
        if (valueListener != null) {
            valueListener.onValue(result);
        }
    }

    private static byte[] load(String url) {
        try {
            // Decodes the text after the first comma; with no comma it returns null, and bad
            // base64 throws, which the catch turns into null.
            if (url.startsWith("data:")) {
                int comma = url.indexOf(',');
                return comma < 0 ? null : Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
            }
            // The preload cache is checked before local files and HTTP, so a cached creative never
            // goes to the network.
            File cached = PreloadManager.getInstance().getCachedFile(url);
            if (cached != null) {
                return FileUtils.readAll(new FileInputStream(cached));
            }
            if (url.startsWith("file:") || url.startsWith("/")) {
                // For a file: address only the URL's path is used; a path starting with / is used
                // as given.
                String path = url.startsWith("file:") ? new URL(url).getPath() : url;
                return FileUtils.readAll(new FileInputStream(path));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try {
                // Any status other than 200 counts as a load failure.
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                return FileUtils.readAll(connection.getInputStream());
            } finally {
                // Disconnects after the body has been read, or after a failure.
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
