/*
 * Declares the data-binding class for the fragment_face_loading layout and exposes its progress
 * view as a field. The inflate and bind factories fill in the default binding component when none
 * is given. They delegate to ViewDataBinding, which inflates or wraps the view and returns a
 * FragmentFaceLoadingBinding for this layout.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lib.base.ui.widget.CircularPointProgress;
import com.ixdatra.R;

public abstract class FragmentFaceLoadingBinding extends ViewDataBinding {
  @NonNull
  public final CircularPointProgress cppLoading;

  /**
   * Passes the component, root and local field count through to ViewDataBinding; only the progress
   * view is stored here.
   */
  public FragmentFaceLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircularPointProgress cppLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cppLoading = cppLoading;
  }

  @NonNull
  public static FragmentFaceLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFaceLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attachment, so root layout params from the XML are not
    // applied to any container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_face_loading, null, false, bindingComponent);
  }

  @NonNull
  public static FragmentFaceLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFaceLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_face_loading, root, attachToRoot, bindingComponent);
  }

  public static FragmentFaceLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFaceLoadingBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout ID tells ViewDataBinding which binding to create for the view; the result is cast
    // to this type.
    return (FragmentFaceLoadingBinding)bind(bindingComponent, view, R.layout.fragment_face_loading);
  }
}
