// Stand-in for com.bytedance.sdk.djx.IDJXCustomView of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx;

import android.view.View;

/**
 * A host-made page that the detail player shows between episodes (an in-player ad). The player
 * calls createHolder once, then bindHolder/selectHolder for every page it shows, and onDestroy
 * when the page goes away.
 */
public interface IDJXCustomView {

    void createHolder(int position, int total);

    View bindHolder(int position, int total);

    void selectHolder(int position, int total);

    /** Hands the view a listener it may call to end its page early. */
    void notifyListener(IDJXNotifyListener listener);

    void onDestroy();

    interface IDJXNotifyListener {
        /** Any event ends the custom page and the player moves on. */
        void onNotify(int event);
    }
}
