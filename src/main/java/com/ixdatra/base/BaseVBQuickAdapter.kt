package com.ixdatra.base

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter4.BaseQuickAdapter

/**
 * 使用ViewBinding的QuickAdapter
 * @param V ViewBinding类型
 * @param T 组件数据类型
 * @param VH 组件ViewHolder类型
 */
abstract class BaseVBQuickAdapter<V : ViewBinding, T : Any, VH : RecyclerView.ViewHolder> :
    BaseQuickAdapter<T, VH>() {
    private var viewBinding: V? = null
    /**
     * Subclasses build the binding of type V from the given parent.
     */
    abstract fun createViewBinding(parent: ViewGroup): V
}
