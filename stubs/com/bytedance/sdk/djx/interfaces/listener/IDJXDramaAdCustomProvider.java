// Stand-in for com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;

import com.bytedance.sdk.djx.IDJXCustomView;

import java.util.List;

/**
 * Host-made ad slots of the detail player; null means no slot. The banner goes under the player,
 * the box banner into the episode list, and the custom view is shown as a page after the
 * episode counts listed by getDetailDrawAdPositions.
 */
public interface IDJXDramaAdCustomProvider {

    View getDetailAdBannerView();

    IDJXCustomView getDetailAdDrawView();

    List<Integer> getDetailDrawAdPositions();

    View getDrawBoxAdBannerView();
}
