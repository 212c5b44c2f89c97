// Stand-in for com.bytedance.sdk.djx.IDJXElement of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

/** One video of a feed together with the drama it belongs to. */
public interface IDJXElement {

    long getGid();

    DJXDrama getDrama();
}
