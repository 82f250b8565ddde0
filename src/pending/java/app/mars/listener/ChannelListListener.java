/*
 * Receives one list of ChannelInfo through onChannelsLoaded.
 */
package app.mars.listener;

import com.mars.model.ChannelInfo;

import java.util.List;

public interface ChannelListListener {
    void onChannelsLoaded(List<ChannelInfo> channelInfos);
}
