/*
 * Binds a hot sub-theater list item whose root is a ConstraintLayout, exposing two rounded images
 * and five text views. The root also appears a second time as itemLayout. inflate produces the
 * view tree and hands its root to bind. bind resolves the children one by one, treats itemLayout
 * as the root itself, and either constructs the binding with every reference filled or throws an
 * exception naming the first absent id. Each reference is final, so a binding keeps pointing at
 * the same views for its whole life.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.RoundedCornerImageView;

public final class LayoutHotSubTheaterItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornerImageView ivCover;

  @NonNull
  public final RoundedCornerImageView rcImageView;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView tvCategray1;

  @NonNull
  public final TextView tvCategray2;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSpecial;

  @NonNull
  public final TextView tvTitle;

  public LayoutHotSubTheaterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornerImageView ivCover, @NonNull RoundedCornerImageView rcImageView,
      @NonNull ConstraintLayout itemLayout, @NonNull TextView tvCategray1,
      @NonNull TextView tvCategray2, @NonNull TextView tvScore, @NonNull TextView tvSpecial,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.rcImageView = rcImageView;
    this.itemLayout = itemLayout;
    this.tvCategray1 = tvCategray1;
    this.tvCategray2 = tvCategray2;
    this.tvScore = tvScore;
    this.tvSpecial = tvSpecial;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHotSubTheaterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHotSubTheaterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; passing the parent only lets it produce matching layout
    // params, and the root returned is always the item itself.
    View root = inflater.inflate(R.layout.layout_hot_sub_theater_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHotSubTheaterItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out and is reported by its resource name.
    int id;
    // Lookup order is iv_cover, rc_image_view, then the four category, score and special texts,
    // then tv_title; a missing view earlier in this order hides any later missing view from the
    // error message.
    missingId: {
      id = R.id.iv_cover;
      RoundedCornerImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.rc_image_view;
      RoundedCornerImageView rcImageView = ViewBindings.findChildViewById(rootView, id);
      if (rcImageView == null) {
        break missingId;
      }

      // itemLayout is the root cast directly, not a looked-up child, so it needs no null check;
      // because this cast comes after the two image lookups, a wrong root type raises
      // ClassCastException only when both images were found.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      id = R.id.tv_categray1;
      TextView tvCategray1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCategray1 == null) {
        break missingId;
      }

      id = R.id.tv_categray2;
      TextView tvCategray2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCategray2 == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_special;
      TextView tvSpecial = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecial == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and itemLayout are passed as the same object, so changes through either field
      // affect the one root view.
      return new LayoutHotSubTheaterItemBinding((ConstraintLayout) rootView, ivCover, rcImageView,
          itemLayout, tvCategray1, tvCategray2, tvScore, tvSpecial, tvTitle);
    }
    // Only a break reaches here; id then holds the failed lookup's id, turned into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
