/*
 * Shows a bottom sheet that loads share content for a theater and episode through
 * BottomShareViewModel and passes it to ShareSDK for WeChat, WeChat Moments, QQ or QZone. onCreate
 * keeps the arguments bundle and sizes the sheet, and onStart applies that height. initialize then
 * reads the arguments, may report a behavior event, registers the observers, requests the share
 * data and wires the buttons. The observed result fills shareBean, which every platform button
 * needs; until it arrives, a tap only closes the sheet and logs the click. The observed status
 * toggles the content, and status 2 schedules ShareLoadFailTask to close the sheet one second
 * later.
 */
package com.ixdatra.ui.fragment.bottom

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import androidx.fragment.app.createViewModelLazy
import com.melvinex.core.utils.ToastUtil
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import com.lib.video.widget.bottom.BaseBottomSheetFragment
import com.lib.video.widget.bottom.BottomSheetDelegate
import com.ixdatra.R
import com.ixdatra.ui.fragment.bottom.bean.DTOShareBean
import com.ixdatra.ui.fragment.bottom.vm.BottomShareViewModel
import com.video.library.databinding.FragmentShareBottomPopBinding
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import app.common.Logger
import report.behavior.BehavioralReporter

/**
 * Bottom sheet that shares a theater to WeChat, WeChat Moments, QQ or QZone.
 */
class ShareBottomShellFragment : BaseBottomSheetFragment<FragmentShareBottomPopBinding>() {

