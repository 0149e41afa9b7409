package com.connectsdk.service.capability;

/** Stand-in for ConnectSDK's MouseControl: the TV's pointer, moved, clicked and scrolled. */
public interface MouseControl {
    String Connect = "MouseControl.Connect";
    String Move = "MouseControl.Move";
    String Click = "MouseControl.Click";
    String Scroll = "MouseControl.Scroll";

    String[] Capabilities = {Connect, Move, Click, Scroll};

    /** Shows the TV's pointer; moves, clicks and scrolls go to it. */
    void connectMouse();

    /**
     * ConnectSDK also has disconnectMouse and PointF forms of move and scroll.
     */
    void move(double dx, double dy);

    void click();

    void scroll(double dx, double dy);
}
