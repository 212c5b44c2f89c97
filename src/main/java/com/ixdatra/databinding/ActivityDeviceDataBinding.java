/*
 * Wraps the views of the activity_device_data layout in typed final fields so callers need no
 * repeated lookups. A caller either calls inflate, which builds the layout and hands its root to
 * bind, or calls bind on a view tree it already holds. bind finds all ten required children,
 * throws if any is absent, and builds the instance through the constructor. The fields are set
 * once, so a binding stays tied to the one view tree it was built from.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.TitleBar;

public final class ActivityDeviceDataBinding implements ViewBinding {
  /**
   * Top view of the layout; getRoot returns this same object, and bind fills it by casting the
   * view it receives.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llTools;

  @NonNull
  public final TitleBar title;

  @NonNull
  public final TextView tvDid;

  @NonNull
  public final TextView tvImei;

  @NonNull
  public final TextView tvImsi;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvOaid;

  @NonNull
  public final TextView tvPush;

  @NonNull
  public final TextView tvUid;

  @NonNull
  public final TextView tvUuid;

  /**
   * Stores the views as passed; bind checks each one is non-null before calling this, so direct
   * callers must keep that guarantee themselves.
   */
  public ActivityDeviceDataBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llTools,
      @NonNull TitleBar title, @NonNull TextView tvDid, @NonNull TextView tvImei,
      @NonNull TextView tvImsi, @NonNull TextView tvMac, @NonNull TextView tvOaid,
      @NonNull TextView tvPush, @NonNull TextView tvUid, @NonNull TextView tvUuid) {
    this.rootView = rootView;
    this.llTools = llTools;
    this.title = title;
    this.tvDid = tvDid;
    this.tvImei = tvImei;
    this.tvImsi = tvImsi;
    this.tvMac = tvMac;
    this.tvOaid = tvOaid;
    this.tvPush = tvPush;
    this.tvUid = tvUid;
    this.tvUuid = tvUuid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params until it is added
   * somewhere.
   */
  @NonNull
  public static ActivityDeviceDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_data, parent, false);
    // A true flag needs a non-null parent, otherwise parent.addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDataBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Each break skips the return and falls to the throw below, with id set to the first view not
    // found; with tv_imei absent, the lookups stop there and the later TextViews are never
    // searched.
    missingId: {
      id = R.id.ll_tools;
      LinearLayout llTools = ViewBindings.findChildViewById(rootView, id);
      if (llTools == null) {
        break missingId;
      }

      id = R.id.title;
      TitleBar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_did;
      TextView tvDid = ViewBindings.findChildViewById(rootView, id);
      if (tvDid == null) {
        break missingId;
      }

      id = R.id.tv_imei;
      TextView tvImei = ViewBindings.findChildViewById(rootView, id);
      if (tvImei == null) {
        break missingId;
      }

      id = R.id.tv_imsi;
      TextView tvImsi = ViewBindings.findChildViewById(rootView, id);
      if (tvImsi == null) {
        break missingId;
      }

      id = R.id.tv_mac;
      TextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tv_oaid;
      TextView tvOaid = ViewBindings.findChildViewById(rootView, id);
      if (tvOaid == null) {
        break missingId;
      }

      id = R.id.tv_push;
      TextView tvPush = ViewBindings.findChildViewById(rootView, id);
      if (tvPush == null) {
        break missingId;
      }

      id = R.id.tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      id = R.id.tv_uuid;
      TextView tvUuid = ViewBindings.findChildViewById(rootView, id);
      if (tvUuid == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new ActivityDeviceDataBinding((ConstraintLayout) rootView, llTools, title, tvDid,
          tvImei, tvImsi, tvMac, tvOaid, tvPush, tvUid, tvUuid);
    }
    // The local may share the label's name because Java keeps labels in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
