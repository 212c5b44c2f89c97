/*
 * Adds lazy-load callbacks on top of the ViewBinding fragment by tracking view creation,
 * visibility and resumed state. Show/hide changes, onResume and pager hints update the visible
 * flag and then call onVisible. onVisible acts only when the view exists and the fragment is both
 * visible and resumed. onPause and onDestroyView clear resumed and viewCreated before the parent's
 * own handling.
 */
package com.ixdatra.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

abstract class BaseVBLazyLoadFragment<V : ViewBinding> : BaseVBFragment<V>() {

    /**
     * 当前Fragment是否对用户可见（未被覆盖、前台显示）
     */
    private var visible: Boolean = false

    /**
     * 当前Fragment是否已经创建了View
     */
    private var viewCreated: Boolean = false

    // 是否已经加载过数据
    private var loaded = false

    // 标记 Fragment 是否已处于 resumed 状态
    private var resumed = false

    open fun isViewCreated(): Boolean = viewCreated

    open fun isFragmentVisible(): Boolean = visible

    /**
     * Fragment可见时调用
     */
    protected open fun onLazyLoad() {}

    /**
     * Fragment不可见
     */
    protected open fun onInvisible() {}

    /**
     * Fragment第二次或之后可见
     */
    abstract fun onRevisit()

    /**
     * 前提：Fragment以show、hide的方式占有同一个容器
     * 请只重写 [onRevisit]、[onInvisible]，请勿重写 [onHiddenChanged]。
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        visible = !hidden
        onVisible()
    }

    /**
     * 前提：Fragment以show、hide的方式占有同一个容器
     * 请只重写 [onRevisit]、[onInvisible]，请勿重写 [onResume]。
     */
    override fun onResume() {
        super.onResume()
        // 设置resumed为true
        resumed = true
        // 未被setUserVisibleHint调用
        if (!hintSet) visible = !isHidden
        // Without a pager hint, visibility follows isHidden; once a hint has been set, its stored
        // value is kept, so a page hinted visible before resume loads here.
        onVisible()
    }

    /**
     * Never cleared in this class, so after the first hint onResume stops deriving visibility from
     * isHidden.
     */
    private var hintSet = false     // 记录是否被setUserVisibleHint调用
    /**
     * 记录 ViewPager 设置的可见状态
     * 请只重写 [onRevisit]、[onInvisible]，请勿重写 [setUserVisibleHint]。
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        hintSet = true
        // The hint is read back through userVisibleHint after super stores it. A false hint calls
        // onInvisible directly, while a true one still goes through onVisible's checks.
        if (userVisibleHint) {
            visible = true
            onVisible()
        } else {
            visible = false
            onInvisible()
        }
    }

    protected open fun onVisible() {
        if (viewCreated && visible) {
            // Every pass that gets through runs onLazyLoad, and onRevisit runs before it only from
            // the second pass on. On the first resume loaded is false, so only onLazyLoad runs;
            // after a hide and show, onRevisit runs and then onLazyLoad.
            if (resumed) {
                if (loaded) onRevisit()
                loaded = true
                onLazyLoad()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewCreated = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        // Cleared before super, so no later onVisible pass does anything until the next onResume.
        resumed = false
        super.onPause()
    }

    override fun onDestroyView() {
        // Cleared before the parent drops the binding.
        viewCreated = false
        super.onDestroyView()
    }
}
