/*
 * Gives typed access to the activity_local_data_show layout: a ScrollView, a TitleBar and a
 * TextView inside a ConstraintLayout root. inflate produces the tree and delegates to bind, which
 * also works on a tree inflated elsewhere. bind returns a binding only after finding all three
 * children.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.TitleBar;

public final class ActivityLocalDataShowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as ScrollView although named llTools. bind casts the view found under ll_tools to
   * ScrollView, so a layout with another view type under that id fails with ClassCastException.
   */
  @NonNull
  public final ScrollView llTools;

  @NonNull
  public final TitleBar title;

  @NonNull
  public final TextView tvData;

  public ActivityLocalDataShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView llTools, @NonNull TitleBar title, @NonNull TextView tvData) {
    this.rootView = rootView;
    this.llTools = llTools;
    this.title = title;
    this.tvData = tvData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalDataShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalDataShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached; it is attached only if the flag below is set.
    View root = inflater.inflate(R.layout.activity_local_data_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalDataShowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The three lookups run in field order, and the first miss ends the block with id still
    // pointing at that view.
    missingId: {
      id = R.id.ll_tools;
      ScrollView llTools = ViewBindings.findChildViewById(rootView, id);
      if (llTools == null) {
        break missingId;
      }

      id = R.id.title;
      TitleBar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_data;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityLocalDataShowBinding((ConstraintLayout) rootView, llTools, title, tvData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
