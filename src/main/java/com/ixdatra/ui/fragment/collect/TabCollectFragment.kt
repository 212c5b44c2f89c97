/*
 * Shows a two-page pager of favorites and history under a sliding tab strip, with both the strip
 * and a spacer pushed down by tabTopMargin. Selecting a page sends a show statistics event for
 * that tab. An activity-scoped SharedViewModel can switch pages through its tabIndex. The adapter
 * and listener are attached before the tabs are bound, and the history page is selected last.
 */
package com.ixdatra.ui.fragment.collect

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import app.common.ScreenUtils
import app.common.StatusBarUtils
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import androidx.fragment.app.createViewModelLazy
import com.ixdatra.base.BaseVBFragment
import com.ixdatra.databinding.FragmentCollectBinding
import com.ixdatra.ui.fragment.theater.vm.SharedViewModel

class TabCollectFragment : BaseVBFragment<FragmentCollectBinding>() {
    private var pageAdapter: TabCollectPageAdapter? = null

    /**
     * Status bar height plus 18dp in pixels, computed once when the fragment is constructed.
     */
    val tabTopMargin = StatusBarUtils.getStatusBarHeight() + ScreenUtils.dpToPx(18f)

    /**
     * The store owner is the activity, so this instance is shared with that activity's other
     * fragments.
     */
    private val sharedViewModel by createViewModelLazy(
        SharedViewModel::class,
        { requireActivity().viewModelStore },
        null
    )

    override fun createBinding(): FragmentCollectBinding {
        return FragmentCollectBinding.inflate(layoutInflater)

    }

    private fun observeData() {
        // Null indices are ignored, and using the fragment as owner ties the subscription to its
        // lifecycle.
        sharedViewModel.tabIndex.observe(this) { index ->
            if (index != null) {
                binding.viewPager.currentItem = index
            }
        }
    }

    private fun reportHistoryTab() {
        val event = StatisticsEvent()
        event.setPropEvent("show")
        event.setPosition("history_tab")
        event.setPageName("history_page")
        StatisticsService.sendEvent(event)
    }

    private fun reportCollectTab() {
        val event = StatisticsEvent()
        event.setPropEvent("show")
        event.setPosition("collect_tab")
        event.setPageName("collect_page")
        StatisticsService.sendEvent(event)
    }

    override fun onInitializeView(view: View?) {
        binding.slidingTabLayout.apply {
            setTextSelectColor(Color.parseColor("#222222"))
            setTextUnselectColor(Color.parseColor("#909090"))
            (layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = tabTopMargin
            }.run {
                layoutParams = this
            }
        }

        binding.blankView.apply {
            (layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = tabTopMargin
            }.run {
                layoutParams = this
            }
        }


        pageAdapter = TabCollectPageAdapter(childFragmentManager)
        binding.viewPager.setAdapter(pageAdapter)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Position 0 reports the collect tab and 1 the history tab; no other position sends
            // anything.
            override fun onPageSelected(position: Int) {
                when(position){
                    0->{reportCollectTab()}
                    1->{reportHistoryTab()}
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })


        binding.slidingTabLayout.setupWithViewPager(
            binding.viewPager,
            arrayOf("收藏", "历史")
        )

        observeData()

        // Opens on the history page by default. The listener is already attached, so the change to
        // page 1 is reported as a history show.
        binding.viewPager.currentItem = 1
    }

    fun setCollectTabVisible(visible: Boolean) {
        binding.slidingTabLayout.isVisible = visible
    }

    fun setHistoryTabVisible(visible: Boolean) {
        // Inverted: passing true hides the blank spacer view, and false shows it.
        binding.blankView.isGone = visible
    }

}
