/*
 * Wraps the drama list callback so that only the first onSuccess or onError is handled. A
 * successful list may be shuffled, depending on config, and is then passed to one of two abstract
 * methods that subclasses implement.
 */
package app.drama;

import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.baidu.mobads.cpu.api.CPUManager;

import java.util.Collections;
import java.util.List;

import drama.DramaConfigRequester;

/**
 * 适配百度的原生视频相关回调方法，封装一些共有功能
 */
public abstract class DramaCallbackAdapter implements CPUManager.DramaCallback {

    /** 标志位，只响应一次事件 */
    public boolean responded = false;

    public DramaCallbackAdapter() {}

    public abstract void onDramaLoaded(List<CPUDramaResponse> dramaResponses);

    public abstract void onDramaFailed(int code, String msg);

    @Override
    public void onSuccess(List<CPUDramaResponse> dramaResponses) {
        // 回调事件只响应一次
        if (responded) return;
        responded = true;
        // 按配置打乱原生视频列表顺序
        if (DramaConfigRequester.isShowOrderAlt() && null != dramaResponses && !dramaResponses.isEmpty()) {
            // Shuffles the caller's list in place. A null or empty list skips the shuffle but
            // still reaches onDramaLoaded.
            Collections.shuffle(dramaResponses);
        }
        onDramaLoaded(dramaResponses);
    }

    @Override
    public void onError(int code, String msg) {
        // 回调事件只响应一次
        if (responded) return;
        responded = true;
        onDramaFailed(code, msg);
    }
}
