/*
 * Gives typed access to the nine views of the settings layout. The inflate overloads inflate that
 * layout and hand its root to bind. Bind looks up each view by id in a fixed order and then calls
 * the constructor, which only stores the references. A lookup that finds nothing ends binding at
 * once with a NullPointerException naming that id, so no partly filled binding is ever returned.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

/**
 * Binds R.layout.activity_setting (the settings screen): its rows and the sign-in/sign-out button.
 */
public final class ActivitySettingBinding implements ViewBinding {
    /**
     * The layout root, returned by getRoot; bind's cast requires it to be a LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout flLogin;

    @NonNull
    public final ImageView funcIndicator;

    /**
     * R.id.iv_back is the same id the personal-info binding looks up; each bind searches only its
     * own root, so the shared id causes no clash between layouts.
     */
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RelativeLayout rlPersonRecommend;

    @NonNull
    public final RelativeLayout rlPersonalInfo;

    @NonNull
    public final RelativeLayout rlSpeedSet;

    @NonNull
    public final RelativeLayout rlTeenager;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvSpeedSet;

    /**
     * Takes the views as given, with no lookups or checks; bind is the path that verifies each one
     * exists first.
     */
    public ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLogin, @NonNull ImageView funcIndicator, @NonNull ImageView ivBack, @NonNull RelativeLayout rlPersonRecommend, @NonNull RelativeLayout rlPersonalInfo, @NonNull RelativeLayout rlSpeedSet, @NonNull RelativeLayout rlTeenager, @NonNull TextView tvLogin, @NonNull TextView tvSpeedSet) {
        this.rootView = rootView;
        this.flLogin = flLogin;
        this.funcIndicator = funcIndicator;
        this.ivBack = ivBack;
        this.rlPersonRecommend = rlPersonRecommend;
        this.rlPersonalInfo = rlPersonalInfo;
        this.rlSpeedSet = rlSpeedSet;
        this.rlTeenager = rlTeenager;
        this.tvLogin = tvLogin;
        this.tvSpeedSet = tvSpeedSet;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so the returned view is the layout root itself, which bind
        // needs; attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            // Calls addView on parent directly, so parent must be non-null when attachToParent is
            // true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // The id of the lookup in progress names the missing view in the exception.
        int id;
        // Each failed lookup breaks out here, skipping construction and reaching the throw;
        // success leaves only through the return inside the block.
        missingId: {
            id = R.id.fl_login;
            // Searches the children of rootView, not rootView itself; the result type is inferred
            // from the variable, so a view with a matching id but another class throws
            // ClassCastException.
            FrameLayout flLogin = ViewBindings.findChildViewById(rootView, id);
            if (flLogin == null) {
                break missingId;
            }

            // Example of the fixed order: if fl_login is present but both func_indicator and
            // tv_login are absent, the error names func_indicator, since it is checked earlier and
            // the later lookups never run.
            id = R.id.func_indicator;
            ImageView funcIndicator = ViewBindings.findChildViewById(rootView, id);
            if (funcIndicator == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rl_person_recommend;
            RelativeLayout rlPersonRecommend = ViewBindings.findChildViewById(rootView, id);
            if (rlPersonRecommend == null) {
                break missingId;
            }

            id = R.id.rl_personal_info;
            RelativeLayout rlPersonalInfo = ViewBindings.findChildViewById(rootView, id);
            if (rlPersonalInfo == null) {
                break missingId;
            }

            id = R.id.rl_speed_set;
            RelativeLayout rlSpeedSet = ViewBindings.findChildViewById(rootView, id);
            if (rlSpeedSet == null) {
                break missingId;
            }

            id = R.id.rl_teenager;
            RelativeLayout rlTeenager = ViewBindings.findChildViewById(rootView, id);
            if (rlTeenager == null) {
                break missingId;
            }

            id = R.id.tv_login;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            id = R.id.tv_speed_set;
            TextView tvSpeedSet = ViewBindings.findChildViewById(rootView, id);
            if (tvSpeedSet == null) {
                break missingId;
            }

            // Reached only after all nine lookups returned views.
            return new ActivitySettingBinding((LinearLayout) rootView, flLogin, funcIndicator, ivBack, rlPersonRecommend, rlPersonalInfo, rlSpeedSet, rlTeenager, tvLogin, tvSpeedSet);
        }
        // getResourceName gives the package:type/entry name of the id from the last lookup
        // attempted, which is the one that found nothing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
