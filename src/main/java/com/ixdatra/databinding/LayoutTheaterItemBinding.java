/*
 * Binds one item inflated from layout_theater_item to typed references for six required child
 * views. These are the same six IDs and view classes that the recommend item binding uses. inflate
 * creates the tree and passes it to bind. bind finds each child by ID in a fixed order, and the
 * constructor runs only once every child is present. A tree missing any of them throws an
 * exception instead of yielding a partial binding.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.RoundedCornerImageView;

public final class LayoutTheaterItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox itemChecked;

  @NonNull
  public final ImageView itemHot;

  /**
   * Declared as the app's RoundedCornerImageView, so the view under iv_cover must be that class or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final RoundedCornerImageView ivCover;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPlayCount;

  @NonNull
  public final TextView tvTitle;

  public LayoutTheaterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox itemChecked, @NonNull ImageView itemHot,
      @NonNull RoundedCornerImageView ivCover, @NonNull TextView tvDesc,
      @NonNull TextView tvPlayCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.itemChecked = itemChecked;
    this.itemHot = itemHot;
    this.ivCover = ivCover;
    this.tvDesc = tvDesc;
    this.tvPlayCount = tvPlayCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTheaterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the view is inflated detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTheaterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater never attaches; parent is still passed so
    // layout params match its type.
    View root = inflater.inflate(R.layout.layout_theater_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTheaterItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // The order here decides which ID is reported when several are missing; e.g. with both
      // item_hot and tv_title absent, only item_hot is named, because the block is left at the
      // first failure.
      id = R.id.item_checked;
      CheckBox itemChecked = ViewBindings.findChildViewById(rootView, id);
      if (itemChecked == null) {
        break missingId;
      }

      id = R.id.item_hot;
      ImageView itemHot = ViewBindings.findChildViewById(rootView, id);
      if (itemHot == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      RoundedCornerImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_play_count;
      TextView tvPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only if no lookup returned null; a root that is not a ConstraintLayout makes the
      // cast throw.
      return new LayoutTheaterItemBinding((ConstraintLayout) rootView, itemChecked, itemHot, ivCover,
          tvDesc, tvPlayCount, tvTitle);
    }
    // Resolves the last assigned id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
