/*
 * Connects a DetainmentAdDialog to its layout: the constructor looks up the views in the given
 * source and wires two click listeners that call the dialog's handlers, and unbind reverses that
 * so the dialog and its views can be released.
 */
package com.ixdatra.widget;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ixdatra.R;

/**
 * Binds the ad container and the two buttons of a DetainmentAdDialog. Clicks go through
 * DebouncingOnClickListener.
 */
public final class DetainmentAdDialog_ViewBinding implements Unbinder {
  public DetainmentAdDialog target;

  public View keepWatchView;

  public View leaveView;

  @UiThread
  public DetainmentAdDialog_ViewBinding(DetainmentAdDialog target, View source) {
    this.target = target;

    // The findRequired lookups throw if the id is missing or the view has another type, naming the
    // field or method in the message.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.cl_detainment_ad, "field 'mAdContainer'", ConstraintLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_keep_watch, "method 'onKeepWatch'");
    keepWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeepWatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_leave, "method 'onLeave'");
    leaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeave();
      }
    });
  }

  @Override
  public void unbind() {
    DetainmentAdDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;

    keepWatchView.setOnClickListener(null);
    keepWatchView = null;
    leaveView.setOnClickListener(null);
    leaveView = null;
  }
}
