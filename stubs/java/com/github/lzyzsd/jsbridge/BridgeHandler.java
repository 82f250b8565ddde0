// Stand-in for the JsBridge library (com.github.lzyzsd, not served): a native handler that a page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, String extra, CallBackFunction function);
}
