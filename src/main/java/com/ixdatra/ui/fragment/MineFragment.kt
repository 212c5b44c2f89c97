/*
 * Shows the user's personal page: a horizontal strip of watched dramas, an ad slot, rows for
 * feedback, agreements, privacy, update checks, settings and about, and an ICP label. Each lazy
 * load runs the following steps: it schedules the teenager-mode dialog check, asks the drama SDK
 * for its history, then refreshes the server history, requests the ad and runs a silent update
 * check. The theaters and theaterIds lists are shared by the SDK callback and the server-history
 * observer, and together they build the strip. The loadEnabled flag gates the history and ad
 * loads. Most navigation clicks clear it; resuming the fragment and opening a history item set it
 * again.
 */
package com.ixdatra.ui.fragment

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvinex.core.api.data.dto.DTOHomeConfig
import com.melvinex.core.framework.BaseApplication
import com.melvinex.core.framework.RxBus
import androidx.fragment.app.viewModels
import com.melvinex.core.utils.PackageUtils
import com.melvinex.core.utils.ResourceUtils
import com.melvinex.core.utils.ToastUtil
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.galdetix.drama.sdk.DramaSdk
import com.galdetix.drama.sdk.IDramaComponent
import com.ixdatra.R
import com.ixdatra.base.BaseVBLazyLoadFragment
import com.ixdatra.databinding.FragmentMineBinding
import com.ixdatra.homepage.test.TestHelperActivity
import com.ixdatra.jsbridge.BridgeWebActivity
import com.ixdatra.ui.AboutActivity
import com.ixdatra.ui.SettingActivity
import com.ixdatra.jsbridge.WebConfig
import com.ixdatra.ui.fragment.collect.history.HistoryViewModel
import com.ixdatra.ui.fragment.theater.adapter.TheaterTagAdapter
import com.ixdatra.ui.fragment.collect.history.MineHistoryItemAdapter
import com.ixdatra.ui.fragment.theater.bean.Theater
import com.ixdatra.ui.fragment.theater.vm.SharedViewModel
import com.ixdatra.widget.HorizontalLoadMoreAdapter
import com.ixdatra.widget.dialog.TeenagerDialogFragment
import com.talrelin.ads.ad.ExpressAdRequest
import app.services.AppUpgrader
import app.services.FeedbackLauncher
import privacy.PrivacyDialogHelper
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import app.store.CacheFacade
import app.session.UserSessionPrefs
import app.common.FastClickDebouncer
import common.LogUtils
import app.common.ScreenUtils
import ads.AdConfigHelper

/**
 * Serves as the click listener for every row bound in bindClickListeners and picks the action by
 * view id.
 */
class MineFragment : BaseVBLazyLoadFragment<FragmentMineBinding>(), View.OnClickListener {

    /**
     * Scoped to the host activity through ownerProducer, so any fragment of that activity that
     * asks the same way gets this same instance.
     */
    private val sharedViewModel by viewModels<SharedViewModel>(ownerProducer = { requireActivity() })
    private val historyViewModel by viewModels<HistoryViewModel>()
    /**
     * Runs the delayed teenager check on the main thread; onDestroy removes its pending messages.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var concatAdapter: QuickAdapterHelper? = null
    /**
     * Assigned in onInitializeView. Reading it earlier, including from the SDK history callback,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var theaterItemAdapter: MineHistoryItemAdapter

    /**
     * Kept in step with theaterIds: each drama added here also adds its id there, so the id list
     * can drop duplicates from server results.
     */
    private val theaters = arrayListOf<Theater>() // 用于存储加载的剧集数据
    private val theaterIds = arrayListOf<Long>() // 用于存储剧集id
    // 为false时跳过历史记录与广告的加载
    private var loadEnabled = true

    /**
     * The teenager check runs 500 ms later. The history and ad loads return at once while
     * loadEnabled is false.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        isUserVisible()
        scheduleTeenagerCheck()
        loadDramaHistory()
        loadAd()
        AppUpgrader.checkUpdateSilently(BaseApplication.getApplicationInstance())
    }

    /**
     * Clicks that pass the debounce clear loadEnabled before the action runs, even for the update
     * check, which stays on this page. onResume sets it true again.
     */
    override fun onClick(v: View) {
        if (FastClickDebouncer.isRapidClick()) {
            return
        }
        loadEnabled = false
        when (v.id) {
            R.id.rl_develop -> {
                TestHelperActivity.startTestHelper(activity)
            }

            R.id.rl_feedback -> {
                FeedbackLauncher.enterFeedback()
                reportFeedbackClick()
            }

            R.id.rl_agreement -> {
                PrivacyDialogHelper.openUserAgreementPage()
            }

            R.id.rl_privacy -> {
                PrivacyDialogHelper.openPrivacyPolicyPage()

            }

            R.id.rl_check_update -> {
                AppUpgrader.checkUpdate(BaseApplication.getApplicationInstance(), true)
            }

            R.id.rl_setting -> SettingActivity.start(activity)

            R.id.rl_about -> AboutActivity.start(activity)
        }
    }

