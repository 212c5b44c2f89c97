/*
 * Holds a typed reference to the one StateView inside the list player state layout, whose root is
 * a FrameLayout. inflate builds the tree from layout_list_player_state_view and passes it to bind.
 * bind finds the StateView, or throws NullPointerException naming its id.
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

public final class LayoutListPlayerStateViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final StateView videoStateView;

  public LayoutListPlayerStateViewBinding(@NonNull FrameLayout rootView,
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
  public static LayoutListPlayerStateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListPlayerStateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; a true attachToParent requires a non-null
    // parent, because addView is called on it below.
    View root = inflater.inflate(R.layout.layout_list_player_state_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListPlayerStateViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // There is only one lookup, so the error path can only ever name R.id.video_state_view.
    missingId: {
      id = R.id.video_state_view;
      StateView videoStateView = ViewBindings.findChildViewById(rootView, id);
      if (videoStateView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise this cast throws ClassCastException after the
      // StateView has been found.
      return new LayoutListPlayerStateViewBinding((FrameLayout) rootView, videoStateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
