package com.connectsdk.service.capability;

import com.connectsdk.service.command.ResponseListener;

/** Stand-in for ConnectSDK's PowerControl: turning the TV off. */
public interface PowerControl {
    String Off = "PowerControl.Off";

    String[] Capabilities = {Off};

    /**
     * ConnectSDK also has powerOn; this stub does not.
     */
    void powerOff(ResponseListener<Object> listener);
}
