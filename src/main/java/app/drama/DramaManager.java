/*
 * Holds one shared drama client and one set of request parameters, built from app config and a
 * hashed device UUID; both list requests reuse them. requestFirstPage fetches page 1, appends
 * non-empty results to dramaList and sends request, success and failure statistics.
 * requestDramaPage fetches any page with no caching or statistics. Both wrap the caller's callback
 * in DramaCallbackAdapter, so it gets at most one result, possibly shuffled.
 */
package app.drama;

import com.baidu.mobads.cpu.api.CPUDramaDetailConfig;
import com.baidu.mobads.cpu.api.CPUDramaListener;
import com.baidu.mobads.cpu.api.CPUDramaRequestParams;
import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.baidu.mobads.cpu.api.CPUManager;
import com.galdetix.drama.sdk.DramaSdk;
import statistics.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import app.util4.HashUtils;
import drama.AppConfig;
import drama.DramaConfigRequester;
import drama.StatisticClient;

/**
 * 短剧管理器
 */
public class DramaManager {
    
    /** 持有的单例 */
    public final static DramaManager INSTANCE = new DramaManager();

    /** 第一页原生视频列表 */
    public final List<CPUDramaResponse> dramaList = new ArrayList<>();

    /** 视频管理器 */
    public CPUManager cpuManager;
    /** 请求参数:应用sid */
    public String appSid;
    /** 请求参数:子渠道ID */
    public String subChannelId;
    /** 请求参数:用户标识 */
    public String customUserId;
    /** 请求参数 */
    public CPUDramaRequestParams requestParams;

    /**
     * 返回单例的原生视频管理器
     */
    public static DramaManager getInstance() {
        return INSTANCE;
    }

    public DramaManager() {
        // This runs once, during class initialization through INSTANCE, so the app context and
        // AppConfig are read when DramaManager is first loaded, not on each request.
        cpuManager = new CPUManager(DramaSdk.getApp());
        appSid = AppConfig.getInstance().getBaiduSid();
        subChannelId = AppConfig.getInstance().getBaiduChannelId();
        String wlbQUid = ContextUtil.readUuid(DramaSdk.getApp(), "");
        // Only the output of HashUtils.md5 on the stored UUID is used as the custom user ID.
        customUserId = HashUtils.md5(wlbQUid);
        // Built once and shared by both list requests, so later changes to appSid, subChannelId or
        // customUserId are not seen here unless this object is rebuilt.
        requestParams = new CPUDramaRequestParams.Builder()
                .setAppSid(appSid)
                .setSubChannelId(subChannelId)
                .setCustomUserId(customUserId)
                .build();
    }

    /**
     * 清除缓存的原生视频数据
     */
    public void clearDramaList() {
        // Does not cancel requests in flight, so a pending requestFirstPage can still append after
        // this call.
        dramaList.clear();
    }

    /**
     * 获取缓存的原生视频
     */
    public List<CPUDramaResponse> getDramaList() {
        // Returns the live cached list itself, so callers see later appends and clears, and their
        // changes affect the cache.
        return dramaList;
    }

    /**
     * 请求指定页数的原生视频
     * <p>
     * 第一页请调用{@link #requestFirstPage}方法，此方法并不会触发统计事件
     *
     * @param index    指定的页数值
     * @param callback 用于接收回调数据
     */
    public void requestDramaPage(int index, final CPUManager.DramaCallback callback) {
        // Page size is read from config on every call.
        cpuManager.requestDramaAll(requestParams, index, DramaConfigRequester.getRequestNum(),
                new DramaCallbackAdapter() {

                    @Override
                    public void onDramaLoaded(List<CPUDramaResponse> dramaResponses) {
                        if (null != callback) {
                            callback.onSuccess(dramaResponses);
                        }
                    }

                    @Override
                    public void onDramaFailed(int code, String msg) {
                        if (null != callback) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * 请求第一页短剧
     * <p>
     * 请求首页视频时触发统计事件
     *
     * @param callback 用于接收回调数据
     */
    public void requestFirstPage(final CPUManager.DramaCallback callback) {
        String pageId = "homePage";
        // The request event is sent before the SDK call, so an attempt is counted even if no
        // callback arrives.
        StatisticClient.getInstance().getClient().newPropEvent("request").setPageName(pageId).setType("videoRequest").send();
        int index = 1;
        cpuManager.requestDramaAll(requestParams, index, DramaConfigRequester.getRequestNum(),
                new DramaCallbackAdapter() {

                    @Override
                    public void onDramaLoaded(List<CPUDramaResponse> dramaResponses) {
                        if (null != dramaResponses && !dramaResponses.isEmpty()) {
                            // Appends rather than replaces, so two calls without clearDramaList
                            // leave both results in the cache. A null or empty result skips the
                            // cache and the success event but still reaches the callback as
                            // onSuccess.
                            dramaList.addAll(dramaResponses);
                            StatisticClient.getInstance().getClient().newPropEvent("requestSuccess").setPageName("homePage").setType("videoRequest")
                                    .addExtra("size", String.valueOf(dramaResponses.size())).send();
                        }
                        if (null != callback) {
                            callback.onSuccess(dramaResponses);
                        }
                    }

                    @Override
                    public void onDramaFailed(int code, String msg) {
                        StatisticClient.getInstance().getClient().newPropEvent("requestFail").setPageName("homePage").setType("videoRequest")
                                .addExtra("code", String.valueOf(code)).addExtra("msg", msg).send();
                        if (null != callback) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * 打开视频详情页
     *
     * @param dramaResponse 视频对象
     * @param listener      监听回调
     */
    public void openDramaDetail(CPUDramaResponse dramaResponse, CPUDramaListener listener) {
        // 免费集数
        Integer freeCount = DramaConfigRequester.getFreeNum();
        // 解锁提醒集
        Integer unLockCount = DramaConfigRequester.getUnlockNum();
        // A fresh params object is built for each detail page, so the shared requestParams used
        // for list requests never carries a detail config.
        CPUDramaDetailConfig config = new CPUDramaDetailConfig()
                .setFreeCount(freeCount)
                .setUnLockCount(unLockCount);
        CPUDramaRequestParams requestParams = new CPUDramaRequestParams.Builder()
                .setAppSid(appSid)
                .setSubChannelId(subChannelId)
                .setCustomUserId(customUserId)
                .setDetailConfig(config)
                .build();
        cpuManager.showDramaDetailActivity(requestParams, dramaResponse, listener);
    }
}
