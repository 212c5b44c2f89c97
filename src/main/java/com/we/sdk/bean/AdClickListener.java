package com.we.sdk.bean;

import android.view.View;

/**
 * A click on an ad's registered views.
 */
public interface AdClickListener {

    void onAdClicked(View view);
}
