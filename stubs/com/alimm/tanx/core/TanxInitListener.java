// Stand-in for com.alimm.tanx.core.TanxInitListener (Tanx SDK): result of TanxSdk.init.
package com.alimm.tanx.core;

public interface TanxInitListener {
    void succ();

    void error(int code, String message);
}
