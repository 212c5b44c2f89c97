/*
 * Requests runtime permissions through the EPermission library and reports the outcome to a
 * PermissionResultListener, optionally covering the screen with an explanation overlay.
 * requestPermissions first checks which permissions are missing, and if none are, the listener
 * gets the full list as granted. Otherwise, the request runs with the overlay shown and later
 * removed, or, when FeedbackConfig disables requests, the listener at once gets the missing and
 * held lists. The overlay is a view inflated into the activity's content FrameLayout and found
 * again by its id for removal.
 */
package com.welvalor.sdk.permission;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.ResourceConfig;

@SuppressWarnings("unchecked")
public class PermissionHelper {
    /**
     * 将 ResourceConfig列表 展开成权限列表
     */
    public static List getPermissionList(ResourceConfig[] configList) {
        return flattenPermissions(configList);
    }

    /**
     * 隐藏权限申请加载页
     */
    public static void dismissPermissionView(FragmentActivity fragmentActivity) {
        removePermissionView(fragmentActivity);
    }

    /**
     * 展示权限加载申请页
     */
    public static void showPermissionView(FragmentActivity fragmentActivity, int type) {
        // 添加权限加载 view
        addPermissionView(fragmentActivity, type);
    }

    /**
     * 通过SDK库向系统申请读写权限
     */
    public static void requestStoragePermission(FragmentActivity fragmentActivity, final PermissionResultListener listener) {
        // The same array is checked first and is also set as resourceConfig.urls for the request
        // that follows if any are missing.
        final String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The type 1 passed below selects the storage icon and texts in addPermissionView; a type
        // of 0 would skip the overlay.
        ResourceConfig resourceConfig = new ResourceConfig();
        resourceConfig.useCache = false;
        resourceConfig.urls = permissions;
        resourceConfig.preload = false;
        // 1：存储权限
        requestPermissions(fragmentActivity, listener, 1, permissions, resourceConfig);
    }

    /**
     * 通过SDK库向系统申请权限
     */
    public static void requestPermissions(final FragmentActivity fragmentActivity, final PermissionResultListener listener, int permissionType, final String[] permissions, ResourceConfig resourceConfig) {
        // A null activity or permission array returns without calling the listener, so a caller
        // waiting on a callback gets none.
        if (fragmentActivity == null || permissions == null) {
            return;
        }
        EPermission.checkPermission(fragmentActivity, new IPermissionCheckCallback() {
            @Override
            public void onCheckResult(String[] hasPermissions, String[] needRequestPermissions) {
                // A null or empty list of missing permissions means everything is held, and the
                // listener receives the original requested array, not hasPermissions.
                if (needRequestPermissions == null || needRequestPermissions.length <= 0) {
                    if (listener != null) {
                        listener.onPermissionsGranted(Arrays.asList(permissions));
                    }
                } else {
                    if (FeedbackConfig.getInstance().isPermissionRequestEnabled()) {
                        // 展示内部权限申请加载 view
                        PermissionHelper.showPermissionView(fragmentActivity, permissionType);
                        // The overlay is added just before this request and removed first thing in
                        // its result callback, so it stays on screen for the whole dialog.
                        EPermission.requestPermission(fragmentActivity, new IPermissionCallback() {
                            @Override
                            public void onRequestPermissionResult(ResourceConfig[] grantedGroups, ResourceConfig[] deniedGroups, boolean forever) {
                                PermissionHelper.dismissPermissionView(fragmentActivity);
                                if (listener != null) {
                                    // Any denied group routes to onPermissionsResult with the
                                    // denied list first and the granted list second; only a result
                                    // with no denied groups calls onPermissionsGranted.
                                    if (deniedGroups != null && deniedGroups.length > 0) {
                                        listener.onPermissionsResult(PermissionHelper.getPermissionList(deniedGroups), PermissionHelper.getPermissionList(grantedGroups));
                                    } else {
                                        listener.onPermissionsGranted(PermissionHelper.getPermissionList(grantedGroups));
                                    }
                                }
                            }
                        }, resourceConfig);
                    } else {
                        if (listener != null) {
                            // With requests disabled, no dialog appears; the listener gets the
                            // check's missing and held arrays directly.
                            listener.onPermissionsResult(Arrays.asList(needRequestPermissions), Arrays.asList(hasPermissions));
                        }
                    }

                }
            }
        }, permissions);
    }


    /**
     * 权限请求回调
     */
    public interface PermissionResultListener {

        // 无权限，或者部分权限申请
        void onPermissionsResult(List<String> noPermissions, List<String> hasPermissions);

        // 已有全部权限
        void onPermissionsGranted(List<String> hasPermissions);
    }

    /**
     * 将 ResourceConfig列表 展开成权限列表
     */
    public static List<String> flattenPermissions(ResourceConfig[] resourceConfigList) {
        // Returns a new, possibly empty list and never null; each group's urls are appended in
        // order and duplicates across groups are kept, so groups [A, B] and [C] give [A, B, C].
        List<String> result = new ArrayList<>();

        if (resourceConfigList == null || resourceConfigList.length == 0) {
            return result;
        }

        for (ResourceConfig config : resourceConfigList) {
            result.addAll(Arrays.asList(config.urls));
        }

        return result;
    }

    /**
     * 移除权限申请加载页
     */
    public static void removePermissionView(FragmentActivity activity) {
        // Each lookup step returns quietly when its piece is missing, so calling this when no
        // overlay was added does nothing.
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;
        View flContentView = decorView.findViewById(android.R.id.content);
        if (!(flContentView instanceof FrameLayout)) return;
        // removeView only detaches a direct child of the content frame, so the id
        // fl_permission_add_view needs to sit on the root of the inflated overlay layout.
        View addView = flContentView.findViewById(R.id.fl_permission_add_view);
        if (addView == null) return;
        FrameLayout flRootView = (FrameLayout) flContentView;
        flRootView.removeView(addView);
    }

    /**
     * 添加权限申请加载页
     */
    public static void addPermissionView(FragmentActivity activity, int type) {
        // Type 0 means no overlay, letting callers request permissions without any explanation
        // screen.
        if (type == 0) {
            return;
        }
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;
        View flContentView = decorView.findViewById(android.R.id.content);
        if (!(flContentView instanceof FrameLayout)) return;
        // Inflating with attachToRoot false uses the content frame only for layout parameters; the
        // view is attached later, once its texts are set.
        View addView = LayoutInflater.from(activity).inflate(R.layout.feedback_layout_permission_add, (FrameLayout) flContentView, false);
        ImageView ivIcon = addView.findViewById(R.id.iv_add);
        TextView tvTitle = addView.findViewById(R.id.tv_title);
        TextView tvDesc = addView.findViewById(R.id.tv_desc);

        // 送展示申请页涉及到的图标、标题、副标题
        int resId = 0;
        String title = null;
        String desc = null;
        // Only type 1 is recognised; any other nonzero type leaves resId at 0 and the title null,
        // so no overlay is added.
        switch (type) {
            case 1:
                resId = R.drawable.feedback_ic_permission_storage;
                title = "存储权限";
                desc = "用于获取您的相册信息，以便您上传图片";
                break;
        }

        // The overlay is added only when all three values are set, at full size (MATCH_PARENT
        // for both width and height).
        if (resId != 0 && title != null && desc != null) {
            ivIcon.setImageResource(resId);
            tvTitle.setText(title);
            tvDesc.setText(desc);
            ((FrameLayout) flContentView).addView(addView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }
}