    /**
     * Dropping the handler's messages stops a pending showTeenagerDialog from running after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxBus.unregister(this)
        mainHandler.removeCallbacksAndMessages(null)

    }

    override fun onInitializeView(view: View?) {
        super.onInitializeView(view)
        initEmptyState()   //空状态

        bindClickListeners()

        // Left without a layout manager if the fragment has no context at this point.
        binding.theaterList.layoutManager = context?.let { LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false) }
        // An 8 dp gap, converted to pixels, separates the strip's items.
        binding.theaterList.addItemDecoration(TheaterTagAdapter.HorizontalSpaceItemDecoration(ScreenUtils.dp2px(8.0f)))

        theaterItemAdapter = MineHistoryItemAdapter()
        // Keeps loadEnabled true so that history and ad loads stay allowed. The player opens at
        // the item's serial_id and sequence, with DRAMA_HISTORY as the entry point.
        theaterItemAdapter.onItemClickListener = {
            loadEnabled = true
            DramaSdk.gotoPlayDetail(
                activity,
                it.serial_id, it.sequence, 0, IDramaComponent.EnterFrom.DRAMA_HISTORY
            )
        }
        // The app server's watch history (the dramas watched in the app's own player) follows the
        // drama SDK's in the strip, each drama once.
        historyViewModel.getData().observe(viewLifecycleOwner) { result ->
            result.dataList.orEmpty().filter { it.serial_id !in theaterIds }.forEach {
                // Example: if the SDK gave ids 5 and 7 and the server returns 7 and 9, only 9 is
                // appended, so the strip shows 5, 7, 9.
                theaters.add(it)
                theaterIds.add(it.serial_id)
            }
            // A new ArrayList is passed, so the adapter holds a list object separate from
            // theaters, which later callbacks keep changing.
            theaterItemAdapter.submitList(ArrayList(theaters))
        }
        val loadStateAdapter = HorizontalLoadMoreAdapter()
        // Both the trailing load and its retry ask the history view model for the next page.
        // isAllowLoading always answers true.
        loadStateAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onLoad() {
                // 执行加载更多逻辑
                historyViewModel.loadNextPage()
            }

            override fun onFailRetry() {
                // 执行重试逻辑
                historyViewModel.loadNextPage()
            }

            override fun isAllowLoading(): Boolean {
                return true
            }
        })
        // Wraps the item adapter with the trailing load-state adapter. The list shows the combined
        // adapter that the helper builds.
        concatAdapter = QuickAdapterHelper.Builder(theaterItemAdapter).setTrailingLoadStateAdapter(loadStateAdapter).build()
        binding.theaterList.adapter = concatAdapter?.adapter

        // Shows a toast only when the stored auto-login state is "autoLoginFail".
        showAutoLoginFailToast()

        // The develop row is hidden on every initialization.
        hideTopEntry()
        if (AppUpgrader.isNeedUpdate()) ResourceUtils.getString(R.string.new_version)
        else PackageUtils.getVersionName()

        // When the cached config is missing or its icp is empty, tvIcp keeps its layout text and
        // gets no click listener.
        homeConfig?.let { config ->
            val icp = config.icp
            LogUtils.d("icp:", icp)
            if (!TextUtils.isEmpty(icp)) {
                binding.tvIcp.text = icp
                binding.tvIcp.setOnClickListener {
                    // ICP备案号点击事件
                    openIcpRecord()
                }
            }
        }
    }

    /**
     * Reads the cache under the key "DTOHomeConfig" on every access, so the result can be null.
     */
    val homeConfig
        get() = CacheFacade.get("DTOHomeConfig", DTOHomeConfig::class.java)

    /**
     * 打开ICP备案查询页面
     */
    private fun openIcpRecord() {
        // Cleared for the same reason as in onClick, because this opens another page.
        loadEnabled = false
        val icpUrl = "https://beian.miit.gov.cn/"
        val config = WebConfig.create()
            .setShowTitleBar(true)
            .setTitle("ICP/IP地址/域名信息备案管理系统")
            // 不对该URL拼接默认公共参数
            .setAppendCommonParams(false)
        BridgeWebActivity.start(icpUrl, config)
    }

