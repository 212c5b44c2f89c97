/*
 * Runs onLazyLoad once per created view, the first time the view exists and the fragment is marked
 * visible. onViewCreated stores the view and saved state, then onActivityCreated and
 * setUserVisibleHint each try the load. needInit blocks repeats until onDestroyView resets it
 * through resetViews. setUserVisibleHint also pushes visibility changes down to child
 * BaseFragments, using their loaded flag to remember which children to restore.
 */
package com.lib.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.common.ActivityUtils;
import app.common.ObjectUtils;

import com.lib.base.util.di.HasComponent;
import com.smart.library.R;

import java.util.List;

public class BaseFragment extends Fragment {
    public View rootView;
    public Bundle savedInstanceState;
    public boolean needInit = true;
    public boolean loaded;
    /**
     * Starts true so that a fragment never given a visibility hint still loads in
     * onActivityCreated.
     */
    public boolean userVisible = true;

    public <C> C getActivityComponent(Class<C> componentType) {
        if (ObjectUtils.anyNull(componentType)) {
            return null;
        }
        // The hosting activity must implement HasComponent, or this cast throws
        // ClassCastException.
        return componentType.cast(((HasComponent) getActivity()).getComponent());
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public View inflateView(LayoutInflater inflater, int resId, ViewGroup container) {
        // The view is inflated unattached so the container's layout params apply, then added by
        // hand; a null container leaves it unattached.
        View rootView = inflater.inflate(resId, container, false);
        if (ObjectUtils.allNotNull(container)) {
            container.addView(rootView);
        }
        return rootView;
    }

    public boolean isActivityAlive() {
        return !ActivityUtils.isFragmentActivityDestroyed(getActivity());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void onActivityReady(@Nullable Bundle savedInstanceState) {

    }

    public void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
    }

    public void tryLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean need) {
        if (need) {
            onLazyLoad(inflater, rootView, savedInstanceState);
            // needInit is cleared only after onLazyLoad returns, so an exception inside it leaves
            // the load pending.
            needInit = false;
        }
    }

    public final void resetViews() {
        needInit = true;
        rootView = null;
        savedInstanceState = null;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the state saved in onViewCreated; if no view was created, only onActivityReady
        // runs.
        if (userVisible && rootView != null) {
            tryLoad(LayoutInflater.from(getActivity()), rootView, this.savedInstanceState, needInit);
        }
        onActivityReady(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpager_inner, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        this.savedInstanceState = savedInstanceState;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Before onViewCreated, rootView is null and the load waits for onActivityCreated.
        if (isVisibleToUser && rootView != null && isAdded()) {
            tryLoad(LayoutInflater.from(getActivity()), rootView, savedInstanceState, needInit);
        }
        if (getActivity() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                // Children flagged by the hide branch get the flag cleared and are shown again,
                // which recurses into their own children and may trigger their lazy load.
                if (userVisible) {//可见
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            if (baseFragment.isAdded() && baseFragment.isLoaded()) {
                                baseFragment.setLoaded(false);
                                baseFragment.setUserVisibleHint(true);
                            }
                        }
                    }
                } else {//不可见
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            // Only children visible right now are flagged, so the show branch
                            // restores these and not ones that were already hidden.
                            if (baseFragment.isAdded() && baseFragment.isUserVisible()) {
                                baseFragment.setLoaded(true);
                                baseFragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
            }
        }
    }
}
