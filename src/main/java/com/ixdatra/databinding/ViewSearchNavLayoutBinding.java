/*
 * Binds the search navigation layout from view_search_nav_layout, with a FrameLayout root and
 * three required children. The inflate overloads build the tree and defer to bind. bind finds each
 * child by ID in a fixed order and returns a binding only when all are present. If any is absent,
 * it throws with that view's resource name.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.SafeShadowLayout;

public final class ViewSearchNavLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout navBar;

  /**
   * Typed as the app's SafeShadowLayout; the view under ssl_login must be that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SafeShadowLayout loginShadow;

  /**
   * A TextView here, under an ID whose name differs from the field.
   */
  @NonNull
  public final TextView searchBarKeyWord;

  public ViewSearchNavLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout navBar, @NonNull SafeShadowLayout loginShadow,
      @NonNull TextView searchBarKeyWord) {
    this.rootView = rootView;
    this.navBar = navBar;
    this.loginShadow = loginShadow;
    this.searchBarKeyWord = searchBarKeyWord;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchNavLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent and no attach, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchNavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the parent only shapes layout params, and adding is done below
    // under the flag.
    View root = inflater.inflate(R.layout.view_search_nav_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchNavLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // The lookup order is ll_search_nav_bar, ssl_login, tv_search_bar_key_word, and the first
      // one missing ends the block with its ID in id.
      id = R.id.ll_search_nav_bar;
      LinearLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.ssl_login;
      SafeShadowLayout loginShadow = ViewBindings.findChildViewById(rootView, id);
      if (loginShadow == null) {
        break missingId;
      }

      id = R.id.tv_search_bar_key_word;
      TextView searchBarKeyWord = ViewBindings.findChildViewById(rootView, id);
      if (searchBarKeyWord == null) {
        break missingId;
      }

      // Reached only with all three children found; the cast requires a FrameLayout root.
      return new ViewSearchNavLayoutBinding((FrameLayout) rootView, navBar, loginShadow,
          searchBarKeyWord);
    }
    // Names the failed ID by resource name, so the error points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
