/*
 * Runs one TCP link to a TV on two background threads. A single-threaded executor connects, writes
 * and closes in submission order, so a send queued after open always runs after the connect. A
 * separate reader thread turns each received line into a JSONObject. Every event for the
 * ClientListenerService is posted to the main looper: onLinkOpened after connecting, onLinkMessage
 * for each line, and onLinkClosed when the link ends, with a ConnectException only when it never
 * opened.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.client;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ClientListenerService;
import renlevia.android.smarttv.wifi.remote.tvremote.rating.RateDialog;

/**
 * One link to an Android TV: a TCP connection that carries one JSON object a line each way (the
 * messages are listed in ClientListenerService). The service gets its events on the main thread.
 */
public class RemoteListener {
    /** The TV's remote port, where a TV is found by address alone. */
    public static final int PORT = 6466;

    /** The link could not be opened. */
    public static class ConnectException extends Exception {
        public ConnectException(Throwable cause) {
            super(cause);
        }
    }

    public final RateDialog device;
    private final ClientListenerService service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // connects, writes and closes in order, off the main thread
    private final ExecutorService writer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tv-link");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Written and read only on the writer thread; the reader gets the socket as an argument.
     */
    private Socket socket;
    private Writer out;

    public RemoteListener(RateDialog device, ClientListenerService service) {
        this.device = device;
        this.service = service;
    }

    public void open() {
        writer.execute(() -> {
            try {
                socket = new Socket(device.host, device.port);
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Thread reader = new Thread(() -> read(socket), "tv-link-reader");
                reader.setDaemon(true);
                reader.start();
                mainHandler.post(() -> service.onLinkOpened(this));
            } catch (IOException e) {
                mainHandler.post(() -> service.onLinkClosed(this, connectException(e)));
            }
        });
    }

    /** What the Listener is told when the link cannot be opened. */
    protected ConnectException connectException(IOException cause) {
        return new ConnectException(cause);
    }

    private void read(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Ends at the end of the stream. Closing the socket from close makes readLine throw,
            // and a line that is not a JSON object also ends the loop. Every case reaches
            // onLinkClosed with a null cause.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                JSONObject message = new JSONObject(line);
                mainHandler.post(() -> service.onLinkMessage(this, message));
            }
        } catch (IOException | JSONException e) {
            // the link ends either way
        }
        mainHandler.post(() -> service.onLinkClosed(this, null));
    }

    public void send(JSONObject message) {
        // After close, new messages are dropped here, because a shut-down executor takes no more
        // tasks.
        if (!writer.isShutdown()) {
            writer.execute(() -> {
                try {
                    // a message queued while a link failed to open goes nowhere
                    if (out == null) {
                        return;
                    }
                    // The newline frames each message, and the flush sends it at once instead of
                    // when the buffer fills.
                    out.write(message + "\n");
                    out.flush();
                } catch (IOException e) {
                    // the reader sees the link close
                }
            });
        }
    }

    public void close() {
        // Queued behind the pending sends, so they go out before the socket closes. shutdown then
        // lets the queue drain and stops the thread.
        writer.execute(() -> {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // closed already
            }
        });
        writer.shutdown();
    }
}
