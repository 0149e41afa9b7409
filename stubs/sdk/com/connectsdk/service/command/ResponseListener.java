package com.connectsdk.service.command;

/**
 * Stand-in for ConnectSDK's response listener: the answer to one command, delivered on the main
 * thread. Every command takes one; null means the answer is not wanted.
 */
public interface ResponseListener<T> {

    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
