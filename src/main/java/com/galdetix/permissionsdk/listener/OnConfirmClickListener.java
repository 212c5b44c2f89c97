package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * Clicks on the two buttons of a permission SDK dialog. The view is null when the dialog was
 * cancelled (back key) rather than clicked, which counts as the negative button.
 */
public interface OnConfirmClickListener {

    void onNegativeClick(View view);

    void onPositiveClick(View view);
}
