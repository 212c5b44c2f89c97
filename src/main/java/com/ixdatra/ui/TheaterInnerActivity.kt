/*
 * Hosts an EpisodeVideoFragment in fl_video_container for one serial, with a starting sequence and
 * a continue flag. start adds the serial id to TheaterIdHistory and packs the three values as
 * extras. handleIntent copies the extras into the fields and replaces the fragment with a new one
 * built from those fields. The launching intent is handled in onCreate, and intents delivered
 * later arrive through onNewIntent and are handled after a delay on a main-thread Handler.
 * onDestroy clears that Handler.
 */
package com.ixdatra.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.common.Logger
import app.common.StatusBarUtils
import com.lib.video.listvideo.process.TheaterIdHistory
import com.ixdatra.R
import com.ixdatra.base.ImmersiveActivity
import com.ixdatra.databinding.ActivityTheaterInnerBinding
import com.ixdatra.ui.fragment.EpisodeVideoFragment

class TheaterInnerActivity : ImmersiveActivity() {

    var serialId: Long = 0
    var sequence = 1
    var continueEpisode = true
    var binding: ActivityTheaterInnerBinding? = null

    companion object TheaterLauncher {
        const val EXTRA_SERIAL_ID = "serialId"
        const val EXTRA_SEQUENCE = "sequence"
        const val EXTRA_CONTINUE = "episode_key_continue"

        fun start(
            context: Context,
            serialId: Long?,
            sequence: Int = 1,
            isNeedContinue: Boolean = true
        ) {
            // A null id is not added to the history, but it is still put into the intent.
            serialId?.let { TheaterIdHistory.addRecent(it) }
            val intent = Intent(context, TheaterInnerActivity::class.java).apply {
                if (context is Application) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra(EXTRA_SERIAL_ID, serialId)
                putExtra(EXTRA_SEQUENCE, sequence)
                putExtra(EXTRA_CONTINUE, isNeedContinue)
            }
            context.startActivity(intent)
        }
    }

    /**
     * With a null intent, the fields keep their earlier values (0, 1 and true on first use) and
     * the fragment is still rebuilt from them.
     */
    private fun handleIntent(intent: Intent?, onNewStart: Boolean = false) {
        intent?.let {
            serialId = it.getLongExtra(EXTRA_SERIAL_ID, 0)
            sequence = it.getIntExtra(EXTRA_SEQUENCE, 1)
            continueEpisode = it.getBooleanExtra(EXTRA_CONTINUE, true)
        }
        Logger.log("handleIntent $serialId $sequence $onNewStart")

        val beginTransaction = supportFragmentManager.beginTransaction()

        val bundle = Bundle()
        bundle.putLong("serialId", serialId)
        bundle.putInt("sequence", sequence)
        bundle.putBoolean("episode_key_continue", continueEpisode)

        // replace discards any earlier episode fragment. commitAllowingStateLoss avoids an
        // exception when the commit runs after the activity state has been saved, which can happen
        // for the delayed call.
        beginTransaction.replace(R.id.fl_video_container, EpisodeVideoFragment.newInstance(bundle))
            .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the base class can see the value from the start.
        nonImmersive = false
        super.onCreate(savedInstanceState)
        enableImmersive()
        StatusBarUtils.setTranslucentStatusBar(this, true)
        binding = ActivityTheaterInnerBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        handleIntent(intent)
    }

    /**
     * 用于延迟 500ms 处理新的 Intent
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is passed straight to handleIntent, so the fields follow it even though
        // getIntent is not updated.
        handler.postDelayed({
            handleIntent(intent, true)
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed handleIntent so that no fragment transaction runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
