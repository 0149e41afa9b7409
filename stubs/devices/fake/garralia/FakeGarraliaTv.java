/*
 * Stands in for a Garralia smart TV on the local network, as far as the Garralia remotes use it:
 * its REST API over HTTPS on port 7345, with a self-signed certificate made at start (the JDK's
 * keytool, into a temporary keystore), and its SSDP answer, whose LOCATION is a device description
 * (served over HTTP) that names a Garralia TV. Everything listens on 127.0.0.1 only.
 *   PUT /pairing/start  -> a numeric PAIRING_REQ_TOKEN; the TV prints a new PIN
 *   PUT /pairing/pair   -> AUTH_TOKEN for that token and PIN, "Pairing request denied" for a wrong
 *                          PIN, "Invalid parameter" for an unknown token
 *   PUT /key_command/, PUT /app/launch -> 403 unless the Auth header holds the auth token
 * Each request it accepts is recorded and printed.
 * Each answer is one line of JSON.
 *
 * From the command line: java -cp target/test-classes fake.garralia.FakeGarraliaTv [PIN]
 * (the PIN it shows at each pairing; a random one without it; stops on Enter)
 */
package fake.garralia;

import fake.FakeNet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FakeGarraliaTv {
    public static final int PORT = 7345;
    private static final char[] PASSWORD = "garralia".toCharArray();
    private final Random random = new Random();
    private final List<String> requests = new ArrayList<>();
    /** Handed out by a successful pair and checked on every key and launch. */
    private final String authToken = "Z" + (100000 + random.nextInt(900000));
    private final String fixedPin;
    private String pairingToken;
    private String pin;
    private HttpsServer api;
    private HttpServer description;
    private DatagramSocket ssdp;

    public FakeGarraliaTv() {
        this(null);
    }

    public FakeGarraliaTv(String fixedPin) {
        this.fixedPin = fixedPin;
    }

    public FakeGarraliaTv start() throws Exception {
        return start(true);
    }

    /** @param discoverable whether it answers SSDP searches (a TV that discovery does not find) */
    public FakeGarraliaTv start(boolean discoverable) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        api = HttpsServer.create(new InetSocketAddress(loopback, PORT), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        api.createContext("/", this::handle);
        api.start();
        description = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // A UPnP device description also requires the root element's namespace, specVersion,
        // deviceType and UDN; this one carries only friendlyName, manufacturer and modelName.
        description.createContext("/ssdp/device-desc.xml", exchange -> answer(exchange, 200,
                "<root><device><friendlyName>Living room</friendlyName><manufacturer>Garralia</manufacturer>"
                        + "<modelName>G55</modelName></device></root>"));
        description.start();
        if (!discoverable) {
            return this;
        }
        // No targets are passed, so every M-SEARCH gets this reply whatever its ST, unlike a UPnP
        // device, which answers only matching searches; the reply also lacks the USN, EXT and
        // SERVER headers that UPnP requires.
        ssdp = FakeNet.answerSearches(from -> "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\n"
                + "LOCATION: http://127.0.0.1:" + description.getAddress().getPort() + "/ssdp/device-desc.xml\r\n\r\n");
        return this;
    }

    public void stop() {
        if (api != null) {
            api.stop(0);
        }
        if (description != null) {
            description.stop(0);
        }
        if (ssdp != null) {
            ssdp.close();
        }
    }

    /** The PIN the TV shows for the last pairing start, or null. */
    public synchronized String pin() {
        return pin;
    }

    public String authToken() {
        return authToken;
    }

    /** "PATH BODY" of each request it accepted, once at least n arrived or after 5 s. */
    public List<String> requests(int n) throws InterruptedException {
        return FakeNet.await(this, requests, n);
    }

    private SSLContext selfSigned() throws Exception {
        File dir = Files.createTempDirectory("fake-garralia").toFile();
        File store = new File(dir, "tv.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "tv", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=Garralia TV", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean known = path.equals("/pairing/start") || path.equals("/pairing/pair") || path.equals("/key_command/")
                || path.equals("/app/launch");
        if (!exchange.getRequestMethod().equals("PUT") || !known) {
            answer(exchange, 404, "");
            return;
        }
        if (!path.startsWith("/pairing/") && !authToken.equals(exchange.getRequestHeaders().getFirst("Auth"))) {
            answer(exchange, 403, "");
            return;
        }
        synchronized (this) {
            System.out.println("Garralia TV got " + path + " " + body);
            requests.add(path + " " + body);
            notifyAll();
        }
        if (path.equals("/pairing/start")) {
            synchronized (this) {
                pairingToken = String.valueOf(100000 + random.nextInt(900000));
                pin = fixedPin != null ? fixedPin : String.format("%04d", random.nextInt(10000));
                System.out.println("Garralia TV shows PIN " + pin);
                answer(exchange, 200, "{\"STATUS\":{\"RESULT\":\"SUCCESS\"},\"ITEM\":{\"PAIRING_REQ_TOKEN\":"
                        + pairingToken + ",\"CHALLENGE_TYPE\":1}}");
            }
        } else if (path.equals("/pairing/pair")) {
            synchronized (this) {
                if (pairingToken == null || !pairingToken.equals(field(body, "PAIRING_REQ_TOKEN"))) {
                    answer(exchange, 200, "{\"STATUS\":{\"RESULT\":\"INVALID_PARAMETER\",\"DETAIL\":\"Invalid parameter\"}}");
                } else if (!pin.equals(field(body, "RESPONSE_VALUE"))) {
                    answer(exchange, 200, "{\"STATUS\":{\"RESULT\":\"PAIRING_DENIED\",\"DETAIL\":\"Pairing request denied\"}}");
                } else {
                    pairingToken = null;
                    answer(exchange, 200, "{\"STATUS\":{\"RESULT\":\"SUCCESS\"},\"ITEM\":{\"AUTH_TOKEN\":\"" + authToken + "\"}}");
                }
            }
        } else {
            answer(exchange, 200, "{\"STATUS\":{\"RESULT\":\"SUCCESS\"}}");
        }
    }

    /** The value of a top-level field of the request's JSON, quoted or bare, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : null;
    }

    private static void answer(HttpExchange exchange, int status, String line) throws IOException {
        FakeNet.reply(exchange, status, "application/json", line.isEmpty() ? "" : line + "\n");
    }

    public static void main(String[] args) throws Exception {
        FakeGarraliaTv tv = new FakeGarraliaTv(args.length > 0 ? args[0] : null).start();
        System.out.println("Garralia TV on https://127.0.0.1:" + PORT + " and SSDP 127.0.0.1:1900; Enter stops it");
        System.in.read();
        tv.stop();
    }
}
