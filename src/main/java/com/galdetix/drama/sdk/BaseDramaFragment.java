package com.galdetix.drama.sdk;

import androidx.fragment.app.Fragment;

public class BaseDramaFragment extends Fragment {

    /**
     * Starts at -1 until setTopOffset stores a value.
     */
    public int topOffset = -1; // 顶部偏移量

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }
}
