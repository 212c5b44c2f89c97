/*
 * Gives the ad SDK the OAID chosen at construction and answers false for alist.
 */
package com.zalbevan.iqy;

import com.norvabex.sspsdk.QyCustomMade;

public class OaidCustomMade extends QyCustomMade {

    public String oaid;

    public OaidCustomMade(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    @Override
    public boolean alist() {
        return false;
    }
}
