// Stand-in for the vivo push SDK (not served): the answer to turning push on; 0 means success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
