/*
 * Wraps a view tree inflated from the fragment_mine layout, whose root is a RelativeLayout, and
 * exposes twenty children as final fields. bind finds each child by id in a fixed order and stops
 * at the first one that is absent, reporting it by name. Only a full set of twenty reaches the
 * constructor. Several field names do not match their ids: the six icon fields are read from ids
 * beginning iv_, so searching the layout for a field name will not find them.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.SafeShadowLayout;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found under the id iv_agreement rather than one named after this field; the other five icon
   * fields follow the same iv_ pattern.
   */
  @NonNull
  public final ImageView iconAgreement;

  @NonNull
  public final ImageView iconCheckUpdate;

  @NonNull
  public final ImageView iconDevelop;

  @NonNull
  public final ImageView iconFeedback;

  @NonNull
  public final ImageView iconHistory;

  @NonNull
  public final ImageView iconPrivacy;

  @NonNull
  public final RelativeLayout rlAgreement;

  @NonNull
  public final RelativeLayout rlCheckUpdate;

  @NonNull
  public final RelativeLayout rlDevelop;

  @NonNull
  public final RelativeLayout rlFeedback;

  @NonNull
  public final RelativeLayout rlHistory;

  @NonNull
  public final RelativeLayout rlMineAd;

  @NonNull
  public final RelativeLayout rlPrivacy;

  @NonNull
  public final RelativeLayout rlTitle;

  /**
   * findChildViewById is generic, so the view under shadow_history is cast to SafeShadowLayout
   * when bind assigns it; a view of another class there throws ClassCastException instead of the
   * missing-view message.
   */
  @NonNull
  public final SafeShadowLayout shadowHistory;

  @NonNull
  public final SafeShadowLayout shadowMineAd;

  @NonNull
  public final SafeShadowLayout shadowTools;

  /**
   * Read from the camel-case id theaterList, a different constant from the theater_list looked up
   * by FragmentHistoryBinding and FragmentTheaterBinding.
   */
  @NonNull
  public final RecyclerView theaterList;

  @NonNull
  public final TextView tvIcp;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the root and twenty children in the same order bind passes them; each field is set once,
   * and the constructor makes no checks of its own.
   */
  public FragmentMineBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconAgreement,
      @NonNull ImageView iconCheckUpdate, @NonNull ImageView iconDevelop,
      @NonNull ImageView iconFeedback, @NonNull ImageView iconHistory,
      @NonNull ImageView iconPrivacy, @NonNull RelativeLayout rlAgreement,
      @NonNull RelativeLayout rlCheckUpdate, @NonNull RelativeLayout rlDevelop,
      @NonNull RelativeLayout rlFeedback, @NonNull RelativeLayout rlHistory,
      @NonNull RelativeLayout rlMineAd, @NonNull RelativeLayout rlPrivacy,
      @NonNull RelativeLayout rlTitle, @NonNull SafeShadowLayout shadowHistory,
      @NonNull SafeShadowLayout shadowMineAd, @NonNull SafeShadowLayout shadowTools,
      @NonNull RecyclerView theaterList, @NonNull TextView tvIcp, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iconAgreement = iconAgreement;
    this.iconCheckUpdate = iconCheckUpdate;
    this.iconDevelop = iconDevelop;
    this.iconFeedback = iconFeedback;
    this.iconHistory = iconHistory;
    this.iconPrivacy = iconPrivacy;
    this.rlAgreement = rlAgreement;
    this.rlCheckUpdate = rlCheckUpdate;
    this.rlDevelop = rlDevelop;
    this.rlFeedback = rlFeedback;
    this.rlHistory = rlHistory;
    this.rlMineAd = rlMineAd;
    this.rlPrivacy = rlPrivacy;
    this.rlTitle = rlTitle;
    this.shadowHistory = shadowHistory;
    this.shadowMineAd = shadowMineAd;
    this.shadowTools = shadowTools;
    this.theaterList = theaterList;
    this.tvIcp = tvIcp;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same object passed to the constructor, typed as RelativeLayout rather than the
   * FrameLayout used by the other fragment bindings.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root is left unattached and its
    // layout_* attributes have no parent from which to form LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this call, so the returned view is the RelativeLayout root and not
    // parent; when attaching is requested, addView does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a failing lookup still leaves the root attached to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the throw below.
    int id;
    missingId: {
      // Lookups follow this order, which decides only which id is reported when several are
      // missing; for example, with iv_develop and rl_title both absent, iv_develop is named
      // because it is checked first.
      id = R.id.iv_agreement;
      ImageView iconAgreement = ViewBindings.findChildViewById(rootView, id);
      if (iconAgreement == null) {
        break missingId;
      }

      id = R.id.iv_check_update;
      ImageView iconCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (iconCheckUpdate == null) {
        break missingId;
      }

      id = R.id.iv_develop;
      ImageView iconDevelop = ViewBindings.findChildViewById(rootView, id);
      if (iconDevelop == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      ImageView iconFeedback = ViewBindings.findChildViewById(rootView, id);
      if (iconFeedback == null) {
        break missingId;
      }

      id = R.id.iv_history;
      ImageView iconHistory = ViewBindings.findChildViewById(rootView, id);
      if (iconHistory == null) {
        break missingId;
      }

      id = R.id.iv_privacy;
      ImageView iconPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (iconPrivacy == null) {
        break missingId;
      }

      id = R.id.rl_agreement;
      RelativeLayout rlAgreement = ViewBindings.findChildViewById(rootView, id);
      if (rlAgreement == null) {
        break missingId;
      }

      id = R.id.rl_check_update;
      RelativeLayout rlCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlCheckUpdate == null) {
        break missingId;
      }

      id = R.id.rl_develop;
      RelativeLayout rlDevelop = ViewBindings.findChildViewById(rootView, id);
      if (rlDevelop == null) {
        break missingId;
      }

      id = R.id.rl_feedback;
      RelativeLayout rlFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rlFeedback == null) {
        break missingId;
      }

      id = R.id.rl_history;
      RelativeLayout rlHistory = ViewBindings.findChildViewById(rootView, id);
      if (rlHistory == null) {
        break missingId;
      }

      id = R.id.rl_mine_ad;
      RelativeLayout rlMineAd = ViewBindings.findChildViewById(rootView, id);
      if (rlMineAd == null) {
        break missingId;
      }

      id = R.id.rl_privacy;
      RelativeLayout rlPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivacy == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.shadow_history;
      SafeShadowLayout shadowHistory = ViewBindings.findChildViewById(rootView, id);
      if (shadowHistory == null) {
        break missingId;
      }

      id = R.id.shadow_mine_ad;
      SafeShadowLayout shadowMineAd = ViewBindings.findChildViewById(rootView, id);
      if (shadowMineAd == null) {
        break missingId;
      }

      id = R.id.shadow_tools;
      SafeShadowLayout shadowTools = ViewBindings.findChildViewById(rootView, id);
      if (shadowTools == null) {
        break missingId;
      }

      id = R.id.theaterList;
      RecyclerView theaterList = ViewBindings.findChildViewById(rootView, id);
      if (theaterList == null) {
        break missingId;
      }

      id = R.id.tv_icp;
      TextView tvIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvIcp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all twenty lookups pass; a root of any other
      // type throws ClassCastException here rather than the missing-view message.
      return new FragmentMineBinding((RelativeLayout) rootView, iconAgreement, iconCheckUpdate,
          iconDevelop, iconFeedback, iconHistory, iconPrivacy, rlAgreement, rlCheckUpdate,
          rlDevelop, rlFeedback, rlHistory, rlMineAd, rlPrivacy, rlTitle, shadowHistory,
          shadowMineAd, shadowTools, theaterList, tvIcp, tvTitle);
    }
    // id is the constant assigned just before the failed lookup, and getResourceName turns it into
    // package:id/name, so a missing tv_icp yields a message ending in ":id/tv_icp".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
