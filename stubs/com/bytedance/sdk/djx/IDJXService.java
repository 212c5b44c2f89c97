// Stand-in for com.bytedance.sdk.djx.IDJXService of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.List;
import java.util.Map;

/** Data requests; callbacks arrive on the main thread. */
public interface IDJXService {

    void requestDrama(List<Long> dramaIds, IDJXDramaCallback callback);

    /** Watch history, most recent first; page starts at 1, a count of 0 or less means the default page size. */
    void getDramaHistory(int page, int count, IDJXDramaCallback callback);

    interface IDJXDramaCallback {
        void onSuccess(List<? extends DJXDrama> list, Map<String, Object> extra);

        void onError(int code, String msg);
    }
}
