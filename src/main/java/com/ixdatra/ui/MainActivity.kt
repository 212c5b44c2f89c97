/*
 * Hosts a bottom bar of four tabs: home feed, theater, collect and mine. Each tab is a fragment
 * that is created the first time it is selected and is then hidden or shown inside R.id.container,
 * and the tab labels and icons are recolored on every switch. Intents from the companion start
 * helpers, from pushes or from deep links go through handleIntent. It selects the theater tab and,
 * when a serial id is present, reopens the home tab at that drama. Each tab sends a light or dark
 * flag to DarkViewModel, and the observer set in onCreate uses it to restyle the system bars and
 * the tab background.
 */
package com.ixdatra.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.bootstrap.ActivityStack
import app.common.Logger
import app.common.StatusBarUtils
import app.notify.PushIntentHandler
import app.push3.PushManager as PushSdk
import app.services.AppUpgrader
import app.services.PushManager
import app.store.CacheFacade
import app.splash.hot.HotSplashAdController
import app.util3.DramaStaticHelper
import com.melvinex.core.api.data.dto.DTOHomeConfig
import com.melvinex.core.framework.BaseApplication
import com.melvinex.core.utils.AppContextUtil
import com.melvinex.core.utils.BrandUtil
import com.lib.base.exposure.ViewExposureUtils
import com.ixdatra.R
import com.ixdatra.base.ImmersiveActivity
import com.ixdatra.databinding.ActivityMainBinding
import com.ixdatra.homepage.flash.FlashActivity
import com.ixdatra.ui.fragment.HomeFragment
import com.ixdatra.ui.fragment.MineFragment
import com.ixdatra.ui.fragment.collect.TabCollectFragment
import com.ixdatra.ui.fragment.theater.TheaterFragment
import com.ixdatra.ui.fragment.wrapper.WrapperDrawFragment
import com.ixdatra.ui.fragment.wrapper.WrapperTheaterFragment
import com.ixdatra.ui.vm.DarkViewModel
import com.ixdatra.widget.DetainmentAdDialog
import java.util.HashMap

class MainActivity : ImmersiveActivity(), View.OnClickListener {

    /**
     * Resolved lazily on first use through the getter below, so the observer in onCreate and every
     * setFragment call share one DarkViewModel.
     */
    private val viewModelLazy = viewModels<DarkViewModel>()
    private val viewModel: DarkViewModel get() = viewModelLazy.value

    /**
     * Runs the delayed warm-launch registration and the delayed handling of new intents. onDestroy
     * clears all of its pending callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The four tab fragments are created lazily and then reused by hiding and showing them. Only a
     * home-tab deep link with a serial id removes and replaces drawFragment.
     */
    private var drawFragment: Fragment? = null
    private var theaterFragment: Fragment? = null
    private var collectFragment: Fragment? = null
    private var mineFragment: Fragment? = null
    private var detainmentDialog: DetainmentAdDialog? = null

    /**
     * Holds one of the TAB_ constants. setFragment updates it, onSaveInstanceState writes it and
     * onRestoreInstanceState reads it back.
     */
    private var currentTab = 0

    /**
     * Assigned in onCreate. The binding!! uses elsewhere assume that onCreate has already run.
     */
    private var binding: ActivityMainBinding? = null

