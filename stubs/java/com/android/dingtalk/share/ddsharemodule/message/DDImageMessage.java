// Stand-in for the DingTalk share SDK (not served): an image given by local path or url.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDImageMessage implements DDMediaMessage.IMediaObject {

    public String mImagePath;
    public String mImageUrl;
}
