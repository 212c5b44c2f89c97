/*
 * Adds a loading overlay to the lazy-loading base. onCreateView inflates one of two layouts,
 * picked by isWithLine, and binds four loading views from it. onViewCreated then points the
 * lazy-load root at the layout's container child. showLoading, showLoadFailed and hideLoadingViews
 * switch between the progress, failed and hidden states, and each does nothing if any bound view
 * is null.
 */
package com.lib.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.common.ObjectUtils;

import com.smart.library.R;

public abstract class LoadingFragment extends BaseFragment {
    public View loadingContainer;
    public View progressBar;
    public View loadFailedView;
    public View retryButton;

    @Override
    public View inflateView(LayoutInflater inflater, int resId, ViewGroup container) {
        View rootView = inflater.inflate(resId, container, false);
        if (ObjectUtils.allNotNull(container)) {
            // Index 0 puts the lazily inflated content ahead of any children the container already
            // holds.
            container.addView(rootView, 0);
        }
        return rootView;
    }

    /**
     * Throws when any of the four views is missing, for example when a layout lacks one of the
     * ids; callers catch it and skip the update.
     */
    public final void checkViews() throws Exception {
        if (loadingContainer == null || progressBar == null ||
                loadFailedView == null || retryButton == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }

    public void hideLoadingViews() {
        try {
            checkViews();
        } catch (Exception e) {
            return;
        }
        loadingContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    public boolean isWithLine() {
        return false;
    }

    public void bindViews(View rootView) {
        // Each call binds the views of the given layout, so a recreated view replaces the old ones.
        if (rootView != null) {
            loadingContainer = rootView.findViewById(R.id.fl_loading);
            progressBar = rootView.findViewById(R.id.pb_loading);
            loadFailedView = rootView.findViewById(R.id.ll_loaded_fail);
            retryButton = rootView.findViewById(R.id.btn_retry);
        }
    }

    public void setRetryListener(View.OnClickListener listener) {
        try {
            checkViews();
        } catch (Exception e) {
            // Unlike the show and hide methods, this logs the failure, though it still returns
            // without setting the listener.
            e.printStackTrace();
            return;
        }
        retryButton.setOnClickListener(listener);
    }

    public void showLoadFailed() {
        try {
            checkViews();
        } catch (Exception e) {
            return;
        }
        loadingContainer.setVisibility(View.VISIBLE);
        // The failed state keeps the overlay shown but swaps the spinner for the failed message
        // and the retry button.
        progressBar.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment;
        if (isWithLine()) {
            fragment = inflater.inflate(R.layout.fragment_viewpager_inner_loading_withline, container, false);
        } else {
            fragment = inflater.inflate(R.layout.fragment_viewpager_inner_loading, container, false);
        }
        bindViews(fragment);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super has already set rootView to the whole view. This replaces it with R.id.container
        // when present, so onLazyLoad receives that child; without the id, the whole view stays
        // the root.
        if (view != null) {
            View container = view.findViewById(R.id.container);
            if (container != null) {
                setRootView(container);
            }
        }
    }

    public void showLoading() {
        try {
            checkViews();
        } catch (Exception e) {
            return;
        }
        loadingContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }
}
