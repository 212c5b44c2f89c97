package com.ixdatra.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base screen. Unless it is a full-screen page, its status bar gets
 * {@link #getStatusBarColor()} with dark icons on a light colour. Also small view helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set before super.onCreate by a page that lays out its own window (the splash): no status bar
     * style is applied then.
     */
    public boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!fullScreen) {
            applyStatusBarColor();
        }
    }

    /** The status bar colour of a non-full-screen page; white unless a page says otherwise. */
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    public void applyStatusBarColor() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int color = getStatusBarColor();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            boolean light = Color.luminance(color) > 0.5f;
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    /** Sets the click listener of the view with this id, if the layout has one. */
    public void setClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
