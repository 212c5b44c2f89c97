// Stand-in for com.bytedance.sdk.djx.DJXSdk of the ByteDance DJX short-drama SDK: serves the dramas of the app server
// stand-in's catalogue (core.DJXCatalog).
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.djx.core.DJXCatalog;
import com.bytedance.sdk.djx.core.DJXDetailFragment;
import com.bytedance.sdk.djx.core.DJXDrawFragment;
import com.bytedance.sdk.djx.core.DJXHomeFragment;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of the drama content SDK. init names the settings asset, start reads it and the
 * catalogue; pages and data are available once start has succeeded.
 */
public final class DJXSdk {

    private static final String TAG = "DJXSdk";
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context sContext;
    private static String sSettingsAsset;
    private static DJXSdkConfig sConfig;
    private static volatile boolean sStarted;

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    private DJXSdk() {
    }

    public static void init(Context context, String settingsAsset, DJXSdkConfig config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sSettingsAsset = settingsAsset;
        sConfig = config;
        log("init with " + settingsAsset);
    }

    /** Reads the catalogue; the listener is called on the main thread. */
    public static void start(final StartListener listener) {
        // The settings asset and the catalogue are read on the calling thread; only the listener
        // call is posted to the main thread.
        boolean ok;
        String message;
        if (sContext == null) {
            ok = false;
            message = "DJXSdk.init has not been called";
        } else {
            try {
                DJXCatalog catalog = DJXCatalog.load(sContext, sSettingsAsset);
                sStarted = true;
                ok = true;
                message = "started, " + catalog.size() + " dramas";
            } catch (Exception e) {
                ok = false;
                message = "cannot read " + sSettingsAsset + ": " + e;
            }
        }
        log(message);
        if (listener != null) {
            final boolean success = ok;
            final String msg = message;
            MAIN.post(() -> listener.onStartComplete(success, msg));
        }
    }

    public static boolean isStartSuccess() {
        return sStarted;
    }

    public static IDJXWidgetFactory factory() {
        return FACTORY;
    }

    public static IDJXService service() {
        return SERVICE;
    }

    private static void log(String msg) {
        if (sConfig != null && sConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    private static final IDJXWidgetFactory FACTORY = new IDJXWidgetFactory() {
        @Override
        public IDJXWidget createDraw(DJXWidgetDrawParams params) {
            return sStarted && params != null ? DJXDrawFragment.create(params).asWidget() : null;
        }

        @Override
        public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
            return sStarted && params != null ? DJXHomeFragment.create(params).asWidget() : null;
        }

        @Override
        public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
            return sStarted && params != null ? DJXDetailFragment.create(params).asWidget() : null;
        }
    };

    private static final IDJXService SERVICE = new IDJXService() {
        @Override
        public void requestDrama(List<Long> dramaIds, IDJXDramaCallback callback) {
            if (!sStarted) {
                MAIN.post(() -> callback.onError(-1, "DJXSdk has not started"));
                return;
            }
            if (dramaIds == null || dramaIds.isEmpty()) {
                MAIN.post(() -> callback.onError(-2, "no drama id"));
                return;
            }
            final List<DJXDrama> found = new ArrayList<>();
            for (Long id : dramaIds) {
                // Unknown and null ids are dropped without an error, so the list can be shorter
                // than the request; each hit is a fresh copy at episode 1.
                DJXDrama drama = id == null ? null : DJXCatalog.get().find(id);
                if (drama != null) {
                    found.add(drama);
                }
            }
            final Map<String, Object> extra = new HashMap<>();
            extra.put("request_count", dramaIds.size());
            MAIN.post(() -> callback.onSuccess(found, extra));
        }

        @Override
        public void getDramaHistory(int page, int count, IDJXDramaCallback callback) {
            if (!sStarted) {
                MAIN.post(() -> callback.onError(-1, "DJXSdk has not started"));
                return;
            }
            final int size = count > 0 ? count : DEFAULT_PAGE_SIZE;
            // History is read from the state saved on this device; a page below 1 is read as page
            // 1, and a count of 0 or less as 20.
            final List<DJXDrama> history = DJXCatalog.get().history(Math.max(1, page), size);
            final Map<String, Object> extra = new HashMap<>();
            extra.put("page", Math.max(1, page));
            extra.put("count", size);
            MAIN.post(() -> callback.onSuccess(history, extra));
        }
    };
}