    /**
     * Keys of the arguments Bundle that initialize reads; callers fill the bundle with these
     * before calling newInstance.
     */
    companion object ShareFragmentFactory {

        /**
         * Read with getInt, so an absent key yields 0; every other key here is read as a string.
         */
        const val KEY_SEQUENCE = "select_sequence_key"
        const val KEY_THEATER_ID = "select_theater_id_key"

        const val KEY_TITLE = "title_key"
        const val KEY_ITEM_ID = "select_item_id_key"
        /**
         * Only a non-empty value under this key triggers the behavior report in initialize.
         */
        const val KEY_DATABOX = "select_databox_key"


        @JvmStatic
        fun newInstance(bundle: Bundle): ShareBottomShellFragment {
            // The given bundle becomes the fragment's arguments as is, and onCreate later copies
            // that reference into argumentsBundle.
            return ShareBottomShellFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Scoped to this fragment's own viewModelStore, so each sheet instance gets its own view model
     * rather than one shared with the activity.
     */
    val viewModel: BottomShareViewModel by createViewModelLazy(
        BottomShareViewModel::class,
        { viewModelStore },
        null
    )

    /**
     * Set from arguments in onCreate; initialize reads the share inputs only from this field, so
     * onCreate must run first.
     */
    private var argumentsBundle: Bundle? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var backPressed: Boolean? = false

    /**
     * Latest share data from the view model; it stays null until a result with non-null data
     * arrives, and each platform button skips sharing while it is null.
     */
    private var shareBean: DTOShareBean? = null

    /**
     * One listener is attached to whichever platform is tapped. Each callback posts its toast
     * through mainHandler, so the toast runs on the UI thread whichever thread ShareSDK reports
     * on.
     */
    val platformListener: PlatformActionListener = object : PlatformActionListener {
        override fun onComplete(
            platform: Platform?,
            action: Int,
            res: HashMap<String, Any>?
        ) {
            mainHandler.post { successToast() }
        }

        override fun onError(platform: Platform?, action: Int, t: Throwable?) {
            mainHandler.post { failToast() }
        }

        override fun onCancel(platform: Platform?, action: Int) {
            mainHandler.post { cancelToast() }
        }

        private fun cancelToast() {
            ToastUtil.showShort("分享取消")
        }

        private fun successToast() {
            ToastUtil.showShort("分享成功")
        }

        private fun failToast() {
            ToastUtil.showShort("分享失败")
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        argumentsBundle = arguments
        // Both bounds get the same value from the same helper call with fraction 0.3, so the
        // minimum and maximum peek heights are equal.
        minPeekHeight =
            BottomSheetDelegate.getMinCustomPeekHeight(
                requireActivity(),
                0.3f
            )
        maxPeekHeight =
            BottomSheetDelegate.getMinCustomPeekHeight(
                requireActivity(),
                0.3f
            )
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // The design_bottom_sheet frame's layout params are cast to CoordinatorLayout params,
        // their height is set to maxPeekHeight from onCreate, and they are assigned back so the
        // new height takes effect.
        val params = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
        //设置bottomSheet显示高度
        params.height = maxPeekHeight

        //应用修改后的参数列表
        bottomSheet.layoutParams = params
    }


    override fun initialize() {
        // An exception anywhere in this setup is logged, and every step after the throwing one is
        // skipped.
        try {
            val theaterId = argumentsBundle?.getString(KEY_THEATER_ID)
            // With no bundle or missing keys, sequence is 0, title, itemId and databox are empty,
            // and theaterId stays null; the null is passed on to the request.
            val sequence = argumentsBundle?.getInt(KEY_SEQUENCE) ?: 0
            val title = argumentsBundle?.getString(KEY_TITLE) ?: ""
            val itemId = argumentsBundle?.getString(KEY_ITEM_ID) ?: ""
            val databoxData = argumentsBundle?.getString(KEY_DATABOX) ?: ""
            if(!TextUtils.isEmpty(databoxData)) {
                BehavioralReporter.report(
                    BehavioralStaticDataBean.build {
                        moduleId = "playlet_play"
                        bhvType = "share"
                    },
                    Extend.build {
                        this.itemId = itemId
                        this.databox = databoxData
                        this.title = title
                    }
                )
            }
            // The observers are registered before the request is issued, so the result of
            // loadSerial reaches shareBean and the status view through them.
            observeViewModel()

            loadSerial(theaterId, sequence)

            bottomBinding.tvBottomDetailDialogTitle.text = "分享至"

            // Closes the sheet first, then records the click with the title, the theater id and a
            // platform tag. If shareBean is set, it builds webpage share params, and
            // isClientValid's callback either starts the share or shows a not-installed toast. The
            // outcome arrives through platformListener.
            bottomBinding.llWechat.setOnClickListener { view ->
                dismissAllowingStateLoss()
                StatisticsService.sendEvent(
                    StatisticsEvent().apply {
                        this.propEvent = "click"
                        this.type = "share"
                        this.pageName = "share_page"
                        this.column1 = title
                        this.column2 = theaterId
                        this.column3 = "WeChat"
                    }
                )
                shareBean?.let { bean ->
                    val shareParams = Platform.ShareParams().apply {
                        this.title = bean.title
                        text = bean.introduction
                        imageUrl = bean.imgUrl
                        url = bean.shareUrl
                        shareType = Platform.SHARE_WEBPAGE
                    }
                    val wechat = ShareSDK.getPlatform(Wechat.NAME)
                    wechat.platformActionListener = platformListener
                    wechat.isClientValid { installed ->
                        if (installed) {
                            wechat.share(shareParams)
                        } else {
                            ToastUtil.showShort("未安装微信")
                        }
                    }
                }
            }

            // Same flow as the WeChat button, differing only in the platform (WechatMoments) and
            // the statistics tag.
            bottomBinding.llFriend.setOnClickListener { view ->
                dismissAllowingStateLoss()
                StatisticsService.sendEvent(
                    StatisticsEvent().apply {
                        this.propEvent = "click"
                        this.type = "share"
                        this.pageName = "share_page"
                        this.column1 = title
                        this.column2 = theaterId
                        this.column3 = "WchatMoments"
                    }
                )
                shareBean?.let { bean ->
                    val shareParams = Platform.ShareParams().apply {
                        this.title = bean.title
                        text = bean.introduction
                        imageUrl = bean.imgUrl
                        url = bean.shareUrl
                        shareType = Platform.SHARE_WEBPAGE
                    }
                    val wechat = ShareSDK.getPlatform(WechatMoments.NAME)
                    wechat.platformActionListener = platformListener
                    wechat.isClientValid { installed ->
                        if (installed) {
                            wechat.share(shareParams)
                        } else {
                            ToastUtil.showShort("未安装微信")
                        }
                    }
                }
            }

            bottomBinding.llQq.setOnClickListener {
                dismissAllowingStateLoss()
                StatisticsService.sendEvent(
                    StatisticsEvent().apply {
                        this.propEvent = "click"
                        this.type = "share"
                        this.pageName = "share_page"
                        this.column1 = title
                        this.column2 = theaterId
                        this.column3 = "QQ"
                    }
                )
                // Unlike the two WeChat branches, these params set no shareType.
                shareBean?.let { bean ->
                    val shareParams = Platform.ShareParams().apply {
                        this.title = bean.title
                        text = bean.introduction
                        imageUrl = bean.imgUrl
                        url = bean.shareUrl
                    }
                    val qq = ShareSDK.getPlatform(QQ.NAME)
                    qq.platformActionListener = platformListener
                    qq.isClientValid { installed ->
                        if (installed) {
                            qq.share(shareParams)
                        } else {
                            ToastUtil.showShort("未安装QQ")
                        }
                    }
                }
            }

            bottomBinding.llQqZoom.setOnClickListener {
                dismissAllowingStateLoss()
                StatisticsService.sendEvent(
                    StatisticsEvent().apply {
                        this.propEvent = "click"
                        this.type = "share"
                        this.pageName = "share_page"
                        this.column1 = title
                        this.column2 = theaterId
                        this.column3 = "QQzoom"
                    }
                )
                // QZone params use shareUrl for both titleUrl and siteUrl, and they use the bean
                // title as site.
                shareBean?.let { bean ->
                    val shareParams = Platform.ShareParams().apply {
                        this.title = bean.title
                        titleUrl = bean.shareUrl
                        text = bean.introduction
                        imageUrl = bean.imgUrl
                        site = bean.title
                        siteUrl = bean.shareUrl
                    }
                    val qzone = ShareSDK.getPlatform(QZone.NAME)
                    qzone.platformActionListener = platformListener
                    qzone.isClientValid { installed ->
                        if (installed) {
                            qzone.share(shareParams)
                        } else {
                            ToastUtil.showShort("未安装QQ")
                        }
                    }
                    ToastUtil.showShort("qq空间分享 ${bean.title}")
                }
            }

            bottomBinding.tvMoreCancel.setOnClickListener { view ->
                dismissAllowingStateLoss()
            }

            // On back, only ACTION_UP sets backPressed. The listener returns false in every case,
            // so the dialog's own back handling still runs.
            dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        if (event?.action == KeyEvent.ACTION_UP) {
                            backPressed = true
                            return@OnKeyListener false
                        }
                    } catch (e: Exception) {
                        Logger.log("onKey: ${e.message}")
                    }
                }
                false
            })
        } catch (e: Exception) {
            Logger.log("MoreBottomShellFragment 创建异常：${e.message}")
        }

    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    /**
     * Passes the theater id and sequence straight to the view model; the response comes back
     * through the LiveData observed in observeViewModel, not as a return value.
     */
    fun loadSerial(serialId: String?, sequence: Int) {
        viewModel.requestShareData(serialId, sequence)
    }



