// Stand-in for the DingTalk share SDK (not served): the share API the app calls.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {

    /**
     * @return true when the request was handed to DingTalk
     */
    boolean sendReq(SendMessageToDD.Req req);
}
