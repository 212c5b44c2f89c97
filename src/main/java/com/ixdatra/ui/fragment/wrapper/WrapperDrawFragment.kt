/*
 * Hosts the drama SDK's DRAW page inside a lazy-loading view-binding fragment. The component is
 * obtained when the wrapper is constructed, and its fragment is placed into fl_container as a
 * child during view setup. The wrapper then forwards user-visible hint, hidden, pause and resume
 * calls to that child so the embedded page follows this wrapper's state. A show event with page
 * name draw_page is sent from every onCreate.
 */
package com.ixdatra.ui.fragment.wrapper

import android.os.Bundle
import android.view.View
import com.galdetix.drama.sdk.DramaSdk
import com.galdetix.drama.sdk.IDramaComponent
import com.ixdatra.R
import com.ixdatra.base.BaseVBLazyLoadFragment
import com.ixdatra.databinding.FragmentWrapperInnerBinding
import kotlin.jvm.JvmStatic
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

class WrapperDrawFragment : BaseVBLazyLoadFragment<FragmentWrapperInnerBinding>() {

    /**
     * Created once when this wrapper is constructed, from the content source of the drama config
     * (Baidu's list for source 2). The same instance is attached, receives lifecycle calls, and is
     * returned by getDramaComponent2().
     */
    private val dramaComponent: IDramaComponent =
        DramaSdk.getDramaComponent(IDramaComponent.PAGE.DRAW)

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) = WrapperDrawFragment().apply {
            arguments = bundle
        }
    }

    override fun onInitializeView(rootView: View?) {
        super.onInitializeView(rootView)
        // The SDK fragment is attached before initData and initListeners run, and both of those
        // are empty here.
        attachDramaFragment()
        initData()
        initListeners()
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
    }

    override fun onRevisit() {

    }

    override fun createBinding(): FragmentWrapperInnerBinding {
        return FragmentWrapperInnerBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsService.sendEvent(
            StatisticsEvent()
                .setPropEvent("show")
                .setPageName("draw_page")
        )
    }

    fun initData() {

    }

    fun initListeners() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A parent's visibility hint is not passed to its children by the framework, so it is
        // forwarded by hand to keep the embedded page in step.
        dramaComponent.getFragment().setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding or showing this fragment does not call onHiddenChanged on its children, so the
        // flag is passed on directly.
        dramaComponent.getFragment().onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        dramaComponent.getFragment().onPause()
    }

    override fun onResume() {
        super.onResume()
        dramaComponent.getFragment().onResume()
    }

    fun getDramaComponent2(): IDramaComponent {
        return dramaComponent
    }

    fun attachDramaFragment() {
        binding.fakeStatusBar.visibility = View.GONE
        // commitAllowingStateLoss lets the commit go through even after state is saved, but in
        // that case the attach can be lost when the state is restored.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, dramaComponent.getFragment())
            .commitAllowingStateLoss()
    }

}
