/*
 * Stand-in for the JsBridge fork's com.github.lzyzsd.jsbridge2.BridgeHandler (not served): a
 * handler the page calls by name; it answers through the callback.
 */
package com.github.lzyzsd.jsbridge2;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
