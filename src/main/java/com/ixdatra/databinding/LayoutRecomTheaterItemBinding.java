/*
 * Binds a recommended theater item: a ConstraintLayout root with a selection checkbox, a rounded
 * cover, a title, a description and a play-count text. inflate creates the layout and sends its
 * root through bind. bind looks up the five children in a fixed order and constructs the binding
 * only when every one is found. If one is missing, bind stops at the first gap and throws with
 * that id's resource name, so a binding returned by bind never holds a missing child.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.RoundedCornerImageView;

public final class LayoutRecomTheaterItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox itemChecked;

  @NonNull
  public final RoundedCornerImageView ivCover;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPlayCount;

  @NonNull
  public final TextView tvTitle;

  public LayoutRecomTheaterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox itemChecked, @NonNull RoundedCornerImageView ivCover,
      @NonNull TextView tvDesc, @NonNull TextView tvPlayCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.itemChecked = itemChecked;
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
  public static LayoutRecomTheaterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item is inflated detached and keeps no container layout params, which
    // matters when it is later added to a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecomTheaterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the item root; attachToParent
    // alone decides whether the root is added to the parent.
    View root = inflater.inflate(R.layout.layout_recom_theater_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecomTheaterItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out and is reported by its resource name.
    int id;
    // Order is item_checked, iv_cover, tv_desc, tv_play_count, then tv_title; for example, if
    // tv_desc and tv_title are both absent, the break after tv_desc means only tv_desc is
    // reported.
    missingId: {
      id = R.id.item_checked;
      CheckBox itemChecked = ViewBindings.findChildViewById(rootView, id);
      if (itemChecked == null) {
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

      // The root must be a ConstraintLayout; this cast is checked only after all five lookups
      // succeed.
      return new LayoutRecomTheaterItemBinding((ConstraintLayout) rootView, itemChecked, ivCover,
          tvDesc, tvPlayCount, tvTitle);
    }
    // Every path here comes from a break, so id holds the missing child's id, rendered as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
