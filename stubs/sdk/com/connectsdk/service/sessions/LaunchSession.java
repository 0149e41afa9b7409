package com.connectsdk.service.sessions;

/**
 * Stand-in for ConnectSDK's LaunchSession: what the TV started (an app or its input picker), kept
 * so that it can be closed again.
 */
public class LaunchSession {
    private final String sessionId;
    private final String appId;

    public LaunchSession(String sessionId, String appId) {
        this.sessionId = sessionId;
        this.appId = appId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }
}
