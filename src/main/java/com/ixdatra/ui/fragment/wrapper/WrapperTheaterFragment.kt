/*
 * Hosts the drama SDK's THEATER page and drives ad loading around it. On view setup a fresh
 * component is requested and its fragment is put into fl_container. This happens right away if
 * DJXSdk reports a successful start, and otherwise after 3 seconds on the main thread. onLazyLoad
 * logs an exposure and loads ads unless a hot splash ad is showing. releaseResources clears the
 * drama list and releases the ad loader in both onCreate and onDestroy, and onDestroy also drops
 * any pending delayed attach.
 */
package com.ixdatra.ui.fragment.wrapper

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentTransaction
import ad.AdLoader
import app.drama.DramaManager
import com.bytedance.sdk.djx.DJXSdk
import com.galdetix.drama.sdk.DramaSdk
import com.galdetix.drama.sdk.IDramaComponent
import com.ixdatra.R
import com.ixdatra.base.BaseVBLazyLoadFragment
import com.ixdatra.databinding.FragmentWrapperInnerBinding
import common.CommonTracker
import kotlin.jvm.JvmStatic
import app.splash.hot.HotSplashAdController
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

class WrapperTheaterFragment : BaseVBLazyLoadFragment<FragmentWrapperInnerBinding>() {


    companion object {

        /**
         * Commits a transaction that was begun earlier; the delayed path uses it so the commit
         * runs on the main looper once the wait is over.
         */
        private fun replaceFragment(
            transaction: FragmentTransaction,
            dramaComponent: IDramaComponent
        ) {
            transaction.replace(R.id.fl_container, dramaComponent.getFragment())
                .commitAllowingStateLoss()
        }

        @JvmStatic
        fun newInstance(bundle: Bundle) = WrapperTheaterFragment().apply {
            arguments = bundle
        }
    }

    override fun onInitializeView(rootView: View?) {
        super.onInitializeView(rootView)
        attachDramaComponent()
        initData()
        initListeners()
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The exposure is tracked before the splash check, so it is counted even on calls that
        // skip the ad load.
        CommonTracker.trackExposure("剧场页曝光")

        if (HotSplashAdController.isShowing()) {
            // 如果开屏广告展示中，屏蔽插屏广告展示
            CommonTracker.log("开屏广告展示中，拦截插屏广告触发")
            // The splash flag is cleared before returning, so this call uses up the showing state
            // instead of leaving it set.
            HotSplashAdController.resetShowing()
            return
        }
        AdLoader.load()
    }

    override fun onRevisit() {

    }

    override fun createBinding(): FragmentWrapperInnerBinding {
        return FragmentWrapperInnerBinding.inflate(layoutInflater)
    }

    fun initData() {

    }

    fun initListeners() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // releaseResources runs before the show event, so drama list and ad loader state left by
        // an earlier instance is cleared when this one is created.
        releaseResources()
        StatisticsService.sendEvent(
            StatisticsEvent()
                .setPropEvent("show")
                .setPageName("feed_page")
        )
    }

    /**
     * Bound to the main looper so the delayed attach runs on the UI thread; onDestroy removes
     * everything posted to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A new component is requested on each call, from the content source of the drama config.
     */
    fun attachDramaComponent() {
        val dramaComponent: IDramaComponent = DramaSdk.getDramaComponent(IDramaComponent.PAGE.THEATER)
        val transaction = childFragmentManager.beginTransaction()
        // When DJXSdk has not reported a successful start, the same transaction and component are
        // committed after 3000 ms without checking the start state again.
        if (DJXSdk.isStartSuccess()) {
            transaction.replace(R.id.fl_container, dramaComponent.getFragment())
                .commitAllowingStateLoss()
        } else {
            mainHandler.postDelayed({
                replaceFragment(transaction, dramaComponent)
            }, 3000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback on this handler, so a delayed attach cannot
        // run after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        releaseResources()
    }

    fun releaseResources() {
        DramaManager.getInstance().clearDramaList()
        AdLoader.release()
    }
}
