package com.connectsdk.service.capability;

import com.connectsdk.core.ChannelInfo;
import com.connectsdk.service.command.ResponseListener;

import java.util.List;

/** Stand-in for ConnectSDK's TVControl: channel steps, the TV's channel list and tuning. */
public interface TVControl {
    String Channel_Up = "TVControl.Channel.Up";
    String Channel_Down = "TVControl.Channel.Down";
    String Channel_List = "TVControl.Channel.List";
    String Channel_Set = "TVControl.Channel.Set";

    String[] Capabilities = {Channel_Up, Channel_Down, Channel_List, Channel_Set};

    interface ChannelListListener extends ResponseListener<List<ChannelInfo>> {
    }

    void channelUp(ResponseListener<Object> listener);

    void channelDown(ResponseListener<Object> listener);

    /**
     * ConnectSDK also gets and subscribes to the current channel and program; this stub cannot.
     */
    void getChannelList(ChannelListListener listener);

    void setChannel(ChannelInfo channel, ResponseListener<Object> listener);
}
