package com.connectsdk.service.capability;

import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;

/** Stand-in for ConnectSDK's VolumeControl: volume steps and mute, with the TV's mute reports. */
public interface VolumeControl {
    String Volume_Up_Down = "VolumeControl.UpDown";
    String Mute_Set = "VolumeControl.Mute.Set";
    String Mute_Subscribe = "VolumeControl.Mute.Subscribe";

    /**
     * Three capabilities only; ConnectSDK's VolumeControl also lists volume get, set and
     * subscribe, and mute get.
     */
    String[] Capabilities = {Volume_Up_Down, Mute_Set, Mute_Subscribe};

    /** Receives the TV's mute state: once on subscribing, then on every change. */
    interface MuteListener extends ResponseListener<Boolean> {
    }

    void volumeUp(ResponseListener<Object> listener);

    void volumeDown(ResponseListener<Object> listener);

    void setMute(boolean mute, ResponseListener<Object> listener);

    ServiceSubscription<MuteListener> subscribeMute(MuteListener listener);
}
