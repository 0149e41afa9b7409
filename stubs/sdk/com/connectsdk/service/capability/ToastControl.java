package com.connectsdk.service.capability;

/**
 * Stand-in for ConnectSDK's ToastControl. The project only asks whether a TV has it and sends no
 * toast, so it has no capabilities and no TV reports it.
 */
public interface ToastControl {

    String[] Capabilities = {};
}
