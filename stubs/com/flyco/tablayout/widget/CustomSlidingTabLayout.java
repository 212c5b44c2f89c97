/*
 * Stand-in for the maker's FlycoTabLayout fork class com.flyco.tablayout.widget.CustomSlidingTabLayout
 * (not in the served FlycoTabLayout 3 artifact): the stock SlidingTabLayout with the
 * setupWithViewPager(pager, titles) entry the app calls.
 */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

public class CustomSlidingTabLayout extends SlidingTabLayout {

    public CustomSlidingTabLayout(Context context) {
        super(context);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows one tab per title and follows the pager, which must have as many pages. */
    public void setupWithViewPager(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }
}
