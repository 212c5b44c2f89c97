/*
 * Runs the settings screen, which shows a personal-info row and a sign-in or sign-out label
 * depending on whether a login record exists, the stored playback speed, and a recommendation
 * switch kept in shared preferences under RECOMMEND_KEY. In onCreate the window is set up, the
 * content view is set, and then refreshViews fills the views and calls bindListeners.
 * bindListeners attaches the click handlers and an RxBus subscription, and onDestroy removes that
 * subscription. All clicks pass through FastClickDebouncer first.
 */
package com.ixdatra.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.common.FastClickDebouncer
import app.common.StatusBarUtils
import app.services.UserCenterManager
import app.session.UserSessionPrefs
import com.melvinex.core.framework.RxBus
import com.melvinex.core.repository.prefs.SharedPrefAccessor
import com.melvinex.core.utils.ResourceUtils as ResourceUtil
import com.melvinex.core.utils.ToastUtil
import com.lib.video.fragment.SpeedBottomShellFragment
import com.ixdatra.R
import com.ixdatra.base.ImmersiveActivity
import com.ixdatra.databinding.ActivitySettingBinding
import layout.Layouts
import theater.local.TheaterLocalStore

class SettingActivity : ImmersiveActivity(), View.OnClickListener {

    companion object SettingLauncher {

        const val RECOMMEND_KEY = "recommend_key"

        fun start(context: Context?) {
            // With a null context nothing is launched and no error is raised.
            context ?: return
            val intent = Intent(context, SettingActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as the Application.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Inflated on first access, which happens at setContentView in onCreate, so later uses share
     * the same binding.
     */
    private val binding: ActivitySettingBinding by lazy {
        inflateBinding()
    }

    private fun inflateBinding(): ActivitySettingBinding =
        ActivitySettingBinding.inflate(this.layoutInflater)

    @SuppressLint("")
    private fun refreshViews() {
        bindListeners()

        // Visibility and label each read the login record, so both reflect the same state only if
        // it does not change between the two calls.
        binding.rlPersonalInfo.visibility = if (UserSessionPrefs.hasLoginRecord()) {
            View.VISIBLE
        } else View.GONE
        binding.tvLogin.text = if (UserSessionPrefs.hasLoginRecord()) {
            ResourceUtil.getString(R.string.sign_out)
        } else ResourceUtil.getString(R.string.sign_in)

        binding.tvSpeedSet.text = TheaterLocalStore.getPressSpeed().toString()+""

        // The default of true means the switch shows as selected until a value has been saved.
        binding.funcIndicator.isSelected = SharedPrefAccessor.getInstance().getBoolean(RECOMMEND_KEY, true)
    }

    private fun bindListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.rlPersonalInfo.setOnClickListener(this)
        binding.flLogin.setOnClickListener(this)
        binding.rlSpeedSet.setOnClickListener(this)
        binding.rlPersonRecommend.setOnClickListener(this)
        binding.rlTeenager.setOnClickListener(this)

        // Close this screen when the event is posted
        RxBus.getInstance().register(this, Layouts.Marker::class.java) {
            finish()
        }
    }

    override fun onClick(v: View) {
        // A click that FastClickDebouncer reports as rapid is dropped for every view, not only for
        // the view that was tapped.
        if (FastClickDebouncer.isRapidClick()) return

        when (v.id) {
            R.id.rl_person_recommend -> {
                // The new value is derived from the stored preference, not from the indicator. For
                // example, if nothing has been saved yet, the value reads as true, becomes false,
                // deselects the indicator and saves false.
                val recommendEnabled = !SharedPrefAccessor.getInstance().getBoolean(RECOMMEND_KEY, true)
                binding.funcIndicator.isSelected = recommendEnabled
                SharedPrefAccessor.getInstance().saveBoolean(RECOMMEND_KEY, recommendEnabled)
            }

            R.id.iv_back -> {
                finish()
            }

            R.id.rl_personal_info -> {
                PersonalInfoActivity.start(this)
            }

            // Both branches close this screen right after starting sign-out or sign-in.
            R.id.fl_login -> {
                if (UserSessionPrefs.hasLoginRecord()) {
                    UserCenterManager.loginOut()
                    finish()
                } else {
                    UserCenterManager.login()
                    finish()
                }
            }

            R.id.rl_speed_set -> {
                val args = Bundle()
                // The current speed is passed to the sheet under "speed_key" so the sheet can open
                // at the stored value.
                args.putFloat("speed_key", TheaterLocalStore.getPressSpeed())

                val fragment = SpeedBottomShellFragment.newInstance(args)
                // The listener stores the speed chosen in the sheet, then reads it back for the
                // label, so the label shows what was actually stored.
                fragment.setDismissListener {
                    TheaterLocalStore.setPressSpeed(it)
                    binding.tvSpeedSet.text = TheaterLocalStore.getPressSpeed().toString()+""
                }
                fragment.show(supportFragmentManager, "SpeedBottomShellFragment")

            }

            R.id.rl_teenager -> {
                ToastUtil.showShort(ResourceUtil.getString(R.string.teenager_toast))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set before enableImmersive reads the immersive state.
        nonImmersive = false

        enableImmersive()
        StatusBarUtils.setTranslucentStatusBar(this, false)
        StatusBarUtils.setNavigationBarColor(window, Color.WHITE)
        setContentView(binding.root)

        refreshViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the subscription added in bindListeners so that no event can reach a finished
        // activity.
        RxBus.unregister(this)

    }
}
