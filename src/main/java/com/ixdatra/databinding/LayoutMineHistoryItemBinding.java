/*
 * Binds a small history item in the mine screen: a ConstraintLayout root with a rounded cover
 * image and a title. inflate builds the layout and passes the root to bind. bind finds both
 * children or throws a NullPointerException naming the first one it could not find, so a binding
 * obtained from bind always carries both views.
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

public final class LayoutMineHistoryItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundedCornerImageView ivCover;

  @NonNull
  public final TextView tvTitle;

  public LayoutMineHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedCornerImageView ivCover, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMineHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root comes back detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMineHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item root; attaching, if requested,
    // happens in the check below.
    View root = inflater.inflate(R.layout.layout_mine_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMineHistoryItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out and is reported by its resource name.
    int id;
    // With only two lookups, id ends as R.id.iv_cover when the cover is absent, or R.id.tv_title
    // when only the title is absent.
    missingId: {
      id = R.id.iv_cover;
      RoundedCornerImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast after both children were found.
      return new LayoutMineHistoryItemBinding((ConstraintLayout) rootView, ivCover, tvTitle);
    }
    // Reached only by break; the readable resource name of the missing id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
