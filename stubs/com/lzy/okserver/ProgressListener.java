/*
 * Stand-in for com.lzy.okserver.ProgressListener (OkServer, OkGo's download manager, not served by
 * any registry): the callbacks of one download task. T is the result, a File for downloads.
 */
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

public interface ProgressListener<T> {

    void onStart(Progress progress);

    void onProgress(Progress progress);

    void onError(Progress progress);

    void onFinish(T t, Progress progress);

    void onRemove(Progress progress);
}
