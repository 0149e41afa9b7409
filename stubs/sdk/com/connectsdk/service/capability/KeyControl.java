package com.connectsdk.service.capability;

import com.connectsdk.service.command.ResponseListener;

/** Stand-in for ConnectSDK's KeyControl: the remote's keys, each sent to the TV by name. */
public interface KeyControl {
    String Up = "KeyControl.Up";
    String Down = "KeyControl.Down";
    String Left = "KeyControl.Left";
    String Right = "KeyControl.Right";
    String OK = "KeyControl.OK";
    String Back = "KeyControl.Back";
    String Home = "KeyControl.Home";
    /** The TV takes the keys of {@link KeyCode}. */
    String Key_Code = "KeyControl.KeyCode";

    String[] Capabilities = {Up, Down, Left, Right, OK, Back, Home, Key_Code};

    /**
     * Holds only the digits and ENTER; ConnectSDK's KeyCode also has DASH and gives each key a
     * numeric code.
     */
    enum KeyCode {
        NUM_0, NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9, ENTER
    }

    void up(ResponseListener<Object> listener);

    void down(ResponseListener<Object> listener);

    void left(ResponseListener<Object> listener);

    void right(ResponseListener<Object> listener);

    void ok(ResponseListener<Object> listener);

    void back(ResponseListener<Object> listener);

    void home(ResponseListener<Object> listener);

    void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener);
}
