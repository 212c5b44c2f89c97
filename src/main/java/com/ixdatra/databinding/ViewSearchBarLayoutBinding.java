/*
 * Binds the search bar layout from view_search_bar_layout, whose root is a FrameLayout. It keeps
 * typed references to three required children. inflate creates the tree and passes it to bind.
 * bind resolves the button, the text input and the icon by ID, constructs the binding only when
 * all three exist, and throws otherwise.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

public final class ViewSearchBarLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Field names here do not match their layout IDs (this one is btn_search_bar_do_search), so look
   * in bind to map a field to its ID.
   */
  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText keyWordInput;

  @NonNull
  public final ImageView deleteKeyWordIcon;

  public ViewSearchBarLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull Button searchButton, @NonNull EditText keyWordInput,
      @NonNull ImageView deleteKeyWordIcon) {
    this.rootView = rootView;
    this.searchButton = searchButton;
    this.keyWordInput = keyWordInput;
    this.deleteKeyWordIcon = deleteKeyWordIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root typed as FrameLayout, narrowing the View return type of ViewBinding.
    return rootView;
  }

  @NonNull
  public static ViewSearchBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the view is neither attached nor given parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false yields layout params for the parent's type without
    // attaching.
    View root = inflater.inflate(R.layout.view_search_bar_layout, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchBarLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      // Checked in order button, input, delete icon; e.g. if only the icon is absent, id ends as
      // R.id.iv_search_bar_delete_key_word and that name is reported.
      id = R.id.btn_search_bar_do_search;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.et_search_bar_key_word;
      EditText keyWordInput = ViewBindings.findChildViewById(rootView, id);
      if (keyWordInput == null) {
        break missingId;
      }

      id = R.id.iv_search_bar_delete_key_word;
      ImageView deleteKeyWordIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteKeyWordIcon == null) {
        break missingId;
      }

      // The given root must be a FrameLayout for this cast to succeed.
      return new ViewSearchBarLayoutBinding((FrameLayout) rootView, searchButton, keyWordInput,
          deleteKeyWordIcon);
    }
    // Maps the ID that failed to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
