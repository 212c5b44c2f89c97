/*
 * Exposes the views of the layout_favor_editgroup layout: a RelativeLayout root with two panels,
 * several TextViews and a CheckBox. inflate produces the view tree and always routes through bind.
 * bind finds the seven children one after another and constructs the binding only after all of
 * them are found. A missing child stops the search and raises NullPointerException carrying that
 * child's resource name, so a caller never receives a partly filled binding.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

/**
 * Each field is final and marked non-null. That holds because bind constructs the object only
 * after every lookup succeeds.
 */
public final class LayoutFavorEditgroupBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView complete;

  @NonNull
  public final RelativeLayout displayedPanel;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final RelativeLayout editPanel;

  @NonNull
  public final CheckBox selectAllOrEmpty;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TextView slogan;

  /**
   * Arguments are stored as given with no checks; only bind guarantees that each one is present.
   */
  public LayoutFavorEditgroupBinding(@NonNull RelativeLayout rootView, @NonNull TextView complete,
      @NonNull RelativeLayout displayedPanel, @NonNull TextView editButton,
      @NonNull RelativeLayout editPanel, @NonNull CheckBox selectAllOrEmpty,
      @NonNull TextView selectedCount, @NonNull TextView slogan) {
    this.rootView = rootView;
    this.complete = complete;
    this.displayedPanel = displayedPanel;
    this.editButton = editButton;
    this.editPanel = editPanel;
    this.selectAllOrEmpty = selectAllOrEmpty;
    this.selectedCount = selectedCount;
    this.slogan = slogan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavorEditgroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavorEditgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's RelativeLayout root,
    // which bind casts. Until then, parent only contributes layout params. The addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_favor_editgroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavorEditgroupBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id to report it.
    int id;
    // The lookups run in this order: mComplete, mDisplayedPanel, mEditBtn, mEditPanel,
    // mSelectAllOrEmpty, mSelectedCount, tv_app_slogan.
    missingId: {
      id = R.id.mComplete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.mDisplayedPanel;
      RelativeLayout displayedPanel = ViewBindings.findChildViewById(rootView, id);
      if (displayedPanel == null) {
        break missingId;
      }

      id = R.id.mEditBtn;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.mEditPanel;
      RelativeLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.mSelectAllOrEmpty;
      CheckBox selectAllOrEmpty = ViewBindings.findChildViewById(rootView, id);
      if (selectAllOrEmpty == null) {
        break missingId;
      }

      id = R.id.mSelectedCount;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.tv_app_slogan;
      TextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      return new LayoutFavorEditgroupBinding((RelativeLayout) rootView, complete, displayedPanel,
          editButton, editPanel, selectAllOrEmpty, selectedCount, slogan);
    }
    // If, say, mEditPanel is absent, id was last set to mEditPanel before the break.
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
