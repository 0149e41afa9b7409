package com.connectsdk.device;

import android.content.Context;

import com.connectsdk.service.DeviceService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ConnectSDK's ConnectableDevice: a TV that DiscoveryManager found. It connects
 * through its {@link DeviceService}, and has the capabilities the TV reported once paired.
 */
public class ConnectableDevice {
    private final String id;
    private final String friendlyName;
    private final DeviceService service;
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();

    /** A TV known by its id (the USN of its SSDP answer), reached at the address and port. */
    public ConnectableDevice(Context context, String id, String friendlyName, String ipAddress, int port) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.service = new DeviceService(this, context, ipAddress, port);
    }

    public String getId() {
        return id;
    }

    public List<ConnectableDeviceListener> getListeners() {
        return listeners;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void setPairingType(DeviceService.PairingType pairingType) {
        service.setPairingType(pairingType);
    }

    public void connect() {
        service.connect();
    }

    public void disconnect() {
        service.disconnect();
    }

    public boolean isConnected() {
        return service.isConnected();
    }

    /** The PIN the TV showed; sent at once, so a code kept from an earlier pairing may go before the TV asks. */
    public void sendPairingKey(String pairingKey) {
        service.sendPairingKey(pairingKey);
    }

    /** The service, as the capability interface asked for, when the TV reported any of that capability's names. */
    public <T> T getCapability(Class<T> capability) {
        String prefix = capability.getSimpleName() + ".";
        for (String name : service.getCapabilities()) {
            if (name.startsWith(prefix)) {
                return capability.cast(service);
            }
        }
        return null;
    }

    public boolean hasCapability(String capability) {
        return service.getCapabilities().contains(capability);
    }

    public boolean hasAnyCapability(String... capabilities) {
        for (String capability : capabilities) {
            if (hasCapability(capability)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
