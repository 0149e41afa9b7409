/*
 * Extends the engine's service so that it makes ClientSession links and adds renamed entry points,
 * and defines a Listener whose default methods turn every engine callback into the newer names.
 * Each default casts the engine's RemoteListener to ClientSession, which holds for links that
 * newClient made. An activity that implements Listener therefore writes only the renamed methods
 * and still gets every report.
 */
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

        void onExtras(ClientSession session, int type, Bundle payload);

        void onConnectionLost(ClientSession session);

        void onStatusCode(ClientSession session, int status);

        void onClientEvent(ClientSession session, ClientEvent event);

        /**
         * One connect report becomes two calls, onSessionStarted first and then
         * onConnectionSuccess, always in that order.
         */
        default void onConnected(RemoteListener client) {
            onSessionStarted((ClientSession) client);
            onConnectionSuccess((ClientSession) client);
        }
        default void onStatus(RemoteListener client, int status) { onStatusCode((ClientSession) client, status); }
        default void onBundle(RemoteListener client, int type, Bundle bundle) { onExtras((ClientSession) client, type, bundle); }
        /**
         * The cast argument picks the ClientSession overload, so this default does not call
         * itself; the same applies to onHideIme, onVoiceStarted and onVoiceStopped below.
         */
        default void onShowIme(RemoteListener client, EditorInfo info, boolean restarting, ExtractedText text) {
            onShowIme((ClientSession) client, info, restarting, text);
        }
        /**
         * Only the success flag carries over, because the result is wrapped again in a new
         * ClientEvent.
         */
        default void onResult(RemoteListener client, RequestResult result) {
            onClientEvent((ClientSession) client, new ClientEvent(result.isSuccess()));
        }
        default void onException(RemoteListener client, Exception exception) { onError((ClientSession) client, exception); }
        /**
         * type becomes command and headers become parameters; the payload array is passed on as
         * the same array.
         */
        default void onData(RemoteListener client, String type, Map<String, String> headers, byte[] data) {
            onMessage((ClientSession) client, type, headers, data);
        }
        default void onActiveChanged(RemoteListener client, boolean active) {
            onListeningChanged((ClientSession) client, active);
        }
        default void onCompletionInfo(RemoteListener client, CompletionInfo[] infos) {
            onCompletions((ClientSession) client, infos);
        }
        /**
         * Both connecting and a state change arrive as onUpdated, so a listener cannot tell them
         * apart from the call alone.
         */
        default void onConnecting(RemoteListener client) { onUpdated((ClientSession) client); }
        /**
         * A rejection keeps its reason and goes to the session-typed onConnectFailed.
         */
        default void onDeviceRejected(RemoteListener client, int reason) { onConnectFailed((ClientSession) client, reason); }
        default void onStateChanged(RemoteListener client) { onUpdated((ClientSession) client); }
        default void onSoundLevel(RemoteListener client, int level) { onVoiceLevel((ClientSession) client, level); }
        /**
         * The names shift here: the engine's no-argument connect failure arrives as
         * onDisconnected(ClientSession), and the engine's onDisconnected, on the next line,
         * arrives as onConnectionLost.
         */
        default void onConnectFailed(RemoteListener client) { onDisconnected((ClientSession) client); }
        default void onDisconnected(RemoteListener client) { onConnectionLost((ClientSession) client); }
        default void onHideIme(RemoteListener client) { onHideIme((ClientSession) client); }
        /**
         * A pairing request reaches the listener as onPromptRequested, which is where the pairing
         * screen should be shown.
         */
        default void onPairingRequired(RemoteListener client) { onPromptRequested((ClientSession) client); }
        default void onVoiceStarted(RemoteListener client) { onVoiceStarted((ClientSession) client); }
        default void onVoiceStopped(RemoteListener client) { onVoiceStopped((ClientSession) client); }
    }

    @Override
    protected RemoteListener newClient(RateDialog device) {
        // Every link the engine makes is a ClientSession tied to this service, which keeps the
        // Listener's casts from failing.
        return new ClientSession(device, this);
    }

    public ConnectionState getConnectionStatus() {
        return getState();
    }

    public void cancelRequest() {
        cancelPairing();
    }

    public void submitText(String text) {
        // The text typed on the pairing screen is sent to the TV as the pairing secret.
        sendPairingSecret(text);
    }
}
