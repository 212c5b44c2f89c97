/*
 * Binds the fragment_collect layout, a LinearLayout with a tab strip, a pager and a plain View, to
 * typed final fields. inflate produces the detached layout root and attaches it if asked. bind
 * then resolves the three children in order, throwing with the name of the first ID not found.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.widget.CustomSlidingTabLayout;
import com.ixdatra.R;
import com.ixdatra.widget.viewpager.SafeViewPager;

public final class FragmentCollectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View blankView;

  @NonNull
  public final CustomSlidingTabLayout slidingTabLayout;

  @NonNull
  public final SafeViewPager viewPager;

  /**
   * The pager is the second parameter and the blank view the last, the reverse of their field
   * order; bind relies on this order when it calls the constructor.
   */
  public FragmentCollectBinding(@NonNull LinearLayout rootView, @NonNull SafeViewPager viewPager,
      @NonNull CustomSlidingTabLayout slidingTabLayout, @NonNull View blankView) {
    this.rootView = rootView;
    this.blankView = blankView;
    this.slidingTabLayout = slidingTabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView, since
    // attaching is done by hand after inflation.
    View root = inflater.inflate(R.layout.fragment_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectBinding bind(@NonNull View rootView) {
    // Throws naming the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.safeViewPager;
      SafeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.slidingTabLayout;
      CustomSlidingTabLayout slidingTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabLayout == null) {
        break missingId;
      }

      id = R.id.view_blank;
      // Looked up as a plain View, so any view type under view_blank satisfies the binding.
      View blankView = ViewBindings.findChildViewById(rootView, id);
      if (blankView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException is thrown.
      return new FragmentCollectBinding((LinearLayout) rootView, viewPager, slidingTabLayout,
          blankView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
