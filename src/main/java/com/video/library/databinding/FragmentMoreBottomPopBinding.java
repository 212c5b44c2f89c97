/*
 * Inflates the "more" bottom-pop layout and binds its seven child views, with a RelativeLayout
 * root, into final fields. Control runs from the one-argument inflate() to the three-argument
 * inflate() and then to bind(). bind() can also be used directly on an inflated view. Lookups run
 * in a fixed order, and the first id that cannot be found aborts the bind with an exception naming
 * that id.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.video.library.R;

/**
 * Once constructed, an instance holds only views that bind() located, so its fields are never
 * null.
 */
public final class FragmentMoreBottomPopBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout flDialogTitle;

    @NonNull
    public final ImageView ivDetailBottomDialogClose;

    @NonNull
    public final ImageView ivDetailTitleIcon;

    @NonNull
    public final LinearLayoutCompat llMoreSpeed;

    @NonNull
    public final LinearLayoutCompat llReportSpeed;

    @NonNull
    public final TextView tvBottomDetailDialogTitle;

    @NonNull
    public final TextView tvMoreCancel;

    public FragmentMoreBottomPopBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout flDialogTitle, @NonNull ImageView ivDetailBottomDialogClose,
            @NonNull ImageView ivDetailTitleIcon, @NonNull LinearLayoutCompat llMoreSpeed,
            @NonNull LinearLayoutCompat llReportSpeed, @NonNull TextView tvBottomDetailDialogTitle,
            @NonNull TextView tvMoreCancel) {
        this.root = rootView;
        this.flDialogTitle = flDialogTitle;
        this.ivDetailBottomDialogClose = ivDetailBottomDialogClose;
        this.ivDetailTitleIcon = ivDetailTitleIcon;
        this.llMoreSpeed = llMoreSpeed;
        this.llReportSpeed = llReportSpeed;
        this.tvBottomDetailDialogTitle = tvBottomDetailDialogTitle;
        this.tvMoreCancel = tvMoreCancel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentMoreBottomPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoreBottomPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so that bind() receives the layout's own root, not the
        // parent. The parent is still used to build the root's layout params.
        View root = inflater.inflate(R.layout.fragment_more_bottom_pop, parent, false);
        if (attachToParent) {
            // A true flag with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoreBottomPopBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by its resource name.
        int id;
        // The first null lookup jumps past the return to the throw below, and id keeps the failing
        // identifier.
        missingId: {
            id = R.id.fl_dialog_title;
            FrameLayout flDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (flDialogTitle == null) {
                break missingId;
            }

            id = R.id.iv_detail_bottom_dialog_close;
            ImageView ivDetailBottomDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivDetailBottomDialogClose == null) {
                break missingId;
            }

            id = R.id.iv_detail_title_icon;
            ImageView ivDetailTitleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivDetailTitleIcon == null) {
                break missingId;
            }

            id = R.id.ll_more_speed;
            LinearLayoutCompat llMoreSpeed = ViewBindings.findChildViewById(rootView, id);
            if (llMoreSpeed == null) {
                break missingId;
            }

            id = R.id.ll_report_speed;
            LinearLayoutCompat llReportSpeed = ViewBindings.findChildViewById(rootView, id);
            if (llReportSpeed == null) {
                break missingId;
            }

            id = R.id.tv_bottom_detail_dialog_title;
            TextView tvBottomDetailDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomDetailDialogTitle == null) {
                break missingId;
            }

            id = R.id.tv_more_cancel;
            TextView tvMoreCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvMoreCancel == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a RelativeLayout; any other root type
            // throws ClassCastException.
            return new FragmentMoreBottomPopBinding((RelativeLayout) rootView, flDialogTitle,
                    ivDetailBottomDialogClose, ivDetailTitleIcon, llMoreSpeed, llReportSpeed,
                    tvBottomDetailDialogTitle, tvMoreCancel);
        }
        // Example: if only ll_report_speed is missing, the first four lookups pass, id equals
        // R.id.ll_report_speed, and that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
