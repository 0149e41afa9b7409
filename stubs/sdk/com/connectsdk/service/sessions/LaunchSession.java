package com.connectsdk.service.sessions;

/**
 * Stand-in for ConnectSDK's LaunchSession: what the TV started (an app or its input picker), kept
 * so that it can be closed again.
 */
public class LaunchSession {
    /**
     * Only an id is kept; ConnectSDK's LaunchSession also holds the app, service and session type.
     */
    private final String sessionId;

    public LaunchSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
