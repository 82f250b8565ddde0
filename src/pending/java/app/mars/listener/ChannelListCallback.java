/*
 * Callback that delivers a list of ChannelInfo or an int error code.
 */
package app.mars.listener;

import com.mars.model.ChannelInfo;

import java.util.List;

public interface ChannelListCallback {
    void onChannels(List<ChannelInfo> channelInfos);
    void onError(int errorCode);
}
