/*
 * Gives typed access to the views of the personal-info layout. Either inflate overload inflates
 * the layout and passes its root to bind. Bind looks up seven views by id in a fixed order and
 * passes them, with the root, to the constructor. The first id it cannot find stops the binding
 * with a NullPointerException that names that id, so a binding that does get built holds every
 * view.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.SafeShadowLayout;

/**
 * Binds R.layout.activity_personal_info (avatar, nickname and account cancelling).
 */
public final class ActivityPersonalInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout flAvatar;

    @NonNull
    public final FrameLayout flDeleteAccount;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RelativeLayout rlNickname;

    @NonNull
    public final SafeShadowLayout sslDeleteAccount;

    @NonNull
    public final TextView tvNickname;

    /**
     * Stores the views as given, with no checks of its own; bind is the path that first confirms
     * each view exists.
     */
    public ActivityPersonalInfoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flAvatar, @NonNull FrameLayout flDeleteAccount, @NonNull ImageView ivAvatar, @NonNull ImageView ivBack, @NonNull RelativeLayout rlNickname, @NonNull SafeShadowLayout sslDeleteAccount, @NonNull TextView tvNickname) {
        this.rootView = rootView;
        this.flAvatar = flAvatar;
        this.flDeleteAccount = flDeleteAccount;
        this.ivAvatar = ivAvatar;
        this.ivBack = ivBack;
        this.rlNickname = rlNickname;
        this.sslDeleteAccount = sslDeleteAccount;
        this.tvNickname = tvNickname;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no layout params from a container and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root itself, which bind
        // needs; parent only supplies layout params, and attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_personal_info, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true, since addView is
            // called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPersonalInfoBinding bind(@NonNull View rootView) {
        // The id of the lookup in progress names the missing view in the exception.
        int id;
        // Each failed lookup breaks out of this block, which skips construction and falls through
        // to the throw. The only way to return is for all seven lookups to succeed.
        missingId: {
            id = R.id.fl_avatar;
            // findChildViewById searches the children of rootView, not rootView itself. The result
            // type is inferred from the variable, so a view with this id but of another class
            // fails with ClassCastException instead of the missing-view error.
            FrameLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
            if (flAvatar == null) {
                break missingId;
            }

            id = R.id.fl_delete_account;
            FrameLayout flDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (flDeleteAccount == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rl_nickname;
            RelativeLayout rlNickname = ViewBindings.findChildViewById(rootView, id);
            if (rlNickname == null) {
                break missingId;
            }

            id = R.id.ssl_delete_account;
            SafeShadowLayout sslDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (sslDeleteAccount == null) {
                break missingId;
            }

            id = R.id.tv_nickname;
            TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvNickname == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ActivityPersonalInfoBinding((LinearLayout) rootView, flAvatar, flDeleteAccount, ivAvatar, ivBack, rlNickname, sslDeleteAccount, tvNickname);
        }
        // Example: if fl_avatar is found but fl_delete_account is not, id still holds
        // R.id.fl_delete_account, and its full package:type/entry resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
