/*
 * Binds the activity_data_show layout: a ConstraintLayout root holding a ScrollView, a TitleBar
 * and a TextView. bind looks these up in that order and stops at the first missing one, throwing
 * with its resource name. Otherwise it builds the binding with the root cast to ConstraintLayout.
 * The inflate and inflateWithParent methods only inflate the layout and delegate to bind.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.TitleBar;

public final class ActivityDataShowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Typed and looked up as a ScrollView, so the layout must use that class at the ll_tools id.
     */
    @NonNull
    public final ScrollView llTools;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvData;

    public ActivityDataShowBinding(@NonNull ConstraintLayout rootLayout, @NonNull ScrollView llTools,
            @NonNull TitleBar titleBar, @NonNull TextView tvData) {
        this.rootLayout = rootLayout;
        this.llTools = llTools;
        this.titleBar = titleBar;
        this.tvData = tvData;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDataShowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ActivityDataShowBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attach) {
        int bindingLayoutId = R.layout.activity_data_show;
        // attachToRoot stays false so the returned view is the layout root. The parent only
        // supplies layout params until the attach branch adds the view.
        View rootView = inflater.inflate(bindingLayoutId, parent, false);
        if (attach) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ActivityDataShowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ll_tools;
            ScrollView llTools = ViewBindings.findChildViewById(rootView, id);
            if (llTools == null) {
                break missingId;
            }

            // The titleBar field is looked up under the id title. Renaming that id in the layout
            // means changing this line.
            id = R.id.title;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_data;
            TextView tvData = ViewBindings.findChildViewById(rootView, id);
            if (tvData == null) {
                break missingId;
            }

            // The cast means the layout's top-level element must be a ConstraintLayout, or this
            // throws even though every child was found.
            return new ActivityDataShowBinding((ConstraintLayout) rootView, llTools, titleBar, tvData);
        }
        // id holds whichever of the three lookups failed, so the message names exactly one missing
        // view.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
