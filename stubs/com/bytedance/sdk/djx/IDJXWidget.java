// Stand-in for com.bytedance.sdk.djx.IDJXWidget of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

/** A drama page made by {@link IDJXWidgetFactory}: its Fragment is added by the host. */
public interface IDJXWidget {

    Fragment getFragment();

    void refresh();

    void destroy();
}
