package fake.androidtv;

import fake.FakeNet;

import static fake.FakeNet.thread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Stands in for an Android TV that runs the remote service the app's engine speaks
 * (renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService lists the
 * messages: one JSON object a line over TCP). It answers SSDP searches on 127.0.0.1:1900, shows a
 * pairing code on its console and accepts only that code, records keys, text edits, voice and the
 * active flag, and opens and closes its keyboard on request.
 *
 * <p>Run: {@code java fake.androidtv.FakeAndroidTv [port [code]]} (the code to show instead of a
 * random one), then type {@code open HINT} or {@code close} to open or close its keyboard.
 */
public class FakeAndroidTv {
    public static final String SEARCH_TARGET = "urn:renlevia:device:androidtv-remote:1";

    /** The remote port; 0 at the start takes any free one. */
    public int port;
    /** Each key as "code down" or "code up". */
    public final List<String> keys = Collections.synchronizedList(new ArrayList<>());
    /** Each text edit as its type and fields. */
    public final List<String> edits = Collections.synchronizedList(new ArrayList<>());
    /** "start", "stop", and the audio bytes between. */
    public final List<String> voice = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean active;
    /** How many links the phone opened. */
    public volatile int links;
    /** The pairing code to show, or null for a random one each time. */
    public volatile String fixedCode;

    private final Set<String> paired = new HashSet<>();
    private final StringBuilder text = new StringBuilder();
    private int selStart;
    private int selEnd;
    private int composeStart = -1;
    private int composeEnd = -1;
    private String code;
    private PrintWriter phone;
    private ServerSocket server;
    private DatagramSocket ssdp;

    public FakeAndroidTv(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException, JSONException {
        FakeAndroidTv tv = new FakeAndroidTv(args.length > 0 ? Integer.parseInt(args[0]) : 6466);
        tv.fixedCode = args.length > 1 ? args[1] : null;
        tv.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            if (line.startsWith("open")) {
                tv.openKeyboard(line.substring(4).trim());
            } else if (line.startsWith("close")) {
                tv.closeKeyboard();
            }
        }
    }

    /** Listens for the phone on the port and answers discovery. */
    public void start() throws IOException {
        startRemote();
        ssdp = FakeNet.answerSearches(from -> "HTTP/1.1 200 OK\r\nST: " + SEARCH_TARGET + "\r\nUSN: uuid:fake-android-tv::"
                + SEARCH_TARGET + "\r\nLOCATION: tcp://127.0.0.1:" + port + "\r\nNAME: Fake Android TV\r\n\r\n", SEARCH_TARGET);
    }

