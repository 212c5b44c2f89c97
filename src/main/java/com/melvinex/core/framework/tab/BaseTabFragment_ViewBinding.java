/*
 * Binds the tab layout field of BaseTabFragment from its root view and clears it again on unbind.
 */
package com.melvinex.core.framework.tab;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.smart.library.R;

import butterknife.internal.Utils;

public class BaseTabFragment_ViewBinding implements Unbinder {
    public BaseTabFragment target;

    @UiThread
    public BaseTabFragment_ViewBinding(BaseTabFragment target, View source) {
        this.target = target;

        // Throws if no view has that id or it is not a TabFragmentLayout, naming the field in the
        // message.
        target.mTabFragmentLayout = Utils.findRequiredViewAsType(source, R.id.mTabFragmentLayout, "field 'mTabFragmentLayout'", TabFragmentLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseTabFragment target = this.target;
        // A second unbind fails fast; target is cleared first so that this check holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabFragmentLayout = null;
    }
}