    /**
     * Allows loads again whenever the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        loadEnabled = true
    }

    private fun bindClickListeners() {
        binding.rlFeedback.setOnClickListener(this)
        binding.rlDevelop.setOnClickListener(this)
        binding.rlAgreement.setOnClickListener(this)
        binding.rlPrivacy.setOnClickListener(this)
        binding.rlCheckUpdate.setOnClickListener(this)
        // Looked up by id with a safe call, so a layout without these rows skips them.
        binding.root.findViewById<View>(R.id.rl_setting)?.setOnClickListener(this)
        binding.root.findViewById<View>(R.id.rl_about)?.setOnClickListener(this)
    }

    /**
     * 隐藏开发入口
     */
    private fun hideTopEntry() {
        binding.rlDevelop.visibility = View.GONE
    }

    private fun initEmptyState() {
    }

    private fun showAutoLoginFailToast() {
        // Compared against fixed strings. Any state other than the failure string does nothing.
        val autoLoginState = UserSessionPrefs.getAutoLoginState()
        when (autoLoginState) {
            "autoLoginSuccess" -> {

            }

            "autoLoginFail" -> {
                ToastUtil.showShort(ResourceUtils.getString(R.string.auto_login_fail))
            }

            else -> {

            }
        }
    }

    private fun scheduleTeenagerCheck() {
        mainHandler.postDelayed({ showTeenagerDialog() }, 500)
    }

    private fun showTeenagerDialog() {
        // shouldShow decides whether to show the dialog. After the dialog is shown, the current
        // time in milliseconds is saved with saveLastShown.
        if (!TeenagerDialogFragment.shouldShow()) return
        TeenagerDialogFragment()
            .apply { setButtonClickListener(TeenagerStateListener()) }
            .show(parentFragmentManager, "teenager")
        TeenagerDialogFragment.saveLastShown(System.currentTimeMillis())
    }

    private fun reportFeedbackClick() {
        val statisticsEvent = StatisticsEvent()
        statisticsEvent.setPropEvent("click")
        statisticsEvent.setType("feedback")
        statisticsEvent.setPageName("mine_page")
        StatisticsService.sendEvent(statisticsEvent)
    }

    /**
     * Answers the dialog's buttons. Only the open-teenager choice gives feedback, as a toast;
     * onKnow does nothing.
     */
    class TeenagerStateListener : com.ixdatra.widget.dialog.TeenagerDialogFragment.OnDialogStateListener {
        override fun onKnow() {
        }

        override fun onOpenTeenager() {
            ToastUtil.showShort(ResourceUtils.getString(R.string.teenager_toast))
        }
    }

    override fun onRevisit() {
    }

    override fun createBinding(): FragmentMineBinding {
        // Inflates with the fragment's own layoutInflater and no parent view.
        return FragmentMineBinding.inflate(layoutInflater)
    }

    private fun loadAd() {

        LogUtils.d("getAd" + loadEnabled)
        // Returns at once when navigation has cleared loadEnabled.
        if (!loadEnabled) return
        val configs = AdConfigHelper.getAdConfig(3, 31)
        // The callback is registered before the request so the ad's shadow view becomes visible on
        // show and is hidden on close.
        ExpressAdRequest.setCallback(object : ExpressAdRequest.OnAdCallback {
            override fun onShow() {
                binding.shadowMineAd.visibility = View.VISIBLE
            }

            override fun onClose() {
                binding.shadowMineAd.visibility = View.GONE
            }

        })
        ExpressAdRequest.requestAd(
            activity,
            binding.rlMineAd,
            configs
        )
    }

    private fun loadDramaHistory() {

        LogUtils.d("getHistory" + loadEnabled)
        // Same flag as the ad load. When the SDK has not started, nothing is requested and the
        // list keeps its current contents. The server's history is asked for after the SDK's.
        if (!loadEnabled) return
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().getDramaHistory(
                1, 0,
                object : IDJXService.IDJXDramaCallback {
                    override fun onSuccess(data: List<DJXDrama>, extra: Map<String, Any>?) {
                        // Both lists are cleared before they are rebuilt, so each load replaces
                        // the strip instead of adding to it. The server history is merged in again
                        // after refresh.
                        theaters.clear()
                        theaterIds.clear()
                        // 处理成功获取的剧集数据
                        data.forEach { drama ->
                            val theater = Theater(
                                drama.id,
                                drama.title,
                                drama.desc,
                                drama.coverImage,
                                drama.total,
                                drama.status,
                                listOf(),
                                "",
                                "",
                                "",
                                "",
                                drama.total.toLong(),
                                drama.favoriteCount,
                                drama.favoriteCount,
                                drama.index,
                                false,
                                drama.isFavor,
                                "",
                                ""
                            )
                            theaters.add(theater)
                            theaterIds.add(drama.id)
                        }
                        // After the SDK items are shown, refresh asks for the server history. Its
                        // observer appends server dramas behind these.
                        theaterItemAdapter.submitList(theaters) // 更新适配器数据
                        historyViewModel.refresh()
                    }

                    // On failure nothing changes, and the strip keeps what it already shows.
                    override fun onError(code: Int, msg: String?) {

                    }
                }
            )
        }

    }
}
