/*
 * Binds the episode list layout to typed fields: a FrameLayout root holding an
 * EpisodeRecyclerview, seek and progress bars, time labels and several FrameLayout and
 * LinearLayoutCompat containers. Each inflate overload builds the tree from
 * R.layout.layout_video_episode_list and passes it to bind. bind searches for all thirteen
 * required ids in a fixed order and calls the constructor only when every search succeeded;
 * otherwise it throws with the first missing id. Fields are final, so a binding describes one
 * inflated tree for its whole life.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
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

import com.lib.video.widget.EpisodeRecyclerview;
import com.video.library.R;

public final class LayoutVideoEpisodeListBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other field is a descendant found by id below it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flAccelerateRoot;

  @NonNull
  public final FrameLayout flAdBottomBar;

  @NonNull
  public final FrameLayout flBottomAdContainer;

  @NonNull
  public final LinearLayoutCompat flPressTime;

  @NonNull
  public final FrameLayout flShortBottomBar;

  @NonNull
  public final ImageView ivPlaySpeed;

  @NonNull
  public final LinearLayoutCompat llPressSpeedUp;

  @NonNull
  public final ProgressBar playProgressBar;

  @NonNull
  public final SeekBar playSeekbar;

  @NonNull
  public final TextView pressTime;

  @NonNull
  public final TextView pressTotalTime;

  @NonNull
  public final EpisodeRecyclerview rlVideoList;

  @NonNull
  public final TextView tvPressSpeedUp;

  /**
   * Keeps the references as passed; non-null holds for bindings produced by bind, because bind
   * throws before calling this when a lookup fails.
   */
  public LayoutVideoEpisodeListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flAccelerateRoot, @NonNull FrameLayout flAdBottomBar,
      @NonNull FrameLayout flBottomAdContainer, @NonNull LinearLayoutCompat flPressTime,
      @NonNull FrameLayout flShortBottomBar, @NonNull ImageView ivPlaySpeed,
      @NonNull LinearLayoutCompat llPressSpeedUp, @NonNull ProgressBar playProgressBar,
      @NonNull SeekBar playSeekbar, @NonNull TextView pressTime, @NonNull TextView pressTotalTime,
      @NonNull EpisodeRecyclerview rlVideoList, @NonNull TextView tvPressSpeedUp) {
    this.rootView = rootView;
    this.flAccelerateRoot = flAccelerateRoot;
    this.flAdBottomBar = flAdBottomBar;
    this.flBottomAdContainer = flBottomAdContainer;
    this.flPressTime = flPressTime;
    this.flShortBottomBar = flShortBottomBar;
    this.ivPlaySpeed = ivPlaySpeed;
    this.llPressSpeedUp = llPressSpeedUp;
    this.playProgressBar = playProgressBar;
    this.playSeekbar = playSeekbar;
    this.pressTime = pressTime;
    this.pressTotalTime = pressTotalTime;
    this.rlVideoList = rlVideoList;
    this.tvPressSpeedUp = tvPressSpeedUp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoEpisodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoEpisodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root LayoutParams suited to that parent
    // without adding it yet; the add happens below only if requested.
    View root = inflater.inflate(R.layout.layout_video_episode_list, parent, false);
    // When attachToParent is true, parent must not be null, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoEpisodeListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each step writes id first, so a break leaves id on the failing lookup; e.g. if the first
      // five are found but iv_play_speed is absent, id is R.id.iv_play_speed at the exit.
      id = R.id.fl_accelerate_root;
      FrameLayout flAccelerateRoot = ViewBindings.findChildViewById(rootView, id);
      if (flAccelerateRoot == null) {
        break missingId;
      }

      id = R.id.fl_ad_bottom_bar;
      FrameLayout flAdBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (flAdBottomBar == null) {
        break missingId;
      }

      id = R.id.fl_bottom_ad_container;
      FrameLayout flBottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flBottomAdContainer == null) {
        break missingId;
      }

      id = R.id.fl_press_time;
      LinearLayoutCompat flPressTime = ViewBindings.findChildViewById(rootView, id);
      if (flPressTime == null) {
        break missingId;
      }

      id = R.id.fl_short_bottom_bar;
      FrameLayout flShortBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (flShortBottomBar == null) {
        break missingId;
      }

      id = R.id.iv_play_speed;
      ImageView ivPlaySpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaySpeed == null) {
        break missingId;
      }

      id = R.id.ll_press_speed_up;
      LinearLayoutCompat llPressSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (llPressSpeedUp == null) {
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

      id = R.id.rl_video_list;
      // The generic lookup is typed by this assignment; a view with this id but of another class
      // throws ClassCastException here rather than the missing-view error.
      EpisodeRecyclerview rlVideoList = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoList == null) {
        break missingId;
      }

      id = R.id.tv_press_speed_up;
      TextView tvPressSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPressSpeedUp == null) {
        break missingId;
      }

      // Reached only after all thirteen searches returned views; the root is cast here, so a
      // non-FrameLayout root throws ClassCastException even though every child was found.
      return new LayoutVideoEpisodeListBinding((FrameLayout) rootView, flAccelerateRoot,
          flAdBottomBar, flBottomAdContainer, flPressTime, flShortBottomBar, ivPlaySpeed,
          llPressSpeedUp, playProgressBar, playSeekbar, pressTime, pressTotalTime, rlVideoList,
          tvPressSpeedUp);
    }
    // Reached only via a break; getResourceName turns the stored numeric id into the resource's
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
