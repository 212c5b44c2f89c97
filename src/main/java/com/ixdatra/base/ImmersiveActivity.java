package com.ixdatra.base;

import android.os.Bundle;

import com.melvinex.core.utils.WindowStyleHelper;

/**
 * A screen that can lay its content out under a transparent status bar. By default it keeps an
 * ordinary coloured status bar; a page clears {@link #nonImmersive} (before super.onCreate, or
 * later) and calls {@link #enableImmersive()} to go immersive, then pads or styles what it needs.
 */
public class ImmersiveActivity extends BaseActivity {

    /** True while the page keeps an ordinary status bar; enableImmersive does nothing then. */
    public boolean nonImmersive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!nonImmersive) {
            fullScreen = true;
        }
        super.onCreate(savedInstanceState);
    }

    /** Lays the content out under a transparent status bar, unless the page is non-immersive. */
    public void enableImmersive() {
        if (nonImmersive) {
            return;
        }
        WindowStyleHelper.setFullScreen(this, true);
    }
}
