/*
 * Binds the fragment_choice_flip layout to typed fields, with the same four children and lookup
 * order as the fragment_choice binding: a player view, a search icon, a refresh layout and a state
 * view under a FrameLayout root. inflate inflates the flip layout, attaches it by hand when asked,
 * and delegates to bind. bind builds the holder or throws naming the first missing ID.
 */
package com.ixdatra.databinding;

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
import com.lib.video.listvideo.TheaterPlayerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixdatra.R;

/**
 * Field types and IDs match FragmentChoiceBinding, but the two are separate classes, so code
 * cannot pass one where the other is expected.
 */
public final class FragmentChoiceFlipBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final TheaterPlayerView theaterPlayerView;

  public FragmentChoiceFlipBinding(@NonNull FrameLayout rootView,
      @NonNull TheaterPlayerView theaterPlayerView, @NonNull ImageView searchIcon,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.searchIcon = searchIcon;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateView = stateView;
    this.theaterPlayerView = theaterPlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChoiceFlipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChoiceFlipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the non-flip binding's inflate; the result is always
    // the layout root because attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_choice_flip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChoiceFlipBinding bind(@NonNull View rootView) {
    // Throws naming the first required child view that is missing.
    int id;
    missingId: {
      // Each failed lookup breaks out of the labelled block with id still holding that lookup's
      // ID, so the later lookups are skipped.
      id = R.id.alpv;
      TheaterPlayerView theaterPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (theaterPlayerView == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, player view first, not the field declaration
      // order.
      return new FragmentChoiceFlipBinding((FrameLayout) rootView, theaterPlayerView, searchIcon,
          smartRefreshLayout, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
