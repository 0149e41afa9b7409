package com.connectsdk.core;

/** Stand-in for ConnectSDK's ChannelInfo: a channel the TV can tune, as its channel list reports it. */
public class ChannelInfo {
    private final String id;
    private final String number;
    private final String name;

    public ChannelInfo(String id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return number + "  " + name;
    }
}
