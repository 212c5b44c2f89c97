/*
 * Frame layout that pairs a tab strip with a ViewPager of fragments. setupTabsWithManager, or
 * setupTabs, which takes the manager from the host activity, stores the titles and fragments,
 * builds one tab per title and attaches a pager adapter. It links the two widgets both ways:
 * selecting a tab moves the pager, and a page change moves the strip and notifies the optional
 * OnTabChangeListener. cTab and cViewPager must be bound before setup, and setup must run before
 * getFragment.
 */
package com.melvinex.core.framework.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.smart.library.R;
import com.smart.library.R2;

import java.util.ArrayList;
import java.util.Arrays;

public class TabFragmentLayout extends BaseFrameLayout {

    @BindView(R2.id.cTab)
    CommonTabLayout cTab;
    @BindView(R2.id.cViewPager)
    ViewPager cViewPager;

    public ArrayList<Fragment> fragments;

    public String[] titles;

    /**
     * Filled by setupTabsWithManager; entries are appended on each call.
     */
    public ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public OnTabChangeListener tabChangeListener;

    @Override
    public int getInflatedLayout() {
        return R.layout.tab_fragment_layout;
    }

    @Override
    public void onInitializeCompleted(View view) {

    }

    public TabFragmentLayout(Context context) {
        super(context);
    }

    public TabFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public CommonTabLayout getTabLayout(){
        return cTab;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }


    public void setupTabs(String[] titles, Fragment[] fragments){
        // Requires the view's context to be a FragmentActivity, otherwise the cast throws.
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        setupTabsWithManager(titles, fragments, manager);
    }

    public void setupTabsWithManager(String[] titleStrings, Fragment[] fragmentList, FragmentManager manager) {
        this.titles = titleStrings;

        ArrayList<Fragment> list = new ArrayList<>();
        // A null or empty array leaves an empty list rather than null.
        if (fragmentList != null && fragmentList.length > 0) {
            list.addAll(Arrays.asList(fragmentList));
        }
        this.fragments = list;

        // titles must not be null; each tab is given zero icon ids and carries only its text.
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], 0, 0));
        }

        cTab.setTabData(tabEntities);
        // The page count comes from titles while the pages come from fragments, so fragmentList
        // needs at least as many entries as titleStrings; with 3 titles and 2 fragments, asking
        // for page 2 fails.
        TabPagerAdapter adapter = new TabPagerAdapter(manager);
        cViewPager.setAdapter(adapter);

        cTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The pager's onPageSelected then moves the strip and notifies the listener.
                cViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        cViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cTab.setCurrentTab(position);
                if (tabChangeListener != null){
                    // Reached after swipes as well as tab taps, because a tap goes through
                    // setCurrentItem; it does not fire when the page is already current.
                    tabChangeListener.onTabChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /**
     * Moving the pager also updates the strip and notifies the listener through onPageSelected.
     */
    public void setViewPagerPosition(int position){
        cViewPager.setCurrentItem(position);
    }

    /**
     * Inner class, so it reads the titles and fragments fields at the time of each call.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when no fragment for that position is
            // already attached, so these same instances are reused.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


    }

    public interface OnTabChangeListener{
        void onTabChanged(int position);
    }

    /**
     * Tab data holding a title and two icon resource ids; getTabSelectedLottie always returns
     * null.
     */
    public static class TabEntity implements CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unselectedIcon;

        public TabEntity(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }

        public String getTabSelectedLottie() {
            return null;
        }

    }
}
