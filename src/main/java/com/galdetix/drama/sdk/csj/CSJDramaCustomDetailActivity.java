/*
 * Opens a short-drama detail screen for a drama id. It first requests the drama from the DJX SDK
 * service, then starts this activity. The static launch helpers all go through launchDetail, which
 * calls fetchDrama and, in the callback, stores the drama, enter-from source, current position and
 * gid in static fields of CSJDetailDramaFragment before calling startActivity. onCreate then shows
 * that fragment in a full-bleed window that keeps the screen on.
 */
package com.galdetix.drama.sdk.csj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXElement;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.galdetix.drama.sdk.BaseDramaFragment;
import com.galdetix.drama.sdk.R;
import app.util4.DramaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CSJDramaCustomDetailActivity extends AppCompatActivity {
    public static final String TAG = "CSJDramaCustomDetailActivity";

    /**
     * Receiver for a fetched drama; launchDetail implements both methods, and each one stores
     * launch state in the fragment's static fields and then starts this activity.
     */
    public interface Callback {
        void invoke(DJXDrama djxDrama);
        void invokeWithElement(IDJXElement element);
    }

    /**
     * Only the drama's id and index are used, so the drama is requested again rather than passed
     * on as given.
     */
    public static void startFromDrama(final Context context,
                                      DJXDrama drama,
                                      final int current,
                                      final DJXWidgetDramaDetailParams.DJXDramaEnterFrom enterFrom) {
        launchDetail(context, drama.id, drama.index, current, enterFrom);
    }

    public static void startFromId(final Context context,
                                   long dramaId,
                                   int index,
                                   final int current) {
        launchDetail(context, dramaId, index, current, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT);
    }
    public static void launchDetail(final Context context,
                                    long dramaId,
                                    int index,
                                    final int current,
                                    final DJXWidgetDramaDetailParams.DJXDramaEnterFrom enterFrom) {
        // The launch is asynchronous: the activity starts only from the request callback, so a
        // failed or empty request never opens the screen.
        fetchDrama(dramaId, index, new Callback() {
            @Override
            public void invoke(DJXDrama djxDrama) {
                DramaLog.debug(TAG, TAG + " invoke: " + djxDrama);
                Intent intent = new Intent(context, CSJDramaCustomDetailActivity.class);
                // Starting an activity from a non-Activity context such as the application context
                // needs FLAG_ACTIVITY_NEW_TASK, or Android rejects the call.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // State is handed over through static fields instead of Intent extras, so it must
                // be set before startActivity, and a later launch overwrites it.
                CSJDetailDramaFragment.drama = djxDrama;
                CSJDetailDramaFragment.enterFrom = enterFrom;
                CSJDetailDramaFragment.currentDuration = current;
                // Cleared so a gid left over from an earlier launch through invokeWithElement is not reused
                // for this drama.
                CSJDetailDramaFragment.gid = "";
                context.startActivity(intent);
            }

            @Override
            public void invokeWithElement(IDJXElement element) {
                DramaLog.debug(TAG, TAG + " invoke2: ," + element.getGid());
                Intent intent = new Intent(context, CSJDramaCustomDetailActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                CSJDetailDramaFragment.drama = element.getDrama();
                CSJDetailDramaFragment.enterFrom = enterFrom;
                CSJDetailDramaFragment.currentDuration = current;
                CSJDetailDramaFragment.gid = String.valueOf(element.getGid());
                context.startActivity(intent);
            }
        });
    }
    public static void fetchDrama(long dramaId, final int index, final Callback callback){
        List<Long> ids = new ArrayList<>();
        ids.add(dramaId);
        // One id is sent, so at most one drama is expected back.
        DJXSdk.service().requestDrama(ids, new IDJXService.IDJXDramaCallback() {
            @Override
            public void onError(int code, String msg) {
                // Only logs the error; the callback is not called and nothing is launched.
                DramaLog.error(TAG, "requestDrama failed, code = " + code + ", msg = " + msg);
            }

            @Override
            public void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map) {
                if (list == null || list.isEmpty()) {
                    DramaLog.error(TAG, "requestDrama failed data is null");
                    return;
                }
                DramaLog.debug(TAG, "请求成功");
                // Only the first returned drama is used.
                DJXDrama djxDrama = list.get(0);
                DramaLog.debug(TAG, "request success, " + djxDrama);
                // The index comes from the caller, not the response, and is raised to at least 1;
                // for example 0 becomes 1, while 5 stays 5.
                djxDrama.index = Math.max(1, index);
                callback.invoke(djxDrama);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 保持屏幕常亮，并允许布局延伸到屏幕边界之外
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Throwable ignore) {
        }

        setContentView(R.layout.activity_drama_csj);

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            BaseDramaFragment fragment = new CSJDetailDramaFragment();
            fragment.setTopOffset(30);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            // This commit does not throw if the activity's state has already been saved.
            transaction.commitAllowingStateLoss();
        }
    }
}
