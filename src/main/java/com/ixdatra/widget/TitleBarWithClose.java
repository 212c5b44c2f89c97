/*
 * Title bar variant with a hidden close icon beside the back icon. The icon is created through the
 * addExtraViews hook during TitleBar's constructor. It stays hidden until showCloseButton reveals
 * it, turns off the title's back action and makes the icon finish the hosting Activity.
 */
package com.ixdatra.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ixdatra.R;
import com.ixdatra.widget.drawable.PressedRippleDrawable;

import app.common.ScreenUtils;

public class TitleBarWithClose extends TitleBar {

    public ImageView closeButton;

    public TitleBarWithClose(Context context) {
        this(context, null);
    }

    public TitleBarWithClose(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void onCloseClick(View view) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void addExtraViews() {
        closeButton = new ImageView(context);
        // The 48 dp left margin places the icon just after the back icon, which spans 5 dp to 45
        // dp.
        LayoutParams params = new LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT);
        params.addRule(CENTER_VERTICAL);
        params.setMargins(ScreenUtils.dpToPx(48), 0, 0, 0);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(closeButton, new PressedRippleDrawable());
        closeButton.setImageResource(R.drawable.titlebar_close);
        addView(closeButton, params);
        closeButton.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(null);
            closeButton.setOnClickListener(this::onCloseClick);
        }
    }
}
