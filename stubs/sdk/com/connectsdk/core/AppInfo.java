package com.connectsdk.core;

/** Stand-in for ConnectSDK's AppInfo: an app installed on the TV, as its app list reports it. */
public class AppInfo {
    private final String id;
    private final String name;

    public AppInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
