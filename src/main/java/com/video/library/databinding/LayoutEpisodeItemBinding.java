/*
 * Holds typed references to the episode item layout's select button and play icon. Callers either
 * call inflate, which builds the view tree and passes it to bind, or hand an already inflated tree
 * to bind directly. bind finds both children, fails on the first one absent, and builds the
 * instance that keeps them.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.video.library.R;

public final class LayoutEpisodeItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final Button btnEpisodeSelect;

  @NonNull
  public final ImageView ivPlay;

  /**
   * The constructor does not look anything up or check its arguments, so callers who build it by
   * hand must pass the views that belong to one tree.
   */
  public LayoutEpisodeItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button btnEpisodeSelect, @NonNull ImageView ivPlay) {
    this.rootView = rootView;
    this.btnEpisodeSelect = btnEpisodeSelect;
    this.ivPlay = ivPlay;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpisodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout parameters come from it; attaching is left to the
    // next step, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_episode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpisodeItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block while id still holds the id it tried. For
    // example, if btn_episode_select exists but iv_play does not, the message names R.id.iv_play.
    missingId: {
      id = R.id.btn_episode_select;
      Button btnEpisodeSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnEpisodeSelect == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      // The root must itself be a LinearLayoutCompat, or this cast throws ClassCastException after
      // both lookups have already succeeded.
      return new LayoutEpisodeItemBinding((LinearLayoutCompat) rootView, btnEpisodeSelect, ivPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
