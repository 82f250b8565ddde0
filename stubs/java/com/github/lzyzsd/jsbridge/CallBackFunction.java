// Stand-in for the JsBridge library (com.github.lzyzsd, not served): the answer of a handler back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
