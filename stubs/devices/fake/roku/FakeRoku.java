/*
 * Stands in for a Roku streaming player on the local network, as far as the app uses it: the
 * External Control Protocol over HTTP (POST /keypress/<key>, POST /launch/<id>, GET /query/apps)
 * and the SSDP answer to an M-SEARCH for "roku:ecp". Everything listens on 127.0.0.1 only.
 *
 * From the command line: java fake.roku.FakeRoku [ID=NAME ...]  (the channels it has installed)
 */
package fake.roku;

import fake.FakeNet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FakeRoku {
    public static final int ECP_PORT = 8060;
    private final Map<String, String> channels;
    private final List<String> keypresses = new ArrayList<>();
    private final List<String> launches = new ArrayList<>();
    private HttpServer http;
    private DatagramSocket ssdp;
    private int port;

    /** @param channels installed channels, id to name, in the order /query/apps lists them */
    public FakeRoku(Map<String, String> channels) {
        this.channels = channels;
    }

    /** Starts ECP on 127.0.0.1:port and the SSDP answer on 127.0.0.1:1900. */
    public FakeRoku start(int port) throws IOException {
        this.port = port;
        http = FakeNet.serve(port, this::handle);
        ssdp = FakeNet.answerSearches(from -> {
            System.out.println("fake Roku: answered an M-SEARCH from " + from);
            // The USN is the same on every run and every instance, where a real Roku puts its own
            // serial number there.
            return "HTTP/1.1 200 OK\r\nCache-Control: max-age=3600\r\nST: roku:ecp\r\n"
                    + "LOCATION: http://127.0.0.1:" + port + "/\r\nUSN: uuid:roku:ecp:FAKE00000001\r\n\r\n";
        }, "roku:ecp");
        return this;
    }

    public FakeRoku start() throws IOException {
        return start(ECP_PORT);
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (ssdp != null) {
            ssdp.close();
        }
    }

    /** The keys posted so far, in order (e.g. "Home", "Lit_a"), once at least n arrived or after 5 s. */
    public List<String> keypresses(int n) throws InterruptedException {
        return FakeNet.await(this, keypresses, n);
    }

    /** The channel ids launched so far, once at least n arrived or after 5 s. */
    public List<String> launches(int n) throws InterruptedException {
        return FakeNet.await(this, launches, n);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = null;
        int status = 200;
        synchronized (this) {
            if (method.equals("POST") && path.startsWith("/keypress/")) {
                keypresses.add(path.substring("/keypress/".length()));
            } else if (method.equals("POST") && path.startsWith("/launch/")) {
                launches.add(path.substring("/launch/".length()));
            } else if (method.equals("GET") && path.equals("/query/apps")) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<apps>\n");
                for (Map.Entry<String, String> channel : channels.entrySet()) {
                    // Every channel gets the fixed type "appl" and version "1.0.0", where a real
                    // Roku reports each channel's own version.
                    xml.append("<app id=\"").append(channel.getKey()).append("\" type=\"appl\" version=\"1.0.0\">")
                            .append(channel.getValue()).append("</app>\n");
                }
                body = xml.append("</apps>\n").toString();
            } else {
                status = 404;
            }
            notifyAll();
        }
        System.out.println("fake Roku: " + method + " " + path + " -> " + status);
        exchange.getRequestBody().readAllBytes();
        FakeNet.reply(exchange, status, body == null ? null : "text/xml; charset=utf-8", body == null ? "" : body);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> channels = new LinkedHashMap<>();
        for (String arg : args.length > 0 ? args : new String[]{"12=Netflix", "837=YouTube", "2285=Hulu"}) {
            channels.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        new FakeRoku(channels).start();
        System.out.println("fake Roku: ECP on 127.0.0.1:" + ECP_PORT + ", SSDP on 127.0.0.1:1900, channels " + channels);
    }
}
