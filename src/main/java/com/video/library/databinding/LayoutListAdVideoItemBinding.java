/*
 * Holds typed references for the list ad video item layout: a FrameLayout root containing an inner
 * ad wrapper, a StateView and an ImageView. inflate builds the tree and passes it to bind. bind
 * finds the three children in a fixed order and throws NullPointerException naming the first one
 * absent. Otherwise it returns an instance that keeps them.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.base.ui.widget.StateView;
import com.video.library.R;

public final class LayoutListAdVideoItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout adWrapperRoot;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final ImageView tvAd;

  /**
   * The constructor only stores its arguments; bind is the path that guarantees all of them come
   * from the same inflated tree.
   */
  public LayoutListAdVideoItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adWrapperRoot, @NonNull StateView stateView, @NonNull ImageView tvAd) {
    this.rootView = rootView;
    this.adWrapperRoot = adWrapperRoot;
    this.stateView = stateView;
    this.tvAd = tvAd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListAdVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListAdVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; when attachToParent is true, it must be non-null
    // for the addView call below.
    View root = inflater.inflate(R.layout.layout_list_ad_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListAdVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run ad_wrapper_root, state_view, then tv_ad, and the first null breaks out with id
    // still set. For example, with the first two present and tv_ad absent, the message names
    // R.id.tv_ad.
    missingId: {
      id = R.id.ad_wrapper_root;
      FrameLayout adWrapperRoot = ViewBindings.findChildViewById(rootView, id);
      if (adWrapperRoot == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tv_ad;
      ImageView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Because this cast comes only after all three lookups
      // succeed, a missing child is reported before a wrong root type is detected.
      return new LayoutListAdVideoItemBinding((FrameLayout) rootView, adWrapperRoot, stateView,
          tvAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
