package com.lib.base.util.di;

/**
 * An activity that holds a dependency component for its fragments (BaseFragment.getComponent2).
 */
public interface HasComponent<C> {
    C getComponent();
}
