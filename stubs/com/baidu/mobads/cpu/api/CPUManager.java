// Stand-in for com.baidu.mobads.cpu.api.CPUManager of Baidu's CPU short-drama API: pages of a local catalogue.
package com.baidu.mobads.cpu.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

/** Drama list requests and the detail player; callbacks arrive on the main thread. */
public class CPUManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public CPUManager(Context context) {
        this.context = context;
    }

    private CpuDramaStore store() {
        return context != null ? CpuDramaStore.init(context) : CpuDramaStore.get();
    }

    /** One page (from 1) of count dramas; a page past the end gives an empty list. */
    public void requestDramaAll(CPUDramaRequestParams params, int page, int count, final DramaCallback callback) {
        final CpuDramaStore store = store();
        if (callback == null) {
            return;
        }
        if (store == null) {
            MAIN.post(() -> callback.onError(-1, "BDCPUConfig has not been initialised"));
        } else if (params == null || TextUtils.isEmpty(params.getAppSid())) {
            MAIN.post(() -> callback.onError(-2, "app sid is empty"));
        } else if (page < 1 || count < 1) {
            MAIN.post(() -> callback.onError(-3, "invalid page " + page + " or count " + count));
        } else {
            final List<CPUDramaResponse> list = store.page(page, count);
            MAIN.post(() -> callback.onSuccess(list));
        }
    }

    /** Opens the player of the drama (at the episode its sub video id names, else its current one). */
    public void showDramaDetailActivity(CPUDramaRequestParams params, CPUDramaResponse response, CPUDramaListener listener) {
        CpuDramaStore store = store();
        if (store == null || response == null) {
            if (listener != null) {
                listener.onContentFailed(-1, store == null ? "BDCPUConfig has not been initialised" : "no drama");
            }
            return;
        }
        CPUDramaDetailActivity.start(context != null ? context : store.context, params, response, listener);
    }

    public interface DramaCallback {
        void onSuccess(List<CPUDramaResponse> dramas);

        void onError(int code, String msg);
    }
}
