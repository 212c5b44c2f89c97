/*
 * Keeps a fixed list of fragments in one container and switches between them by showing one and
 * hiding the rest, so hidden fragments stay added. The constructor adds every fragment hidden and
 * then selects position 0; currentIndex records the last selection for getCurrentFragment.
 */
package ui.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 通过显示/隐藏切换容器中的 Fragment
 */
public class FragmentTabSwitcher {

    public FragmentManager fragmentManager;

    public int containerId;

    public ArrayList<Fragment> fragments;

    public int currentIndex;

    public FragmentTabSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;

        init();
    }

    public Fragment getCurrentFragment(){
        // Throws IndexOutOfBoundsException on an empty list, since currentIndex starts at 0.
        return fragments.get(currentIndex);
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public final void init(){
        // One commit per fragment; commit schedules the transaction instead of running it at once,
        // and it throws if the host's state is already saved.
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }
        selectTab(0);
    }

    public void selectTab(int position){
        // position is not range-checked: an out-of-range value hides every fragment and is still
        // stored in currentIndex.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == position){
                ft.show(fragment);
            }else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentIndex = position;
    }
}
