/*
 * Inflates the episode bottom-pop layout and resolves its eleven child views into final fields, so
 * callers use them without repeated lookups. Control runs from the one-argument inflate() to the
 * three-argument inflate() and then to bind(). bind() can also be called on a view that is already
 * inflated. bind() looks up each id in a fixed order and stops at the first one it cannot find,
 * throwing with that id's resource name. It casts the root to RelativeLayout, so a layout with a
 * root of another type fails with ClassCastException.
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

import com.lib.video.widget.RoundedRadiusImageView;
import com.video.library.R;

/**
 * Every view field is final and set once in the constructor, so a binding always reflects the view
 * tree it was built from.
 */
public final class FragmentEpisodeBottomPopBinding implements ViewBinding {

    /**
     * The layout's top view, returned by getRoot(); every other field is a descendant found under
     * it.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout flDialogTitle;

    @NonNull
    public final FrameLayout flEpisodeCollect;

    @NonNull
    public final ImageView ivDetailBottomDialogClose;

    @NonNull
    public final ImageView ivDetailTitleIcon;

    @NonNull
    public final RoundedRadiusImageView ivPopCover;

    @NonNull
    public final RecyclerView rlEpisodeBottomPop;

    @NonNull
    public final TextView tvBottomDetailDialogTitle;

    @NonNull
    public final TextView tvEpisodeCollect;

    @NonNull
    public final TextView tvEpisodePopCount;

    @NonNull
    public final TextView tvEpisodePopFinished;

    @NonNull
    public final TextView tvEpisodePopTitle;

    /**
     * Stores the views exactly as given and does no checking itself. Only bind() guarantees that
     * each of them was actually found.
     */
    public FragmentEpisodeBottomPopBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout flDialogTitle, @NonNull FrameLayout flEpisodeCollect,
            @NonNull ImageView ivDetailBottomDialogClose, @NonNull ImageView ivDetailTitleIcon,
            @NonNull RoundedRadiusImageView ivPopCover, @NonNull RecyclerView rlEpisodeBottomPop,
            @NonNull TextView tvBottomDetailDialogTitle, @NonNull TextView tvEpisodeCollect,
            @NonNull TextView tvEpisodePopCount, @NonNull TextView tvEpisodePopFinished,
            @NonNull TextView tvEpisodePopTitle) {
        this.root = rootView;
        this.flDialogTitle = flDialogTitle;
        this.flEpisodeCollect = flEpisodeCollect;
        this.ivDetailBottomDialogClose = ivDetailBottomDialogClose;
        this.ivDetailTitleIcon = ivDetailTitleIcon;
        this.ivPopCover = ivPopCover;
        this.rlEpisodeBottomPop = rlEpisodeBottomPop;
        this.tvBottomDetailDialogTitle = tvBottomDetailDialogTitle;
        this.tvEpisodeCollect = tvEpisodeCollect;
        this.tvEpisodePopCount = tvEpisodePopCount;
        this.tvEpisodePopFinished = tvEpisodePopFinished;
        this.tvEpisodePopTitle = tvEpisodePopTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentEpisodeBottomPopBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_* attributes have no parent to turn them into
        // LayoutParams, so the caller sets sizing when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEpisodeBottomPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach fixed to false and adds the view by hand below. With attach set to
        // true, inflate() would return the parent, and bind() would then search and cast the wrong
        // view. Passing the parent still lets the root's layout params be built.
        View root = inflater.inflate(R.layout.fragment_episode_bottom_pop, parent, false);
        if (attachToParent) {
            // If attachToParent is true while parent is null, this line throws
            // NullPointerException, so attaching needs a real parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEpisodeBottomPopBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by its resource name.
        int id;
        // Any lookup that returns null breaks out of this labeled block, skipping the return.
        // Control then falls to the throw below, with id still holding the id that failed.
        missingId: {
            id = R.id.fl_dialog_title;
            FrameLayout flDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (flDialogTitle == null) {
                break missingId;
            }

            id = R.id.fl_episode_collect;
            FrameLayout flEpisodeCollect = ViewBindings.findChildViewById(rootView, id);
            if (flEpisodeCollect == null) {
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

            id = R.id.iv_pop_cover;
            RoundedRadiusImageView ivPopCover = ViewBindings.findChildViewById(rootView, id);
            if (ivPopCover == null) {
                break missingId;
            }

            id = R.id.rl_episode_bottom_pop;
            RecyclerView rlEpisodeBottomPop = ViewBindings.findChildViewById(rootView, id);
            if (rlEpisodeBottomPop == null) {
                break missingId;
            }

            id = R.id.tv_bottom_detail_dialog_title;
            TextView tvBottomDetailDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomDetailDialogTitle == null) {
                break missingId;
            }

            id = R.id.tv_episode_collect;
            TextView tvEpisodeCollect = ViewBindings.findChildViewById(rootView, id);
            if (tvEpisodeCollect == null) {
                break missingId;
            }

            id = R.id.tv_episode_pop_count;
            TextView tvEpisodePopCount = ViewBindings.findChildViewById(rootView, id);
            if (tvEpisodePopCount == null) {
                break missingId;
            }

            id = R.id.tv_episode_pop_finished;
            TextView tvEpisodePopFinished = ViewBindings.findChildViewById(rootView, id);
            if (tvEpisodePopFinished == null) {
                break missingId;
            }

            id = R.id.tv_episode_pop_title;
            TextView tvEpisodePopTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEpisodePopTitle == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded.
            return new FragmentEpisodeBottomPopBinding((RelativeLayout) rootView, flDialogTitle,
                    flEpisodeCollect, ivDetailBottomDialogClose, ivDetailTitleIcon, ivPopCover,
                    rlEpisodeBottomPop, tvBottomDetailDialogTitle, tvEpisodeCollect,
                    tvEpisodePopCount, tvEpisodePopFinished, tvEpisodePopTitle);
        }
        // Example: if tv_episode_pop_count is absent, the eight earlier lookups succeed, id holds
        // R.id.tv_episode_pop_count, and the message ends with that entry's name.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id in lookup order is reported, even if later ones are also
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
