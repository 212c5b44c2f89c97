/*
 * Abstract fragment that shows a tab strip over pages of child fragments. Subclasses supply the
 * titles and fragments, and once the view is bound the layout is filled through the child fragment
 * manager, with this fragment registered to hear tab changes.
 */
package com.melvinex.core.framework.tab;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFragment;
import com.smart.library.R;
import com.smart.library.R2;

public abstract class BaseTabFragment extends BaseFragment implements TabFragmentLayout.OnTabChangeListener {

    @BindView(R2.id.mTabFragmentLayout)
    TabFragmentLayout mTabFragmentLayout;

    public Fragment getTabFragment(int position) {
        return mTabFragmentLayout.getFragment(position);
    }

    public abstract String[] getTitles();

    public abstract Fragment[] getFragments();


    @Override
    public int provideContentView() {
        return R.layout.fragment_base_tab;
    }


    @Override
    public void onInitializeView(View rootView) {
        // The child fragment manager keeps the page fragments nested under this fragment rather
        // than under the activity.
        mTabFragmentLayout.setupTabsWithManager(getTitles(), getFragments(), getChildFragmentManager());
        mTabFragmentLayout.setOnTabChangeListener(this);
    }
}
