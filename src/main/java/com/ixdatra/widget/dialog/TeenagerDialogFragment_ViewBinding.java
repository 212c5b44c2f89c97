package com.ixdatra.widget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixdatra.R;

import i.c_2;
import i.e_2;

/**
 * Wires only the two button containers; the fragment has no bound fields.
 */
public class TeenagerDialogFragment_ViewBinding implements Unbinder {
    public TeenagerDialogFragment target;

    public View openTeenagerView;

    public View knowView;

    @UiThread
    public TeenagerDialogFragment_ViewBinding(final TeenagerDialogFragment target, View source) {
        this.target = target;

        openTeenagerView = e_2.e(source, R.id.fl_open_teenager, "method 'onOpenTeenager'");
        openTeenagerView.setOnClickListener(new c_2() {
            @Override
            public void b(View clickedView) {
                target.onOpenTeenager();
            }
        });

        knowView = e_2.e(source, R.id.fl_know, "method 'onKnow'");
        knowView.setOnClickListener(new c_2() {
            @Override
            public void b(View clickedView) {
                target.onKnow();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The listeners capture the fragment. Removing them lets the views stop holding it.
        openTeenagerView.setOnClickListener(null);
        openTeenagerView = null;
        knowView.setOnClickListener(null);
        knowView = null;
    }
}
