package renlevia.wifi.sony.remote.androidauth;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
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
    public interface Listener {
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
    protected RateDialog savedDevice() {
        return DevicePrefs.getDevice(this);
    }

    @Override
    protected RemoteListener newClient(RateDialog device) {
        return new TvClient(device, this);
    }

    /** Opens the link to the kept TV when there is none. */
    public void refresh() {
        onStartCommand(null, 0, 0);
    }

    public void clearState() {
        resetInput();
    }

    public void submitPairingCode(String code) {
        sendPairingSecret(code);
    }

    public void setListener(final Listener listener) {
        setListener(new renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService.Listener() {
            @Override
            public void onServiceStopped() {
                listener.onServiceStopped();
            }

            @Override
            public void onConnected(RemoteListener client) {
                listener.onConnected((TvClient) client);
            }

            @Override
            public void onStatus(RemoteListener client, int status) {
                listener.onStatusCode((TvClient) client, status);
            }

            @Override
            public void onBundle(RemoteListener client, int type, Bundle bundle) {
                listener.onCommand((TvClient) client, type, bundle);
            }

            @Override
            public void onShowIme(RemoteListener client, EditorInfo info, boolean restarting, ExtractedText text) {
                listener.onShowKeyboard((TvClient) client, info, restarting, text);
            }

            @Override
            public void onResult(RemoteListener client, RequestResult result) {
                listener.onCapabilities((TvClient) client, new Capabilities(result.isSuccess()));
            }

            @Override
            public void onException(RemoteListener client, Exception exception) {
                listener.onError((TvClient) client, exception);
            }

            @Override
            public void onData(RemoteListener client, String type, Map<String, String> headers, byte[] data) {
                listener.onData((TvClient) client, type, headers, data);
            }

            @Override
            public void onActiveChanged(RemoteListener client, boolean active) {
                listener.onFlagChanged((TvClient) client, active);
            }

            @Override
            public void onCompletionInfo(RemoteListener client, CompletionInfo[] infos) {
                listener.onCompletions((TvClient) client, infos);
            }

            @Override
            public void onConnecting(RemoteListener client) {
                listener.onConnecting((TvClient) client);
            }

            @Override
            public void onDeviceRejected(RemoteListener client, int reason) {
                listener.onConnectFailed((TvClient) client, reason);
            }

            @Override
            public void onStateChanged(RemoteListener client) {
                listener.onReady((TvClient) client);
            }

            @Override
            public void onSoundLevel(RemoteListener client, int level) {
                listener.onSoundLevel((TvClient) client, level);
            }

            @Override
            public void onConnectFailed(RemoteListener client) {
                listener.onDisconnected((TvClient) client);
            }

            @Override
            public void onDisconnected(RemoteListener client) {
                listener.onConnectionLost((TvClient) client);
            }

            @Override
            public void onHideIme(RemoteListener client) {
                listener.onHideKeyboard((TvClient) client);
            }

            @Override
            public void onPairingRequired(RemoteListener client) {
                listener.onPairingRequired((TvClient) client);
            }

            @Override
            public void onVoiceStarted(RemoteListener client) {
                listener.onVoiceStarted((TvClient) client);
            }

            @Override
            public void onVoiceStopped(RemoteListener client) {
                listener.onVoiceStopped((TvClient) client);
            }
        });
    }
}
