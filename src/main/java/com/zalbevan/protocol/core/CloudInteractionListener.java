package com.zalbevan.protocol.core;

import android.view.View;

/**
 * The common interaction events of a shown ad.
 */
public interface CloudInteractionListener {

    void onShow(View view);

    void onClick(View view);
}
