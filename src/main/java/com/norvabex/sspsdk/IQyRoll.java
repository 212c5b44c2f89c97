package com.norvabex.sspsdk;

import android.view.View;

/**
 * The pre-roll ads of one request, played one after another in one view. Indexes in the listener
 * are 1-based positions in the group.
 */
public interface IQyRoll {

    int getAdCount();

    View getRollView();

    /** Length of the whole roll in milliseconds. */
    int getTotalDuration();

    void setRollInteractionListener(IRollAdInteractionListener listener);

    void destroy();

    interface IRollAdInteractionListener {
        void onAdStart(int index);

        void onAdComplete(int index);

        void onAdError(int index);

        void onAllComplete();

        void onAdSkipped();

        void onAdClick(int index, String clickArea);
    }
}
