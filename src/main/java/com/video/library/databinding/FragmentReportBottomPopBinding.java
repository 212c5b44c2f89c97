/*
 * Inflates the report bottom-pop layout and binds its eight child views into final fields, among
 * them a button, a text input and a list. Control runs from the one-argument inflate() to the
 * three-argument inflate() and then to bind(). bind() may also be called on a view inflated
 * elsewhere. Each id is looked up in turn, and the first one that is missing ends the bind with an
 * exception carrying its resource name. The root is cast to RelativeLayout.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Fields are assigned once from bind(), so a binding never has a null view.
 */
public final class FragmentReportBottomPopBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final Button btnSubmit;

    /**
     * Holds whatever text is in the inflated field; the binding adds no listeners of its own.
     */
    @NonNull
    public final EditText etContent;

    @NonNull
    public final FrameLayout flDialogTitle;

    @NonNull
    public final ImageView ivDetailBottomDialogClose;

    @NonNull
    public final ImageView ivDetailTitleIcon;

    @NonNull
    public final RecyclerView rlReportBottomPop;

    @NonNull
    public final TextView tvBottomDetailDialogTitle;

    @NonNull
    public final TextView tvReport;

    public FragmentReportBottomPopBinding(@NonNull RelativeLayout rootView,
            @NonNull Button btnSubmit, @NonNull EditText etContent,
            @NonNull FrameLayout flDialogTitle, @NonNull ImageView ivDetailBottomDialogClose,
            @NonNull ImageView ivDetailTitleIcon, @NonNull RecyclerView rlReportBottomPop,
            @NonNull TextView tvBottomDetailDialogTitle, @NonNull TextView tvReport) {
        this.root = rootView;
        this.btnSubmit = btnSubmit;
        this.etContent = etContent;
        this.flDialogTitle = flDialogTitle;
        this.ivDetailBottomDialogClose = ivDetailBottomDialogClose;
        this.ivDetailTitleIcon = ivDetailTitleIcon;
        this.rlReportBottomPop = rlReportBottomPop;
        this.tvBottomDetailDialogTitle = tvBottomDetailDialogTitle;
        this.tvReport = tvReport;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentReportBottomPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportBottomPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is fixed to false so that inflate() returns the layout root that bind() searches
        // and casts. The parent only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_report_bottom_pop, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportBottomPopBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by its resource name.
        int id;
        // Breaking out of this block skips construction, and id then names the view that was not
        // found.
        missingId: {
            // This is the first lookup, so a layout missing several views reports btn_submit if it
            // is among them.
            id = R.id.btn_submit;
            Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.et_content;
            EditText etContent = ViewBindings.findChildViewById(rootView, id);
            if (etContent == null) {
                break missingId;
            }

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

            id = R.id.rl_report_bottom_pop;
            RecyclerView rlReportBottomPop = ViewBindings.findChildViewById(rootView, id);
            if (rlReportBottomPop == null) {
                break missingId;
            }

            id = R.id.tv_bottom_detail_dialog_title;
            TextView tvBottomDetailDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomDetailDialogTitle == null) {
                break missingId;
            }

            id = R.id.tv_report;
            TextView tvReport = ViewBindings.findChildViewById(rootView, id);
            if (tvReport == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; a non-RelativeLayout root throws
            // ClassCastException here.
            return new FragmentReportBottomPopBinding((RelativeLayout) rootView, btnSubmit,
                    etContent, flDialogTitle, ivDetailBottomDialogClose, ivDetailTitleIcon,
                    rlReportBottomPop, tvBottomDetailDialogTitle, tvReport);
        }
        // Example: if tv_report alone is absent, seven lookups pass, id holds R.id.tv_report, and
        // its name is put in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
