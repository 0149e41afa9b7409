package com.connectsdk.service.capability;

/**
 * Stand-in for ConnectSDK's WebAppLauncher. The project only keeps it and launches no web app,
 * so it has no members and no TV reports it.
 */
public interface WebAppLauncher {
}
