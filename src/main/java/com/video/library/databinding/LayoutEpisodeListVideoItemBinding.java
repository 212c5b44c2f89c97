/*
 * Holds typed references to every required view of the episode list video item layout. That layout
 * has a FrameLayout root with a texture view and player containers. It also has rows for love,
 * collect, share and report with their counts, a theater entry, an expandable introduction and
 * text labels. inflate builds the tree and passes it to bind. bind looks up each child in a fixed
 * order, stops at the first one missing, and otherwise passes them all to the constructor. On that
 * path, rootLayout and getRoot() return the same FrameLayout.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * All fields are final and set only in the constructor, so a binding always points at the one tree
 * it was built from; a freshly inflated tree needs a new binding.
 */
public final class LayoutEpisodeListVideoItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CollectHintView collectHint;

  @NonNull
  public final FrameLayout episodeContent;

  @NonNull
  public final FrameLayout fmRoot;

  @NonNull
  public final TextureView rootTextureView;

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
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final TextView tvLoveCount;

  @NonNull
  public final TextView tvSequenceTitle;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTheaterEntryName;

  @NonNull
  public final ExpandLayout tvVideoIntroduction;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvWatermark;

  /**
   * The argument order must match the call in bind exactly. Many neighbouring parameters share a
   * type (FrameLayout, LinearLayoutCompat, TextView), so a swapped pair would still compile and
   * quietly bind the wrong views.
   */
  public LayoutEpisodeListVideoItemBinding(@NonNull FrameLayout rootView,
      @NonNull CollectHintView collectHint, @NonNull FrameLayout episodeContent,
      @NonNull FrameLayout fmRoot, @NonNull TextureView rootTextureView,
      @NonNull ImageView ivCollect, @NonNull LoveButtonView ivLove, @NonNull ImageView ivPlayIcon,
      @NonNull ImageView ivShare, @NonNull VideoCenterLoveView ivVideoCenterLove,
      @NonNull FrameLayout listPlayerRoot, @NonNull LinearLayoutCompat llBottomTheater,
      @NonNull LinearLayoutCompat llCollect, @NonNull LinearLayoutCompat llLove,
      @NonNull LinearLayoutCompat llReport, @NonNull LinearLayoutCompat llShare,
      @NonNull LinearLayoutCompat llTheaterEntry, @NonNull FrameLayout rootView1,
      @NonNull TextView tvCollectCount, @NonNull TextView tvLoveCount,
      @NonNull TextView tvSequenceTitle, @NonNull TextView tvShare,
      @NonNull TextView tvTheaterEntryName, @NonNull ExpandLayout tvVideoIntroduction,
      @NonNull TextView tvVideoName, @NonNull TextView tvWatermark) {
    this.rootView = rootView;
    this.collectHint = collectHint;
    this.episodeContent = episodeContent;
    this.fmRoot = fmRoot;
    this.rootTextureView = rootTextureView;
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
    // rootLayout takes the rootView1 argument, which bind fills with the cast root itself, so on
    // that path rootLayout and rootView are the same object.
    this.rootLayout = rootView1;
    this.tvCollectCount = tvCollectCount;
    this.tvLoveCount = tvLoveCount;
    this.tvSequenceTitle = tvSequenceTitle;
    this.tvShare = tvShare;
    this.tvTheaterEntryName = tvTheaterEntryName;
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
  public static LayoutEpisodeListVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpisodeListVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the inflater never attaches, because the
    // branch below does that when asked.
    View root = inflater.inflate(R.layout.layout_episode_list_video_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpisodeListVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump to the error path with id still set to the
    // view it tried. For example, if every view before tv_share exists but tv_share does not, id
    // holds R.id.tv_share, later lookups never run, and the message names that id.
    missingId: {
      id = R.id.collect_hint;
      // findChildViewById skips the root and searches only below it. Its result is cast to the
      // declared type, so a view with this id but another class throws ClassCastException instead
      // of returning null.
      CollectHintView collectHint = ViewBindings.findChildViewById(rootView, id);
      if (collectHint == null) {
        break missingId;
      }

      id = R.id.fl_episode_content;
      FrameLayout episodeContent = ViewBindings.findChildViewById(rootView, id);
      if (episodeContent == null) {
        break missingId;
      }

      id = R.id.fm_root;
      FrameLayout fmRoot = ViewBindings.findChildViewById(rootView, id);
      if (fmRoot == null) {
        break missingId;
      }

      id = R.id.fm_root_textureview;
      TextureView rootTextureView = ViewBindings.findChildViewById(rootView, id);
      if (rootTextureView == null) {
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

      // This cast sits between lookups. A root that is not a FrameLayout therefore fails here with
      // ClassCastException before the text view lookups run, instead of producing the missing-view
      // report.
      FrameLayout rootView1 = (FrameLayout) rootView;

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

      id = R.id.tv_sequence_title;
      TextView tvSequenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSequenceTitle == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_theater_entry_name;
      TextView tvTheaterEntryName = ViewBindings.findChildViewById(rootView, id);
      if (tvTheaterEntryName == null) {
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

      // The root is cast again for the rootView argument; rootView1 is the same object and goes
      // into the rootLayout slot.
      return new LayoutEpisodeListVideoItemBinding((FrameLayout) rootView, collectHint,
          episodeContent, fmRoot, rootTextureView, ivCollect, ivLove, ivPlayIcon, ivShare,
          ivVideoCenterLove, listPlayerRoot, llBottomTheater, llCollect, llLove, llReport, llShare,
          llTheaterEntry, rootView1, tvCollectCount, tvLoveCount, tvSequenceTitle, tvShare,
          tvTheaterEntryName, tvVideoIntroduction, tvVideoName, tvWatermark);
    }
    // Only a null lookup reaches this point, because every successful path returns inside the
    // block; getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
