/*
 * Binds the views of the short-video list item layout to typed fields, so callers reach them
 * without repeated id lookups. Either inflate overload builds the view tree from
 * R.layout.layout_list_short_video_item and hands it to bind. bind finds each required descendant
 * by id and then calls the constructor. A binding can also be made by calling bind directly on a
 * view already inflated from the same layout. Every field is final and set once, and bind refuses
 * to return a binding when any required view is absent, throwing with the missing id instead.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.video.widget.CollectHintView;
import com.lib.video.widget.LoveButtonView;
import com.lib.video.widget.VideoCenterLoveView;
import com.lib.video.widget.expandlayout.ExpandLayout;
import com.video.library.R;

public final class LayoutListShortVideoItemBinding implements ViewBinding {
  /**
   * Top of the bound tree and the value of getRoot; every other field except rootFrame was found
   * below it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CollectHintView collectHintView;

  @NonNull
  public final LinearLayoutCompat flPressTime;

  @NonNull
  public final FrameLayout flTheaterContent;

  @NonNull
  public final FrameLayout fmRoot;

  @NonNull
  public final TextureView fmRootTextureview;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final LoveButtonView ivLove;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final VideoCenterLoveView ivVideoCenterLove;

  @NonNull
  public final FrameLayout listPlayerRoot;

  @NonNull
  public final LinearLayoutCompat llBottomTheater;

  @NonNull
  public final LinearLayoutCompat llCollect;

  @NonNull
  public final LinearLayoutCompat llLove;

  @NonNull
  public final LinearLayoutCompat llReport;

  @NonNull
  public final LinearLayoutCompat llShare;

  @NonNull
  public final LinearLayoutCompat llTheaterEntry;

  @NonNull
  public final ProgressBar playProgressBar;

  @NonNull
  public final SeekBar playSeekbar;

  @NonNull
  public final TextView pressTime;

  @NonNull
  public final TextView pressTotalTime;

  /**
   * The same object as rootView when created by bind, because bind casts the root to fill it
   * rather than searching for a child with an id.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final TextView tvLoveCount;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final ExpandLayout tvVideoIntroduction;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvWatermark;

  /**
   * Stores the given references unchecked; the non-null guarantee comes from bind, which throws
   * before reaching this constructor if any lookup failed.
   */
  public LayoutListShortVideoItemBinding(@NonNull FrameLayout rootView,
      @NonNull CollectHintView collectHintView, @NonNull LinearLayoutCompat flPressTime,
      @NonNull FrameLayout flTheaterContent, @NonNull FrameLayout fmRoot,
      @NonNull TextureView fmRootTextureview, @NonNull ImageView ivCollect,
      @NonNull LoveButtonView ivLove, @NonNull ImageView ivPlayIcon, @NonNull ImageView ivShare,
      @NonNull VideoCenterLoveView ivVideoCenterLove, @NonNull FrameLayout listPlayerRoot,
      @NonNull LinearLayoutCompat llBottomTheater, @NonNull LinearLayoutCompat llCollect,
      @NonNull LinearLayoutCompat llLove, @NonNull LinearLayoutCompat llReport,
      @NonNull LinearLayoutCompat llShare, @NonNull LinearLayoutCompat llTheaterEntry,
      @NonNull ProgressBar playProgressBar, @NonNull SeekBar playSeekbar,
      @NonNull TextView pressTime, @NonNull TextView pressTotalTime, @NonNull FrameLayout rootFrame,
      @NonNull TextView tvCollectCount, @NonNull TextView tvLoveCount, @NonNull TextView tvShare,
      @NonNull ExpandLayout tvVideoIntroduction, @NonNull TextView tvVideoName,
      @NonNull TextView tvWatermark) {
    // Assignments only copy references; the views themselves stay in the view tree under rootView.
    this.rootView = rootView;
    this.collectHintView = collectHintView;
    this.flPressTime = flPressTime;
    this.flTheaterContent = flTheaterContent;
    this.fmRoot = fmRoot;
    this.fmRootTextureview = fmRootTextureview;
    this.ivCollect = ivCollect;
    this.ivLove = ivLove;
    this.ivPlayIcon = ivPlayIcon;
    this.ivShare = ivShare;
    this.ivVideoCenterLove = ivVideoCenterLove;
    this.listPlayerRoot = listPlayerRoot;
    this.llBottomTheater = llBottomTheater;
    this.llCollect = llCollect;
    this.llLove = llLove;
    this.llReport = llReport;
    this.llShare = llShare;
    this.llTheaterEntry = llTheaterEntry;
    this.playProgressBar = playProgressBar;
    this.playSeekbar = playSeekbar;
    this.pressTime = pressTime;
    this.pressTotalTime = pressTotalTime;
    this.rootFrame = rootFrame;
    this.tvCollectCount = tvCollectCount;
    this.tvLoveCount = tvLoveCount;
    this.tvShare = tvShare;
    this.tvVideoIntroduction = tvVideoIntroduction;
    this.tvVideoName = tvVideoName;
    this.tvWatermark = tvWatermark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListShortVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListShortVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false lets the inflater build LayoutParams of the
    // parent's kind from the root's XML, while attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_list_short_video_item, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Goes through the same lookup path as externally inflated views, so the missing-view checks
    // apply here too.
    return bind(root);
  }

  @NonNull
  public static LayoutListShortVideoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each search so that after a break it still holds the failing id;
      // e.g. if collect_hint is present but fl_press_time is absent, the block exits at the second
      // check with id equal to R.id.fl_press_time.
      id = R.id.collect_hint;
      // ViewBindings.findChildViewById searches below rootView and returns null when no descendant
      // has the id; the result is typed by this assignment, so a view of another class would
      // surface as a ClassCastException, not as a missing view.
      CollectHintView collectHintView = ViewBindings.findChildViewById(rootView, id);
      if (collectHintView == null) {
        break missingId;
      }

      id = R.id.fl_press_time;
      LinearLayoutCompat flPressTime = ViewBindings.findChildViewById(rootView, id);
      if (flPressTime == null) {
        break missingId;
      }

      id = R.id.fl_theater_content;
      FrameLayout flTheaterContent = ViewBindings.findChildViewById(rootView, id);
      if (flTheaterContent == null) {
        break missingId;
      }

      id = R.id.fm_root;
      FrameLayout fmRoot = ViewBindings.findChildViewById(rootView, id);
      if (fmRoot == null) {
        break missingId;
      }

      id = R.id.fm_root_textureview;
      TextureView fmRootTextureview = ViewBindings.findChildViewById(rootView, id);
      if (fmRootTextureview == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_love;
      LoveButtonView ivLove = ViewBindings.findChildViewById(rootView, id);
      if (ivLove == null) {
        break missingId;
      }

      id = R.id.iv_play_icon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_video_center_love;
      VideoCenterLoveView ivVideoCenterLove = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCenterLove == null) {
        break missingId;
      }

      id = R.id.list_player_root;
      FrameLayout listPlayerRoot = ViewBindings.findChildViewById(rootView, id);
      if (listPlayerRoot == null) {
        break missingId;
      }

      id = R.id.ll_bottom_theater;
      LinearLayoutCompat llBottomTheater = ViewBindings.findChildViewById(rootView, id);
      if (llBottomTheater == null) {
        break missingId;
      }

      id = R.id.ll_collect;
      LinearLayoutCompat llCollect = ViewBindings.findChildViewById(rootView, id);
      if (llCollect == null) {
        break missingId;
      }

      id = R.id.ll_love;
      LinearLayoutCompat llLove = ViewBindings.findChildViewById(rootView, id);
      if (llLove == null) {
        break missingId;
      }

      id = R.id.ll_report;
      LinearLayoutCompat llReport = ViewBindings.findChildViewById(rootView, id);
      if (llReport == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayoutCompat llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_theater_entry;
      LinearLayoutCompat llTheaterEntry = ViewBindings.findChildViewById(rootView, id);
      if (llTheaterEntry == null) {
        break missingId;
      }

      id = R.id.play_progressBar;
      ProgressBar playProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playProgressBar == null) {
        break missingId;
      }

      id = R.id.play_seekbar;
      SeekBar playSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playSeekbar == null) {
        break missingId;
      }

      id = R.id.press_time;
      TextView pressTime = ViewBindings.findChildViewById(rootView, id);
      if (pressTime == null) {
        break missingId;
      }

      id = R.id.press_total_time;
      TextView pressTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (pressTotalTime == null) {
        break missingId;
      }

      // Not a lookup and not checked for null: the root is cast directly, which throws
      // ClassCastException if the layout root is not a FrameLayout; this sits between lookups and
      // leaves id unchanged.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.tv_collect_count;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }

      id = R.id.tv_love_count;
      TextView tvLoveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLoveCount == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_video_introduction;
      ExpandLayout tvVideoIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_video_name;
      TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoName == null) {
        break missingId;
      }

      id = R.id.tv_watermark;
      TextView tvWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermark == null) {
        break missingId;
      }

      // Reached only when all 27 searches succeeded; rootView and rootFrame are passed as the same
      // cast object.
      return new LayoutListShortVideoItemBinding((FrameLayout) rootView, collectHintView, flPressTime,
          flTheaterContent, fmRoot, fmRootTextureview, ivCollect, ivLove, ivPlayIcon, ivShare,
          ivVideoCenterLove, listPlayerRoot, llBottomTheater, llCollect, llLove, llReport, llShare,
          llTheaterEntry, playProgressBar, playSeekbar, pressTime, pressTotalTime, rootFrame,
          tvCollectCount, tvLoveCount, tvShare, tvVideoIntroduction, tvVideoName, tvWatermark);
    }
    // Runs only after a break; getResourceName converts the numeric id to its package:type/entry
    // name, so the message names the XML id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
