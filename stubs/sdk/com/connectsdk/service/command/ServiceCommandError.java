package com.connectsdk.service.command;

/**
 * Stand-in for ConnectSDK's ServiceCommandError: why a TV refused or failed a command, a pairing
 * or a connection. The message is the TV's "error" text or the connection's failure.
 */
public class ServiceCommandError extends Exception {

    /**
     * Holds only a message; ConnectSDK's error also carries a code and payload.
     */
    public ServiceCommandError(String message) {
        super(message);
    }
}
