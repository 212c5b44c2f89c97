/*
 * Binds the fragment_favorgrid layout, a RelativeLayout holding a delete button with its text, an
 * edit layout, a refresh layout, a state view and a RecyclerView list, to typed final fields.
 * inflate produces the detached root and optionally attaches it. bind then resolves the six
 * children in a fixed order and builds the holder, or throws a NullPointerException that names the
 * first ID it could not find. Callers reach the list, delete controls and state view through these
 * fields and the root through getRoot.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.base.ui.widget.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixdatra.R;
import com.ixdatra.widget.FavorEditLayout;

public final class FragmentFavorgridBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout deleteButton;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final FavorEditLayout favorEditLayout;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final RecyclerView theaterList;

  /**
   * deleteText is the last parameter although it is declared second among the fields; bind passes
   * arguments in this constructor order.
   */
  public FragmentFavorgridBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout deleteButton, @NonNull FavorEditLayout favorEditLayout,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull StateView stateView,
      @NonNull RecyclerView theaterList, @NonNull TextView deleteText) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.favorEditLayout = favorEditLayout;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateView = stateView;
    this.theaterList = theaterList;
    this.deleteText = deleteText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavorgridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavorgridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the result is the layout root; attachToParent true needs a non-null
    // parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_favorgrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavorgridBinding bind(@NonNull View rootView) {
    // Throws naming the first required child view that is missing.
    int id;
    missingId: {
      // The delete button is a RelativeLayout container, not a TextView; its label is looked up
      // separately under tv_favor_delete.
      id = R.id.btn_favor_delete;
      RelativeLayout deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.favor_edit_layout;
      FavorEditLayout favorEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (favorEditLayout == null) {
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

      id = R.id.theater_list;
      RecyclerView theaterList = ViewBindings.findChildViewById(rootView, id);
      if (theaterList == null) {
        break missingId;
      }

      // This is the last lookup, so a missing tv_favor_delete is reported only when all five
      // earlier IDs were found.
      id = R.id.tv_favor_delete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, otherwise ClassCastException is thrown.
      return new FragmentFavorgridBinding((RelativeLayout) rootView, deleteButton, favorEditLayout,
          smartRefreshLayout, stateView, theaterList, deleteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