    fun observeViewModel() {
        // Both observers use the fragment as lifecycle owner. A result whose data is null leaves
        // the previous shareBean in place.
        viewModel.getResult().observe(this) {
            it?.let {
                it.data?.let { dataBean ->
                    shareBean = dataBean
                }
            }
        }

        viewModel.getStatus().observe(this) { status ->
            status?.let {
                // Status 1 shows the share root with the rounded background; every other status,
                // including null-free values such as 0 or 2, hides it with a transparent
                // background.
                if (it == 1) {
                    bottomBinding.rlShareRoot.setBackgroundResource(R.drawable.shape_bottom_dialog_radius)
                    bottomBinding.rlShareRoot.setVisibility(View.VISIBLE)
                } else {
                    bottomBinding.rlShareRoot.setBackgroundResource(R.color.transparent)
                    bottomBinding.rlShareRoot.setVisibility(View.GONE)
                }
                // For example, status 2 first hides the root in the branch above. It then skips
                // setState and posts ShareLoadFailTask on stateView, which shows a failure toast
                // and closes the sheet 1000 ms later. Any other status is passed to
                // stateView.setState unchanged.
                if (it == 2) {
                    bottomBinding.stateView.postDelayed(ShareLoadFailTask(this@ShareBottomShellFragment),1000)
                }else{
                    bottomBinding.stateView.setState(it)
                }
            }
        }
    }

    /**
     * Inflated with no parent and not attached, so the caller places the binding's root itself.
     */
    override fun createBottomVB(): FragmentShareBottomPopBinding {
        return FragmentShareBottomPopBinding.inflate(layoutInflater, null, false)
    }

    override fun getItemLayoutResId(): Int = -1

    override fun getHeaderLayoutResId(): Int = -1

    override fun getTitleBarLayoutResId(): Int = -1

    override fun onBottomSheetDismiss() {
    }
}
