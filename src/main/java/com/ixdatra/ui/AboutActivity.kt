/*
 * Shows an about screen with the app version, an update check, a feedback entry and an optional
 * ICP record link. onCreate applies status and navigation bar styling, sets the lazily inflated
 * binding as content and then wires the views. Clicks pass a rapid-click guard before being routed
 * by view id. The ICP text comes from the cached home config and is shown and made clickable only
 * when it is non-empty. The companion can start the activity from any context.
 */
package com.ixdatra.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.melvinex.core.api.data.dto.DTOHomeConfig
import com.melvinex.core.framework.BaseApplication
import com.melvinex.core.utils.PackageUtils
import com.melvinex.core.utils.ResourceUtils
import com.melvinex.core.utils.ToastUtil
import com.ixdatra.R
import com.ixdatra.base.ImmersiveActivity
import com.ixdatra.databinding.ActivityAboutBinding
import com.ixdatra.jsbridge.BridgeWebActivity
import com.ixdatra.jsbridge.WebConfig

import app.common.FastClickDebouncer
import app.common.StatusBarUtils
import app.services.AppUpgrader
import app.services.FeedbackLauncher
import app.session.UserSessionPrefs
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import app.store.CacheFacade

class AboutActivity : ImmersiveActivity(), View.OnClickListener {

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy { inflateBinding() }

    /**
     * Re-read from the cache on each access; it may be null.
     */
    private val homeConfig: DTOHomeConfig?
        get() = CacheFacade.get("DTOHomeConfig", DTOHomeConfig::class.java)

    private fun inflateBinding(): ActivityAboutBinding = ActivityAboutBinding.inflate(layoutInflater)

    override fun onClick(v: View) {
        //防止快速点击
        if (FastClickDebouncer.isRapidClick()) {
            return
        }
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.rl_check_update -> {
                AppUpgrader.checkUpdate(BaseApplication.getInstance(), true)
            }
            R.id.rl_feedback -> {
                // Without a login record only a toast is shown, but the click event is still
                // tracked below.
                if (UserSessionPrefs.hasLoginRecord()) {
                    FeedbackLauncher.enterFeedback()
                } else {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.hint_login))
                }
                trackFeedbackClick()
            }
        }
    }

    private fun initViews() {
        bindClickListeners()

        // When an update is pending, the label shows the new-version text instead of the installed
        // version name.
        binding.tvVersionName.text = if (AppUpgrader.isNeedUpdate()) {
            ResourceUtils.getString(R.string.new_version)
        } else {
            PackageUtils.getVersionName()
        }

        homeConfig?.icp?.takeIf { it.isNotEmpty() }?.let {
            binding.tvIcp.text = it
            binding.tvIcp.setOnClickListener { view -> openIcpRecord(view) }
        }


    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.rlCheckUpdate.setOnClickListener(this)
        binding.rlFeedback.setOnClickListener(this)
    }

    private fun trackFeedbackClick() {
        val eventInfo = StatisticsEvent()
        eventInfo.propEvent = "click"
        eventInfo.type = "feedback"
        eventInfo.pageName = "mine_page"
        StatisticsService.sendEvent(eventInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nonImmersive = false
        enableImmersive()
        StatusBarUtils.setTranslucentStatusBar(this, false)
        StatusBarUtils.setNavigationBarColor(window, Color.WHITE)

        setContentView(binding.root)
        initViews()
    }

    companion object Launcher {
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, AboutActivity::class.java)
            // An Application context has no task of its own, so NEW_TASK is needed to start an
            // activity from it.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        // 打开ICP备案查询页面
        private fun openIcpRecord(view: View) {
            // Opens the public record-lookup site in the bridge web page with a title bar and
            // without the common parameters appended.
            BridgeWebActivity.start(
                "https://beian.miit.gov.cn/", WebConfig.create().setShowTitleBar(true)
                    .setTitle("ICP/IP地址/域名信息备案管理系统").setAppendCommonParams(false)
            )
        }
    }
}
