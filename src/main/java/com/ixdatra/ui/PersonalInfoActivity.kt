/*
 * Shows the signed-in user's avatar and nickname and routes taps to the user-center actions.
 * onCreate sets up the window and content, and initViews then subscribes to two bus events,
 * attaches the click handlers and fills the views from UserSessionPrefs. A Placeholder event
 * reloads the avatar and nickname, and a Marker event closes the page. The subscriptions are
 * registered against this activity and are dropped in onDestroy.
 */
package com.ixdatra.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.melvinex.core.cache.ImageService
import com.melvinex.core.framework.RxBus
import com.ixdatra.R
import com.ixdatra.base.ImmersiveActivity
import com.ixdatra.databinding.ActivityPersonalInfoBinding
import app.common.FastClickDebouncer
import app.common.StatusBarUtils
import layout.Layouts
import app.services.UserCenterManager
import app.session.UserSessionPrefs

/**
 * 个人信息页。
 * - 展示头像与昵称；收到 [Layouts.Placeholder] 后刷新头像与昵称，收到 [Layouts.Marker] 后关闭页面。
 * - 账户注销区域按登录态显隐；[onClick] 处理返回、更换头像、修改昵称与注销入口。
 */
class PersonalInfoActivity : ImmersiveActivity(), View.OnClickListener {

    /**
     * Inflated on first access, which happens in setContentView in onCreate; every later view
     * lookup reuses that instance.
     */
    private val binding: ActivityPersonalInfoBinding by lazy {
        ActivityPersonalInfoBinding.inflate(layoutInflater)
    }

    companion object {
        /** 从应用或任意 Context 打开个人信息页；传入 Activity 时沿用其栈。 */
        fun start(context: Context?) {
            // A null context makes start do nothing; an Application context has no task of its
            // own, so it needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            context?.let {
                val intent = Intent(it, PersonalInfoActivity::class.java)
                if (it is Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is cleared before enableImmersive so that call runs with it off. The status and
        // navigation bar settings that follow then override the immersive defaults.
        nonImmersive = false
        enableImmersive()
        StatusBarUtils.setTranslucentStatusBar(this, false)
        StatusBarUtils.setNavigationBarColor(window, Color.WHITE)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        bindListeners()
        loadAvatar()
        refreshNickname()
        refreshLoginVisibility()
    }

    private fun bindListeners() {
        // Only the avatar and nickname are refreshed on this event; the account-deletion area
        // keeps the visibility set in initViews.
        RxBus.getInstance().register(this, Layouts.Placeholder::class.java) {
            loadAvatar()
            refreshNickname()
        }
        RxBus.getInstance().register(this, Layouts.Marker::class.java) { finish() }
        binding.ivBack.setOnClickListener(this)
        binding.flAvatar.setOnClickListener(this)
        binding.rlNickname.setOnClickListener(this)
        binding.flDeleteAccount.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the bus subscriptions made with this activity in bindListeners.
        RxBus.unregister(this)
    }

    /** 加载用户头像。 */
    private fun loadAvatar() {
        // Runs on create and again on each Placeholder event, with the same default drawable
        // passed in both resource slots.
        ImageService.loadUrlNoCache(
            UserSessionPrefs.getAvatar(),
            R.drawable.mine_avatar_default,
            R.drawable.mine_avatar_default,
            binding.ivAvatar
        )
    }

    private fun refreshLoginVisibility() {
        // Evaluated once in initViews, so a login change while the page is open does not toggle
        // this area.
        binding.sslDeleteAccount.visibility =
            if (UserSessionPrefs.hasLoginRecord()) View.VISIBLE else View.GONE
    }

    private fun refreshNickname() {
        // With no login record the nickname is blank, and a null stored nickname also becomes an
        // empty string.
        binding.tvNickname.text = when {
            UserSessionPrefs.hasLoginRecord() -> UserSessionPrefs.getNickname().orEmpty()
            else -> ""
        }
    }

    /**
     * 处理返回、更换头像、修改昵称与注销账户的点击；快速连击时忽略。
     */
    override fun onClick(v: View) {
        // One debounce check guards all four targets, and ids not listed fall through with no
        // action.
        if (FastClickDebouncer.isRapidClick()) return
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.fl_avatar -> UserCenterManager.changeAvatar(this)
            R.id.rl_nickname -> UserCenterManager.modifyNickname()
            R.id.fl_delete_account -> UserCenterManager.toCancelAccount()
        }
    }
}
