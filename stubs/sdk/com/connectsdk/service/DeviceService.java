/*
 * Runs every capability itself over one JSON-lines TCP socket, where ConnectSDK's DeviceService is
 * a base class that each TV platform's service extends with its own protocol. connect creates a
 * single-thread executor that first opens the socket and starts a reader thread, then runs every
 * write in call order, so the hello queued by connect always goes out first. Each command gets a
 * new id, and its listener waits in pending until the reader sees the answer with that id. Events
 * go to the pairing, ready and refused handling or to subscribers. When the socket ends, closed
 * fails every waiting listener and drops all subscriptions.
 */
package com.connectsdk.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.ChannelInfo;
import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.ToastControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for ConnectSDK's DeviceService: the connection to one TV, which carries every
 * capability the TV reports. Answers and reports reach their listeners on the main thread.
 *
 * <p>Protocol: JSON lines over TCP (UTF-8, one JSON object a line) to the LOCATION
 * {@code tcp://HOST:PORT} of the TV's SSDP answer (see {@link DiscoveryManager}).
 * <ul>
 * <li>Phone to TV: {@code {"id":N,"cmd":NAME,...}}; the TV answers {@code {"id":N,"ok":true,...}}
 * or {@code {"id":N,"ok":false,"error":TEXT}}. Commands:
 * {@code hello {pairingType?: "PIN"|"PROMPT"}} (first on every connection), {@code pin {pin}},
 * {@code key {name: UP|DOWN|LEFT|RIGHT|OK|BACK|HOME|NUM_0..NUM_9|ENTER}}, {@code volumeUp},
 * {@code volumeDown}, {@code setMute {mute}}, {@code channelUp}, {@code channelDown},
 * {@code getChannelList -> {channels:[{id,number,name}]}}, {@code setChannel {channelId}},
 * {@code play}, {@code rewind}, {@code fastForward}, {@code powerOff},
 * {@code launchInputPicker -> {sessionId}}, {@code closeInputPicker {sessionId}},
 * {@code getAppList -> {apps:[{id,name}]}}, {@code launchApp {appId} -> {sessionId}},
 * {@code insertText {text}}, {@code deleteCharacters {count}}, {@code sendEnter},
 * {@code connectMouse}, {@code move {dx,dy}}, {@code click}, {@code scroll {dx,dy}},
 * {@code displayImage {title,mimeType,data: the picture in base64} -> {sessionId}},
 * {@code subscribe {event: "mute"|"textInput"}} (the TV sends that event on each change, and the
 * mute state at once).
 * <li>TV to phone, unasked: {@code {"event":NAME,...}}: {@code pairing {type: "PIN"|"PROMPT"}}
 * (type the PIN the TV shows, or accept on the TV), {@code ready {capabilities:[...]}} (paired;
 * the capability names of {@code com.connectsdk.service.capability}), {@code refused {message}}
 * (pairing refused; the TV then closes), {@code mute {mute}}, {@code textInput {focused, type,
 * prediction, correction, autoCapitalization, hiddenText, focusChanged}}.
 * </ul>
 */
public class DeviceService implements KeyControl, VolumeControl, MediaControl, TVControl, PowerControl,
        ExternalInputControl, Launcher, TextInputControl, MouseControl, ToastControl, MediaPlayer,
        WebAppLauncher {

    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE, MIXED
    }

    /** Reads a command's answer, or a report, into what its listener takes. */
    private interface Parser<T> {
        T parse(JSONObject message) throws JSONException;
    }

    private static class Pending<T> {
        final ResponseListener<T> listener;
        final Parser<T> parser;

        Pending(ResponseListener<T> listener, Parser<T> parser) {
            this.listener = listener;
            this.parser = parser;
        }
    }

    private static final Parser<Object> ANSWER = message -> message;
    private static final Parser<LaunchSession> SESSION =
            message -> new LaunchSession(message.optString("sessionId"));

    private final ConnectableDevice device;
    private final Context context;
    private final String host;
    private final int port;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Pending<?>> pending = new ConcurrentHashMap<>();
    private final Map<String, List<Pending<?>>> subscribers = new HashMap<>();
    private volatile List<String> capabilities = Collections.emptyList();
    private PairingType pairingType;
    /** Runs the connect and every write in order; non-null while a connection is open or opening. */
    private ExecutorService writer;
    private Socket socket;
    private Writer out;
    private volatile boolean ready;
    /** Set when the phone ends the connection or the TV refused pairing: nothing more is reported. */
    private volatile boolean closing;

    /**
     * ConnectSDK builds a service from a ServiceDescription and a ServiceConfig; this stub takes
     * the TV's host and port directly and opens nothing until connect.
     */
    public DeviceService(ConnectableDevice device, Context context, String host, int port) {
        this.device = device;
        this.context = context;
        this.host = host;
        this.port = port;
    }

    public List<String> getCapabilities() {
        return capabilities;
    }

    /** The pairing asked of the TV; null lets the TV choose. */
    public void setPairingType(PairingType pairingType) {
        this.pairingType = pairingType;
    }

    public synchronized boolean isConnected() {
        return writer != null;
    }

    public synchronized void connect() {
        if (writer != null) {
            return;
        }
        closing = false;
        final ExecutorService connection = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "tv-writer-" + host);
            thread.setDaemon(true);
            return thread;
        });
        writer = connection;
        connection.execute(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), 5000);
                socket = s;
                out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
                Thread reader = new Thread(() -> read(connection, s), "tv-reader-" + host);
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                closed(connection, s, "cannot reach the TV: " + e.getMessage());
            }
        });
        JSONObject hello = new JSONObject();
        if (pairingType != null && pairingType != PairingType.NONE) {
            put(hello, "pairingType", pairingType == PairingType.PIN_CODE ? "PIN" : "PROMPT");
        }
        send("hello", hello, null, null);
    }

    public void disconnect() {
        ExecutorService connection;
        synchronized (this) {
            connection = writer;
            if (connection == null) {
                return;
            }
            closing = true;
        }
        // Queued after the connect, so the socket exists; closing it ends the reader, which cleans up.
        execute(connection, () -> {
            try {
                socket.close();
            } catch (IOException | NullPointerException ignored) {
            }
        });
    }

    public void sendPairingKey(String pairingKey) {
        send("pin", put(new JSONObject(), "pin", pairingKey), null, null);
    }

    // ---------------------------------------------------------------- the capabilities

    @Override
    public void up(ResponseListener<Object> listener) {
        key("UP", listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        key("DOWN", listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        key("LEFT", listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        key("RIGHT", listener);
    }

    @Override
    public void ok(ResponseListener<Object> listener) {
        key("OK", listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        key("BACK", listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        key("HOME", listener);
    }

    @Override
    public void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener) {
        key(keyCode.name(), listener);
    }

    private void key(String name, ResponseListener<Object> listener) {
        send("key", put(new JSONObject(), "name", name), listener, ANSWER);
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        send("volumeUp", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        send("volumeDown", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void setMute(boolean mute, ResponseListener<Object> listener) {
        send("setMute", put(new JSONObject(), "mute", mute), listener, ANSWER);
    }

    @Override
    public ServiceSubscription<MuteListener> subscribeMute(MuteListener listener) {
        return subscribe("mute", listener, message -> message.getBoolean("mute"));
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        send("play", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        send("rewind", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        send("fastForward", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void channelUp(ResponseListener<Object> listener) {
        send("channelUp", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void channelDown(ResponseListener<Object> listener) {
        send("channelDown", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void getChannelList(ChannelListListener listener) {
        send("getChannelList", new JSONObject(), listener, message -> {
            List<ChannelInfo> channels = new ArrayList<>();
            JSONArray list = message.getJSONArray("channels");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                channels.add(new ChannelInfo(c.getString("id"), c.getString("number"), c.getString("name")));
            }
            return channels;
        });
    }

    @Override
    public void setChannel(ChannelInfo channel, ResponseListener<Object> listener) {
        send("setChannel", put(new JSONObject(), "channelId", channel.getId()), listener, ANSWER);
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) {
        send("powerOff", new JSONObject(), listener, ANSWER);
    }

    @Override
    public void launchInputPicker(AppLaunchListener listener) {
        send("launchInputPicker", new JSONObject(), listener, SESSION);
    }

    @Override
    public void closeInputPicker(LaunchSession launchSession, ResponseListener<Object> listener) {
        send("closeInputPicker", put(new JSONObject(), "sessionId", launchSession.getSessionId()), listener, ANSWER);
    }

    @Override
    public void getAppList(AppListListener listener) {
        send("getAppList", new JSONObject(), listener, message -> {
            List<AppInfo> apps = new ArrayList<>();
            JSONArray list = message.getJSONArray("apps");
            for (int i = 0; i < list.length(); i++) {
                apps.add(new AppInfo(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name")));
            }
            return apps;
        });
    }

    @Override
    public void launchApp(String appId, AppLaunchListener listener) {
        send("launchApp", put(new JSONObject(), "appId", appId), listener, SESSION);
    }

    @Override
    public ServiceSubscription<TextInputStatusListener> subscribeTextInputStatus(TextInputStatusListener listener) {
        return subscribe("textInput", listener, TextInputStatusInfo::new);
    }

    @Override
    public void sendText(String input) {
        send("insertText", put(new JSONObject(), "text", input), null, null);
    }

    @Override
    public void sendEnter() {
        send("sendEnter", new JSONObject(), null, null);
    }

    @Override
    public void sendDelete() {
        send("deleteCharacters", put(new JSONObject(), "count", 1), null, null);
    }

    @Override
    public void connectMouse() {
        send("connectMouse", new JSONObject(), null, null);
    }

    @Override
    public void move(double dx, double dy) {
        send("move", put(put(new JSONObject(), "dx", dx), "dy", dy), null, null);
    }

    @Override
    public void click() {
        send("click", new JSONObject(), null, null);
    }

    @Override
    public void scroll(double dx, double dy) {
        send("scroll", put(put(new JSONObject(), "dx", dx), "dy", dy), null, null);
    }

    @Override
    public void displayImage(final String url, final String mimeType, final String title,
                             final ResponseListener<LaunchSession> listener) {
        ExecutorService connection = writer;
        if (connection == null) {
            fail(listener, "not connected");
            return;
        }
        // Read off the main thread, then queued behind this read like any other command.
        execute(connection, () -> {
            // Reads the phone-side URI into memory and sends the bytes inline as base64, where
            // ConnectSDK hands the TV a URL that the TV loads itself, so a large picture is held
            // whole in memory and sent as one JSON line.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                JSONObject picture = put(put(new JSONObject(), "title", title), "mimeType", mimeType);
                send("displayImage", put(picture, "data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)),
                        listener, SESSION);
            } catch (IOException | RuntimeException e) {
                fail(listener, "cannot read " + url + ": " + e.getMessage());
            }
        });
    }

    // ---------------------------------------------------------------- the connection

    private <T> void send(String cmd, JSONObject line, ResponseListener<T> listener, Parser<T> parser) {
        ExecutorService connection;
        synchronized (this) {
            connection = writer;
        }
        if (connection == null) {
            fail(listener, "not connected");
            return;
        }
        // Ids start at 1 and keep rising across reconnects; answers are matched by id alone, so an
        // answer whose id is not waiting in pending is dropped.
        int id = nextId.getAndIncrement();
        put(put(line, "id", id), "cmd", cmd);
        if (listener != null) {
            pending.put(id, new Pending<>(listener, parser));
        }
        execute(connection, () -> {
            try {
                out.write(line.toString());
                out.write('\n');
                out.flush();
            } catch (IOException | NullPointerException e) {
                // The reader sees the broken connection and reports it.
            }
        });
    }

    private <S, T> ServiceSubscription<S> subscribe(final String event, ResponseListener<T> listener, Parser<T> parser) {
        final Pending<T> subscriber = new Pending<>(listener, parser);
        synchronized (subscribers) {
            if (!subscribers.containsKey(event)) {
                subscribers.put(event, new CopyOnWriteArrayList<>());
            }
            subscribers.get(event).add(subscriber);
        }
        send("subscribe", put(new JSONObject(), "event", event), null, null);
        // Unsubscribing only removes the local listener; the TV is sent nothing and keeps sending
        // the event, which then reaches nobody once the list is empty.
        return () -> {
            synchronized (subscribers) {
                if (subscribers.containsKey(event)) {
                    subscribers.get(event).remove(subscriber);
                }
            }
        };
    }

    private void read(ExecutorService connection, Socket s) {
        String reason = "the TV closed the connection";
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                receive(new JSONObject(line));
            }
        } catch (IOException | JSONException e) {
            reason = String.valueOf(e.getMessage());
        }
        closed(connection, s, reason);
    }

    private void receive(JSONObject message) throws JSONException {
        if (message.has("id")) {
            Pending<?> answered = pending.remove(message.getInt("id"));
            if (answered != null) {
                // An answer without ok:true fails its listener with the TV's error text, or with
                // "refused" when the answer has none.
                deliver(answered, message, message.optBoolean("ok") ? null : message.optString("error", "refused"));
            }
            return;
        }
        String event = message.getString("event");
        switch (event) {
            case "pairing":
                final PairingType type = "PIN".equals(message.optString("type")) ? PairingType.PIN_CODE : PairingType.FIRST_SCREEN;
                // With the discovery pairing level OFF, a pairing request is reported as a failed
                // connection and the connection is ended, instead of asking the user.
                if (DiscoveryManager.getInstance().getPairingLevel() == DiscoveryManager.PairingLevel.OFF) {
                    report(null, "the TV asks for pairing, and pairing is off");
                    disconnect();
                    return;
                }
                mainHandler.post(() -> {
                    for (ConnectableDeviceListener l : device.getListeners()) {
                        l.onPairingRequired(device, this, type);
                    }
                });
                break;
            case "ready":
                List<String> names = new ArrayList<>();
                JSONArray list = message.getJSONArray("capabilities");
                for (int i = 0; i < list.length(); i++) {
                    names.add(list.getString(i));
                }
                capabilities = Collections.unmodifiableList(names);
                ready = true;
                mainHandler.post(() -> {
                    for (ConnectableDeviceListener l : device.getListeners()) {
                        l.onCapabilityUpdated(device, capabilities, Collections.emptyList());
                        l.onDeviceReady(device);
                    }
                });
                break;
            case "refused":
                report(null, message.optString("message", "pairing refused"));
                closing = true;
                break;
            default:
                List<Pending<?>> listeners;
                synchronized (subscribers) {
                    listeners = subscribers.get(event);
                }
                if (listeners != null) {
                    for (Pending<?> subscriber : listeners) {
                        deliver(subscriber, message, null);
                    }
                }
        }
    }

    private <T> void deliver(Pending<T> to, JSONObject message, String error) {
        if (error != null) {
            fail(to.listener, error);
            return;
        }
        try {
            final T value = to.parser.parse(message);
            mainHandler.post(() -> to.listener.onSuccess(value));
        } catch (JSONException e) {
            fail(to.listener, "unreadable answer: " + e.getMessage());
        }
    }

    /**
     * Only the current connection may close: a late close from an older connection finds another
     * executor in writer and returns. Every listener still waiting fails with the reason, and all
     * subscriptions are cleared, so after a reconnect the callers must subscribe again.
     */
    private void closed(ExecutorService connection, Socket s, String reason) {
        boolean wasReady;
        synchronized (this) {
            if (writer != connection) {
                return;
            }
            writer = null;
            wasReady = ready;
            ready = false;
        }
        connection.shutdown();
        try {
            s.close();
        } catch (IOException ignored) {
        }
        capabilities = Collections.emptyList();
        for (Integer id : new ArrayList<>(pending.keySet())) {
            Pending<?> answered = pending.remove(id);
            if (answered != null) {
                fail(answered.listener, reason);
            }
        }
        synchronized (subscribers) {
            subscribers.clear();
        }
        if (!closing) {
            report(wasReady ? device : null, reason);
        }
    }

    /** A lost device is reported as disconnected; a connection that never got ready, as failed. */
    private void report(final ConnectableDevice lost, final String reason) {
        mainHandler.post(() -> {
            for (ConnectableDeviceListener l : device.getListeners()) {
                if (lost != null) {
                    l.onDeviceDisconnected(device);
                } else {
                    l.onConnectionFailed(device, new ServiceCommandError(reason));
                }
            }
        });
    }

    private void fail(final ResponseListener<?> listener, final String reason) {
        if (listener != null) {
            mainHandler.post(() -> listener.onError(new ServiceCommandError(reason)));
        }
    }

    private static void execute(ExecutorService connection, Runnable task) {
        try {
            connection.execute(task);
        } catch (RejectedExecutionException ignored) {
            // The connection has just closed.
        }
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
