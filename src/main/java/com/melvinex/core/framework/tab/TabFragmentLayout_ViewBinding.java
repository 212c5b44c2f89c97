/*
 * Binds the tab strip and pager fields of TabFragmentLayout to its child views and clears them on
 * unbind.
 */
package com.melvinex.core.framework.tab;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.CommonTabLayout;
import com.smart.library.R;

import butterknife.internal.Utils;

public class TabFragmentLayout_ViewBinding implements Unbinder {
    public TabFragmentLayout target;

    @UiThread
    public TabFragmentLayout_ViewBinding(TabFragmentLayout target) {
        // The layout serves as its own view root, so the search runs over its own children.
        this(target, target);
    }

    @UiThread
    public TabFragmentLayout_ViewBinding(TabFragmentLayout target, View source) {
        this.target = target;

        // Each lookup throws if no view has that id or the view has the wrong type, naming the
        // field.
        target.cTab = Utils.findRequiredViewAsType(source, R.id.cTab, "field 'cTab'", CommonTabLayout.class);
        target.cViewPager = Utils.findRequiredViewAsType(source, R.id.cViewPager, "field 'cViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabFragmentLayout target = this.target;
        // Unbinding twice throws; target is cleared before the fields so this check holds on the
        // next call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cTab = null;
        target.cViewPager = null;
    }
}
