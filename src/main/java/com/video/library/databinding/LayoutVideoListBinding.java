/*
 * Binds the video list layout, a LinearLayout root holding one RecyclerView found by id, to typed
 * fields; inflate builds the tree from R.layout.layout_video_list, and bind either returns the
 * binding or throws naming rl_video_list.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.video.library.R;

public final class LayoutVideoListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rlVideoList;

  public LayoutVideoListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rlVideoList) {
    this.rootView = rootView;
    this.rlVideoList = rlVideoList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams, while attaching is left to the flag check below, which
    // calls addView on parent and so needs it non-null when true.
    View root = inflater.inflate(R.layout.layout_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rl_video_list;
      RecyclerView rlVideoList = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type throws ClassCastException
      // after the list was found.
      return new LayoutVideoListBinding((LinearLayout) rootView, rlVideoList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
