/*
 * Binds the activity_common_web layout, whose root LinearLayout must contain a FrameLayout with
 * the fl_web_container id. Inflation goes through inflateWithParent into bind, which throws,
 * naming that id, if the container is absent.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

public final class ActivityCommonWebBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final FrameLayout flWebContainer;

    @NonNull
    public final LinearLayout llWebRoot;

    public ActivityCommonWebBinding(@NonNull LinearLayout rootLayout,
            @NonNull FrameLayout flWebContainer, @NonNull LinearLayout llWebRoot) {
        this.rootLayout = rootLayout;
        this.flWebContainer = flWebContainer;
        this.llWebRoot = llWebRoot;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ActivityCommonWebBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attach) {
        int bindingLayoutId = R.layout.activity_common_web;
        View rootView = inflater.inflate(bindingLayoutId, parent, false);
        // With attach true the caller must pass a non-null parent, because the inflate call above
        // never attaches by itself.
        if (attach) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ActivityCommonWebBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.fl_web_container;
            FrameLayout flWebContainer = ViewBindings.findChildViewById(rootView, id);
            if (flWebContainer == null) {
                break missingId;
            }

            // llWebRoot comes from the root view itself rather than a lookup, so it and rootLayout
            // refer to the same LinearLayout object.
            LinearLayout llWebRoot = (LinearLayout) rootView;

            // Both root arguments receive the same view. A layout whose root is not a LinearLayout
            // fails at these casts, after the container lookup has already succeeded.
            return new ActivityCommonWebBinding((LinearLayout) rootView, flWebContainer, llWebRoot);
        }
        // Reached only when fl_web_container is missing, since that is the only lookup that can
        // break out of the block.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
