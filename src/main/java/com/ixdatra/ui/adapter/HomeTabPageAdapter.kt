/*
 * Supplies the two home tab pages. Position 0 gets a clip fragment with empty arguments, and
 * position 1 gets a choice fragment built with the selected theater id and sequence. destroyItem
 * is overridden to do nothing, so the base adapter never removes or saves state for pages that are
 * moved out of range.
 */
package com.ixdatra.ui.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixdatra.ui.fragment.ChoiceClipFragment
import com.ixdatra.ui.fragment.ChoiceFragment

class HomeTabPageAdapter(fm: FragmentManager, var theaterId: Long, var sequence: Int) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = 2

    /**
     * A position other than 0 or 1 falls back to an empty Fragment, so the method never returns
     * null.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                ChoiceClipFragment.newInstance(Bundle())
            }

            1 -> {
                ChoiceFragment.newInstance(
                    Bundle().apply {
                        // theaterId and sequence are read only when the page is created, so
                        // changing them later does not affect a page that already exists.
                        putLong("select_theater_id_key", theaterId)
                        putInt("select_sequence_key", sequence)
                    })
            }

            else -> null
        } ?: Fragment()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept; nothing is destroyed here
    }

    companion object HomeTabCompanion {

    }
}
