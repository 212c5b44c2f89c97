/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge2.CallBackFunction (not served): the
 * reply channel of one bridge call.
 */
package com.github.lzyzsd.jsbridge2;

public interface CallBackFunction {
    void onCallBack(String data);
}
