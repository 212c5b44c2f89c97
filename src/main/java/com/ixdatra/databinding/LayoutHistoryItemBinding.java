/*
 * Holds typed references to a history list row whose root is a RelativeLayout, with a rounded
 * cover image, a selection checkbox and three text views. Callers either inflate the layout
 * through inflate, which always ends in bind, or hand an existing root to bind directly. bind
 * looks up each child in a fixed order and either returns a binding with every child set or
 * throws, so code holding a binding from bind can use its fields without null checks.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.RoundedCornerImageView;

public final class LayoutHistoryItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnAddFavor;

  @NonNull
  public final CheckBox itemChecked;

  @NonNull
  public final RoundedCornerImageView ivCover;

  @NonNull
  public final TextView tvPlayedSeq;

  @NonNull
  public final TextView tvTitle;

  public LayoutHistoryItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAddFavor,
      @NonNull CheckBox itemChecked, @NonNull RoundedCornerImageView ivCover,
      @NonNull TextView tvPlayedSeq, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAddFavor = btnAddFavor;
    this.itemChecked = itemChecked;
    this.ivCover = ivCover;
    this.tvPlayedSeq = tvPlayedSeq;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params; attaching is done by hand
    // below, because inflating with attach set to true would return the parent instead of the
    // root.
    View root = inflater.inflate(R.layout.layout_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out and is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id of the view that came
    // back null; for example, if btn_add_favor is found but item_checked is not, id equals
    // R.id.item_checked when the block is left.
    missingId: {
      id = R.id.btn_add_favor;
      TextView btnAddFavor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFavor == null) {
        break missingId;
      }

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

      id = R.id.tv_played_seq;
      TextView tvPlayedSeq = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayedSeq == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; if the root is not a RelativeLayout, the cast
      // throws ClassCastException instead of the missing-view error.
      return new LayoutHistoryItemBinding((RelativeLayout) rootView, btnAddFavor, itemChecked,
          ivCover, tvPlayedSeq, tvTitle);
    }
    // getResourceName returns the package:type/entry form, so the message shows the readable id
    // instead of its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
