/*
 * Holds typed references to the views of the activity_about layout, so callers can reach them
 * without looking up ids. The inflate and inflateWithParent methods inflate the layout and hand
 * its root to bind. bind looks up each required child by id and either builds the binding or
 * throws, naming the first id it could not find. The root must be a RelativeLayout, since bind
 * casts it to become rootLayout.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.SafeShadowLayout;

public final class ActivityAboutBinding implements ViewBinding {
    /**
     * This is the inflated root itself rather than a child found by id, and getRoot returns it.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView ivAppLogo;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RelativeLayout rlCheckUpdate;

    @NonNull
    public final RelativeLayout rlFeedback;

    @NonNull
    public final RelativeLayout rlTitle;

    /**
     * sslMain uses the app's own SafeShadowLayout widget. The layout must declare that class at
     * the ssl_main id, or the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final SafeShadowLayout sslMain;

    @NonNull
    public final TextView tvIcp;

    @NonNull
    public final TextView tvVersionName;

    public ActivityAboutBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView ivAppLogo,
            @NonNull ImageView ivBack, @NonNull RelativeLayout rlCheckUpdate,
            @NonNull RelativeLayout rlFeedback, @NonNull RelativeLayout rlTitle,
            @NonNull SafeShadowLayout sslMain, @NonNull TextView tvIcp,
            @NonNull TextView tvVersionName) {
        this.rootLayout = rootLayout;
        this.ivAppLogo = ivAppLogo;
        this.ivBack = ivBack;
        this.rlCheckUpdate = rlCheckUpdate;
        this.rlFeedback = rlFeedback;
        this.rlTitle = rlTitle;
        this.sslMain = sslMain;
        this.tvIcp = tvIcp;
        this.tvVersionName = tvVersionName;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout params written on the root element are not resolved
        // against any container.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attach) {
        int bindingLayoutId = R.layout.activity_about;
        // The view is always inflated with attachToRoot false, even when attach is true, so the
        // parent only supplies layout params. This makes inflate return the layout's own root,
        // which bind needs, instead of the parent.
        View rootView = inflater.inflate(bindingLayoutId, parent, false);
        // attach true requires a non-null parent, since the view is added to it here.
        if (attach) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still holds the id of the view that
        // was missing, which the exception message reports.
        int id;
        // The labeled block lets any missing view jump straight to the throw below. Only a
        // complete set of views reaches the return.
        missingId: {
            id = R.id.iv_app_logo;
            ImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivAppLogo == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rl_check_update;
            RelativeLayout rlCheckUpdate = ViewBindings.findChildViewById(rootView, id);
            if (rlCheckUpdate == null) {
                break missingId;
            }

            id = R.id.rl_feedback;
            RelativeLayout rlFeedback = ViewBindings.findChildViewById(rootView, id);
            if (rlFeedback == null) {
                break missingId;
            }

            id = R.id.rl_title;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.ssl_main;
            SafeShadowLayout sslMain = ViewBindings.findChildViewById(rootView, id);
            if (sslMain == null) {
                break missingId;
            }

            id = R.id.tv_icp;
            TextView tvIcp = ViewBindings.findChildViewById(rootView, id);
            if (tvIcp == null) {
                break missingId;
            }

            id = R.id.tv_version_name;
            TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
            if (tvVersionName == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a layout whose top element is not a
            // RelativeLayout fails here with a ClassCastException.
            return new ActivityAboutBinding((RelativeLayout) rootView, ivAppLogo, ivBack,
                    rlCheckUpdate, rlFeedback, rlTitle, sslMain, tvIcp, tvVersionName);
        }
        // getResourceName turns the numeric id into its full resource name for the message, for
        // example com.ixdatra:id/tv_icp when the ICP text view is absent.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
