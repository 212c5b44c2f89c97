/*
 * Binds one short-video list item: a TextureView that hands its Surface to a player, plus like,
 * collect, share, report and theater-entry controls with their counts and states. The
 * SurfaceTexture callbacks keep the `surface` field in step with the view's lifetime and tell the
 * OnSurfaceListener by adapter position, so a player can attach or detach. Touches on the texture
 * go through a GestureDetector to the item-click listener. `bind` fills the whole item, while
 * `updateLikeState`, `updateCollectState` and `bindIntroduction` refresh single parts. Click
 * handlers in the companion are stateless and get their callback and data passed in.
 */
package com.lib.video.listvideo.holder

import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.FastClickDebouncer
import app.common.Logger
import com.melvinex.core.ktx.formatCountLong
import com.lib.video.bean.TheaterDrawData
import com.lib.video.listvideo.listener.OnRecyclerViewItemClickListener
import com.lib.video.listvideo.listener.OnSurfaceListener
import com.lib.video.widget.expandlayout.ExpandLayout
import com.video.library.R
import com.video.library.databinding.LayoutListShortVideoItemBinding

class TheaterVideoHolder constructor(
    viewBinding: LayoutListShortVideoItemBinding,
    surfaceListener: OnSurfaceListener?,
    onRecyclerViewItemClickListener: OnRecyclerViewItemClickListener?
) : RecyclerView.ViewHolder(viewBinding.root) {

    private val binding: LayoutListShortVideoItemBinding


    init {
        this.binding = viewBinding
        // The Surface is created per SurfaceTexture and kept in the holder, so players can ask for
        // it later through getSurface.
        binding.fmRootTextureview.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                setSurface(Surface(surface))
                if (surfaceListener != null) {
                    // adapterPosition can be RecyclerView.NO_POSITION while the holder is not
                    // bound, so the listener must handle -1.
                    surfaceListener.onSurfaceCreate(adapterPosition, this@TheaterVideoHolder.surface)
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                val oldSurface = this@TheaterVideoHolder.surface
                // The field is cleared before the listener runs, so a listener reading getSurface
                // sees null; the old Surface is released only after the listener has had a chance
                // to detach the player from it.
                setSurface(null)
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceDestroyed(adapterPosition)
                }
                oldSurface?.release()
                // Returning true lets the TextureView release the SurfaceTexture.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        })
        // The detector is built once per holder; its listener reads the adapter position at touch
        // time rather than at construction.
        val detector = GestureDetector(
            viewBinding.fmRootTextureview.context,
            GestureListener(onRecyclerViewItemClickListener, this)
        )
        val textureView: View = viewBinding.fmRootTextureview
        if (textureView != null) {
            textureView.setOnTouchListener { view, event -> handleTouch(detector, view, event) }
        }
    }

    fun bind(
        theaterDrawData: TheaterDrawData?,
        nextClickItem: ((Int?, Any?) -> Unit)?,
        moreTheaterClickItem: ((TheaterDrawData?, Int) -> Unit)?,
        loveClickItem: ((Long?, Int) -> Unit)?,
        collectClickItem: ((Long?, Int) -> Unit)?,
        shareClick: ((TheaterDrawData?) -> Unit)?,
        moreFunctionClickItem: ((Long?, Int) -> Unit)?,
        position: Int
    ) {
        if (theaterDrawData != null) {
            theaterDrawData.serialId
        }
        if (theaterDrawData != null) {
            theaterDrawData.sequence
        }
        // formatCountLong turns the raw totals into display text; with null data the text is set
        // to null, which clears any value left by a recycled item.
        binding.tvLoveCount.setText(if (theaterDrawData != null) theaterDrawData.likeTotal.formatCountLong() else null)
        binding.tvCollectCount.setText(if (theaterDrawData != null) theaterDrawData.collectTotal.formatCountLong() else null)
        if (theaterDrawData != null && theaterDrawData.isLike) {
            // The second argument false sets the like state without the animation that
            // updateLikeState plays for user clicks.
            binding.ivLove.setLoveButtonState(true, false)
        } else {
            binding.ivLove.setLoveButtonState(false, false)
        }
        if (theaterDrawData != null && theaterDrawData.isCollect) {
            binding.ivCollect.setImageResource(R.drawable.collected)
        } else {
            binding.ivCollect.setImageResource(R.drawable.collect)
        }
        binding.tvVideoName.setText(if (theaterDrawData != null) theaterDrawData.title else null)
        bindIntroduction(theaterDrawData, position)
        // Holders are recycled, so the watermark is hidden first and shown again only when this
        // item has a non-empty serialCode.
        binding.tvWatermark.setVisibility(View.GONE)
        if (!TextUtils.isEmpty(if (theaterDrawData != null) theaterDrawData.serialCode else null)) {
            binding.tvWatermark.setVisibility(View.VISIBLE)
            binding.tvWatermark.setText(if (theaterDrawData != null) theaterDrawData.serialCode else null)
        }
        // Each listener captures this bind's data and position; a later bind replaces them, so the
        // handlers always act on the current item.
        binding.llLove.setOnClickListener(View.OnClickListener { v: View ->
            onLoveClick(
                loveClickItem, theaterDrawData, position, v
            )
        })
        binding.llCollect.setOnClickListener(View.OnClickListener { v: View ->
            onCollectClick(
                collectClickItem, theaterDrawData, position, v
            )
        })
        binding.llShare.setOnClickListener(View.OnClickListener { v: View ->
            onShareClick(
                shareClick,
                theaterDrawData,
                v
            )
        })
        binding.llReport.setOnClickListener(View.OnClickListener { v: View ->
            onMoreFunctionClick(
                moreFunctionClickItem, theaterDrawData, v
            )
        })
        binding.llTheaterEntry.setOnClickListener(View.OnClickListener { v: View ->
            onMoreTheaterClick(
                moreTheaterClickItem, theaterDrawData, position, v
            )
        })
    }

    /**
     * Written only by setSurface, which the texture callbacks call; null means no usable surface
     * exists right now.
     */
    private var surface: Surface? = null

    fun getSurface(): Surface? = surface

    fun getCurrentSurface(): Surface? = surface

    fun getBinding(): LayoutListShortVideoItemBinding {
        return binding
    }

    fun setSurface(surface: Surface?) {
        this.surface = surface
    }

    fun onPlayStateChanged(state: Int) {}

    /**
     * Only the play icon's visibility is changed here; true shows it and false removes it from
     * layout.
     */
    fun setLoadingVisible(isShown: Boolean) {
        if (isShown) {
            binding.ivPlayIcon.visibility = View.VISIBLE
        } else {
            binding.ivPlayIcon.visibility = View.GONE
        }
    }

    fun updateTimeDisplay(isShow: Boolean, currentTime: String = "", totalTime: String = "") {
        // While isShow is true, the theater info block is swapped for the press-time overlay; the
        // empty-string defaults clear the time text when it is hidden.
        binding.flTheaterContent.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.flPressTime.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.pressTime.text = currentTime
        binding.pressTotalTime.text = totalTime
    }

    /**
     * isUserClick separates a tap, which also plays the collect or uncollect hint, from a quiet
     * refresh that only updates the icon and count.
     */
    fun updateCollectState(episodeData: TheaterDrawData?, isUserClick: Boolean) {
        if (episodeData != null && episodeData.isCollect) {
            binding.ivCollect.setImageResource(R.drawable.collected)
            if (isUserClick) {
                binding.collectHintView.successCollect()
            }
        } else {
            binding.ivCollect.setImageResource(R.drawable.collect)
            if (isUserClick) {
                binding.collectHintView.cancelCollect()
            }
        }
        binding.tvCollectCount.setText(if (episodeData != null) episodeData.collectTotal.formatCountLong() else null)
    }

    fun bindIntroduction(theaterDrawData: TheaterDrawData?, position: Int) {
        // A null introduction becomes an empty string.
        var content: String? = theaterDrawData?.introduction ?: ""

        // With null data, setText is not called, so the view keeps whatever it showed before.
        if (theaterDrawData != null) {
            binding.tvVideoIntroduction.setText(
                content,
                theaterDrawData.expand,
                ExpandListener(theaterDrawData, this@TheaterVideoHolder, position)
            )
        }
    }

    /**
     * As with collect, isUserClick adds the center heart animation on like and stops it on unlike;
     * the button's own animation also follows isUserClick.
     */
    fun updateLikeState(episodeData: TheaterDrawData?, isUserClick: Boolean) {
        if (episodeData != null && episodeData.isLike) {
            binding.ivLove.setLoveButtonState(true, isUserClick)
            if (isUserClick) {
                binding.ivVideoCenterLove.startAnim()
            }
        } else {
            binding.ivLove.setLoveButtonState(false, isUserClick)
            if (isUserClick) {
                binding.ivVideoCenterLove.stopAnim()
            }
        }
        binding.tvLoveCount.setText(if (episodeData != null) episodeData.likeTotal.formatCountLong() else null)
    }

    // Toggles the introduction's expanded state and rebinds only that part of the item
    internal class ExpandListener(
        private val data: TheaterDrawData,
        private val holder: TheaterVideoHolder,
        private val position: Int
    ) : ExpandLayout.OnExpandListener {
        /**
         * The flag is flipped on the shared data object, so the next bind reads the new state.
         */
        override fun expandChange() {
            data.expand = !data.expand
            // getBindingAdapter is null once the holder is detached; the "expand" payload lets the
            // adapter rebind only the introduction instead of the whole item. The position is the
            // one captured at bind time.
            if (holder.getBindingAdapter() != null) {
                holder.getBindingAdapter()?.notifyItemChanged(position, "expand")
            }
        }
    }

    internal class GestureListener(
        private val listener: OnRecyclerViewItemClickListener?,
        private val holder: TheaterVideoHolder
    ) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Returning true on down makes the touch listener consume ACTION_DOWN, which the view
            // needs to keep receiving the rest of the gesture; with false, taps and show-press
            // would never be detected.
            return true
        }

        /**
         * Called when the finger stays down briefly without moving or lifting.
         */
        override fun onShowPress(e: MotionEvent) {
            super.onShowPress(e)
            if (listener != null) {
                listener.onShowPress(holder.getAdapterPosition())
            }
        }

        /**
         * SimpleOnGestureListener also serves as a double-tap listener, so this fires only after
         * the double-tap timeout has passed with no second tap.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (listener != null) {
                listener.onSingleTapConfirmed(holder.getAdapterPosition())
            }
            return true
        }
    }

    companion object {

        fun onLoveClick(
            function: ((Long?, Int) -> Unit)?,
            data: TheaterDrawData?,
            position: Int,
            view: View
        ) {
            // A rapid repeat tap is dropped before the callback runs; the same guard appears in
            // the like, collect, share and report handlers.
            if (FastClickDebouncer.isRapidClick()) {
                return
            }
            if (function != null) {
                function(data?.serialId, position)
            }
        }

        fun onCollectClick(
            function: ((Long?, Int) -> Unit)?,
            data: TheaterDrawData?,
            position: Int,
            view: View
        ) {
            if (FastClickDebouncer.isRapidClick()) {
                return
            }
            if (function != null) {
                function(data?.serialId, position)
            }
        }

        fun onShareClick(function: ((TheaterDrawData?) -> Unit)?, data: TheaterDrawData?, view: View) {
            if (FastClickDebouncer.isRapidClick()) {
                return
            }
            if (function != null) {
                function(data)
            }
        }

        fun onMoreFunctionClick(
            function: ((Long?, Int) -> Unit)?,
            data: TheaterDrawData?,
            view: View
        ) {
            if (FastClickDebouncer.isRapidClick()) {
                return
            }
            Logger.debug("更多点击")
            // This callback receives the episode's sequence rather than the list position; with
            // null data the sequence is 0 and the id is null.
            if (function != null) {
                function(
                    data?.serialId,
                    data?.sequence ?: 0
                )
            }
        }

        fun onMoreTheaterClick(
            function: ((TheaterDrawData?, Int) -> Unit)?,
            data: TheaterDrawData?,
            position: Int,
            view: View
        ) {
            // This handler has no rapid-click check, so every tap is forwarded.
            if (function != null) {
                function(data, position)
            }
        }

        fun handleTouch(detector: GestureDetector, view: View, event: MotionEvent): Boolean {
            // The detector's result is the touch listener's return value, which decides whether
            // the view keeps getting the gesture.
            return detector.onTouchEvent(event)
        }
    }
}
