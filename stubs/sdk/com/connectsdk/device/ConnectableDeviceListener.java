package com.connectsdk.device;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.List;

/** Stand-in for ConnectSDK's ConnectableDeviceListener: a connection's course, on the main thread. */
public interface ConnectableDeviceListener {

    /** Paired and ready: the capabilities are known. */
    void onDeviceReady(ConnectableDevice device);

    /** The TV ended a connection that was ready. */
    void onDeviceDisconnected(ConnectableDevice device);

    /** The TV asks to pair: by its prompt (FIRST_SCREEN) or by the PIN it shows (PIN_CODE). */
    void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType);

    void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed);

    /** The TV could not be reached, or refused the pairing. */
    void onConnectionFailed(ConnectableDevice device, ServiceCommandError error);
}
