package remote.client.input.core;

import android.os.Bundle;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import java.util.Map;

import client.ClientEvent;
import client.RemoteClient;
import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.RequestResult;
import renlevia.android.smarttv.wifi.remote.tvremote.client.RemoteListener;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;
import session.ClientSession;

/** The remote engine by the newer remote's names; its reports map one to one onto the engine's. */
public class ClientListenerService extends renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService
        implements RemoteClient {
    /** The engine's reports by this remote's names: the engine reports straight to it. */
    public interface Listener extends renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService.Listener {
        void onSessionStarted(ClientSession session);

        void onConnectionSuccess(ClientSession session);

        void onConnectFailed(ClientSession session, int error);

        void onHideIme(ClientSession session);

        void onShowIme(ClientSession session, EditorInfo attribute, boolean restarting, ExtractedText text);

        void onError(ClientSession session, Exception exception);

        void onDisconnected(ClientSession session);

        void onVoiceLevel(ClientSession session, int level);

        void onPromptRequested(ClientSession session);

        void onUpdated(ClientSession session);

        void onVoiceStarted(ClientSession session);

        void onServiceStopped();

        void onCompletions(ClientSession session, CompletionInfo[] completions);

        void onListeningChanged(ClientSession session, boolean listening);

        void onMessage(ClientSession session, String command, Map<String, String> parameters, byte[] payload);

        void onVoiceStopped(ClientSession session);

        void onExtras(ClientSession session, int time, Bundle payload);

        void onConnectionLost(ClientSession session);

        void onStatusCode(ClientSession session, int id);

        void onClientEvent(ClientSession session, ClientEvent event);

        default void onConnected(RemoteListener c) {
            onSessionStarted((ClientSession) c);
            onConnectionSuccess((ClientSession) c);
        }
        default void onStatus(RemoteListener c, int status) { onStatusCode((ClientSession) c, status); }
        default void onBundle(RemoteListener c, int type, Bundle bundle) { onExtras((ClientSession) c, type, bundle); }
        default void onShowIme(RemoteListener c, EditorInfo info, boolean restarting, ExtractedText text) {
            onShowIme((ClientSession) c, info, restarting, text);
        }
        default void onResult(RemoteListener c, RequestResult result) {
            onClientEvent((ClientSession) c, new ClientEvent(result.isSuccess()));
        }
        default void onException(RemoteListener c, Exception exception) { onError((ClientSession) c, exception); }
        default void onData(RemoteListener c, String type, Map<String, String> headers, byte[] data) {
            onMessage((ClientSession) c, type, headers, data);
        }
        default void onActiveChanged(RemoteListener c, boolean active) {
            onListeningChanged((ClientSession) c, active);
        }
        default void onCompletionInfo(RemoteListener c, CompletionInfo[] infos) {
            onCompletions((ClientSession) c, infos);
        }
        default void onConnecting(RemoteListener c) { onUpdated((ClientSession) c); }
        default void onDeviceRejected(RemoteListener c, int reason) { onConnectFailed((ClientSession) c, reason); }
        default void onStateChanged(RemoteListener c) { onUpdated((ClientSession) c); }
        default void onSoundLevel(RemoteListener c, int level) { onVoiceLevel((ClientSession) c, level); }
        default void onConnectFailed(RemoteListener c) { onDisconnected((ClientSession) c); }
        default void onDisconnected(RemoteListener c) { onConnectionLost((ClientSession) c); }
        default void onHideIme(RemoteListener c) { onHideIme((ClientSession) c); }
        default void onPairingRequired(RemoteListener c) { onPromptRequested((ClientSession) c); }
        default void onVoiceStarted(RemoteListener c) { onVoiceStarted((ClientSession) c); }
        default void onVoiceStopped(RemoteListener c) { onVoiceStopped((ClientSession) c); }
    }

    @Override
    protected RemoteListener newClient(RateDialog device) {
        return new ClientSession(device, this);
    }

    public ConnectionState getConnectionStatus() {
        return getState();
    }

    public void cancelRequest() {
        cancelPairing();
    }

    public void submitText(String text) {
        sendPairingSecret(text);
    }
}
