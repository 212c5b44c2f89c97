/*
 * Holds a typed reference to the one StateView inside the list player layout, whose root is a
 * FrameLayout. It looks up the same video_state_view id as the state-view binding but inflates
 * layout_list_player_view. inflate creates the tree and passes it to bind, which returns the
 * holder or throws.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.base.ui.widget.StateView;
import com.video.library.R;

public final class LayoutListPlayerViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final StateView videoStateView;

  public LayoutListPlayerViewBinding(@NonNull FrameLayout rootView,
      @NonNull StateView videoStateView) {
    this.rootView = rootView;
    this.videoStateView = videoStateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_list_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlayerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // There is a single lookup. If it returns null, the labeled block is left with id set to
    // R.id.video_state_view, and that id is the one named in the exception.
    missingId: {
      id = R.id.video_state_view;
      StateView videoStateView = ViewBindings.findChildViewById(rootView, id);
      if (videoStateView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a FrameLayout, after the StateView
      // lookup has already succeeded.
      return new LayoutListPlayerViewBinding((FrameLayout) rootView, videoStateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
