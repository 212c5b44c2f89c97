/*
 * Wraps a view tree inflated from the fragment_history layout and exposes eight of its views as
 * typed final fields: the root FrameLayout plus seven children found by id. Both inflate overloads
 * end in bind, the one place the children are located and checked, so an instance built through
 * these factories has all seven fields non-null. bind can also be called on its own for a tree
 * inflated elsewhere, as long as its root is a FrameLayout holding children with these ids.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.base.ui.widget.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixdatra.R;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout btnFavorDelete;

  @NonNull
  public final TextView btnFavorEdit;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final RecyclerView theaterList;

  @NonNull
  public final ConstraintLayout theaterRootLayout;

  @NonNull
  public final RelativeLayout topLayoutGroup;

  /**
   * Stores each reference as given and checks none of them; the non-null guarantee comes from
   * bind, which calls this only after all seven lookups succeed.
   */
  public FragmentHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout btnFavorDelete, @NonNull TextView btnFavorEdit,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull StateView stateView,
      @NonNull RecyclerView theaterList, @NonNull ConstraintLayout theaterRootLayout,
      @NonNull RelativeLayout topLayoutGroup) {
    this.rootView = rootView;
    this.btnFavorDelete = btnFavorDelete;
    this.btnFavorEdit = btnFavorEdit;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateView = stateView;
    this.theaterList = theaterList;
    this.theaterRootLayout = theaterRootLayout;
    this.topLayoutGroup = topLayoutGroup;
  }

  /**
   * Returns the stored root unchanged, narrowing the View type declared by ViewBinding to
   * FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout_* attributes get no parent to be
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself; with true
    // it would return parent, and bind would then try to cast parent as this layout's root.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, and addView runs before bind, so the
      // root is already attached if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the throw below.
    int id;
    missingId: {
      id = R.id.btn_favor_delete;
      RelativeLayout btnFavorDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorDelete == null) {
        break missingId;
      }

      id = R.id.btn_favor_edit;
      TextView btnFavorEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorEdit == null) {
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

      id = R.id.theater_root_layout;
      ConstraintLayout theaterRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (theaterRootLayout == null) {
        break missingId;
      }

      id = R.id.top_layout_group;
      RelativeLayout topLayoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutGroup == null) {
        break missingId;
      }

      // The cast runs only after every child is found; a root that is not a FrameLayout throws
      // ClassCastException here instead of the missing-view message.
      return new FragmentHistoryBinding((FrameLayout) rootView, btnFavorDelete, btnFavorEdit,
          smartRefreshLayout, stateView, theaterList, theaterRootLayout, topLayoutGroup);
    }
    // id still holds the constant of the failed lookup, and getResourceName expands it to
    // package:id/name form, so if only btn_favor_edit is absent the message ends in
    // ":id/btn_favor_edit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
