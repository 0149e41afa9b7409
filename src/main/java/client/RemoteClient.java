/*
 * Adds voice-search names to RemoteController as default methods, so any class that implements it
 * gets them without writing more code.
 */
package client;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RemoteController;

/** The newer remote's names for RemoteController. */
public interface RemoteClient extends RemoteController {
    default void startVoiceSearch() {
        startVoice();
    }

    default void stopVoiceSearch() {
        stopVoice();
    }

    default boolean isVoiceSearchActive() {
        return isVoiceActive();
    }
}
