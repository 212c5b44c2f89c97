/*
 * Supplies the collect tab pager with two pages, created fresh on demand: favorites at 0 and
 * history at 1.
 */
package com.ixdatra.ui.fragment.collect

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixdatra.ui.fragment.collect.favor.FavorKtFragment
import com.ixdatra.ui.fragment.collect.history.HistoryKtFragment

class TabCollectPageAdapter(fm: FragmentManager, val tapConfigs: List<Any>? = null) :
    FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        return 2
    }

    /**
     * Skipping the superclass call leaves page fragments in the manager, so they are not removed
     * and their state is not saved.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // pages are intentionally not destroyed
    }

    override fun getItem(position: Int): Fragment {

        // Any position beyond 1 would yield an empty Fragment, but getCount allows only 0 and 1.
        return when (position) {
            0 -> {
                FavorKtFragment()
            }
            1 -> {
                HistoryKtFragment()
            }
            else -> Fragment()
        }
    }

    companion object

}
