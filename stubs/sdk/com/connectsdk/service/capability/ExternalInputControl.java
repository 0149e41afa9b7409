package com.connectsdk.service.capability;

import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

/** Stand-in for ConnectSDK's ExternalInputControl: the TV's own input picker, opened and closed. */
public interface ExternalInputControl {
    String Picker_Launch = "ExternalInputControl.Picker.Launch";
    String Picker_Close = "ExternalInputControl.Picker.Close";

    String[] Capabilities = {Picker_Launch, Picker_Close};

    /**
     * ConnectSDK can also list and set inputs; here only the picker exists.
     */
    void launchInputPicker(Launcher.AppLaunchListener listener);

    void closeInputPicker(LaunchSession launchSession, ResponseListener<Object> listener);
}
