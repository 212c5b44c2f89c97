/*
 * Binds FavorEditLayout's annotated fields and handlers: the constructor finds each view by id in
 * the source, stores it in the layout's fields and attaches listeners that call the layout's
 * methods, while unbind clears the fields and listeners. The checkbox gets a checked-change
 * listener that forwards isChecked, and the two buttons get debouncing click listeners.
 * Construction is marked for the UI thread, and unbind may run only once.
 */
package com.ixdatra.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ixdatra.R;

public class FavorEditLayout_ViewBinding implements Unbinder {
  public FavorEditLayout target;

  public View selectAllView;

  public View completeView;

  public View editView;

  @UiThread
  public FavorEditLayout_ViewBinding(FavorEditLayout target) {
    this(target, target);
  }

  @UiThread
  public FavorEditLayout_ViewBinding(final FavorEditLayout target, View source) {
    this.target = target;

    target.mEditPanel = Utils.findRequiredViewAsType(source, R.id.mEditPanel, "field 'mEditPanel'", ViewGroup.class);
    target.mDisplayedPanel = Utils.findRequiredViewAsType(source, R.id.mDisplayedPanel, "field 'mDisplayedPanel'", ViewGroup.class);
    target.mSelectedCount = Utils.findRequiredViewAsType(source, R.id.mSelectedCount, "field 'mSelectedCount'", TextView.class);
    target.mLeftDesc = Utils.findRequiredViewAsType(source, R.id.tv_app_slogan, "field 'mLeftDesc'", TextView.class);
    View view;
    // The checkbox is kept in selectAllView as well as in the layout's field, so unbind can still
    // detach its listener after the field is nulled.
    view = Utils.findRequiredView(source, R.id.mSelectAllOrEmpty, "field 'mSelectAllOrEmpty' and method 'onSelectAllBtnClicked'");
    // castView throws if the view with this id is not a CheckBox.
    target.mSelectAllOrEmpty = Utils.castView(view, R.id.mSelectAllOrEmpty, "field 'mSelectAllOrEmpty'", CheckBox.class);
    selectAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSelectAllBtnClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mComplete, "method 'onCompleteBtnClicked'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mEditBtn, "method 'onEditBtnClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBtnClicked();
      }
    });
  }

  /**
   * Subclasses that override this must call it so these bindings are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    FavorEditLayout target = this.target;
    // Throws on a second call because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPanel = null;
    target.mDisplayedPanel = null;
    target.mSelectedCount = null;
    target.mLeftDesc = null;
    target.mSelectAllOrEmpty = null;

    ((CompoundButton) selectAllView).setOnCheckedChangeListener(null);
    selectAllView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
