package com.connectsdk.service.capability;

import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

/** Stand-in for ConnectSDK's MediaPlayer: shows a picture from the phone on the TV. */
public interface MediaPlayer {
    /**
     * ConnectSDK's displayImage passes the TV a network URL to load itself, rather than sending
     * bytes from the phone.
     */
    String Display_Image = "MediaPlayer.Display.Image";

    String[] Capabilities = {Display_Image};

    /**
     * Reads the picture at {@code url} (a file: or content: URI on the phone) and sends it to the
     * TV, which shows it full screen.
     */
    void displayImage(String url, String mimeType, String title, ResponseListener<LaunchSession> listener);
}
