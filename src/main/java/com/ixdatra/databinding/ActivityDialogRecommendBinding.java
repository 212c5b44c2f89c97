/*
 * Holds typed references to the views of the activity_dialog_recommend layout: two Buttons, two
 * LinearLayoutCompat containers, a RecyclerView and a StateView under a ConstraintLayout root.
 * inflate creates the tree and passes its root to bind, which can also be called on an existing
 * tree. bind looks up the six children in a fixed order and builds the binding only when every one
 * was found.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.base.ui.widget.StateView;
import com.ixdatra.R;

public final class ActivityDialogRecommendBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final LinearLayoutCompat llRecomContent;

  @NonNull
  public final LinearLayoutCompat llSlideUp;

  @NonNull
  public final RecyclerView rlRecommend;

  /**
   * Its id is stateView, unlike the snake_case ids of the other children, and bind searches for
   * exactly that name.
   */
  @NonNull
  public final StateView stateView;

  public ActivityDialogRecommendBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnMore,
      @NonNull LinearLayoutCompat llRecomContent, @NonNull LinearLayoutCompat llSlideUp,
      @NonNull RecyclerView rlRecommend, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.llRecomContent = llRecomContent;
    this.llSlideUp = llSlideUp;
    this.rlRecommend = rlRecommend;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dialog_recommend, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogRecommendBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The lookup order decides which id is reported when several are absent: if both btn_more and
    // rl_recommend are missing, only btn_more appears in the message.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById returns a generic type, so the assignment casts to Button, and a view of
      // another class under this id throws ClassCastException here instead of being reported as
      // missing.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_more;
      Button btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.ll_recom_content;
      LinearLayoutCompat llRecomContent = ViewBindings.findChildViewById(rootView, id);
      if (llRecomContent == null) {
        break missingId;
      }

      id = R.id.ll_slide_up;
      LinearLayoutCompat llSlideUp = ViewBindings.findChildViewById(rootView, id);
      if (llSlideUp == null) {
        break missingId;
      }

      id = R.id.rl_recommend;
      RecyclerView rlRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rlRecommend == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new ActivityDialogRecommendBinding((ConstraintLayout) rootView, btnBack, btnMore,
          llRecomContent, llSlideUp, rlRecommend, stateView);
    }
    // Reached only through a break, so id always names a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
