/*
 * Builds a tabbed pager lazily. onLazyLoad inflates one of two layouts into the base root view,
 * picked by isCenterTabLayout, and wires a SmartTabLayout whose tabs are text views titled from
 * the adapter. Page events pass through pageChangeListener to three overridable hooks. A tab click
 * either calls onTabSelected or, for the tab already showing, asks its fragment to scroll to top.
 * viewPager and tabLayout stay null until onLazyLoad runs, so setSelection, setOffscreenLimit and
 * getSelectedItemPosition need it to have run first.
 */
package com.lib.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lib.base.ui.listener.FastScrollTopListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.smart.library.R;

public class ViewPagerFragment extends BaseFragment {
    public static final String TAG = "ViewPagerFragment";

    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;

    public int getSelectedItemPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns 0 while viewPager is null, unlike getSelectedItemPosition.
     */
    public int getCurrentPosition() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }


    /**
     * This listener is registered on tabLayout rather than on the pager; the value handed to
     * onPageStateChanged is the scroll state ViewPager reports, not a page index.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
            onPageStateChanged(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolledHook(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            onPageSelectedHook(position);
        }
    };

    public void onPageStateChanged(int position) {

    }

    public void onPageScrolledHook(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelectedHook(int position) {

    }

    public boolean isCenterTabLayout() {
        return false;
    }

    public void onTabSelected(int position) {

    }

    @Override
    public void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, rootView, savedInstanceState);

        View fragment;
        if (isCenterTabLayout()) {
            fragment = inflateView(inflater, R.layout.viewpagerfragmentlay_centertab, (ViewGroup) rootView);
        } else {
            fragment = inflateView(inflater, R.layout.viewpagerfragmentlay, (ViewGroup) rootView);
        }
        viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);


        tabLayout = (SmartTabLayout) fragment.findViewById(R.id.tab_container);
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter pagerAdapter) {
                View view = inflater.inflate(R.layout.layout_recommend_tab, container, false);
                ((TextView) view).setText(pagerAdapter.getPageTitle(position));
                return view;
            }
        });
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // A click on the tab already shown does not reach onTabSelected. It only asks the
                // page to scroll back to top, and only when the adapter is a
                // FragmentStatePagerAdapter and getItem returns a FastScrollTopListener.
                if (viewPager.getCurrentItem() == position) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter instanceof FragmentStatePagerAdapter) {
                        FragmentStatePagerAdapter fragmentPagerAdapter = (FragmentStatePagerAdapter) adapter;
                        final Fragment item = fragmentPagerAdapter.getItem(position);
                        if (item instanceof FastScrollTopListener) {
                            FastScrollTopListener topListener = (FastScrollTopListener) item;
                            topListener.scrollBackTop();
                        }
                    }
                    return;
                }
                onTabSelected(position);
            }
        });
    }

    public void setOffscreenLimit(int offscreenLimit) {
        // Values of 1 or less are ignored, leaving the pager's current limit in place.
        if (offscreenLimit > 1) {
            viewPager.setOffscreenPageLimit(offscreenLimit);
        }
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        // If the pager is not inflated yet, only the field is stored. The tab strip is bound after
        // setAdapter because it reads its tabs from the pager's adapter.
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
        }
    }

    public void setSelection(int position) {
        viewPager.setCurrentItem(position);
    }
}
