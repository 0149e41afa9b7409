/*
 * Runs the shared remote engine for the device stored in DevicePrefs and gives its callbacks this
 * remote's names. The engine gets the stored device through savedDevice and its client through
 * newClient, here a TvClient. The Listener's default methods take each engine callback, cast the
 * client to TvClient and forward to the method with this remote's name. getState, refresh,
 * clearState and submitPairingCode map this remote's calls onto the engine.
 */
package renlevia.wifi.sony.remote.androidauth;

import android.os.Bundle;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import java.util.Map;

import remote.sony.app.core.client.TvClient;
import remote.sony.app.core.prefs.DevicePrefs;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RequestResult;
import renlevia.android.smarttv.wifi.remote.tvremote.client.RemoteListener;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/** The remote engine by the Sony remote's names, for the Sony TV kept in DevicePrefs. */
public class ClientListenerService extends renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService
        implements RemoteClient {
    /** The engine's reports by this remote's names: the engine reports straight to it. */
    public interface Listener extends renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService.Listener {
        /**
         * Implementers write only these TvClient methods; the defaults below route the engine's
         * RemoteListener callbacks to them.
         */
        void onConnected(TvClient client);

        void onConnecting(TvClient client);

        void onReady(TvClient client);

        void onDisconnected(TvClient client);

        void onConnectionLost(TvClient client);

        void onHideKeyboard(TvClient client);

        void onPairingRequired(TvClient client);

        void onVoiceStopped(TvClient client);

        void onVoiceStarted(TvClient client);

        void onCapabilities(TvClient client, Capabilities capabilities);

        void onData(TvClient client, String name, Map<String, String> headers, byte[] payload);

        void onError(TvClient client, Exception e);

        void onServiceStopped();

        void onShowKeyboard(TvClient client, EditorInfo info, boolean restarting, ExtractedText text);

        void onStatusCode(TvClient client, int code);

        void onConnectFailed(TvClient client, int code);

        void onSoundLevel(TvClient client, int level);

        void onFlagChanged(TvClient client, boolean flag);

        void onCommand(TvClient client, int requestCode, Bundle data);

        void onCompletions(TvClient client, CompletionInfo[] completions);

        /**
         * Each cast expects the engine's client to be the TvClient made by newClient; any other
         * RemoteListener would throw ClassCastException. Since TvClient is a RemoteListener, a
         * call with a TvClient-typed argument picks the more specific abstract overload, not these
         * defaults.
         */
        default void onConnected(RemoteListener c) { onConnected((TvClient) c); }
        default void onStatus(RemoteListener c, int status) { onStatusCode((TvClient) c, status); }
        default void onBundle(RemoteListener c, int type, Bundle bundle) { onCommand((TvClient) c, type, bundle); }
        default void onShowIme(RemoteListener c, EditorInfo info, boolean restarting, ExtractedText text) {
            onShowKeyboard((TvClient) c, info, restarting, text);
        }
        /**
         * Only the success flag is carried over, and it becomes Capabilities.isEnabled.
         */
        default void onResult(RemoteListener c, RequestResult result) {
            onCapabilities((TvClient) c, new Capabilities(result.isSuccess()));
        }
        default void onException(RemoteListener c, Exception exception) { onError((TvClient) c, exception); }
        default void onData(RemoteListener c, String type, Map<String, String> headers, byte[] data) {
            onData((TvClient) c, type, headers, data);
        }
        /**
         * The engine's active flag arrives as onFlagChanged.
         */
        default void onActiveChanged(RemoteListener c, boolean active) { onFlagChanged((TvClient) c, active); }
        default void onCompletionInfo(RemoteListener c, CompletionInfo[] infos) { onCompletions((TvClient) c, infos); }
        default void onConnecting(RemoteListener c) { onConnecting((TvClient) c); }
        /**
         * The names shift here: a rejected device reaches onConnectFailed with its reason, while
         * the engine's onConnectFailed below reaches onDisconnected, and its onDisconnected
         * reaches onConnectionLost.
         */
        default void onDeviceRejected(RemoteListener c, int reason) { onConnectFailed((TvClient) c, reason); }
        /**
         * Any state change is reported as onReady.
         */
        default void onStateChanged(RemoteListener c) { onReady((TvClient) c); }
        default void onSoundLevel(RemoteListener c, int level) { onSoundLevel((TvClient) c, level); }
        default void onConnectFailed(RemoteListener c) { onDisconnected((TvClient) c); }
        default void onDisconnected(RemoteListener c) { onConnectionLost((TvClient) c); }
        default void onHideIme(RemoteListener c) { onHideKeyboard((TvClient) c); }
        default void onPairingRequired(RemoteListener c) { onPairingRequired((TvClient) c); }
        default void onVoiceStarted(RemoteListener c) { onVoiceStarted((TvClient) c); }
        default void onVoiceStopped(RemoteListener c) { onVoiceStopped((TvClient) c); }
    }

    @Override
    protected RateDialog savedDevice() {
        // Null when no device is stored, which getState relies on.
        return DevicePrefs.getDevice(this);
    }

    @Override
    protected RemoteListener newClient(RateDialog device) {
        // Every client made here is a TvClient, which is what the Listener's casts need.
        return new TvClient(device, this);
    }

    /**
     * With no link and no TV kept, the TV reads as disconnected: this screen forgets a TV that
     * refused the code, and takes DISCONNECTED back to the device list.
     */
    @Override
    public ConnectionState getState() {
        ConnectionState state = super.getState();
        // For example, no link and no stored device gives DISCONNECTED, and no link with a stored
        // device keeps NO_CONNECTION; all other states pass through unchanged.
        return state == ConnectionState.NO_CONNECTION && savedDevice() == null ? ConnectionState.DISCONNECTED : state;
    }

    /** Opens the link to the kept TV when there is none. */
    public void refresh() {
        // Goes through the engine's own start path with no intent, as a fresh start of the service
        // would.
        onStartCommand(null, 0, 0);
    }

    public void clearState() {
        resetInput();
    }

    public void submitPairingCode(String code) {
        sendPairingSecret(code);
    }
}
