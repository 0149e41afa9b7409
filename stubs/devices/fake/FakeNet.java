/*
 * Stands in for nothing itself: what the fake TVs share, the SSDP answer on 127.0.0.1:1900 and
 * their small HTTP servers on 127.0.0.1.
 */
package fake;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class FakeNet {
    private FakeNet() {
    }

    /**
     * Binds 127.0.0.1:1900 (shared, so fakes can take turns) and answers each M-SEARCH naming one of
     * the targets (any M-SEARCH when none is given) with the headers made for its sender, until the
     * socket returned is closed.
     */
    public static DatagramSocket answerSearches(Function<SocketAddress, String> answer, String... targets) throws IOException {
        DatagramSocket ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress("127.0.0.1", 1900));
        thread(() -> {
            byte[] buffer = new byte[2048];
            while (!ssdp.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    ssdp.receive(packet);
                    String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    boolean named = targets.length == 0;
                    for (String target : targets) {
                        // A target found anywhere in the datagram counts, whereas UPnP matches a
                        // search by its ST header only.
                        named |= search.contains(target);
                    }
                    if (search.startsWith("M-SEARCH") && named) {
                        byte[] reply = answer.apply(packet.getSocketAddress()).getBytes(StandardCharsets.UTF_8);
                        ssdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return ssdp;
    }

    /** Runs the body on a daemon thread. */
    public static void thread(Runnable body) {
        Thread thread = new Thread(body, "fake-tv");
        thread.setDaemon(true);
        thread.start();
    }

    /** A copy of the list once it holds at least n or after 5 s; the fake adds to it holding the monitor, then notifies. */
    public static List<String> await(Object monitor, List<String> list, int n) throws InterruptedException {
        synchronized (monitor) {
            long end = System.currentTimeMillis() + 5000;
            while (list.size() < n && System.currentTimeMillis() < end) {
                monitor.wait(50);
            }
            return new ArrayList<>(list);
        }
    }

    /** An HTTP server on 127.0.0.1:port (0: any free port), started, passing every path to the handler. */
    public static HttpServer serve(int port, HttpHandler handler) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", handler);
        http.start();
        return http;
    }

    /** Sends the text as the answer, with its Content-Type unless that is null; empty text goes without a body. */
    public static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
