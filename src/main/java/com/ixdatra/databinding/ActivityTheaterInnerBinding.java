/*
 * Gives typed access to the single container view in the theater layout. The inflate overloads
 * inflate the layout and pass its root to bind. Bind looks up that one child by id and builds the
 * binding, or throws a NullPointerException naming the id if the child is missing.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

/**
 * Binds R.layout.activity_theater_inner: the container the episode player fragment goes into.
 */
public final class ActivityTheaterInnerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout flVideoContainer;

    public ActivityTheaterInnerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flVideoContainer) {
        this.rootView = rootView;
        this.flVideoContainer = flVideoContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTheaterInnerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is never attached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTheaterInnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the layout root is returned; addView attaches it when asked,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_theater_inner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTheaterInnerBinding bind(@NonNull View rootView) {
        // The id of the lookup in progress names the missing view in the exception.
        int id;
        // Only one lookup can fail here, so when the throw is reached, id is always
        // R.id.fl_video_container.
        missingId: {
            id = R.id.fl_video_container;
            // Searches below rootView, not the root itself; both the root and this child must be
            // FrameLayouts, or a ClassCastException follows.
            FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
            if (flVideoContainer == null) {
                break missingId;
            }

            return new ActivityTheaterInnerBinding((FrameLayout) rootView, flVideoContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
