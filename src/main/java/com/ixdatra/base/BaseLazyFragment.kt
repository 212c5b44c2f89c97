/*
 * Drives lazy loading for fragments that are either swapped with show/hide in one container or
 * paged through the user-visible hint. onHiddenChanged, setUserVisibleHint, onResume and onStop
 * each record state and then pass it to updateVisibility. updateVisibility runs onLazyLoad once
 * before the first onVisible and calls onInvisible in every other case. The flags are cleared in
 * onDestroyView, so a fragment whose view is rebuilt loads again.
 */
package com.ixdatra.base

import android.os.Bundle
import android.view.View

import com.melvinex.core.framework.BaseFragment

abstract class BaseLazyFragment : BaseFragment() {

    // 是否已被 setUserVisibleHint 调用过
    private var hintSet = false

    /**
     * 当前Fragment是否对用户可见（未被覆盖、前台显示）
     */
    private var visible: Boolean = false

    /**
     * 是否已经执行过懒加载
     */
    private var loaded: Boolean = false

    // 标记 Fragment 是否已处于 resumed 状态
    private var resumed = false

    abstract fun onLazyLoad()

    abstract fun onInvisible()

    abstract fun onVisible()

    /**
     * 前提：Fragment以show、hide的方式占有同一个容器
     * 请只重写 [onVisible]、[onInvisible]，请勿重写 [onHiddenChanged]。
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        visible = !hidden
        updateVisibility(visible)
    }

    /**
     * 记录 ViewPager 设置的可见状态
     * 请只重写 [onVisible]、[onInvisible]，请勿重写 [setUserVisibleHint]。
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visible = isVisibleToUser
        hintSet = true
        updateVisibility(visible)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Without a hint, visibility comes from the show/hide state; once a pager has set a hint,
        // that value wins. For example, a hint of true given before resume stays true here, so the
        // first onResume runs onLazyLoad and then onVisible.
        if (!hintSet) visible = !isHidden
        updateVisibility(visible)
    }

    override fun onStop() {
        super.onStop()
        resumed = false
        // Leaving the foreground always reports invisible, whatever the recorded visible flag
        // says.
        updateVisibility(false)
    }

    private fun updateVisibility(isVisibleToUser: Boolean) {
        // All three must hold. Any false case calls onInvisible, which can therefore run several
        // times in a row, for example on a hint given before resume and again at stop.
        if (isVisibleToUser && resumed && isAdded) {
            if (!loaded) {
                loaded = true
                onLazyLoad()
            }
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun provideContentView(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reset()
    }

    /**
     * 将所有记录都restore
     */
    private fun reset() {
        loaded = false
        hintSet = false
        visible = false
        resumed = false
    }
}
