package com.norvabex.sspsdk.ad.ui;

import ad.roll.ClickBean;

/**
 * What a banner view reports to its ad: the load result of its picture (onValue, 1 = loaded) and
 * its clicks, the close included (area NEGATIVE).
 */
public interface BannerCallback {

    void onValue(int value);

    void onClick(ClickBean clickBean);
}
