/*
 * Plays the episodes of one series inside a player view and reports what the user does there.
 * loadArguments reads the serial id, the starting sequence and a continue flag, then asks the view
 * model to refresh. When the combined data arrives, the fragment chooses where to resume: server
 * values if a login record exists, local history otherwise. It then hands the list, sequence and
 * position to the player. Status data switches between the state view and the player, and favorite
 * data updates the player. Player callbacks open the share, more and episode bottom sheets. Every
 * back path sends a quit statistics event.
 */
package com.ixdatra.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.common.Logger
import playback.PlaybackLifecycle
import app.session.UserSessionPrefs
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.framework.RxBus
import androidx.fragment.app.viewModels
import com.melvinex.core.utils.ToastUtil
import com.lib.video.event.TheaterEventReportUtil
import com.lib.video.fragment.BottomShellCallBack
import com.lib.video.fragment.EpisodeBottomShellFragment
import com.lib.video.bean.EpisodeData
import com.lib.video.bean.EpisodeDrawBean
import com.lib.video.listvideo.process.RecordEpisodeTimeHelper
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.lib.video.vm.EpisodeDrawViewModel
import com.ixdatra.base.BaseVBFragment
import com.ixdatra.databinding.FragmentEpisodeInnerBinding
import com.ixdatra.ui.RecommendDialogActivity
import com.ixdatra.ui.fragment.bottom.MoreBottomShellFragment
import com.ixdatra.ui.fragment.bottom.ShareBottomShellFragment
import com.ixdatra.widget.dialog.BaseIxdaTraDialogFragment
import layout.Layouts
import notification.NotificationPermissionHelper
import report.behavior.BehavioralReporter
import theater.local.TheaterLocalStore

/**
 * Through BottomShellCallBack, getBack can move the player to a chosen episode index.
 */
