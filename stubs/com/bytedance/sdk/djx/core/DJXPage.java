// Stand-in part of the ByteDance DJX short-drama SDK: the base of its page fragments and the widget wrapping them.
package com.bytedance.sdk.djx.core;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.IDJXWidget;

/** A page of the local drama SDK; refresh and destroy come from the host through its widget. */
public abstract class DJXPage extends Fragment {

    final Handler main = new Handler(Looper.getMainLooper());

    abstract void refreshPage();

    abstract void releasePage();

    /** The page's playback, paused and resumed as the page leaves and comes back into view. */
    void systemPause() {
    }

    void systemResume() {
    }

    @Override
    public void onResume() {
        super.onResume();
        systemResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        systemPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            systemPause();
        } else {
            systemResume();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            systemPause();
        } else {
            systemResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePage();
    }

    /** The widget the factory hands out for this page. */
    public IDJXWidget asWidget() {
        return new IDJXWidget() {
            @Override
            public Fragment getFragment() {
                return DJXPage.this;
            }

            @Override
            public void refresh() {
                refreshPage();
            }

            @Override
            public void destroy() {
                releasePage();
            }
        };
    }
}