    /** Listens for the phone on the port only. */
    public void startRemote() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        port = server.getLocalPort();
        System.out.println("Fake Android TV on 127.0.0.1:" + port);
        thread(this::accept);
    }

    public void stop() throws IOException {
        server.close();
        if (ssdp != null) {
            ssdp.close();
        }
        synchronized (this) {
            if (phone != null) {
                phone.close();
            }
        }
    }

    /** The code shown for the pairing in progress. */
    public synchronized String pairingCode() {
        return code;
    }

    public synchronized String text() {
        return text.toString();
    }

    /** Opens the keyboard for an empty field with the hint. */
    public synchronized void openKeyboard(String hint) throws JSONException {
        openKeyboard(hint, "");
    }

    /** Opens the keyboard for a field that holds the text, the cursor at its end. */
    public synchronized void openKeyboard(String hint, String field) throws JSONException {
        text.replace(0, text.length(), field);
        selStart = selEnd = field.length();
        send(state("showIme").put("hint", hint).put("inputType", 1).put("imeOptions", 3));
    }

    public synchronized void closeKeyboard() throws JSONException {
        send(new JSONObject().put("type", "hideIme"));
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                links++;
                thread(() -> serve(socket));
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void serve(Socket socket) {
        try (Socket link = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(link.getOutputStream(), true, StandardCharsets.UTF_8);
            String client = null;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                JSONObject message = new JSONObject(line);
                synchronized (this) {
                    phone = out;
                    String type = message.getString("type");
                    if (!type.equals("voiceAudio")) {
                        System.out.println("phone: " + message);
                    }
                    if (type.equals("hello")) {
                        client = message.getString("client");
                        if (paired.contains(client)) {
                            send(new JSONObject().put("type", "ready"));
                        } else {
                            code = fixedCode != null ? fixedCode : String.format(Locale.ROOT, "%06X", new Random().nextInt(0x1000000));
                            System.out.println("Pairing code: " + code);
                            send(new JSONObject().put("type", "pair"));
                        }
                    } else if (type.equals("secret")) {
                        if (message.getString("code").equalsIgnoreCase(code)) {
                            paired.add(client);
                            send(new JSONObject().put("type", "ready"));
                        } else {
                            send(new JSONObject().put("type", "rejected").put("reason", 1));
                            return;
                        }
                    } else if (client != null && paired.contains(client)) {
                        receive(type, message);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // the phone went away
        }
    }

    /** What a paired phone sends. */
    private void receive(String type, JSONObject message) throws JSONException {
        switch (type) {
            case "key":
                keys.add(message.getInt("code") + (message.getInt("action") == 0 ? " down" : " up"));
                // Key 67 removes text here only when the selection starts past offset 0, so a
                // selection that begins at the first character survives; an Android text field
                // removes a selection wherever it starts.
                if (message.getInt("code") == 67 && message.getInt("action") == 0 && selStart > 0) {
                    replace(selStart == selEnd ? selStart - 1 : selStart, selEnd, "");
                }
                break;
            case "active":
                active = message.getBoolean("active");
                break;
            case "voiceStart":
                voice.add("start");
                send(new JSONObject().put("type", "voiceStarted"));
                break;
            case "voiceAudio":
                voice.add(Base64.getDecoder().decode(message.getString("data")).length + " bytes");
                break;
            case "voiceStop":
                voice.add("stop");
                send(new JSONObject().put("type", "voiceStopped"));
                break;
            default:
                edit(type, message);
        }
    }

    private void edit(String type, JSONObject message) throws JSONException {
        edits.add(message.toString());
        switch (type) {
            case "commitText":
            case "setComposingText":
                // The cursor always ends up just after the inserted text, and no newCursorPosition
                // field is ever read; Android's commitText and setComposingText instead place the
                // cursor by that argument.
                int start = composeStart >= 0 ? composeStart : selStart;
                int end = composeStart >= 0 ? composeEnd : selEnd;
                String inserted = message.getString("text");
                replace(start, end, inserted);
                if (type.equals("setComposingText")) {
                    composeStart = start;
                    composeEnd = start + inserted.length();
                }
                break;
            case "setComposingRegion":
                // Android's setComposingRegion swaps a start that lies after the end, but here
                // both offsets are only clamped and kept in the order given.
                composeStart = clamp(message.getInt("start"));
                composeEnd = clamp(message.getInt("end"));
                break;
            case "finishComposingText":
                composeStart = composeEnd = -1;
                break;
            case "deleteSurroundingText":
                // Android's deleteSurroundingText keeps the selection itself and only shifts it,
                // but here replace() collapses it to a bare cursor at the start of the range
                // deleted before the selection.
                int after = Math.min(message.getInt("after"), text.length() - selEnd);
                int before = Math.min(message.getInt("before"), selStart);
                text.delete(selEnd, selEnd + after);
                replace(selStart - before, selStart, "");
                break;
            case "setSelection":
                selStart = clamp(message.getInt("start"));
                selEnd = clamp(message.getInt("end"));
                break;
            default:
                return;
        }
        send(state("text"));
    }

    private void replace(int start, int end, String with) {
        text.replace(start, end, with);
        selStart = selEnd = start + with.length();
        composeStart = composeEnd = -1;
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(offset, text.length()));
    }

    private JSONObject state(String type) throws JSONException {
        return new JSONObject().put("type", type).put("text", text.toString()).put("selStart", selStart).put("selEnd", selEnd);
    }

    private void send(JSONObject message) {
        if (phone != null) {
            phone.println(message);
        }
    }
}
