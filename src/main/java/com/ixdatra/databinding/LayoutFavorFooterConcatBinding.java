/*
 * Binds the layout_favor_footer_concat layout, whose root is a FavorFooterRecommendLayout; no
 * child views are looked up. bind simply casts the root, so rootView and rootCopy both reference
 * that same object.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixdatra.R;
import com.ixdatra.widget.FavorFooterRecommendLayout;

public final class LayoutFavorFooterConcatBinding implements ViewBinding {
  @NonNull
  public final FavorFooterRecommendLayout rootView;

  @NonNull
  public final FavorFooterRecommendLayout rootCopy;

  public LayoutFavorFooterConcatBinding(@NonNull FavorFooterRecommendLayout rootView,
      @NonNull FavorFooterRecommendLayout rootCopy) {
    this.rootView = rootView;
    this.rootCopy = rootCopy;
  }

  @Override
  @NonNull
  public FavorFooterRecommendLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavorFooterConcatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavorFooterConcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_favor_footer_concat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavorFooterConcatBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the casts below, since casting null succeeds, and
    // would yield a binding with null fields. Here it is rejected at once with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null root of a different type throws ClassCastException here.
    FavorFooterRecommendLayout rootCopy = (FavorFooterRecommendLayout) rootView;

    return new LayoutFavorFooterConcatBinding((FavorFooterRecommendLayout) rootView, rootCopy);
  }
}
