/*
 * Wraps the layout_ad_cover layout, whose root is a RelativeLayout, and exposes its ad container,
 * a CountTimerView skip control, a bottom logo frame and a skip row. inflate creates the view tree
 * and passes its root to bind. bind resolves the four children in a fixed order and throws on the
 * first one that is absent. The container field is not looked up on its own; it is the root
 * itself.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.homepage.flash.splashad.timer.CountTimerView;

public final class LayoutAdCoverBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CountTimerView skipButton;

  @NonNull
  public final FrameLayout bottomSplashLogo;

  @NonNull
  public final LinearLayoutCompat skipLayout;

  public LayoutAdCoverBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull RelativeLayout container,
      @NonNull CountTimerView skipButton, @NonNull FrameLayout bottomSplashLogo,
      @NonNull LinearLayoutCompat skipLayout) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.container = container;
    this.skipButton = skipButton;
    this.bottomSplashLogo = bottomSplashLogo;
    this.skipLayout = skipLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's own root, so bind can cast it. The optional parent
    // still provides layout params and is joined only by the explicit addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_ad_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdCoverBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // container and rootView end up as the same object. A root that is not a RelativeLayout
      // throws ClassCastException here, before the remaining lookups run.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.btn_skip_right_bottom;
      CountTimerView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.fl_bottom_splash_logo;
      FrameLayout bottomSplashLogo = ViewBindings.findChildViewById(rootView, id);
      if (bottomSplashLogo == null) {
        break missingId;
      }

      id = R.id.ll_skip;
      LinearLayoutCompat skipLayout = ViewBindings.findChildViewById(rootView, id);
      if (skipLayout == null) {
        break missingId;
      }

      return new LayoutAdCoverBinding((RelativeLayout) rootView, adContainer, container, skipButton,
          bottomSplashLogo, skipLayout);
    }
    // For example, if ad_container and btn_skip_right_bottom resolve but fl_bottom_splash_logo
    // does not, id still holds fl_bottom_splash_logo. The message then carries its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
