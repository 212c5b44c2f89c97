/*
 * Wraps a view tree inflated from the fragment_theater layout, exposing a FrameLayout root and
 * seventeen children as final fields. inflate builds the tree without attaching it, attaches it if
 * asked, and passes the root to bind. bind finds the seventeen children by id in declaration order
 * and constructs the instance only when every one exists; otherwise it throws, naming the first
 * absent id. Four of these ids, smart_refresh_layout, stateView, theater_list and
 * theater_root_layout, are the same constants looked up by FragmentHistoryBinding.bind.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.base.ui.widget.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixdatra.R;
import com.ixdatra.widget.RoundedCornerImageView;
import com.ixdatra.widget.SearchNavView;

public final class FragmentTheaterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RoundedCornerImageView ivContinuePopCover;

  @NonNull
  public final LinearLayoutCompat llContinueBtn;

  /**
   * Declared and looked up as a FrameLayout, so the view under ll_continue_root must be a
   * FrameLayout or a subclass; the lookup's generic result is cast when bind assigns it.
   */
  @NonNull
  public final FrameLayout llContinueRoot;

  /**
   * A LinearLayoutCompat found under ll_search_nav_view, a separate view from the SearchNavView
   * found under search_nav_view.
   */
  @NonNull
  public final LinearLayoutCompat llSearchNavView;

  @NonNull
  public final SearchNavView searchNavView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final RecyclerView theaterList;

  @NonNull
  public final ConstraintLayout theaterRootLayout;

  @NonNull
  public final TextView theaterTagCount;

  @NonNull
  public final RecyclerView theaterTagList;

  @NonNull
  public final ImageView theaterTagNext;

  @NonNull
  public final TextView tvContinueEpisodeHint;

  @NonNull
  public final TextView tvContinueEpisodePopTitle;

  @NonNull
  public final TextView tvContinueEpisodeView;

  /**
   * Stores the root and seventeen children exactly as given; bind guarantees that none is null
   * before it calls this.
   */
  public FragmentTheaterBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView ivClose,
      @NonNull RoundedCornerImageView ivContinuePopCover,
      @NonNull LinearLayoutCompat llContinueBtn, @NonNull FrameLayout llContinueRoot,
      @NonNull LinearLayoutCompat llSearchNavView, @NonNull SearchNavView searchNavView,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull StateView stateView,
      @NonNull RecyclerView theaterList, @NonNull ConstraintLayout theaterRootLayout,
      @NonNull TextView theaterTagCount, @NonNull RecyclerView theaterTagList,
      @NonNull ImageView theaterTagNext, @NonNull TextView tvContinueEpisodeHint,
      @NonNull TextView tvContinueEpisodePopTitle, @NonNull TextView tvContinueEpisodeView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.ivClose = ivClose;
    this.ivContinuePopCover = ivContinuePopCover;
    this.llContinueBtn = llContinueBtn;
    this.llContinueRoot = llContinueRoot;
    this.llSearchNavView = llSearchNavView;
    this.searchNavView = searchNavView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateView = stateView;
    this.theaterList = theaterList;
    this.theaterRootLayout = theaterRootLayout;
    this.theaterTagCount = theaterTagCount;
    this.theaterTagList = theaterTagList;
    this.theaterTagNext = theaterTagNext;
    this.tvContinueEpisodeHint = tvContinueEpisodeHint;
    this.tvContinueEpisodePopTitle = tvContinueEpisodePopTitle;
    this.tvContinueEpisodeView = tvContinueEpisodeView;
  }

  /**
   * Returns the stored root unchanged, with the FrameLayout type narrowing ViewBinding's View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTheaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and the root's layout_* attributes do not become
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTheaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed whatever attachToParent says, so the inflater returns the layout root; with
    // true it would return parent, and bind would then try to cast that as this layout's root.
    View root = inflater.inflate(R.layout.fragment_theater, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the view is added before bind, so
      // a later missing-view throw leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTheaterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the throw below.
    int id;
    missingId: {
      // Ids are checked in the order the fields are declared; for example, if both iv_close and
      // theater_tag_next are absent, the message names iv_close, the earlier one.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_continue_pop_cover;
      // findChildViewById is generic, so the found view is cast to RoundedCornerImageView at this
      // assignment; a view of another class under this id throws ClassCastException instead of the
      // missing-view message.
      RoundedCornerImageView ivContinuePopCover = ViewBindings.findChildViewById(rootView, id);
      if (ivContinuePopCover == null) {
        break missingId;
      }

      id = R.id.ll_continue_btn;
      LinearLayoutCompat llContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (llContinueBtn == null) {
        break missingId;
      }

      id = R.id.ll_continue_root;
      FrameLayout llContinueRoot = ViewBindings.findChildViewById(rootView, id);
      if (llContinueRoot == null) {
        break missingId;
      }

      id = R.id.ll_search_nav_view;
      LinearLayoutCompat llSearchNavView = ViewBindings.findChildViewById(rootView, id);
      if (llSearchNavView == null) {
        break missingId;
      }

      id = R.id.search_nav_view;
      SearchNavView searchNavView = ViewBindings.findChildViewById(rootView, id);
      if (searchNavView == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.theater_list;
      RecyclerView theaterList = ViewBindings.findChildViewById(rootView, id);
      if (theaterList == null) {
        break missingId;
      }

      id = R.id.theater_root_layout;
      ConstraintLayout theaterRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (theaterRootLayout == null) {
        break missingId;
      }

      id = R.id.theater_tag_count;
      TextView theaterTagCount = ViewBindings.findChildViewById(rootView, id);
      if (theaterTagCount == null) {
        break missingId;
      }

      id = R.id.theater_tag_list;
      RecyclerView theaterTagList = ViewBindings.findChildViewById(rootView, id);
      if (theaterTagList == null) {
        break missingId;
      }

      id = R.id.theater_tag_next;
      ImageView theaterTagNext = ViewBindings.findChildViewById(rootView, id);
      if (theaterTagNext == null) {
        break missingId;
      }

      id = R.id.tv_continue_episode_hint;
      TextView tvContinueEpisodeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueEpisodeHint == null) {
        break missingId;
      }

      id = R.id.tv_continue_episode_pop_title;
      TextView tvContinueEpisodePopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueEpisodePopTitle == null) {
        break missingId;
      }

      id = R.id.tv_continue_episode_view;
      TextView tvContinueEpisodeView = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueEpisodeView == null) {
        break missingId;
      }

      // All seventeen lookups have succeeded here, and the FrameLayout cast is the last check on
      // the root's type.
      return new FragmentTheaterBinding((FrameLayout) rootView, constraintLayout, ivClose,
          ivContinuePopCover, llContinueBtn, llContinueRoot, llSearchNavView, searchNavView,
          smartRefreshLayout, stateView, theaterList, theaterRootLayout, theaterTagCount,
          theaterTagList, theaterTagNext, tvContinueEpisodeHint, tvContinueEpisodePopTitle,
          tvContinueEpisodeView);
    }
    // getResourceName expands the value left in id, which belongs to the failed lookup, to
    // package:id/name form, so when only tv_continue_episode_view is missing the message ends in
    // ":id/tv_continue_episode_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
