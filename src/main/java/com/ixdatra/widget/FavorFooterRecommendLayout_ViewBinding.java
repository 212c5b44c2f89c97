/*
 * Binds the layout's RecyclerView field by id from the given source, or from the layout itself
 * with the one-argument constructor, and clears it in unbind. A missing or wrongly typed view
 * throws at bind time, and a second unbind throws.
 */
package com.ixdatra.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ixdatra.R;

public class FavorFooterRecommendLayout_ViewBinding implements Unbinder {
  public FavorFooterRecommendLayout target;

  @UiThread
  public FavorFooterRecommendLayout_ViewBinding(FavorFooterRecommendLayout target) {
    this(target, target);
  }

  @UiThread
  public FavorFooterRecommendLayout_ViewBinding(FavorFooterRecommendLayout target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavorFooterRecommendLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
