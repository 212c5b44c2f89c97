/*
 * Binds a hot theater section made of a ConstraintLayout root with a title background image, a
 * title text and a RecyclerView for the section's items. inflate creates the view tree and always
 * routes its root through bind. bind checks the three children in order and builds the binding
 * only when all are found. Otherwise bind throws a NullPointerException naming the first missing
 * id, so any binding bind returns has its list ready for an adapter.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

public final class LayoutHotTheaterItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTitleBg;

  @NonNull
  public final RecyclerView rlHotItemList;

  @NonNull
  public final TextView tvSearchHotTitle;

  public LayoutHotTheaterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTitleBg, @NonNull RecyclerView rlHotItemList,
      @NonNull TextView tvSearchHotTitle) {
    this.rootView = rootView;
    this.ivTitleBg = ivTitleBg;
    this.rlHotItemList = rlHotItemList;
    this.tvSearchHotTitle = tvSearchHotTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHotTheaterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHotTheaterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call so the returned view is this layout's root; the flag
    // below decides whether it is added to the parent.
    View root = inflater.inflate(R.layout.layout_hot_theater_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHotTheaterItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out and is reported by its resource name.
    int id;
    // id tracks each lookup in turn; if rl_hot_item_list is missing, the break leaves id equal to
    // R.id.rl_hot_item_list, and tv_search_hot_title is never looked up.
    missingId: {
      id = R.id.iv_title_bg;
      ImageView ivTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBg == null) {
        break missingId;
      }

      id = R.id.rl_hot_item_list;
      // The list is found like the other children; the binding does not configure it, so layout
      // manager and adapter are left to the caller.
      RecyclerView rlHotItemList = ViewBindings.findChildViewById(rootView, id);
      if (rlHotItemList == null) {
        break missingId;
      }

      id = R.id.tv_search_hot_title;
      TextView tvSearchHotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHotTitle == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout and runs only after all three children were
      // found.
      return new LayoutHotTheaterItemBinding((ConstraintLayout) rootView, ivTitleBg, rlHotItemList,
          tvSearchHotTitle);
    }
    // getResourceName turns the failed id into package:type/entry text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
