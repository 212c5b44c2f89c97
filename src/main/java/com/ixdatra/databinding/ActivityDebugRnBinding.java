/*
 * Declares typed view fields for the activity_debug_rn layout on top of the data binding runtime.
 * The overloads without a component pass DataBindingUtil's default component to the deprecated
 * component overloads. Those hand R.layout.activity_debug_rn to ViewDataBinding, and the binding
 * it returns is cast to this type. The runtime therefore has to map this layout to a subclass such
 * as ActivityDebugRnBindingImpl.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdatra.R;
import com.ixdatra.widget.TitleBar;

/**
 * Abstract, so instances come only from a subclass that supplies the views and the binding logic.
 */
public abstract class ActivityDebugRnBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAddPageTag;

    @NonNull
    public final EditText etInputPageTag;

    @NonNull
    public final EditText etInputTitle;

    @NonNull
    public final RecyclerView rvPageTag;

    @NonNull
    public final TitleBar titleBar;

    /**
     * _localFieldCount tells the base class how many observable fields this binding tracks. The
     * implementation passes 0, since the layout observes none.
     */
    public ActivityDebugRnBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnAddPageTag, EditText etInputPageTag, EditText etInputTitle,
            RecyclerView rvPageTag, TitleBar titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddPageTag = btnAddPageTag;
        this.etInputPageTag = etInputPageTag;
        this.etInputTitle = etInputTitle;
        this.rvPageTag = rvPageTag;
        this.titleBar = titleBar;
    }

    @NonNull
    public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is passed explicitly so both inflate overloads reach the same
        // runtime path.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDebugRnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attach) {
        return inflateWithParentAndComponent(inflater, parent, attach, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Unlike the inflate methods, this one carries no NonNull annotation; it returns whatever the
     * runtime bind produces, cast to this type.
     */
    public static ActivityDebugRnBinding bind(@NonNull View rootView) {
        return bindWithComponent(rootView, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityDebugRnBinding inflateWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and attach false inflate the layout detached, matching the single-argument
        // inflate above.
        return (ActivityDebugRnBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_rn, null, false, component);
    }

    @Deprecated
    @NonNull
    public static ActivityDebugRnBinding inflateWithParentAndComponent(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach,
            @Nullable Object component) {
        // Here parent and attach are forwarded unchanged, so the runtime performs the attaching.
        return (ActivityDebugRnBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_debug_rn, parent, attach, component);
    }

    @Deprecated
    public static ActivityDebugRnBinding bindWithComponent(@NonNull View rootView,
            @Nullable Object component) {
        return (ActivityDebugRnBinding)ViewDataBinding.bind(component, rootView, R.layout.activity_debug_rn);
    }
}