class EpisodeVideoFragment : BaseVBFragment<FragmentEpisodeInnerBinding>(),
    BottomShellCallBack {

    private val viewModel: EpisodeDrawViewModel by viewModels()

    /**
     * These defaults match the fallbacks in loadArguments, so the fragment behaves the same with
     * or without arguments.
     */
    var serialId: Long = 0
    var episodeBean: EpisodeDrawBean? = null
    /**
     * Starts as the requested episode, but the resume logic in observeViewModel may overwrite it.
     */
    var sequence: Int = 1
    var continuePlay: Boolean = true

    override fun createBinding(): FragmentEpisodeInnerBinding {
        return FragmentEpisodeInnerBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the Layouts.Params subscriber registered in setupViews, so the bus keeps no
        // reference to a destroyed fragment.
        RxBus.unregister(this)
        // The key is the serial id as a string; with no episodeBean loaded, Kotlin's null toString
        // gives the key "null".
        RecordEpisodeTimeHelper.resetFirstPlayTime(
            episodeBean?.serialId.toString()
        )
    }

    override fun onInitializeView(view: View?) {
        super.onInitializeView(view)
        // Listeners and observers are attached before loadArguments starts the refresh, so the
        // first result finds the player fully wired.
        setupViews()
        observeViewModel()
        loadArguments()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared playback lifecycle and marks the player as backgrounded while the
        // fragment is not visible.
        PlaybackLifecycle.pause()
        binding.episodePlayerView.setOnBackground(true)
    }

    override fun onResume() {
        super.onResume()
        // The background flag is cleared only when the player is visible, meaning the last status
        // was 1; otherwise it stays backgrounded.
        if (binding.episodePlayerView.visibility == View.VISIBLE) {
            binding.episodePlayerView.setOnBackground(false)
        }
        val applicationContext = requireContext().applicationContext
        PlaybackLifecycle.resume(applicationContext)
    }

    /**
     * 处理系统返回键
     */
    override fun handleBackPress() {
        // column1 is "physical" for the system back key and "virtual" for in-app back actions, so
        // the two quit paths can be told apart.
        super.handleBackPress()
        val event = StatisticsEvent()
        event.propEvent = "play"
        event.type = "quit"
        event.pageName = "play_page"
        event.column1 = "physical"
        StatisticsService.sendEvent(event)
    }

    /**
     * Shared by the back button and the next-item callback; it sends the virtual quit event before
     * finishing the activity.
     */
    fun onVirtualQuit() {
        val event = StatisticsEvent()
        event.propEvent = "play"
        event.type = "quit"
        event.pageName = "play_page"
        event.column1 = "virtual"
        StatisticsService.sendEvent(event)
        requireActivity().finish()
    }

    fun loadArguments() {
        arguments?.let {
            // Missing keys fall back to serial 0, sequence 1 and continuing enabled.
            serialId = it.getLong(SERIAL_ID_KEY, 0)
            sequence = it.getInt(SEQUENCE_KEY, 1)
            continuePlay = it.getBoolean(CONTINUE_KEY, true)
        }
        // Runs even when there are no arguments, in which case it requests serial 0.
        viewModel.refreshEpisodes(serialId)
    }

    fun observeViewModel() {
        viewModel.combinedLiveData.observe(this) { data ->
            data?.let {
                episodeBean = data.data
                var viewTime = 0L
                // With continuePlay false, viewTime stays 0 and the sequence from the arguments is
                // used unchanged.
                if (continuePlay) {
                    if (UserSessionPrefs.hasLoginRecord()) {
                        val defaultSequence = episodeBean?.sequence ?: 1
                        // The server sequence replaces only a default or first-episode request: an
                        // argument of 1 with a server value of 5 gives 5, but an argument of 3
                        // stays 3.
                        if (sequence <= 1 && defaultSequence > 1) {
                            Logger.d("defaultSequence$defaultSequence")
                            sequence = defaultSequence
                        }
                        viewTime = episodeBean?.viewTime ?: 0
                        Logger.d("登录状态下续播进度条: $viewTime")
                    } else {
                        // Without a login record, local history wins even over a requested
                        // sequence. If several entries match, the last one sets the values, and a
                        // null sequence resets it to 1.
                        val list = TheaterLocalStore.getSortedHistoryData().list
                        list.forEach { item ->
                            if (item.serialId == episodeBean?.serialId) {
                                viewTime = item.viewTime
                                sequence = item.sequence ?: 1
                            }
                        }
                    }
                }
                // Stored under the same string key that onDestroy clears.
                RecordEpisodeTimeHelper.saveFirstPlayTime(
                    System.currentTimeMillis(),
                    episodeBean?.serialId.toString()
                )
                // Passes the possibly updated sequence and the resume position in milliseconds or
                // whatever unit viewTime carries from the source above.
                binding.episodePlayerView.setData(
                    data.data?.episodeList, sequence, data.data, continuePlay, viewTime
                )
            }
        }

        viewModel.statusLiveData.observe(this) { status ->
            status?.let {
                binding.stateView.setState(it)
                // Status 1 shows the player; any other status hides it and leaves the state view
                // in charge.
                binding.episodePlayerView.visibility = if (it == 1) View.VISIBLE else View.GONE
            }
        }

        viewModel.favoriteLiveData.observe(this) { isFavorite ->
            isFavorite?.let {
                binding.episodePlayerView.setFavorite(it)
            }
        }
    }

    fun setupViews() {
        val binding = this.binding
        binding.episodePlayerView.observeLifecycle(this)
        val activity = requireActivity()
        binding.episodePlayerView.setPlayActivity(activity)
        binding.backButton.visibility = View.VISIBLE
        // While full mode is locked, the back button is hidden so it cannot overlay the locked
        // player.
        binding.episodePlayerView.setFullModeClick { lock ->
            binding.backButton.visibility = if (lock) View.GONE else View.VISIBLE
        }
        // The serial comes from the player, but the sequence sent is this fragment's field, which
        // is the resume sequence and not necessarily the episode now playing.
        binding.episodePlayerView.setShareClickClick { serial, _ ->
            val event = StatisticsEvent()
            event.propEvent = "click"
            event.type = "share"
            event.pageName = "play_page"
            event.column1 = episodeBean?.title
            event.column2 = episodeBean?.serialId.toString()
            StatisticsService.sendEvent(event)

            val bundle = Bundle()
            bundle.putString(
                "select_theater_id_key",
                serial
            )
            bundle.putInt("select_sequence_key", sequence)
            bundle.putString("title_key", episodeBean?.title)
            bundle.putString("select_item_id_key", episodeBean?.itemId)
            bundle.putString("select_databox_key", episodeBean?.databox)
            val shareBottomShellFragment =
                ShareBottomShellFragment.newInstance(bundle)
            shareBottomShellFragment.show(
                childFragmentManager,
                "ShareBottomShellFragment"
            )
        }
        binding.stateView.setOnRetryClickListener {
            viewModel.refreshEpisodes(serialId)
        }
        // The callback's id, sequence and collect flag are only logged; the click is treated as a
        // virtual quit.
        binding.episodePlayerView.setNextItemClick { itemSerialId, sequence, isCollect ->
            Logger.d("点击返回:$itemSerialId $sequence")
            onVirtualQuit()
        }
        binding.backButton.setOnClickListener { onVirtualQuit() }
        binding.episodePlayerView.setMoreTheaterClick { theater ->
            showEpisodeBottomSheet(theater)
        }
        // Passes the list position, block and sequence to the more sheet.
        binding.episodePlayerView.setMoreClick { listPosition, blockId, playSequence ->
            val bundle = Bundle().apply {
                // A null blockId is sent as 0.
                putLong("block_key", blockId ?: 0)
                putInt("block_sequence_key", playSequence)
                putInt("video_list_position", listPosition)
            }
            val moreShellFragment =
                MoreBottomShellFragment.newInstance(bundle)
            moreShellFragment.show(childFragmentManager, "MoreBottomShellFragment")
        }

        binding.episodePlayerView.setNotificationGuideShow {
            // The guide is shown only when the permission helper says the dialog should be shown.
            if (NotificationPermissionHelper.shouldShowPermissionDialog()) {
                NotificationPermissionHelper.showPermissionDialog(
                    requireActivity()
                )
            }
        }

        // Only the out-of-range flag is used; scrolling past the list opens the recommendation
        // screen.
        binding.episodePlayerView.pageState = { position, outOfRange ->
            if (outOfRange) {
                RecommendDialogActivity.start(requireContext())
            }
        }

        // Only events at DEFAULT_LEVEL that carry an option change the speed, and the adapter is
        // refreshed with the option's count under the "Speed" tag.
        RxBus.getInstance().register(this, Layouts.Params::class.java) { event ->
            if (event.size == Layouts.Params.DEFAULT_LEVEL) {
                event.option?.let {
                    binding.episodePlayerView.setSpeed(it.scale, true)
                    binding.episodePlayerView.refreshAdapter(it.count, "Speed")
                }
            }
        }

        // When the player reports a change, it broadcasts the default mode option to other bus
        // listeners.
        binding.episodePlayerView.change = {
            RxBus.getInstance().post(Layouts.Option(Layouts.Option.DEFAULT_MODE))
        }
    }

    /**
     * 底部弹窗
     */
    fun showEpisodeBottomSheet(theater: EpisodeData?) {
        // Handed to the episode sheet so it can prompt for notification permission under the same
        // condition as the player guide.
        val block: () -> Unit = {
            if (NotificationPermissionHelper.shouldShowPermissionDialog()) {
                NotificationPermissionHelper.showPermissionDialog(
                    requireActivity()
                )
            }
        }
        val bundle = Bundle()
        // The episode data travels as a Serializable, so a null theater is put in the bundle as
        // null.
        bundle.putSerializable("episodeBean_key", theater)
        val bottomShellFragment =
            EpisodeBottomShellFragment.newInstance(
                bundle,
                block
            )
        bottomShellFragment.show(
            childFragmentManager,
            "theaterInnerActivity_episodeBottomShellFragment")
    }

    /**
     * Cancel finishes the activity without collecting. Confirm reports the collect state for id
     * and finishes the activity once the result returns, whether it succeeded or not.
     */
    fun showCollectDialog(id: Long, sequence: Int = 0) {
        val collectDialogFragment = BaseIxdaTraDialogFragment()
        collectDialogFragment.setTexts(
            "加入收藏？",
            "确认",
            "取消"
        )
        collectDialogFragment.setButtonClickListener(object : BaseIxdaTraDialogFragment.OnDialogStateListener {
            override fun onLeftCancelClicked() {
                requireActivity().finish()
            }

            override fun onRightConfirmClicked() {
                TheaterEventReportUtil.reportCollectState(id) {
                    if (it) {
                        ToastUtil.showShort("收藏成功")
                        RxBus.getInstance().post(Layouts.Option(Layouts.Option.DEFAULT_MODE))
                        // The behavioral report is sent only when databox is non-empty, while the
                        // statistics event below is sent on every success.
                        if (!TextUtils.isEmpty(episodeBean?.databox)) {
                            BehavioralReporter.report(
                                BehavioralStaticDataBean.build {
                                    moduleId = "collect_page"
                                    bhvType = "collect"
                                },
                                Extend.build {
                                    itemId = episodeBean?.itemId
                                    databox = episodeBean?.databox
                                    title = episodeBean?.title
                                }
                            )
                        }
                        val event = StatisticsEvent()
                        event.propEvent = "success"
                        event.type = "collect"
                        event.column1 = episodeBean?.title
                        event.column2 = episodeBean?.serialId.toString()
                        StatisticsService.sendEvent(event)
                    } else {
                        ToastUtil.showShort("收藏失败")
                    }
                    // Runs after the toast and reports, so both result branches close the screen.
                    requireActivity().finish()
                }
            }
        })
        collectDialogFragment.show(
            childFragmentManager,
            "show_theater_dialog"
        )
    }

    override fun getBack(episodeItem: Int?) {
        // A null index is ignored.
        episodeItem?.let {
            binding.episodePlayerView.selectItem(it)
        }
    }

    companion object {
        const val SERIAL_ID_KEY = "serialId"
        const val SEQUENCE_KEY = "sequence"
        /**
         * Argument keys read by loadArguments; callers must use them when building the bundle for
         * newInstance.
         */
        const val CONTINUE_KEY = "episode_key_continue"

        /**
         * JvmStatic lets Java callers write EpisodeVideoFragment.newInstance without going through
         * the Companion object.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle): EpisodeVideoFragment {
            return EpisodeVideoFragment().apply {
                arguments = bundle
            }
        }
    }
}
