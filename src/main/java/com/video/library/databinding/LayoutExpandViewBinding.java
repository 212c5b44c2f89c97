/*
 * Holds typed references for the expandable text layout: a LinearLayout root with an
 * ExpandTextView for the content and a TextView for the tip. inflate builds the tree and passes it
 * to bind, which finds both children and returns the holder. container is not looked up because
 * bind uses the root itself.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.video.widget.expandlayout.ExpandTextView;
import com.video.library.R;

public final class LayoutExpandViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExpandTextView etvContent;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvTip;

  /**
   * container and rootView are separate parameters, but bind passes the same LinearLayout for
   * both.
   */
  public LayoutExpandViewBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandTextView etvContent, @NonNull LinearLayout container,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.etvContent = etvContent;
    this.container = container;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExpandViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExpandViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens in the branch below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_expand_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExpandViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run etv_content first, then tv_tip. The first null breaks out with id set to that
    // lookup; for example, a missing tv_tip gives a message naming R.id.tv_tip.
    missingId: {
      id = R.id.etv_content;
      ExpandTextView etvContent = ViewBindings.findChildViewById(rootView, id);
      if (etvContent == null) {
        break missingId;
      }

      // This cast runs after etv_content is found and before tv_tip is looked up. A root that is
      // not a LinearLayout therefore throws ClassCastException here, before any missing-view
      // report.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new LayoutExpandViewBinding((LinearLayout) rootView, etvContent, container, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
