/*
 * Wraps a view tree inflated from the fragment_home layout, with a FrameLayout root and four
 * children located by id: a ConstraintLayout, an ImageView, a SafeViewPager and a
 * CustomSlidingTabLayout. The inflate overloads build the tree and hand it to bind, which finds
 * the children and builds the instance only when all four exist.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.widget.CustomSlidingTabLayout;
import com.ixdatra.R;
import com.ixdatra.widget.viewpager.SafeViewPager;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clTab;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final SafeViewPager safeViewPager;

  @NonNull
  public final CustomSlidingTabLayout slidingTabLayout;

  /**
   * Assigns without null checks; only bind's successful path supplies four found views.
   */
  public FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clTab,
      @NonNull ImageView ivSearch, @NonNull SafeViewPager safeViewPager,
      @NonNull CustomSlidingTabLayout slidingTabLayout) {
    this.rootView = rootView;
    this.clTab = clTab;
    this.ivSearch = ivSearch;
    this.safeViewPager = safeViewPager;
    this.slidingTabLayout = slidingTabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and gives it no parent from which to derive LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; with true the inflater would return
    // parent, and bind would try to cast that to FrameLayout.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; the view is added before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the throw below.
    int id;
    missingId: {
      id = R.id.cl_tab;
      ConstraintLayout clTab = ViewBindings.findChildViewById(rootView, id);
      if (clTab == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.safeViewPager;
      SafeViewPager safeViewPager = ViewBindings.findChildViewById(rootView, id);
      if (safeViewPager == null) {
        break missingId;
      }

      id = R.id.slidingTabLayout;
      CustomSlidingTabLayout slidingTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabLayout == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views, and the cast requires the root to be a
      // FrameLayout.
      return new FragmentHomeBinding((FrameLayout) rootView, clTab, ivSearch, safeViewPager,
          slidingTabLayout);
    }
    // Reports the id of the first absent child in package:id/name form; for example, a missing
    // iv_search after cl_tab was found gives a message ending in ":id/iv_search".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
