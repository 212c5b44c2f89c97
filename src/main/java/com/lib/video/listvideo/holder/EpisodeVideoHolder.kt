/*
 * Binds one episode of a vertical video list to its item views and hands the item's TextureView
 * Surface to an external player listener. The Surface is created and destroyed through the
 * TextureView callbacks, and each change is reported to OnSurfaceListener with the holder's
 * adapter position at that moment. bindEpisode fills the whole item and wires debounced click
 * callbacks. bindLikeState and bindCollectState re-apply only the like or collect part, with
 * animation. updateControls and bindSpeedState hide the overlay for a while, then hand restoring
 * back to refreshModeIcon, so the stored screen mode decides what reappears.
 */
package com.lib.video.listvideo.holder

import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.FastClickDebouncer
import app.common.Logger
import com.melvinex.core.ktx.formatCountLong
import com.lib.video.bean.EpisodeData
import com.lib.video.listvideo.listener.OnRecyclerViewItemClickListener
import com.lib.video.listvideo.listener.OnSurfaceListener
import com.lib.video.widget.expandlayout.ExpandLayout
import com.video.library.R
import com.video.library.databinding.LayoutEpisodeListVideoItemBinding
import theater.local.TheaterLocalStore

class EpisodeVideoHolder(
    val binding: LayoutEpisodeListVideoItemBinding,
    private val surfaceListener: OnSurfaceListener?,
    onRecyclerViewItemClickListener: OnRecyclerViewItemClickListener?,
) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Shared by getSurface and videoSurface. It is non-null only between onSurfaceTextureAvailable
     * and onSurfaceTextureDestroyed.
     */
    private var surface: Surface? = null
    init {
        binding.rootTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // A new Surface is wrapped each time the texture becomes available. The reported
                // position is adapterPosition at this moment, which is RecyclerView.NO_POSITION
                // (-1) if the holder has no adapter position yet.
                surface = Surface(surfaceTexture)
                surface?.let {
                    surfaceListener?.onSurfaceCreate(adapterPosition, it)
                }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {

            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                // The field is cleared before the listener is told, so getSurface and videoSurface
                // already return null during onSurfaceDestroyed.
                val oldSurface = surface
                surface = null
                // The listener is told before the old Surface is released, so it can stop
                // rendering into a Surface that is still valid.
                surfaceListener?.onSurfaceDestroyed(adapterPosition)
                oldSurface?.release()
                // Returning true lets the TextureView release the SurfaceTexture.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

            }
        }
        // ItemGestureListener reads holder.adapterPosition when each event fires, so a recycled
        // holder reports its current position, not the one it had when created.
        val gestureDetector = GestureDetector(binding.rootTextureView.context, ItemGestureListener(onRecyclerViewItemClickListener,this))

        // Every raw event reaches the item listener's onTouchEvent first. The lambda returns the
        // detector's result, which is true on ACTION_DOWN because onDown returns true, so the view
        // keeps getting the rest of the gesture.
        binding.rootTextureView?.setOnTouchListener { v, event ->
            onRecyclerViewItemClickListener?.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Returns the same value as getSurface(); both read the shared field.
     */
    val videoSurface: Surface?
        get() = surface

    fun resetState() {
    }

    fun getSurface(): Surface? = surface


    /**
     * Only the episode info block and the episode title are hidden; ivPlayIcon and llTheaterEntry
     * keep their visibility.
     */
    fun hideControls(changeModeIcon: Boolean = true) {
        binding.episodeContent.isVisible = false
        binding.tvSequenceTitle.isVisible = false
    }


    fun showControls(changeModeIcon: Boolean = true) {
        binding.episodeContent.isVisible = true
        binding.tvSequenceTitle.isVisible = true
    }



    fun setCenterIconVisible(isShown: Boolean) {
        if (isShown) {
            binding.ivPlayIcon.isVisible = true
        } else {
            binding.ivPlayIcon.isVisible = false
        }
    }

    /**
     * In episode screen mode the overlay stays hidden, otherwise it is shown. Restore paths call
     * this instead of showControls, so ending a temporary hide never reveals controls that screen
     * mode keeps hidden.
     */
    fun refreshModeIcon() {
        if (TheaterLocalStore.isEpisodeScreenMode()) {
            hideControls()
        } else {
            showControls()
        }
    }

    /**
     * 根据显示状态隐藏控制栏或按当前模式恢复控制栏。
     *
     * @param isShow true 时隐藏控制栏。
     * @param currentTime 当前播放时间（未使用）。
     * @param totalTime 总时长（未使用）。
     */
    fun updateControls(
        isShow: Boolean,
        currentTime: String = "",
        totalTime: String = ""
    ) {
        // A false value does not force the controls visible; it defers to refreshModeIcon.
        if (isShow) {
            hideControls(false)
        } else {
            refreshModeIcon()
        }

    }

    /**
     * The second argument true animates the like button here, while bindEpisode passes false. The
     * liked state also starts the centre love animation, and the unliked state stops it.
     */
    fun bindLikeState(
        episodeData: EpisodeData?,
        moreTheaterClickItem: ((EpisodeData?) -> Unit)?,
        speedClickItem: ((Int) -> Unit)?,
    ) {
        if (episodeData?.isLike == true) {
            binding.ivLove.setLoveButtonState(true, true)

            binding.ivVideoCenterLove.startAnim()
        } else {
            binding.ivLove.setLoveButtonState(false, true)
            binding.ivVideoCenterLove.stopAnim()
        }
        // When episodeData or likeTotal is null, the text becomes null and the count view is
        // cleared.
        binding.tvLoveCount.text = episodeData?.likeTotal?.formatCountLong()
        bindMoreClick(episodeData, moreTheaterClickItem, speedClickItem)
    }

    /**
     * The two callbacks come in the opposite order to bindLikeState, but both are handed to
     * bindMoreClick by position in its own order.
     */
    fun bindCollectState(
        episodeData: EpisodeData?,
        speedClickItem: ((Int) -> Unit)?,
        moreTheaterClickItem: ((EpisodeData?) -> Unit)?,
    ) {
        if (episodeData?.isCollect == true) {
            binding.ivCollect.setImageResource(R.drawable.collected)
            binding.collectHint.successCollect()
        } else {
            binding.ivCollect.setImageResource(R.drawable.collect)
            binding.collectHint.cancelCollect()
        }
        binding.tvCollectCount.text = episodeData?.collectTotal?.formatCountLong()
        bindMoreClick(episodeData, moreTheaterClickItem, speedClickItem)
    }

    /**
     * With null data nothing is bound, so a recycled view keeps the previous item's introduction.
     * The expand flag lives on EpisodeData, so the expanded state survives recycling.
     */
    fun bindIntroduction(episodeData: EpisodeData?, position: Int) {

        val introduction = episodeData?.introduction ?: ""

        if (episodeData != null) {
            binding.tvVideoIntroduction.setText(introduction, episodeData.expand, ExpandToggleListener(episodeData, this, position))
        }
    }

    fun bindMoreClick(
        episodeData: EpisodeData?,
        moreTheaterClickItem: ((EpisodeData?) -> Unit)?,
        speedClickItem: ((Int) -> Unit)?,
    ) {

        // Each call replaces the listener, so the episodeData from the most recent bind is the one
        // reported. Clicks that FastClickDebouncer flags as rapid are dropped.
        binding.llTheaterEntry.setOnClickListener {
            if (!FastClickDebouncer.isRapidClick()) {
                moreTheaterClickItem?.invoke(episodeData)
            }
        }

    }

    /**
     * 长按时隐藏控制栏和更多短剧入口，松开后恢复。
     *
     * @param press 是否处于长按状态。
     * @param speed 当前播放速度（未使用）。
     */
    fun bindSpeedState(press: Boolean, speed: String = "") {
        // While pressed, the theater entry is hidden along with the controls. On release it is
        // always shown again, while the controls follow the screen mode.
        if (press) {
            hideControls(false)
            binding.llTheaterEntry.isVisible = false
        } else {
            refreshModeIcon()
            binding.llTheaterEntry.isVisible = true
        }
    }

    /**
     * 绑定剧集信息并处理相关点击事件。
     *
     * @param episodeData 剧集数据
     * @param nextClickItem 下一集点击回调
     * @param moreTheaterClickItem 更多短剧点击回调
     * @param loveClickItem 喜欢点击回调
     * @param collectClickItem 收藏点击回调
     * @param reportClickItem 举报点击回调
     * @param shareClickItem 分享点击回调
     * @param position 当前剧集在列表中的位置
     */
    fun bindEpisode(
        episodeData: EpisodeData?,
        nextClickItem: ((Long, Int, Boolean) -> Unit)?,
        moreTheaterClickItem: ((EpisodeData?) -> Unit)?,
        loveClickItem: ((Long, Int) -> Unit)?,
        collectClickItem: ((Long, Int) -> Unit)?,
        reportClickItem: ((Int, Long, Int) -> Unit)?,
        shareClickItem: ((String?, Int?) -> Unit)?,
        speedClickItem: ((Int) -> Unit)?,
        position: Int,
    ) {
        // This runs first so that overlay visibility left over from the previous item, such as a
        // long-press hide, is reset for this one.
        refreshModeIcon()
        resetState()
        //剧集标题
        binding.tvSequenceTitle.text =  "第${episodeData?.sequence}集"

        // 喜欢相关UI
        binding.tvLoveCount.text = episodeData?.likeTotal?.formatCountLong()

        // A null collectTotal clears the count, the same as the like count above.
        binding.tvCollectCount.text = episodeData?.collectTotal?.formatCountLong()

        // The false argument sets the like state without animation, as befits a fresh bind.
        if (episodeData?.isLike == true) {
            binding.ivLove.setLoveButtonState(true, false)
        } else {
            binding.ivLove.setLoveButtonState(false, false)
        }
        // 收藏相关UI
        if (episodeData?.isCollect == true) {
            binding.ivCollect.setImageResource(R.drawable.collected)
        } else {
            binding.ivCollect.setImageResource(R.drawable.collect)
        }
        // 当前剧集ID与序号，供点击回调使用
        val playId = episodeData?.serialId ?: 0L
        // The sequence defaults to 0 and playId to 0L when data is missing. Both are captured by
        // the click lambdas below.
        val sequence = episodeData?.sequence ?: 0
        // 标题
        binding.tvVideoName.text = episodeData?.title
        // 描述

        bindIntroduction(episodeData, position)
        // The watermark is hidden first, then shown only for a non-empty serialCode, so a recycled
        // holder never shows the previous item's code.
        binding.tvWatermark.isVisible = false
        if (!TextUtils.isEmpty(episodeData?.serialCode)) {
            binding.tvWatermark.isVisible = true
            binding.tvWatermark.text = episodeData?.serialCode
        }




        // 喜欢按钮点击
        binding.llLove.setOnClickListener {
            // Like, collect and report clicks use the playId and position captured at this bind.
            // The next bind replaces these listeners.
            if (!FastClickDebouncer.isRapidClick()) {
                Logger.log("喜欢点击")
                loveClickItem?.invoke(playId, position)
            }
        }
        // 收藏按钮点击
        binding.llCollect.setOnClickListener {
            if (!FastClickDebouncer.isRapidClick()) {
                Logger.log("收藏")
                collectClickItem?.invoke(playId, position)
            }
        }



        // The report callback takes its arguments in the order position, playId, sequence, which
        // differs from the like and collect callbacks.
        binding.llReport.setOnClickListener {
            if (!FastClickDebouncer.isRapidClick()) {
                Logger.log("举报点击")
                reportClickItem?.invoke(position, playId, sequence)
            }
        }

        // 更多短剧按钮点击
        bindMoreClick(episodeData, moreTheaterClickItem, speedClickItem)
        // 分享按钮点击
        binding.llShare.setOnClickListener {
            if (!FastClickDebouncer.isRapidClick()) {
                shareClickItem?.invoke(playId?.toString(), sequence)
            }
        }

        // 下一集按钮点击处理
        binding.tvSequenceTitle.setOnClickListener {
            // Unlike the other buttons, this tap is not debounced. It passes the collect flag as
            // of this bind, or false for null data.
            nextClickItem?.invoke(playId, sequence, episodeData?.isCollect ?: false)
        }
    }



    /**
     * expandChange flips the stored flag and notifies the adapter with the payload "expand". When
     * bindingAdapter is null, for example once the holder is detached, no notification is sent.
     */
    private class ExpandToggleListener(
        private val data: EpisodeData,
        private val holder: EpisodeVideoHolder,
        private val position: Int
    ) : ExpandLayout.OnExpandListener {
        override fun expandChange() {
            data.expand = !data.expand
            holder.bindingAdapter?.notifyItemChanged(position, "expand")
        }
    }

    private class ItemGestureListener(
        private val listener: OnRecyclerViewItemClickListener?,
        private val holder: EpisodeVideoHolder
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * GestureDetector only goes on to detect show-press and taps when onDown returns true.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * This fires when a press is held briefly without moving.
         */
        override fun onShowPress(e: MotionEvent) {
            super.onShowPress(e)
            listener?.onShowPress(holder.adapterPosition)
        }

        /**
         * A single tap is confirmed only after the double-tap timeout has passed, so this callback
         * arrives later than the touch-up.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleTapConfirmed(holder.adapterPosition)
            return true
        }
    }
}
