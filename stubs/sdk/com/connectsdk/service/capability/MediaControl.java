package com.connectsdk.service.capability;

import com.connectsdk.service.command.ResponseListener;

/** Stand-in for ConnectSDK's MediaControl: the TV's media keys. */
public interface MediaControl {
    String Play = "MediaControl.Play";
    String Rewind = "MediaControl.Rewind";
    String FastForward = "MediaControl.FastForward";

    String[] Capabilities = {Play, Rewind, FastForward};

    /**
     * ConnectSDK's MediaControl also has pause, stop and seek; this stub has only these three.
     */
    void play(ResponseListener<Object> listener);

    void rewind(ResponseListener<Object> listener);

    void fastForward(ResponseListener<Object> listener);
}
