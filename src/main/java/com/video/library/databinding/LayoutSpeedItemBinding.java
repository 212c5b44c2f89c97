/*
 * Binds the speed item layout to typed fields: a tick image, a text view and the root itself.
 * inflate builds the tree from R.layout.layout_speed_item and hands it to bind, which searches for
 * two ids and throws with the first one missing.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.video.library.R;

public final class LayoutSpeedItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivTick;

  /**
   * Refers to the same object as rootView when set by bind, which casts the root instead of
   * searching for it.
   */
  @NonNull
  public final LinearLayoutCompat speedRoot;

  @NonNull
  public final TextView tvSpeedSelect;

  public LayoutSpeedItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivTick,
      @NonNull LinearLayoutCompat speedRoot, @NonNull TextView tvSpeedSelect) {
    this.rootView = rootView;
    this.ivTick = ivTick;
    this.speedRoot = speedRoot;
    this.tvSpeedSelect = tvSpeedSelect;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_speed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpeedItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_tick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      // Cast, not searched, so it has no null check and leaves id at R.id.iv_tick; a root of
      // another type throws ClassCastException here.
      LinearLayoutCompat speedRoot = (LinearLayoutCompat) rootView;

      id = R.id.tv_speed_select;
      TextView tvSpeedSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedSelect == null) {
        break missingId;
      }

      return new LayoutSpeedItemBinding((LinearLayoutCompat) rootView, ivTick, speedRoot,
          tvSpeedSelect);
    }
    // Reached only after a break; e.g. with iv_tick found but tv_speed_select absent, the message
    // carries the resource name of tv_speed_select.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
