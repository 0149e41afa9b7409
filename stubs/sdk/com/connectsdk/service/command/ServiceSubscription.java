package com.connectsdk.service.command;

/**
 * Stand-in for ConnectSDK's ServiceSubscription: a listener that receives the TV's reports of one
 * kind (mute, text input) until unsubscribed.
 */
public interface ServiceSubscription<T> {

    void unsubscribe();
}