    companion object {
        const val TAB_HOME = 0
        const val TAB_THEATER = 1
        const val TAB_COLLECT = 2
        const val TAB_MINE = 3

        const val FRAGMENT_ID_KEY = "fragment_id"


        const val SERIAL_ID_KEY = "_pd_serial_id"
        const val SEQUENCE_KEY = "_pd_sequence"
        const val CATEGORY_ID_KEY = "_pd_category_id"

        const val IS_DEEPLINK_KEY = "_is_deeplink"
        const val IS_START_MAIN_PAGE_KEY = "is_start_main_page"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context) {
            // The map is empty and the flag is false, so no activities are finished and only
            // IS_DEEPLINK_KEY=false is put on the intent.
            this.startWithDeepLink(context, HashMap(), false)
        }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, params: HashMap<String, String>) {
            this.startWithDeepLink(context, params, false)
        }

        @JvmStatic
        @JvmOverloads
        fun startWithDeepLink(
            context: Context,
            params: HashMap<String, String>,
            isDeepLink: Boolean
        ) {
            // For deep links, ActivityStack is asked to finish the other activities, with
            // FlashActivity excepted, before MainActivity is started.
            if (isDeepLink) {
                Logger.info("finish all activity")
                ActivityStack.getInstance().finishAllExcept(FlashActivity::class.java)
            }
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK lets a non-activity context start this activity. CLEAR_TOP removes any
            // activities above an existing MainActivity in its task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(IS_DEEPLINK_KEY, isDeepLink)
            // Each param becomes a string extra. Because these are added after IS_DEEPLINK_KEY, a
            // param with that same key would overwrite the flag.
            for (key in params.keys) {
                intent.putExtra(key, params[key])
            }
            context.startActivity(intent)

        }
    }

    private fun updateBadgeNumber() {
        // When BrandUtil.isBlankOrHonor() is true, the launcher badge is reset to 0. onResume
        // calls this, so the reset happens each time the screen returns to the foreground.
        if (BrandUtil.isBlankOrHonor()) {
            PushSdk.getInstance().pushClient
                .setBadgeNumber(AppContextUtil.getApplication(), 0)
        }
    }

    private fun handleIntent(intent: Intent?, fromNewIntent: Boolean = false) {
        if (intent == null) return
        try {
            Logger.info("MainActivity handleIntent:$fromNewIntent")
            // The theater tab is always selected first. A usable serial id then switches to home
            // in a second, separate transaction.
            setFragment(TAB_THEATER)
            // A missing or non-numeric serial id leaves the theater tab selected. If the sequence
            // is missing, 1 is used, so "123" with no sequence becomes setFragment(TAB_HOME, 123,
            // 1). A serial of "0" selects home but takes the plain path, because setFragment
            // treats 0 as meaning no serial.
            intent.getStringExtra(SERIAL_ID_KEY)?.toLongOrNull()?.let {
                setFragment(TAB_HOME, it, intent.getStringExtra(SEQUENCE_KEY)?.toIntOrNull() ?: 1)
            }
            when (intent.action) {
                "serial_detail_page" -> {
                    Logger.info("MainActivity 推送 handleIntent:$fromNewIntent ${intent.action}")
                    PushIntentHandler.handle(this, intent)
                }
            }
        } catch (e: Exception) {
            Logger.error("接受intent传参数:" + e.message)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // If the key is absent, getInt returns 0, which is TAB_HOME. Android calls this after
        // onCreate, so the tab selected here replaces the theater tab that handleIntent picked.
        currentTab = savedInstanceState.getInt(FRAGMENT_ID_KEY)
        Logger.error("onRestoreInstanceState $currentTab")
        setFragment(currentTab)

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Hides every fragment that exists and resets every tab to its idle look. isDarkTheme picks
     * the gray "darkly" icons or the black normal ones, and setFragment passes false only for
     * TAB_MINE.
     */
    private fun hideFragments(transaction: FragmentTransaction, isDarkTheme: Boolean) {
        Logger.info("hideFragments:$isDarkTheme")
        drawFragment?.let { transaction.hide(it) }
        if (isDarkTheme) {
            binding!!.tvHome.setTextColor(resources.getColor(R.color.tab_color_text_gray))
            binding!!.ivHome.setImageResource(R.drawable.tab_ic_home_normal_darkly)
        } else {
            binding!!.tvHome.setTextColor(resources.getColor(R.color.tab_color_text_black))
            binding!!.ivHome.setImageResource(R.drawable.tab_ic_home_normal)
        }
        theaterFragment?.let { transaction.hide(it) }
        if (isDarkTheme) {
            binding!!.tvTheater.setTextColor(resources.getColor(R.color.tab_color_text_gray))
            binding!!.ivTheater.setImageResource(R.drawable.tab_ic_theater_normal_darkly)
        } else {
            binding!!.tvTheater.setTextColor(resources.getColor(R.color.tab_color_text_black))
            binding!!.ivTheater.setImageResource(R.drawable.tab_ic_theater_normal)
        }
        // The collect tab is reset only after its fragment exists. Its idle color and icon do not
        // depend on the theme.
        collectFragment?.let {
            transaction.hide(it)
            binding!!.tvCollect.setTextColor(resources.getColor(R.color.colorText))
            binding!!.ivCollect.setImageResource(R.drawable.ic_collect_tab)
        }
        mineFragment?.let { transaction.hide(it) }
        if (isDarkTheme) {
            binding!!.tvMine.setTextColor(resources.getColor(R.color.tab_color_text_gray))
            binding!!.ivMine.setImageResource(R.drawable.tab_ic_me_normal_darkly)
        } else {
            binding!!.tvMine.setTextColor(resources.getColor(R.color.tab_color_text_black))
            binding!!.ivMine.setImageResource(R.drawable.tab_ic_me_normal)
        }
    }

    private fun setClickListeners() {
        binding?.let {
            it.llHome.setOnClickListener(this)
            it.llTheater.setOnClickListener(this)
            it.llCollect.setOnClickListener(this)
            it.llMine.setOnClickListener(this)
        }

    }

    /**
     * Despite its name, this method sets the navigation bar color and the tab background.
     * Color.BLACK selects bg_tab_black, and any other color selects bg_tab.
     */
    private fun applyStatusBarColor(color: Int) {
        if (color == Color.BLACK) {
            binding!!.ivTabBg.setImageResource(R.drawable.bg_tab_black)
        } else {
            binding!!.ivTabBg.setImageResource(R.drawable.bg_tab)
        }
        StatusBarUtils.setNavigationBarColor(window, color)
    }

    /**
     * Every call builds one transaction: all tabs are hidden, then the chosen tab is added or
     * shown. An index that is not a TAB_ constant hides everything, shows nothing and leaves
     * currentTab unchanged. serialId and sequence are used only by TAB_HOME. Exceptions, including
     * the one thrown when binding is still null, are logged and the switch is dropped.
     */
    fun setFragment(index: Int, serialId: Long = 0L, sequence: Int = 0) {
        Logger.info("setFragment:$index ")
        try {
            val transaction = supportFragmentManager.beginTransaction()
            this.hideFragments(transaction, index != TAB_MINE)
            when (index) {
                TAB_HOME -> {
                    currentTab = TAB_HOME
                    binding!!.tvHome.setTextColor(resources.getColor(R.color.tab_color_text_orange))
                    binding!!.ivHome.setImageResource(R.drawable.tab_ic_home_selected)

                    // A new serial id must rebuild the home fragment, because its target drama is
                    // set through the creation bundle. A fragment that is already shown would
                    // never see the new id.
                    if (serialId != 0L) {
                        if (drawFragment != null) {
                            Logger.error("分享/归因 deeplink跳转里层指定位置优选好剧")
                            transaction.remove(drawFragment!!)
                            drawFragment = null
                        }
                    }

                    if (drawFragment == null) {
                        // A drama of a deep link opens in the app's own feed, on its 优选好剧 page.
                        drawFragment = if (serialId == 0L) WrapperDrawFragment.newInstance(Bundle())
                        else HomeFragment.create(Bundle().apply {
                            putInt(HomeFragment.SELECT_PAGE_KEY, HomeFragment.TAB_SECOND)
                            putLong(HomeFragment.SELECT_THEATER_ID_KEY, serialId)
                            putInt(HomeFragment.SELECT_SEQUENCE_KEY, sequence)
                        })
                        transaction.add(R.id.container, drawFragment!!)
                    } else {
                        transaction.show(drawFragment!!)
                    }
                    // Home and theater request dark bars (false). Collect and mine request light
                    // bars (true).
                    viewModel.setLightMode(false)
                }

                TAB_THEATER -> {
                    currentTab = TAB_THEATER
                    binding!!.tvTheater.setTextColor(
                        resources.getColor(R.color.tab_color_text_orange)
                    )
                    binding!!.ivTheater.setImageResource(R.drawable.tab_ic_theater_selected)
                    // The choice between the wrapper and TheaterFragment is made only once, from
                    // the cached config present at first selection. Later config changes do not
                    // swap the fragment.
                    if (theaterFragment == null) {
                        // The server's own catalogue once its config has named the categories.
                        theaterFragment = if (CacheFacade.get("DTOHomeConfig", DTOHomeConfig::class.java)
                                ?.categories.isNullOrEmpty()) WrapperTheaterFragment.newInstance(Bundle())
                        else TheaterFragment()
                        transaction.add(R.id.container, theaterFragment!!)
                    } else {
                        transaction.show(theaterFragment!!)
                    }
                    viewModel.setLightMode(false)
                }

                TAB_COLLECT -> {
                    currentTab = TAB_COLLECT
                    binding!!.tvCollect.setTextColor(
                        resources.getColor(R.color.tab_color_text_orange)
                    )
                    binding!!.ivCollect.setImageResource(R.drawable.tab_collect_anim)
                    if (collectFragment == null) {
                        collectFragment = TabCollectFragment()
                        transaction.add(R.id.container, collectFragment!!)
                    } else {
                        transaction.show(collectFragment!!)
                    }
                    viewModel.setLightMode(true)
                }

                TAB_MINE -> {
                    currentTab = TAB_MINE
                    binding!!.tvMine.setTextColor(
                        resources.getColor(R.color.colorTextPressed)
                    )
                    binding!!.ivMine.setImageResource(R.drawable.tab_ic_me_selected)
                    if (mineFragment == null) {
                        mineFragment = MineFragment()
                        transaction.add(R.id.container, mineFragment!!)
                    } else {
                        transaction.show(mineFragment!!)
                    }
                    viewModel.setLightMode(true)
                }
            }
            // commitAllowingStateLoss avoids an IllegalStateException when a switch lands after
            // the state was saved, for example the delayed onNewIntent handling. In that case the
            // switch may be missing after a restore.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Logger.error("首页fragment:" + e.message)
        }
    }

    /**
     * In edit mode both the tab bar and the blank spacer are removed from layout. Leaving edit
     * mode shows them again.
     */
    fun toggleEditMode(toEditMode: Boolean) {
        binding!!.viewBlank.visibility = if (toEditMode) View.GONE else View.VISIBLE
        binding!!.flTab.visibility = if (toEditMode) View.GONE else View.VISIBLE
    }

    /**
     * Back never closes the activity directly. A new DetainmentAdDialog is built on each press,
     * and only its onLeave callback calls finish().
     */
    override fun onBackPressed() {
        detainmentDialog = DetainmentAdDialog()
        detainmentDialog!!.setStateListener(object : DetainmentAdDialog.OnDialogStateListener {
            override fun onLeave() {
                finish()
            }
        })
        detainmentDialog?.show(supportFragmentManager, "detainment")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_home -> setFragment(TAB_HOME)
            R.id.ll_theater -> setFragment(TAB_THEATER)
            R.id.ll_collect -> setFragment(TAB_COLLECT)
            R.id.ll_mine -> setFragment(
                TAB_MINE
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // nonImmersive is assigned before super.onCreate, so the value is in place while the base
        // class runs its own onCreate.
        nonImmersive = false
        super.onCreate(savedInstanceState)
        DramaStaticHelper.addStaticListener()
        // The warm-launch listener is registered one second later. If the activity is destroyed
        // before then, onDestroy removes the pending registration.
        mainHandler.postDelayed({
            HotSplashAdController.registerWarmLaunchListener()
        }, 1000)
        Logger.debug(PushManager.TAG, "onCreate MainActivity")
        enableImmersive()
        StatusBarUtils.setTranslucentStatusBar(this, true)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        setClickListeners()
        AppUpgrader.checkUpdate(BaseApplication.getApplicationInstance(), false)


        // true means light mode: an opaque status bar and white bars. false means a translucent
        // status bar and black bars. A null value is ignored.
        viewModel.getLightMode().observe(this) {
            if (it != null) {
                if (it) {
                    StatusBarUtils.setTranslucentStatusBar(this, false)
                    applyStatusBarColor(Color.WHITE)
                } else {
                    StatusBarUtils.setTranslucentStatusBar(this, true)
                    applyStatusBarColor(Color.BLACK)
                }
            }
        }
        // Runs on every creation, including recreation, so the theater tab is selected here before
        // any saved tab is restored.
        handleIntent(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears pending delayed callbacks so that neither the listener registration nor a delayed
        // handleIntent runs after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        HotSplashAdController.unregisterWarmLaunchListener()
        ViewExposureUtils.clearRecords()
        DramaStaticHelper.removeStaticListener()
    }

    override fun onResume() {
        super.onResume()
        updateBadgeNumber()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is handled 300 ms later, using the intent passed in rather than
        // getIntent(), which still returns the intent that launched the activity.
        mainHandler.postDelayed(
            {
                handleIntent(
                    intent,
                    true
                )
            },
            300
        )
    }


    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Only the tab index is written. super is not called, so the base class adds nothing to
        // outState. After recreation, the four fragment fields start as null and the tabs are
        // rebuilt as they are selected.
        outState.putInt(FRAGMENT_ID_KEY, currentTab)
    }
}
