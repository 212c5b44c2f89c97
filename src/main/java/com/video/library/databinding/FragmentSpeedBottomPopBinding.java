/*
 * Inflates the speed bottom-pop layout and binds its five child views, including a RecyclerView,
 * under a RelativeLayout root. Control runs from the one-argument inflate() to the three-argument
 * inflate() and then to bind(). bind() also accepts an already inflated view. bind() resolves the
 * ids in order, and the first missing one ends it with an exception carrying that id's resource
 * name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.video.library.R;

/**
 * Fields are set only through bind()'s successful path, so each is non-null.
 */
public final class FragmentSpeedBottomPopBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout flDialogTitle;

    @NonNull
    public final ImageView ivDetailBottomDialogClose;

    @NonNull
    public final ImageView ivDetailTitleIcon;

    @NonNull
    public final RecyclerView rvReportBottomPop;

    @NonNull
    public final TextView tvBottomDetailDialogTitle;

    public FragmentSpeedBottomPopBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout flDialogTitle, @NonNull ImageView ivDetailBottomDialogClose,
            @NonNull ImageView ivDetailTitleIcon, @NonNull RecyclerView rvReportBottomPop,
            @NonNull TextView tvBottomDetailDialogTitle) {
        this.root = rootView;
        this.flDialogTitle = flDialogTitle;
        this.ivDetailBottomDialogClose = ivDetailBottomDialogClose;
        this.ivDetailTitleIcon = ivDetailTitleIcon;
        this.rvReportBottomPop = rvReportBottomPop;
        this.tvBottomDetailDialogTitle = tvBottomDetailDialogTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentSpeedBottomPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSpeedBottomPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root that bind() needs. The parent
        // only provides layout params.
        View root = inflater.inflate(R.layout.fragment_speed_bottom_pop, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent set to true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSpeedBottomPopBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by its resource name.
        int id;
        // A missing view breaks straight to the throw below, and id identifies it.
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

            id = R.id.rv_report_bottom_pop;
            RecyclerView rvReportBottomPop = ViewBindings.findChildViewById(rootView, id);
            if (rvReportBottomPop == null) {
                break missingId;
            }

            id = R.id.tv_bottom_detail_dialog_title;
            TextView tvBottomDetailDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomDetailDialogTitle == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root must be a RelativeLayout or
            // the cast throws.
            return new FragmentSpeedBottomPopBinding((RelativeLayout) rootView, flDialogTitle,
                    ivDetailBottomDialogClose, ivDetailTitleIcon, rvReportBottomPop,
                    tvBottomDetailDialogTitle);
        }
        // Example: if rv_report_bottom_pop is absent, three lookups pass, id holds
        // R.id.rv_report_bottom_pop, and that name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
