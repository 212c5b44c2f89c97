/*
 * Connects the Jiguang push SDK's in-app message ads to the app's push-load listener. loadInApp
 * stores the caller's listener, parses optional JSON parameters, starts one of four
 * JGarbeRioHelper pulls and reports notifyPull. The SDK later answers through onPullInAppResult,
 * which reports the result as loaded or as an error. The constructor registers this object as
 * GarbeRioManager's listener, and the display and click callbacks report to whichever listener the
 * latest load stored. close runs at most once per load, through the shared closed flag and a
 * main-thread timer.
 */
package push.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.galdetix.push.thirdjguang.ad.IJGarbeRioListener;
import com.galdetix.push.thirdjguang.ad.JGarbeRioHelper;

import java.util.Random;

import org.json.JSONObject;

import app.push.PushLoadManager;
import garberio.GarbeRioManager;

/**
 * 极光推送应用内广告加载管理类
 *
 */
public class JPushLoadManager extends PushLoadManager implements IJGarbeRioListener {

    public final static String LOG_TAG = "JGLoadManager";

    /**
     * Error code the SDK puts in a JPushMessage when an ad pull was filled; any other code is
     * reported as an error.
     */
    public static final int PUSH_AD_SUCCESS_CODE = 6028;

    public static volatile JPushLoadManager instance;
    /**
     * Lazily created shared instance; the constructor registers each new instance as the
     * GarbeRioManager listener.
     */
    public static JPushLoadManager getInstance(){
        if(instance == null){
            synchronized (JPushLoadManager.class){
                if(instance == null){
                    instance = new JPushLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by close and cleared by each loadInApp, so onClose fires at most once per load even when
     * a click and the auto-close timer both call close.
     */
    public boolean closed;

    private final Handler closeHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable, so loadInApp can cancel a pending auto-close with removeCallbacks.
     */
    private final Runnable closeRunnable = this::close;

    public JPushLoadManager(){
        super();
        GarbeRioManager.getInstance().setListener(this);
    }

    @Override
    public boolean isNeedShowNotification(Context context, NotificationMessage message, String platformInfo) {
        // With no listener yet, the SDK is allowed to display by default; the listener gets an
        // empty string, not the platform info.
        if(listener != null){
            return listener.isNeedShowNotification("");
        }
        return true;
    }

    @Override
    public boolean isNeedShowInAppMessage(Context context, NotificationMessage message, String platformInfo) {
        if(listener != null){
            return listener.isNeedShowInAppMessage("");
        }
        return true;
    }

    @Override
    public void onInAppMessageArrived(Context context, NotificationMessage message) {
        // Reports the exposure, then schedules close on the main thread 6000 ms later; if a click
        // closes the ad first, the timer's later call returns early because closed is already
        // true.
        notifyShow();

        // 展示后延时自动关闭
        closeHandler.postDelayed(closeRunnable, 6000L);
    }

    @Override
    public void onInAppMessageUnShow(Context context, NotificationMessage message) {
        // The SDK received the message but did not display it, which is reported as a -10000
        // error.
        notifyError(CloudError.obtain(-10000, "极光推送广告没有曝光"));
    }

    @Override
    public void onInAppMessageClick(Context context, NotificationMessage message) {
        notifyClick();

        // Closing right after the click leaves the pending timer nothing to do when it fires.
        close();
    }

    @Override
    public void loadInApp(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener loadListener) {
        // The listener is stored before any check, so even the early-failure errors below reach
        // this caller.
        this.listener = loadListener;
        // Cancels an auto-close left over from an earlier ad so it cannot close this new load,
        // then resets the flag so close can fire again.
        closeHandler.removeCallbacks(closeRunnable);
        this.closed = false;
        if (loadParam == null){
            notifyError(CloudError.obtain(-10000, "loadParam is null"));
            return;
        }
        if (!GarbeRioManager.getInstance().isEnabled()){
            notifyError(CloudError.obtain(-10000, "极光未初始化成功"));
            return;
        }
        String posId = "";
        String pushEvent = "";
        int garbeRioType = -1;
        // Random default in 0..99, kept when there is no expandParam or it fails to parse; optInt
        // returns 0 for a missing key, so valid JSON without key_sequence gives sequence 0.
        int sequence = new Random().nextInt(100);
        String expandParam = loadParam.getExpandParam();
        if (!TextUtils.isEmpty(expandParam)){
            try {
                JSONObject jsonObject = new JSONObject(expandParam);
                // Absent keys give 0 from optInt and an empty string from optString, which steers
                // the branch choice below to the posId pull or the plain pull.
                garbeRioType = jsonObject.optInt("key_push_ad_type");
                posId = jsonObject.optString("key_push_pos_id");
                pushEvent = jsonObject.optString("key_push_ad_event");
                sequence = jsonObject.optInt("key_sequence");
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        LogUtil.d(LOG_TAG, "jiguang loadInApp adType:" + garbeRioType + " posId:" + posId + " event:" + pushEvent + " sequence:" + sequence);
        // A positive ad type wins; otherwise a non-empty posId is used, with the event if one is
        // present; otherwise a plain pull runs. Example: JSON holding only key_push_pos_id p1
        // gives type 0, so the call pulls by p1 without an event.
        if (garbeRioType > 0){
            JGarbeRioHelper.pullInAppMessage(loadParam.getContext(), sequence, garbeRioType);
        }else if (!TextUtils.isEmpty(posId)){
            if (!TextUtils.isEmpty(pushEvent)){
                JGarbeRioHelper.pullInAppMessageWithParams(loadParam.getContext(), sequence, posId, pushEvent);
            }else {
                JGarbeRioHelper.pullInAppMessage(loadParam.getContext(), sequence, posId);
            }
        }else {
            JGarbeRioHelper.pullInAppMessage(loadParam.getContext(), sequence);
        }
        // Reports only that a pull was requested; the fill result arrives later in
        // onPullInAppResult.
        notifyPull();
    }

    @Override
    public void loadNotification(ICloudLoadParam loadParam, ICloudLoadManager.CloudPushLoadListener loadListener) {
        this.listener = loadListener;
        // Notification ads are not pulled on demand; each call only reports an error to the given
        // listener.
        notifyError(CloudError.obtain(-10000, "极光暂不支持主动拉取通知栏广告"));
    }

    @Override
    public void onPullInAppResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage != null){
            // Only PUSH_AD_SUCCESS_CODE counts as filled; the message is wrapped so the listener
            // can read its sequence.
            if (jPushMessage.getErrorCode() == PUSH_AD_SUCCESS_CODE){
                //广告填充成功
                LogUtil.d(LOG_TAG, "推送广告请求成功 jPushMessage:" + jPushMessage.toString());
                notifyLoaded(new JGarbeRioResult(jPushMessage));
            }else {
                LogUtil.d(LOG_TAG, "推送广告请求失败 jPushMessage:" + jPushMessage.toString());
                notifyError(CloudError.obtain(jPushMessage.getErrorCode()));
            }
        }else {
            // A null message is reported with the generic -10000 code.
            notifyError(CloudError.obtain(-10000));
        }
    }

    public void close() {
        // After the first call later calls return at once; with no listener the flag still flips,
        // so onClose is skipped for the rest of this load.
        if (closed){
            return;
        }
        closed = true;

        if (listener != null){
            listener.onClose();
        }
    }

    @Override
    public void onFragmentPause(Context context, String activityName) {
        // Forwards page lifecycle to the SDK helper without touching load state.
        JGarbeRioHelper.onFragmentPause(context, activityName);
    }

    @Override
    public void onFragmentResume(Context context, String activityName) {
        JGarbeRioHelper.onFragmentResume(context, activityName);
    }
}
