/*
 * Hosts a list screen. Construction resets the shared drama list held by DramaManager and, when
 * the alternate display style is on, starts fetching the first page. The view then inflates a base
 * layout, applies a top padding and embeds one DramaListFragment as a child in its container.
 * refreshList lets callers make that embedded list reload.
 */
package com.galdetix.drama.sdk.baidu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.drama.DramaManager;
import app.util4.DisplayUtils;
import com.galdetix.drama.sdk.BaseDramaFragment;
import com.galdetix.drama.sdk.DramaListFragment;
import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.drama.sdk.R;

import drama.DramaConfigRequester;

/**
 * 内部使用列表页
 */
public class BaiduDramaFragment extends BaseDramaFragment {
    public static final String TAG = "BaiduDramaFragment";
    public final DramaListFragment listFragment;

    /**
     * Runs at construction, before any view exists, so the shared list is emptied, and possibly
     * requested again, every time a new instance is made.
     */
    public BaiduDramaFragment() {
        DramaManager.getInstance().clearDramaList();
        if (DramaConfigRequester.isShowStyleAlt()) {
            DramaManager.getInstance().requestFirstPage(null);
        }
        listFragment = new DramaListFragment();
    }

    public void refreshList() {
        if (listFragment != null) {
            listFragment.reloadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drama_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        // The offset is treated as dp and converted to pixels for the top padding; a negative
        // value leaves the layout's own top padding untouched.
        if (getTopOffset() >= 0) {
            view.setPadding(
                    view.getPaddingLeft(),
                    DisplayUtils.dpToPx(DramaSdk.getApp(), getTopOffset()),
                    view.getPaddingRight(),
                    view.getPaddingBottom());
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Adds the list only when the container is empty, so a view recreated while the child
        // fragment is still attached does not get a second copy.
        if (childFragmentManager.findFragmentById(R.id.base_container) == null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.base_container, listFragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
