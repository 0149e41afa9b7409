/*
 * Behaves like a TV only as far as keeping state: commands are recorded rather than carried out,
 * and of the TV's state it keeps only the text field, the mute flag and the last picture. Pairing
 * happens on this process's console, where main prints the PIN or the pairing question, rather
 * than on a TV screen. Nothing is ever drawn.
 */
package fake.lg;

import fake.FakeNet;

import static fake.FakeNet.thread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Stands in for an LG smart TV, as the LG remote ({@code i.f.i.w.RA_L}) reaches it through the
 * ConnectSDK stand-in in stubs/sdk/com/connectsdk. It answers SSDP M-SEARCH on 127.0.0.1:1900 and
 * takes that stand-in's JSON lines on TCP 127.0.0.1:{@value #PORT} (the protocol is described in
 * {@code com.connectsdk.service.DeviceService}). It pairs a phone by the PIN it prints or by a
 * prompt answered on its console, records every command in {@link #received()}, keeps the text of
 * its text field, its mute state, the picture last shown, and reports mute and text-field focus.
 *
 * <p>Run: {@code java -cp CLASSPATH fake.lg.FakeLgTv [--prompt] [--pin CODE] [--port N]
 * [--without NAME,NAME]} (see README.md). Console: {@code y}/{@code n} answer a pairing prompt,
 * {@code focus}/{@code blur} the text field, {@code mute}/{@code unmute} by the TV's own remote.
 */
public class FakeLgTv {
    public static final int PORT = 3030;
    static final String SEARCH_TARGET = "urn:schemas-tv-remote:service:json-lines:1";
    public static final String[] CAPABILITIES = {
            "KeyControl.Up", "KeyControl.Down", "KeyControl.Left", "KeyControl.Right", "KeyControl.OK",
            "KeyControl.Back", "KeyControl.Home", "KeyControl.KeyCode",
            "VolumeControl.UpDown", "VolumeControl.Mute.Set", "VolumeControl.Mute.Subscribe",
            "MediaControl.Play", "MediaControl.Rewind", "MediaControl.FastForward",
            "TVControl.Channel.Up", "TVControl.Channel.Down", "TVControl.Channel.List", "TVControl.Channel.Set",
            "PowerControl.Off", "ExternalInputControl.Picker.Launch", "ExternalInputControl.Picker.Close",
            "Launcher.App", "Launcher.App.List",
            "TextInputControl.Send", "TextInputControl.Enter", "TextInputControl.Delete", "TextInputControl.Subscribe",
            "MouseControl.Connect", "MouseControl.Move", "MouseControl.Click", "MouseControl.Scroll",
            "MediaPlayer.Display.Image"};
    /**
     * These are fixed, where a real TV lists the apps installed on it.
     */
    static final String[][] APPS = {{"netflix", "Netflix"}, {"youtube.leanback.v4", "YouTube"},
            {"com.webos.app.browser", "Web Browser"}};
    /**
     * These are fixed too, where a real TV lists the channels it has tuned.
     */
    static final String[][] CHANNELS = {{"ch-7", "7-1", "ABC"}, {"ch-9", "9-1", "KCAL"}, {"ch-11", "11-1", "FOX"}};

    private final int port;
    private final String pin;
    private final Set<String> capabilities = new LinkedHashSet<>(Arrays.asList(CAPABILITIES));
    private final List<String> received = new ArrayList<>();
    private final List<Client> clients = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private boolean muted;
    private byte[] picture;
    private int sessions;
    private boolean echo;
    private ServerSocket server;
    private DatagramSocket ssdp;

    /** A TV on the port; {@code pin} null pairs by prompt. Capabilities named in {@code without} are not reported. */
    public FakeLgTv(int port, String pin, String... without) {
        this.port = port;
        this.pin = pin;
        capabilities.removeAll(Arrays.asList(without));
    }

    public static void main(String[] args) throws Exception {
        int port = PORT;
        String pin = String.format("%04d", new Random().nextInt(10000));
        String[] without = {};
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--prompt": pin = null; break;
                case "--pin": pin = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--without": without = args[++i].split(","); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        FakeLgTv tv = new FakeLgTv(port, pin, without);
        tv.echo = true;
        tv.start();
        System.out.println("Fake LG TV on 127.0.0.1:" + port + (pin != null ? ", pairing PIN " + pin : ", pairing by prompt (y/n)")
                + ". Console: y, n, focus, blur, mute, unmute, quit.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("quit"); ) {
            switch (line.trim()) {
                case "y": tv.answerPrompt(true); break;
                case "n": tv.answerPrompt(false); break;
                case "focus": tv.focusTextField(true); break;
                case "blur": tv.focusTextField(false); break;
                case "mute": tv.muteFromTv(true); break;
                case "unmute": tv.muteFromTv(false); break;
                default: System.out.println("? y, n, focus, blur, mute, unmute, quit");
            }
        }
        tv.stop();
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        // Under UPnP, a LOCATION header names an HTTP URL of a device description. This reply
        // instead points straight at the TCP port of the JSON-lines service.
        ssdp = FakeNet.answerSearches(from -> "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nST: " + SEARCH_TARGET
                + "\r\nUSN: uuid:fake-lg-tv-" + port + "::" + SEARCH_TARGET
                + "\r\nLOCATION: tcp://127.0.0.1:" + port + "\r\nFRIENDLY-NAME: LG TV (fake)\r\n\r\n", SEARCH_TARGET, "ssdp:all");
        thread(this::accept);
    }

    public void stop() {
        if (ssdp != null) {
            ssdp.close();
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients()) {
            client.close();
        }
    }

    /** Every command taken so far, as "NAME ARGUMENTS", e.g. "key UP", "setMute true", "move 13,-3". */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized String text() {
        return text.toString();
    }

    public synchronized boolean muted() {
        return muted;
    }

    public synchronized byte[] picture() {
        return picture;
    }

    /** The user on the TV accepts or refuses the phones waiting at the pairing prompt. */
    public void answerPrompt(boolean accept) {
        for (Client client : clients()) {
            if (client.waiting) {
                client.paired(accept);
            }
        }
    }

    /** A text field on the TV gains (emptied) or loses focus; subscribed phones are told. */
    public void focusTextField(boolean focus) {
        synchronized (this) {
            text.setLength(0);
        }
        report("textInput", object("focused", focus, "type", "DEFAULT", "focusChanged", true));
    }

    /** The TV's own remote mutes or unmutes; subscribed phones are told. */
    public void muteFromTv(boolean mute) {
        synchronized (this) {
            muted = mute;
        }
        report("mute", object("mute", mute));
    }

    private synchronized List<Client> clients() {
        return new ArrayList<>(clients);
    }

    private void report(String event, JSONObject message) {
        for (Client client : clients()) {
            if (client.subscribed.contains(event)) {
                client.send(put(message, "event", event));
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Client client = new Client(server.accept());
                synchronized (this) {
                    clients.add(client);
                }
                thread(client::serve);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private synchronized void record(String command) {
        received.add(command);
        if (echo) {
            System.out.println("TV got: " + command);
        }
    }

    /** One phone's connection. */
    private class Client {
        final Socket socket;
        final Set<String> subscribed = new HashSet<>();
        Writer out;
        volatile boolean paired;
        volatile boolean waiting;

        Client(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    JSONObject request = new JSONObject(line);
                    JSONObject answer = take(request.getString("cmd"), request);
                    if (answer != null) {
                        send(put(answer, "id", request.getInt("id")));
                    }
                }
            } catch (IOException | JSONException e) {
                // the phone went away
            }
            close();
        }

        /** Carries out one command; the answer, or null for none. */
        JSONObject take(String cmd, JSONObject request) throws JSONException {
            if (cmd.equals("hello")) {
                waiting = pin == null;
                send(object("event", "pairing", "type", pin != null ? "PIN" : "PROMPT"));
                if (echo) {
                    // A real TV shows the PIN or the question on its screen. Here it appears only
                    // on the console, and only when echo is set, as main does.
                    System.out.println(pin != null ? "TV shows PIN " + pin : "TV asks: pair with this phone? (y/n)");
                }
                return object("ok", true);
            }
            if (cmd.equals("pin")) {
                if (pin != null && !paired) {
                    paired(pin.equals(request.getString("pin")));
                }
                return null;
            }
            if (!paired) {
                return object("ok", false, "error", "not paired");
            }
            JSONObject answer = object("ok", true);
            synchronized (FakeLgTv.this) {
                switch (cmd) {
                    // The key is only recorded, whereas a real TV would act on it. The same holds
                    // for channel, app, input-picker and other commands below.
                    case "key": record("key " + request.getString("name")); break;
                    case "setMute":
                        muted = request.getBoolean("mute");
                        record("setMute " + muted);
                        break;
                    case "setChannel": record("setChannel " + request.getString("channelId")); break;
                    case "closeInputPicker": record("closeInputPicker " + request.getString("sessionId")); break;
                    case "launchApp":
                        record("launchApp " + request.getString("appId"));
                        put(answer, "sessionId", "app-" + ++sessions);
                        break;
                    case "launchInputPicker":
                        record(cmd);
                        put(answer, "sessionId", "inputpicker-" + ++sessions);
                        break;
                    case "insertText":
                        text.append(request.getString("text"));
                        record("insertText " + request.getString("text"));
                        break;
                    case "deleteCharacters":
                        int count = Math.min(request.getInt("count"), text.length());
                        text.setLength(text.length() - count);
                        record("deleteCharacters " + request.getInt("count"));
                        break;
                    case "move":
                    case "scroll":
                        record(cmd + " " + number(request.getDouble("dx")) + "," + number(request.getDouble("dy")));
                        break;
                    case "displayImage":
                        // The decoded bytes are kept for picture() and shown nowhere.
                        picture = Base64.getDecoder().decode(request.getString("data"));
                        record("displayImage " + request.getString("title") + " " + request.getString("mimeType")
                                + " " + picture.length + " bytes");
                        put(answer, "sessionId", "picture-" + ++sessions);
                        break;
                    case "getAppList":
                        record(cmd);
                        put(answer, "apps", list(APPS, "id", "name"));
                        break;
                    case "getChannelList":
                        record(cmd);
                        put(answer, "channels", list(CHANNELS, "id", "number", "name"));
                        break;
                    case "subscribe":
                        record("subscribe " + request.getString("event"));
                        subscribed.add(request.getString("event"));
                        break;
                    default:
                        record(cmd);
                }
            }
            if (cmd.equals("setMute")) {
                report("mute", object("mute", muted()));
            } else if (cmd.equals("subscribe") && request.getString("event").equals("mute")) {
                send(object("event", "mute", "mute", muted()));
            }
            return answer;
        }

        void paired(boolean accepted) {
            waiting = false;
            paired = accepted;
            record(accepted ? "paired" : "pairing refused");
            if (accepted) {
                send(object("event", "ready", "capabilities", new JSONArray(capabilities)));
            } else {
                send(object("event", "refused", "message", "The TV refused the pairing"));
                close();
            }
        }

        synchronized void send(JSONObject message) {
            try {
                out.write(message.toString() + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (FakeLgTv.this) {
                clients.remove(this);
            }
        }
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static JSONArray list(String[][] rows, String... names) {
        JSONArray list = new JSONArray();
        for (String[] row : rows) {
            JSONObject item = new JSONObject();
            for (int i = 0; i < names.length; i++) {
                put(item, names[i], row[i]);
            }
            list.put(item);
        }
        return list;
    }

    private static JSONObject object(Object... namesAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            put(object, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
