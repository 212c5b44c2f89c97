// Stand-in part of the ByteDance DJX short-drama SDK: opens a detail player over the feed or the home page.
package com.bytedance.sdk.djx.core;

import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

/**
 * Holds the detail player a feed or home page opens over itself; the back key or the player's
 * own back button takes it away again.
 */
final class DJXNestedDetail {

    interface Host {
        void onDetailClosed();
    }

    private final Fragment owner;
    private final FrameLayout slot;
    private final Host host;
    private DJXDetailFragment detail;
    private final OnBackPressedCallback back = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            close();
        }
    };

    DJXNestedDetail(Fragment owner, FrameLayout slot, Host host) {
        this.owner = owner;
        this.slot = slot;
        this.host = host;
        owner.requireActivity().getOnBackPressedDispatcher().addCallback(owner.getViewLifecycleOwner(), back);
    }

    void open(DJXDetailFragment fragment) {
        if (detail != null) {
            owner.getChildFragmentManager().beginTransaction().remove(detail).commitNowAllowingStateLoss();
        }
        detail = fragment;
        slot.setVisibility(View.VISIBLE);
        owner.getChildFragmentManager().beginTransaction().add(slot.getId(), fragment).commitAllowingStateLoss();
        back.setEnabled(true);
    }

    boolean isOpen() {
        return detail != null;
    }

    void close() {
        if (detail == null) {
            return;
        }
        DJXDetailFragment closing = detail;
        detail = null;
        back.setEnabled(false);
        slot.setVisibility(View.GONE);
        closing.releasePage();
        owner.getChildFragmentManager().beginTransaction().remove(closing).commitAllowingStateLoss();
        host.onDetailClosed();
    }
}
