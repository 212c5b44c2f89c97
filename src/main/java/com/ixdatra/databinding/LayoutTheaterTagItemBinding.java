/*
 * Binds one tag item from layout_theater_tag_item, whose only required child is a CheckBox.
 * inflate builds the tree and calls bind. bind checks that the child exists before constructing
 * the binding.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

public final class LayoutTheaterTagItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox theaterTagItem;

  public LayoutTheaterTagItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox theaterTagItem) {
    this.rootView = rootView;
    this.theaterTagItem = theaterTagItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTheaterTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTheaterTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching happens in the branch below.
    View root = inflater.inflate(R.layout.layout_theater_tag_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTheaterTagItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.theater_tag_item;
      // The only lookup, so any failure reports theater_tag_item.
      CheckBox theaterTagItem = ViewBindings.findChildViewById(rootView, id);
      if (theaterTagItem == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutTheaterTagItemBinding((ConstraintLayout) rootView, theaterTagItem);
    }
    // Converts the failed ID to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
