/*
 * Shows a rotating search placeholder word and passes the word on screen to the listener when the
 * bar is tapped. setSearchPlaceHolder shows a word at once and starts an RxJava interval that, on
 * the main thread, advances the word with nextKeyWord, replays the slide-up animator and stores it
 * in currentText. cancelTimer stops the interval and animation on detach, and also on owner
 * destruction once addLifecycleObserver has registered the view.
 */
package com.ixdatra.widget

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melvinex.core.framework.BaseFrameLayout
import com.ixdatra.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.common.Logger
import java.util.concurrent.TimeUnit

class SearchNavView : BaseFrameLayout, DefaultLifecycleObserver {
    private var searchBarListener: SearchBarListener? = null
    private var placeHolderView: TextView? = null
    /**
     * Successive setSearchPlaceHolder calls dispose this first, so only the latest timer keeps
     * rotating the text.
     */
    var disposable: Disposable? = null
    var animatorSet: AnimatorSet? = null
    /**
     * This is the last word the timer showed, so a later setSearchPlaceHolder call resumes from it
     * instead of restarting at the first word.
     */
    var currentText: String = ""
    private var searchNavBar: LinearLayout? = null

    override fun getInflatedLayout(): Int = R.layout.view_search_nav_layout

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    fun addLifecycleObserver(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    fun setSearchBarListener(searchBarListener: SearchBarListener?) {
        this.searchBarListener = searchBarListener
    }

    /**
     * Each tick inflates a fresh set and cancels the previous one first, so an unfinished slide
     * does not overlap the next.
     */
    fun playSlideUpAnimation(textView: TextView?) {
        animatorSet?.cancel()
        animatorSet = AnimatorSet()
        (animatorSet)?.apply {
            play(AnimatorInflater.loadAnimator(context, R.animator.slide_up))
            setTarget(textView)
            start()
        }
    }

    override fun onInitializeCompleted(root: View) {
        // These stay null until this runs. Until then, setting placeholders shows nothing and taps
        // are not handled.
        placeHolderView = root.findViewById(R.id.tv_search_bar_key_word)
        searchNavBar = root.findViewById(R.id.ll_search_nav_bar)
        searchNavBar?.setOnClickListener {
            onSearchNavBarClick(this, it)
        }
    }

    private fun onSearchNavBarClick(searchNavView: SearchNavView, view: View?) {
        if (view != null && searchNavView.searchBarListener != null && placeHolderView != null && placeHolderView?.text != null) {
            placeHolderView?.text?.let {
                searchNavView.searchBarListener?.onSearchBtnClick(placeHolderView?.text.toString())
            }
        }
    }

    /**
     *设置占位词
     ***/
    fun setSearchPlaceHolder(keyWords: MutableList<String>?) {
        try {
            // A null or empty list changes nothing and leaves any running timer in place.
            if (keyWords != null && keyWords.isNotEmpty()) {
                placeHolderView?.text = if (TextUtils.isEmpty(currentText)) keyWords[0] else currentText
                disposable?.dispose()
                // The first tick comes five seconds after subscribing, so the word set just above
                // stays visible that long.
                disposable = Observable.interval(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            placeHolderView?.text = nextKeyWord(keyWords, placeHolderView?.text.toString())
                            playSlideUpAnimation(placeHolderView)
                            currentText = placeHolderView?.text.toString()
                        }, {
                            Logger.error("interval exception")
                        })
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Returns the word after keyWord, wrapping to index 0; an unknown word also gives index 0.
     * With [a, b, c], "b" gives "c" and "c" gives "a". Because indexOf finds the first match, a
     * repeated word continues from its first position.
     */
    fun nextKeyWord(keyWords: List<String>, keyWord: String?): String {
        var index = keyWords.indexOf(keyWord)
        index = if (index == keyWords.size - 1 || index == -1) 0 else ++index
        return keyWords[index]
    }

    fun cancelTimer() {
        disposable?.dispose()
        // Clearing the reference means a second call, such as onDestroy after detaching, finds
        // nothing left to dispose.
        disposable = null
        animatorSet?.cancel()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cancelTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.log("cancelTimer搜索轮播词")
        cancelTimer()
    }

    interface SearchBarListener {
        fun onSearchBtnClick(keyWord: String?)
    }
}
