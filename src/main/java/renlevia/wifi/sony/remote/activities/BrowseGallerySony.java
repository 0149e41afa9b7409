/*
 * Gallery screen that sends a tapped picture to the TV through the cast layer. onCreate readies
 * the cast layer, makes the shared ConnectableDevice once for the remote's host on CAST_PORT,
 * attaches castListener and starts a connection if none is up. mediaPlayer hands the base
 * BrowseGallery that device's media player capability. castListener only shows toasts, for a
 * pairing prompt and for a failed connection, and onDestroy detaches it while the device and its
 * link stay for the next screen.
 */
package renlevia.wifi.sony.remote.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.List;

import remote.sony.app.core.R;
import w.a.l.BrowseGallery;

/**
 * The phone's pictures, newest first, drawn by the image loader RemoteActivity_Sony sets up. A tap
 * shows the picture on the Sony TV through the cast layer (com.connectsdk), which this screen
 * connects to the TV's cast port; the TV asks its user to accept the phone the first time.
 */
public class BrowseGallerySony extends BrowseGallery {
    /** Where the TV takes the cast layer's connection. */
    public static final int CAST_PORT = 3000;
    /** The TV, as the cast layer reaches it; RemoteActivity_Sony disconnects it when it goes. */
    public static ConnectableDevice currentDevice;

    /**
     * An inner object, so it holds this screen; onCreate adds it and onDestroy removes it.
     */
    final ConnectableDeviceListener castListener = new ConnectableDeviceListener() {
        @Override
        public void onDeviceReady(ConnectableDevice device) {
        }

        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
        }

        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            Toast.makeText(BrowseGallerySony.this, R.string.sony_accept_on_tv, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {
        }

        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            Toast.makeText(BrowseGallerySony.this, getString(R.string.sony_tv_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
        }
    };

    public BrowseGallerySony() {
        // Hands the base gallery this screen's layout and resource ids.
        super(R.layout.browse_gallery_sony, R.id.sony_gallery_grid, R.dimen.sony_gallery_cell, R.string.sony_not_connected,
                R.string.sony_picture_shown, R.string.sony_tv_failed);
    }

    @Override
    protected MediaPlayer mediaPlayer() {
        // Depends on currentDevice, which onCreate sets, not being null.
        return currentDevice.getCapability(MediaPlayer.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast layer asks whether a TV may pair; this TV asks its user, so pairing is allowed.
        DiscoveryManager.init(getApplicationContext());
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
        // Made once per process and kept in the static field, so later screens reuse the same
        // device and its connection. Its id is a fixed prefix followed by the host.
        if (currentDevice == null) {
            currentDevice = new ConnectableDevice(getApplicationContext(), "sony-" + RemoteActivity_Sony.deviceHost,
                    "Sony TV", RemoteActivity_Sony.deviceHost, CAST_PORT);
        }
        currentDevice.addListener(castListener);
        if (!currentDevice.isConnected()) {
            // FIRST_SCREEN pairing is the kind where the TV asks its user, which the toast in
            // onPairingRequired points to.
            currentDevice.setPairingType(DeviceService.PairingType.FIRST_SCREEN);
            currentDevice.connect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the static device would keep calling this destroyed screen's listener and
        // would hold the screen in memory.
        currentDevice.removeListener(castListener);
    }
}
