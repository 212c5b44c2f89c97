/*
 * Binds the fragment_bridge_web layout, a LinearLayout holding a refresh layout, a title bar with
 * close control and a web layout, to typed fields. Inflation and binding follow the same path as
 * the other view bindings here. The layout is inflated detached and attached by hand if asked.
 * bind then looks up the children in order and throws naming the first missing ID.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixdatra.R;
import com.ixdatra.widget.TitleBarWithClose;
import com.ixdatra.widget.WebLayout;

public final class FragmentBridgeWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TitleBarWithClose titleBar;

  @NonNull
  public final WebLayout webLayout;

  /**
   * Parameters come in a different order from the field declarations, and bind passes them
   * positionally, so reordering them here means changing the call in bind to match.
   */
  public FragmentBridgeWebBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull TitleBarWithClose titleBar,
      @NonNull WebLayout webLayout, @NonNull LinearLayout contentContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.smartRefreshLayout = smartRefreshLayout;
    this.titleBar = titleBar;
    this.webLayout = webLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the layout root; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_bridge_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeWebBinding bind(@NonNull View rootView) {
    // Throws naming the first required child view that is missing.
    int id;
    missingId: {
      // Only three IDs are looked up; contentContainer needs no lookup and so can never be
      // reported missing.
      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarWithClose titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.web_layout;
      WebLayout webLayout = ViewBindings.findChildViewById(rootView, id);
      if (webLayout == null) {
        break missingId;
      }

      // The content container is the root layout itself.
      LinearLayout contentContainer = (LinearLayout) rootView;
      // rootView and contentContainer are the same object, so changes through either field affect
      // the one LinearLayout. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentBridgeWebBinding((LinearLayout) rootView, smartRefreshLayout, titleBar,
          webLayout, contentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
