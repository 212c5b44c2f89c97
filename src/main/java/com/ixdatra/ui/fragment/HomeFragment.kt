/*
 * Hosts a two-page ViewPager paired with a sliding tab strip, configured from the arguments bundle
 * passed to create. The page index, theater id and sequence are read first, because the page
 * adapter is built with the theater id and sequence. Page and tab selection both record
 * currentPage, while page selection also tells the activity-scoped SharedViewModel whether the
 * first page is showing. After layout, the bottom edge of the tab area is published to the same
 * view model.
 */
package com.ixdatra.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.common.Logger
import androidx.fragment.app.createViewModelLazy
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ixdatra.base.BaseVBFragment
import com.ixdatra.databinding.FragmentHomeBinding
import com.ixdatra.search.SearchActivity
import com.ixdatra.ui.adapter.HomeTabPageAdapter
import com.ixdatra.ui.fragment.theater.vm.SharedViewModel
import com.ixdatra.ui.vm.DarkViewModel

class HomeFragment : BaseVBFragment<FragmentHomeBinding>() {

    companion object {
        const val SELECT_PAGE_KEY = "select_page_key"

        const val TAB_FIRST = 0
        const val TAB_SECOND = 1

        const val SELECT_THEATER_ID_KEY = "select_theater_id_key"
        const val SELECT_SEQUENCE_KEY = "select_sequence_key"

        @JvmStatic
        fun create(bundle: Bundle): HomeFragment = HomeFragment().apply {
            arguments = bundle
        }

        fun notifyPage(pos: Int, isSlide: Boolean = false) {
        }
    }

    // Scoped to the hosting activity so sibling fragments share the same instance
    private val sharedViewModel: SharedViewModel by createViewModelLazy(
        SharedViewModel::class,
        { requireActivity().viewModelStore },
        null
    )

    private var pageAdapter: HomeTabPageAdapter? = null

    var theaterId: Long = 0

    var sequence: Int = 0

    /**
     * Stays 1 only when there are no arguments; with arguments lacking SELECT_PAGE_KEY, getInt
     * yields 0.
     */
    var pageIndex: Int = 1

    private val darkViewModel: DarkViewModel by createViewModelLazy(
        DarkViewModel::class,
        { requireActivity().viewModelStore },
        null
    )

    override fun createBinding(): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(layoutInflater)
    }

    override fun onInitializeView(view: View?) {
        arguments?.let {
            pageIndex = it.getInt(SELECT_PAGE_KEY)
            // 这里可以处理传入的参数
            theaterId = it.getLong(SELECT_THEATER_ID_KEY, 0)
            sequence = it.getInt(SELECT_SEQUENCE_KEY, 0)
            Logger.log("HomeFragment arguments:$pageIndex $theaterId $sequence")
        }

        darkViewModel.setLightMode(true)
        darkViewModel.setLightMode(false)

        // Built after the arguments are parsed, so the adapter receives the parsed theater id and
        // sequence rather than the 0 defaults.
        pageAdapter = HomeTabPageAdapter(childFragmentManager, theaterId, sequence)

        binding.safeViewPager.apply {
            adapter = pageAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {

                }

                override fun onPageSelected(pos: Int) {
                    currentPage = pos
                    notifyPage(pos)
                    updateSlide()
                    // Only page 0 (TAB_FIRST) reports itself as shown; page 1 reports hidden.
                    sharedViewModel.updateShowState(isShow = pos == 0)
                    binding.slidingTabLayout.textSelectColor = Color.parseColor("#FFFFFF")
                    binding.slidingTabLayout.textUnselectColor = Color.parseColor("#CCFFFFFF")
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        binding.slidingTabLayout.apply {
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(pos: Int) {
                    // Records the tab index straight away, so isCurrentPage reflects a tap on the
                    // tab strip.
                    currentPage = pos
                    notifyPage(pos, true)
                }

                override fun onTabReselect(position: Int) {
                }
            })
        }

        // The two titles line up with TAB_FIRST and TAB_SECOND, one per adapter page.
        binding.slidingTabLayout.setViewPager(
            binding.safeViewPager,
            arrayOf("精彩片段", "优选好剧")
        )

        // Deferred with post until after layout, so clTab has a measured top and height; read
        // earlier, both would still be 0.
        binding.clTab.post {
            binding.updateIndicatorOffset()
        }

        binding.ivSearch.setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }

        // Sets both currentPage and the pager's item, so the recorded index matches the visible
        // page from the start.
        selectPage(pageIndex)


        updateSlide()
    }

    private fun FragmentHomeBinding.updateIndicatorOffset() {
        // 此时 tabLayout 已有正确位置信息
        val height = clTab.top + clTab.height
        sharedViewModel.updateTabBottom(height)
    }

    /**
     * The initial 1 is overwritten by selectPage during onInitializeView.
     */
    var currentPage: Int = 1

    /**
     * Compares against the last index recorded by selectPage, a page change or a tab tap.
     */
    fun isCurrentPage(index: Int): Boolean {
        return currentPage == index
    }

    fun selectPage(index: Int) {
        currentPage = index
        binding.safeViewPager.currentItem = index
    }

    fun updateSlide(isSlide: Boolean = false) {
    }

}
