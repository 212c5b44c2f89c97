/*
 * Inflates the share bottom-pop layout and binds eleven child views into final fields. Here the
 * root is a FrameLayout, not a RelativeLayout. Control runs from the one-argument inflate() to the
 * three-argument inflate() and then to bind(). bind() can also bind an already inflated view. Ids
 * are resolved in a fixed order, and the first one missing aborts with an exception naming it. A
 * RelativeLayout and a StateView are bound as separate children beneath the root.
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

import com.lib.base.ui.widget.StateView;
import com.video.library.R;

/**
 * A built instance holds only located views, so none of its fields are null.
 */
public final class FragmentShareBottomPopBinding implements ViewBinding {

    /**
     * Unlike the other bottom-pop bindings, the root here is a FrameLayout, and getRoot() returns
     * that type.
     */
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout flDialogTitle;

    @NonNull
    public final ImageView ivDetailBottomDialogClose;

    @NonNull
    public final ImageView ivDetailTitleIcon;

    @NonNull
    public final LinearLayoutCompat llFriend;

    @NonNull
    public final LinearLayoutCompat llQq;

    @NonNull
    public final LinearLayoutCompat llQqZoom;

    @NonNull
    public final LinearLayoutCompat llWechat;

    /**
     * A RelativeLayout found under the FrameLayout root, distinct from root itself.
     */
    @NonNull
    public final RelativeLayout rlShareRoot;

    /**
     * Bound like the other children; the binding calls nothing on it.
     */
    @NonNull
    public final StateView stateView;

    @NonNull
    public final TextView tvBottomDetailDialogTitle;

    @NonNull
    public final TextView tvMoreCancel;

    public FragmentShareBottomPopBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flDialogTitle, @NonNull ImageView ivDetailBottomDialogClose,
            @NonNull ImageView ivDetailTitleIcon, @NonNull LinearLayoutCompat llFriend,
            @NonNull LinearLayoutCompat llQq, @NonNull LinearLayoutCompat llQqZoom,
            @NonNull LinearLayoutCompat llWechat, @NonNull RelativeLayout rlShareRoot,
            @NonNull StateView stateView, @NonNull TextView tvBottomDetailDialogTitle,
            @NonNull TextView tvMoreCancel) {
        this.root = rootView;
        this.flDialogTitle = flDialogTitle;
        this.ivDetailBottomDialogClose = ivDetailBottomDialogClose;
        this.ivDetailTitleIcon = ivDetailTitleIcon;
        this.llFriend = llFriend;
        this.llQq = llQq;
        this.llQqZoom = llQqZoom;
        this.llWechat = llWechat;
        this.rlShareRoot = rlShareRoot;
        this.stateView = stateView;
        this.tvBottomDetailDialogTitle = tvBottomDetailDialogTitle;
        this.tvMoreCancel = tvMoreCancel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentShareBottomPopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShareBottomPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach fixed to false, inflate() returns the FrameLayout root that bind() casts,
        // rather than the parent.
        View root = inflater.inflate(R.layout.fragment_share_bottom_pop, parent, false);
        if (attachToParent) {
            // attachToParent set to true with a null parent throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShareBottomPopBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by its resource name.
        int id;
        // Every null lookup leaves this block early, and id keeps the identifier that failed.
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

            id = R.id.ll_friend;
            LinearLayoutCompat llFriend = ViewBindings.findChildViewById(rootView, id);
            if (llFriend == null) {
                break missingId;
            }

            id = R.id.ll_qq;
            LinearLayoutCompat llQq = ViewBindings.findChildViewById(rootView, id);
            if (llQq == null) {
                break missingId;
            }

            id = R.id.ll_qq_zoom;
            LinearLayoutCompat llQqZoom = ViewBindings.findChildViewById(rootView, id);
            if (llQqZoom == null) {
                break missingId;
            }

            id = R.id.ll_wechat;
            LinearLayoutCompat llWechat = ViewBindings.findChildViewById(rootView, id);
            if (llWechat == null) {
                break missingId;
            }

            id = R.id.rl_share_root;
            RelativeLayout rlShareRoot = ViewBindings.findChildViewById(rootView, id);
            if (rlShareRoot == null) {
                break missingId;
            }

            id = R.id.stateView;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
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

            // The cast requires the inflated root to be a FrameLayout; a RelativeLayout root would
            // throw ClassCastException.
            return new FragmentShareBottomPopBinding((FrameLayout) rootView, flDialogTitle,
                    ivDetailBottomDialogClose, ivDetailTitleIcon, llFriend, llQq, llQqZoom,
                    llWechat, rlShareRoot, stateView, tvBottomDetailDialogTitle, tvMoreCancel);
        }
        // Example: if rl_share_root is missing, seven lookups pass, id holds R.id.rl_share_root,
        // and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
