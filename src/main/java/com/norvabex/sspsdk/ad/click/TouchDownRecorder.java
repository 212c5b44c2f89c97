package com.norvabex.sspsdk.ad.click;

import android.view.MotionEvent;
import android.view.View;

import com.norvabex.sspsdk.constant.ClickArea;

import ad.roll.ClickBean;
import utils.AdUtils;

/**
 * The touch listener of an ad's clickable views: it remembers where on screen the last touch went
 * down (it never consumes the touch), so that the click which follows can report it (clickBean).
 */
public class TouchDownRecorder implements View.OnTouchListener {
    private float downX;
    private float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        }
        return false;
    }

    /** A click on the view in the area: the view's rectangle on screen and the last touch down. */
    public ClickBean clickBean(ClickArea area, View view) {
        return new ClickBean.ClickBeanBuilder().setArea(area)
                .setValue(AdUtils.getViewCoordinate(view)).setPosition(downX, downY).build();
    }
}
