/*
 * Binds one suggestion row built from layout_search_suggest_item and keeps typed references to its
 * four required children. The inflate overloads create the tree and delegate to bind. bind
 * resolves each child by ID and constructs the binding only when all are present; otherwise it
 * throws. bind works on any tree with these IDs and a ConstraintLayout root.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

public final class LayoutSearchSuggestItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSearch;

  /**
   * Kept as a plain View, so any view class under this ID is accepted.
   */
  @NonNull
  public final View line;

  /**
   * The AndroidX compat linear layout; a plain LinearLayout under this ID fails the typed
   * assignment in bind.
   */
  @NonNull
  public final LinearLayoutCompat llSuggest;

  @NonNull
  public final TextView tvTitle;

  public LayoutSearchSuggestItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSearch, @NonNull View line, @NonNull LinearLayoutCompat llSuggest,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivSearch = ivSearch;
    this.line = line;
    this.llSuggest = llSuggest;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchSuggestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchSuggestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_search_suggest_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchSuggestItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // Checked in this order: iv_search, line, ll_suggest, tv_title. The first one not found is
      // the one named in the exception.
      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_suggest;
      LinearLayoutCompat llSuggest = ViewBindings.findChildViewById(rootView, id);
      if (llSuggest == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four children exist at this point; the root must be a ConstraintLayout or the cast
      // fails.
      return new LayoutSearchSuggestItemBinding((ConstraintLayout) rootView, ivSearch, line,
          llSuggest, tvTitle);
    }
    // id still holds the ID that failed, because each step assigns it before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
