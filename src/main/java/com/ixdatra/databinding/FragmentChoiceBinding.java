/*
 * Binds the fragment_choice layout, a FrameLayout containing a player view, a search icon, a
 * refresh layout and a state view, to typed final fields. Both inflate overloads end in bind,
 * which resolves the four children in a fixed order. It either returns the holder or throws a
 * NullPointerException naming the first missing ID. getRoot returns the FrameLayout to host as the
 * fragment view.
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

public final class FragmentChoiceBinding implements ViewBinding {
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

  /**
   * The player view comes first in the parameter list though it is declared last among the fields;
   * the call in bind must keep this positional order.
   */
  public FragmentChoiceBinding(@NonNull FrameLayout rootView,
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
  public static FragmentChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached by hand afterwards, so the returned binding
    // always wraps the layout root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChoiceBinding bind(@NonNull View rootView) {
    // Throws naming the first required child view that is missing.
    int id;
    missingId: {
      // The player view is looked up by R.id.alpv, not by an ID matching its field name.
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

      // Reached only after all four lookups succeed; the cast needs the root to be a FrameLayout.
      return new FragmentChoiceBinding((FrameLayout) rootView, theaterPlayerView, searchIcon,
          smartRefreshLayout, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
