/*
 * Binds the activity_debug_web layout: a ScrollView root holding an input field, a Go button,
 * title and status bar color fields, and three radio groups with their buttons. bind resolves 13
 * children by id, in the order the constructor takes them. It throws a NullPointerException naming
 * the first absent id and builds the binding only if all 13 are found. The inflate and
 * inflateWithParent methods inflate the layout and delegate to bind, so they fail the same way.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;

public final class ActivityDebugWebBinding implements ViewBinding {
    /**
     * Taken from the inflated view itself rather than found by id, so bind has no lookup for it.
     */
    @NonNull
    public final ScrollView rootScrollView;

    @NonNull
    public final Button btnGo;

    @NonNull
    public final EditText etInput;

    @NonNull
    public final EditText etStatusBarColor;

    @NonNull
    public final EditText etTitle;

    /**
     * The six radio buttons are bound individually, alongside the three groups, so code can set or
     * read a single button as well as a whole group.
     */
    @NonNull
    public final RadioButton rbFontDark;

    @NonNull
    public final RadioButton rbFontLight;

    @NonNull
    public final RadioButton rbHasTitleBar;

    @NonNull
    public final RadioButton rbImmersive;

    @NonNull
    public final RadioButton rbNoTitleBar;

    @NonNull
    public final RadioButton rbNotImmersive;

    /**
     * The immersive mode, status bar font and title bar groups are typed as RadioGroup. The layout
     * must declare these ids on RadioGroup elements, or the assignment in bind throws a
     * ClassCastException.
     */
    @NonNull
    public final RadioGroup rgImmersiveMode;

    @NonNull
    public final RadioGroup rgStatusBarFont;

    @NonNull
    public final RadioGroup rgTitleBar;

    /**
     * Every argument is stored unchanged and nothing is checked here. Callers other than bind must
     * supply the non-null views themselves.
     */
    public ActivityDebugWebBinding(@NonNull ScrollView rootScrollView, @NonNull Button btnGo,
            @NonNull EditText etInput, @NonNull EditText etStatusBarColor,
            @NonNull EditText etTitle, @NonNull RadioButton rbFontDark,
            @NonNull RadioButton rbFontLight, @NonNull RadioButton rbHasTitleBar,
            @NonNull RadioButton rbImmersive, @NonNull RadioButton rbNoTitleBar,
            @NonNull RadioButton rbNotImmersive, @NonNull RadioGroup rgImmersiveMode,
            @NonNull RadioGroup rgStatusBarFont, @NonNull RadioGroup rgTitleBar) {
        this.rootScrollView = rootScrollView;
        this.btnGo = btnGo;
        this.etInput = etInput;
        this.etStatusBarColor = etStatusBarColor;
        this.etTitle = etTitle;
        this.rbFontDark = rbFontDark;
        this.rbFontLight = rbFontLight;
        this.rbHasTitleBar = rbHasTitleBar;
        this.rbImmersive = rbImmersive;
        this.rbNoTitleBar = rbNoTitleBar;
        this.rbNotImmersive = rbNotImmersive;
        this.rgImmersiveMode = rgImmersiveMode;
        this.rgStatusBarFont = rgStatusBarFont;
        this.rgTitleBar = rgTitleBar;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootScrollView;
    }

    @NonNull
    public static ActivityDebugWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ActivityDebugWebBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attach) {
        int bindingLayoutId = R.layout.activity_debug_web;
        // attachToRoot is false, so inflate returns the ScrollView itself, which bind needs as its
        // root argument.
        View rootView = inflater.inflate(bindingLayoutId, parent, false);
        // With attach true the parent must be non-null, since it receives the view here.
        if (attach) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ActivityDebugWebBinding bind(@NonNull View rootView) {
        // id always holds the id of the latest lookup, so a failed lookup leaves it naming that
        // view for the message.
        int id;
        // Each failed lookup breaks out of this block, and falling past the block is the only way
        // to reach the throw.
        missingId: {
            // findChildViewById looks only among the root's descendants, so an id placed on the
            // root ScrollView itself would not be found.
            id = R.id.btn_go;
            Button btnGo = ViewBindings.findChildViewById(rootView, id);
            if (btnGo == null) {
                break missingId;
            }

            id = R.id.et_input;
            EditText etInput = ViewBindings.findChildViewById(rootView, id);
            if (etInput == null) {
                break missingId;
            }

            id = R.id.et_status_bar_color;
            EditText etStatusBarColor = ViewBindings.findChildViewById(rootView, id);
            if (etStatusBarColor == null) {
                break missingId;
            }

            id = R.id.et_title;
            EditText etTitle = ViewBindings.findChildViewById(rootView, id);
            if (etTitle == null) {
                break missingId;
            }

            id = R.id.rb_font_dark;
            RadioButton rbFontDark = ViewBindings.findChildViewById(rootView, id);
            if (rbFontDark == null) {
                break missingId;
            }

            id = R.id.rb_font_light;
            RadioButton rbFontLight = ViewBindings.findChildViewById(rootView, id);
            if (rbFontLight == null) {
                break missingId;
            }

            id = R.id.rb_has_title_bar;
            RadioButton rbHasTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (rbHasTitleBar == null) {
                break missingId;
            }

            id = R.id.rb_immersive;
            RadioButton rbImmersive = ViewBindings.findChildViewById(rootView, id);
            if (rbImmersive == null) {
                break missingId;
            }

            id = R.id.rb_no_title_bar;
            RadioButton rbNoTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (rbNoTitleBar == null) {
                break missingId;
            }

            id = R.id.rb_not_immersive;
            RadioButton rbNotImmersive = ViewBindings.findChildViewById(rootView, id);
            if (rbNotImmersive == null) {
                break missingId;
            }

            // The groups are checked after all six buttons. A layout missing both a button and a
            // group reports the button, because it is looked up first.
            id = R.id.rg_immersive_mode;
            RadioGroup rgImmersiveMode = ViewBindings.findChildViewById(rootView, id);
            if (rgImmersiveMode == null) {
                break missingId;
            }

            id = R.id.rg_status_bar_font;
            RadioGroup rgStatusBarFont = ViewBindings.findChildViewById(rootView, id);
            if (rgStatusBarFont == null) {
                break missingId;
            }

            id = R.id.rg_title_bar;
            RadioGroup rgTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (rgTitleBar == null) {
                break missingId;
            }

            // The cast means a layout whose top-level element is not a ScrollView fails here, even
            // after all 13 children were found.
            return new ActivityDebugWebBinding((ScrollView) rootView, btnGo, etInput, etStatusBarColor,
                    etTitle, rbFontDark, rbFontLight, rbHasTitleBar, rbImmersive, rbNoTitleBar,
                    rbNotImmersive, rgImmersiveMode, rgStatusBarFont, rgTitleBar);
        }
        // For example, if rg_title_bar were absent, the twelve earlier lookups succeed, id is left
        // as R.id.rg_title_bar, and the message ends with a name such as
        // com.ixdatra:id/rg_title_bar.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
