package com.melvinex.core.framework;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the core screens. It works around the Android 8.0 (API 26) crash "Only fullscreen
 * opaque activities can request orientation": a translucent or floating window on that version
 * neither keeps nor sets a fixed orientation.
 */
public abstract class BaseFixActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isOrientationFixNeeded()) {
            // The platform checks the manifest orientation inside super.onCreate, so it is
            // cleared before.
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (isOrientationFixNeeded()) {
            // Ignored on API 26 for translucent windows, where it would throw.
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * True on API 26 when the window theme is translucent or floating.
     */
    public boolean isOrientationFixNeeded() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating();
    }

    public boolean isTranslucentOrFloating() {
        TypedArray typedArray = null;
        try {
            typedArray = obtainStyledAttributes(new int[]{
                    android.R.attr.windowIsTranslucent,
                    android.R.attr.windowIsFloating});
            return typedArray.getBoolean(0, false) || typedArray.getBoolean(1, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Sets the screen orientation read from the manifest to unspecified. Failures are printed
     * and leave it unchanged.
     */
    public void clearFixedOrientation() {
        try {
            java.lang.reflect.Field field = android.app.Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
