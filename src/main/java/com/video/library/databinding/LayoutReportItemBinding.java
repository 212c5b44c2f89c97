/*
 * Binds the report item layout, whose LinearLayoutCompat root holds one required button, to typed
 * fields. The inflate overloads inflate R.layout.layout_report_item and pass the result to bind,
 * which looks up btn_report_select and either builds the binding or throws naming the missing id.
 */
package com.video.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.video.library.R;

public final class LayoutReportItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final Button btnReportSelect;

  public LayoutReportItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button btnReportSelect) {
    this.rootView = rootView;
    this.btnReportSelect = btnReportSelect;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReportItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching LayoutParams; attaching happens on the
    // next line, and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.layout_report_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReportItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: the single break skips the return and falls through to the error path, with
    // id still holding R.id.btn_report_select.
    missingId: {
      id = R.id.btn_report_select;
      Button btnReportSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnReportSelect == null) {
        break missingId;
      }

      return new LayoutReportItemBinding((LinearLayoutCompat) rootView, btnReportSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
