/*
 * Adds a list footer with four states on top of the loading overlay. One of the init methods
 * inflates the footer layout and binds its seven views. showFootLoading, showFootRetry,
 * showFootReachBottom and showFootClickLoading each make the footer root visible with exactly one
 * state view shown. The show and hide methods do nothing until every footer field is set, so an
 * init method must run first; attaching footView to a list is left to the caller.
 */
package com.lib.base.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.library.R;

public abstract class MultiPageListFragment extends LoadingFragment {

    public View footRootView;
    public View footLoadingContainer;
    public View footProgressBar;
    public View footRetryView;
    public View footReachBottomView;
    public View footClickLoadingView;

    public View footView;

    /**
     * Checks all seven fields, footView included, before any visibility change; the exception only
     * tells the callers to return.
     */
    public void checkFootViews() throws Exception {
        if (footView == null || footRootView == null || footProgressBar == null ||
                footRetryView == null || footReachBottomView == null || footClickLoadingView == null ||
                footLoadingContainer == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }

    @Deprecated
    public void initFootView(LayoutInflater inflater) {
        // With a null parent, the inflated root gets no layout params from a parent.
        footView = inflater.inflate(R.layout.foot_loading, null);
        footRootView = footView.findViewById(R.id.fl_foot_loading);
        footLoadingContainer = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgressBar = footView.findViewById(R.id.pb_foot_loading);
        footProgressBar.setVisibility(View.GONE);
        footRetryView = footView.findViewById(R.id.retry);
        footReachBottomView = footView.findViewById(R.id.reach_bottom);
        footClickLoadingView = footView.findViewById(R.id.click_loading);
    }

    public void initFootViewWithParent(LayoutInflater inflater, ViewGroup parent) {
        // parent supplies layout params only; footView is not attached because attachToRoot is
        // false.
        footView = inflater.inflate(R.layout.foot_loading, parent, false);
        footRootView = footView.findViewById(R.id.fl_foot_loading);
        footLoadingContainer = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgressBar = footView.findViewById(R.id.pb_foot_loading);
        // The spinner starts hidden, so no progress bar shows before a show method runs.
        footProgressBar.setVisibility(View.GONE);
        footRetryView = footView.findViewById(R.id.retry);
        footReachBottomView = footView.findViewById(R.id.reach_bottom);
        footClickLoadingView = footView.findViewById(R.id.click_loading);
    }

    public void hideFootViews() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        // footLoadingContainer keeps whatever visibility it had; each show method sets it
        // explicitly.
        footRootView.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.GONE);
        footReachBottomView.setVisibility(View.GONE);
        footClickLoadingView.setVisibility(View.GONE);
    }

    public void showFootClickLoading() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRootView.setVisibility(View.VISIBLE);
        footLoadingContainer.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.GONE);
        footReachBottomView.setVisibility(View.GONE);
        footClickLoadingView.setVisibility(View.VISIBLE);
    }

    public void showFootLoading() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRootView.setVisibility(View.VISIBLE);
        // Only the loading state shows footLoadingContainer; for example, showFootRetry sets it
        // and the spinner to GONE and shows only footRetryView.
        footLoadingContainer.setVisibility(View.VISIBLE);
        footProgressBar.setVisibility(View.VISIBLE);
        footRetryView.setVisibility(View.GONE);
        footReachBottomView.setVisibility(View.GONE);
        footClickLoadingView.setVisibility(View.GONE);
    }

    public void showFootReachBottom() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRootView.setVisibility(View.VISIBLE);
        footLoadingContainer.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.GONE);
        footReachBottomView.setVisibility(View.VISIBLE);
        footClickLoadingView.setVisibility(View.GONE);
    }

    public void showFootRetry() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRootView.setVisibility(View.VISIBLE);
        footLoadingContainer.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.VISIBLE);
        footReachBottomView.setVisibility(View.GONE);
        footClickLoadingView.setVisibility(View.GONE);
    }

}
