package com.lib.base.util.di;

/**
 * An activity that holds a dependency component for its fragments (BaseFragment.getActivityComponent).
 */
public interface HasComponent<C> {
    C getComponent();
}
