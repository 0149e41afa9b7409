package remote.client.input.core;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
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
    public interface Listener {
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
    }

    public class LocalBinder extends Binder {
        public ClientListenerService getService() {
            return ClientListenerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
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

    public void setListener(final Listener listener) {
        setListener(new renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService.Listener() {
            @Override
            public void onServiceStopped() {
                listener.onServiceStopped();
            }

            @Override
            public void onConnected(RemoteListener client) {
                listener.onSessionStarted((ClientSession) client);
                listener.onConnectionSuccess((ClientSession) client);
            }

            @Override
            public void onStatus(RemoteListener client, int status) {
                listener.onStatusCode((ClientSession) client, status);
            }

            @Override
            public void onBundle(RemoteListener client, int type, Bundle bundle) {
                listener.onExtras((ClientSession) client, type, bundle);
            }

            @Override
            public void onShowIme(RemoteListener client, EditorInfo info, boolean restarting, ExtractedText text) {
                listener.onShowIme((ClientSession) client, info, restarting, text);
            }

            @Override
            public void onResult(RemoteListener client, RequestResult result) {
                listener.onClientEvent((ClientSession) client, new ClientEvent(result.isSuccess()));
            }

            @Override
            public void onException(RemoteListener client, Exception exception) {
                listener.onError((ClientSession) client, exception);
            }

            @Override
            public void onData(RemoteListener client, String type, Map<String, String> headers, byte[] data) {
                listener.onMessage((ClientSession) client, type, headers, data);
            }

            @Override
            public void onActiveChanged(RemoteListener client, boolean active) {
                listener.onListeningChanged((ClientSession) client, active);
            }

            @Override
            public void onCompletionInfo(RemoteListener client, CompletionInfo[] infos) {
                listener.onCompletions((ClientSession) client, infos);
            }

            @Override
            public void onConnecting(RemoteListener client) {
                listener.onUpdated((ClientSession) client);
            }

            @Override
            public void onDeviceRejected(RemoteListener client, int reason) {
                listener.onConnectFailed((ClientSession) client, reason);
            }

            @Override
            public void onStateChanged(RemoteListener client) {
                listener.onUpdated((ClientSession) client);
            }

            @Override
            public void onSoundLevel(RemoteListener client, int level) {
                listener.onVoiceLevel((ClientSession) client, level);
            }

            @Override
            public void onConnectFailed(RemoteListener client) {
                listener.onDisconnected((ClientSession) client);
            }

            @Override
            public void onDisconnected(RemoteListener client) {
                listener.onConnectionLost((ClientSession) client);
            }

            @Override
            public void onHideIme(RemoteListener client) {
                listener.onHideIme((ClientSession) client);
            }

            @Override
            public void onPairingRequired(RemoteListener client) {
                listener.onPromptRequested((ClientSession) client);
            }

            @Override
            public void onVoiceStarted(RemoteListener client) {
                listener.onVoiceStarted((ClientSession) client);
            }

            @Override
            public void onVoiceStopped(RemoteListener client) {
                listener.onVoiceStopped((ClientSession) client);
            }
        });
    }
}
