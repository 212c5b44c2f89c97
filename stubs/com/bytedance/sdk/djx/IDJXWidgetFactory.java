// Stand-in for com.bytedance.sdk.djx.IDJXWidgetFactory of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

/** Makes the drama pages; each method returns null while the SDK has not started. */
public interface IDJXWidgetFactory {

    IDJXWidget createDraw(DJXWidgetDrawParams params);

    IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params);

    IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params);
}
