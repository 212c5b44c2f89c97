/*
 * Gives fragments a view built from ViewBinding in place of a layout id. onCreateView gets the
 * binding from createBinding, passes its root to onInitializeView and returns it, and
 * onDestroyView drops the binding.
 */
package com.ixdatra.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.melvinex.core.framework.BaseFragment

/**
 * 使用ViewBinding替代布局资源ID的BaseFragment
 * 接管对[provideContentView]和[onCreateView]的覆写，
 * 其余与[BaseFragment]无异。
 */
abstract class BaseVBFragment<V : ViewBinding> : BaseFragment() {
    private var _binding: V? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    protected val binding get() = _binding!!

    /**
     * 使用ViewBinding代替布局ID初始化视图
     */
    abstract fun createBinding(): V

    /**
     * 视图由[createBinding]提供，不再使用布局资源ID
     */
    @Deprecated("use createBinding() instead", ReplaceWith("0"))
    override fun provideContentView(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = createBinding()
        val root = _binding?.root
        onInitializeView(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
