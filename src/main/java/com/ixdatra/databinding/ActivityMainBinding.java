/*
 * Binds the activity_main layout, whose root is a FrameLayout rather than the ConstraintLayout
 * used by the other bindings here. It exposes seventeen child views: two FrameLayouts, five
 * ImageViews, five LinearLayouts, four TextViews and one plain View. inflate builds the tree, and
 * bind checks every child in declaration order, throwing on the first one it cannot find. A layout
 * change that drops or renames any of these ids therefore breaks every call to bind.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * getRoot returns this FrameLayout, so callers get the concrete root type rather than a general
   * View.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * The child with id container, distinct from rootView, which is the layout's top element itself.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout flTab;

  /**
   * The ImageView, LinearLayout and TextView fields each appear once per suffix collect, home,
   * mine and theater. ivTabBg has no matching LinearLayout or TextView.
   */
  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivTabBg;

  @NonNull
  public final ImageView ivTheater;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llCollect;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final LinearLayout llMine;

  @NonNull
  public final LinearLayout llTheater;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final TextView tvTheater;

  /**
   * Declared as plain View, so any view class under view_blank is accepted and no cast can fail
   * for it.
   */
  @NonNull
  public final View viewBlank;

  /**
   * Parameters follow field order, and bind passes them in the same order, so reordering here
   * needs a matching change at that call.
   */
  public ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull FrameLayout flTab, @NonNull ImageView ivCollect, @NonNull ImageView ivHome,
      @NonNull ImageView ivMine, @NonNull ImageView ivTabBg, @NonNull ImageView ivTheater,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llCollect,
      @NonNull LinearLayout llHome, @NonNull LinearLayout llMine, @NonNull LinearLayout llTheater,
      @NonNull TextView tvCollect, @NonNull TextView tvHome, @NonNull TextView tvMine,
      @NonNull TextView tvTheater, @NonNull View viewBlank) {
    this.rootView = rootView;
    this.container = container;
    this.flTab = flTab;
    this.ivCollect = ivCollect;
    this.ivHome = ivHome;
    this.ivMine = ivMine;
    this.ivTabBg = ivTabBg;
    this.ivTheater = ivTheater;
    this.llBottomBar = llBottomBar;
    this.llCollect = llCollect;
    this.llHome = llHome;
    this.llMine = llMine;
    this.llTheater = llTheater;
    this.tvCollect = tvCollect;
    this.tvHome = tvHome;
    this.tvMine = tvMine;
    this.tvTheater = tvTheater;
    this.viewBlank = viewBlank;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent; the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so inflate does not add the view; the flag below decides
    // whether to add it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The seventeen lookups run in field order; if several ids are missing, only the earliest is
    // named in the exception, for example iv_home before ll_home.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fl_tab;
      FrameLayout flTab = ViewBindings.findChildViewById(rootView, id);
      if (flTab == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_mine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.id.iv_tab_bg;
      ImageView ivTabBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTabBg == null) {
        break missingId;
      }

      id = R.id.iv_theater;
      ImageView ivTheater = ViewBindings.findChildViewById(rootView, id);
      if (ivTheater == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_collect;
      LinearLayout llCollect = ViewBindings.findChildViewById(rootView, id);
      if (llCollect == null) {
        break missingId;
      }

      id = R.id.ll_home;
      LinearLayout llHome = ViewBindings.findChildViewById(rootView, id);
      if (llHome == null) {
        break missingId;
      }

      id = R.id.ll_mine;
      LinearLayout llMine = ViewBindings.findChildViewById(rootView, id);
      if (llMine == null) {
        break missingId;
      }

      id = R.id.ll_theater;
      LinearLayout llTheater = ViewBindings.findChildViewById(rootView, id);
      if (llTheater == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_home;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_mine;
      TextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      id = R.id.tv_theater;
      TextView tvTheater = ViewBindings.findChildViewById(rootView, id);
      if (tvTheater == null) {
        break missingId;
      }

      id = R.id.view_blank;
      // With View as the target type the result needs no narrowing, so only absence can fail here.
      View viewBlank = ViewBindings.findChildViewById(rootView, id);
      if (viewBlank == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a FrameLayout, for example a
      // ConstraintLayout root from another layout.
      return new ActivityMainBinding((FrameLayout) rootView, container, flTab, ivCollect, ivHome,
          ivMine, ivTabBg, ivTheater, llBottomBar, llCollect, llHome, llMine, llTheater, tvCollect,
          tvHome, tvMine, tvTheater, viewBlank);
    }
    // id still holds the last id assigned before the break, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
