/*
 * Stands in for a Samsung Tizen smart TV on this machine, as the Samsung remotes reach it:
 * a TLS websocket on 127.0.0.1:8002, path /api/v2/channels/samsung.remote.control, with a
 * self-signed certificate for 127.0.0.1 (made with the JDK's keytool at start), and an SSDP
 * answer on 127.0.0.1:1900 whose LOCATION gives a UPnP description (manufacturer
 * "Samsung Electronics").
 *
 * A connect that presents no token it made (the last token= of its query) is a pairing: as if the
 * user allowed it on the TV, it gets "ms.channel.connect" with a new token, and what it sends is
 * dropped. A connect with a token it made gets "ms.channel.connect" with that token, and the TV
 * records the key of each "ms.remote.control" and each "ed.apps.launch" on it, and answers
 * "ed.installedApp.get" with the apps it was started with. Started to refuse, it answers every
 * connect with "ms.channel.unauthorized".
 *
 * Command line: FakeSamsungTv [--refuse] [APP_ID,NAME,APP_TYPE ...]
 */
package fake.samsung;

import fake.FakeNet;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FakeSamsungTv {
    public static final int PORT = 8002;
    public static final String PATH = "/api/v2/channels/samsung.remote.control";
    private static final char[] PASS = "fake-samsung".toCharArray();
    private static SSLContext sslContext;

    private final boolean refuse;
    private final List<String[]> apps = new ArrayList<>();
    private final List<String> keys = new CopyOnWriteArrayList<>();
    private final List<String> launches = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private volatile String token;
    private WebSocketServer server;
    private HttpServer description;
    private DatagramSocket ssdp;

    /** Each app is "APP_ID,NAME,APP_TYPE". */
    public FakeSamsungTv(boolean refuse, String... apps) {
        this.refuse = refuse;
        for (String app : apps) {
            this.apps.add(app.split(",", 3));
        }
    }

    public static void main(String[] args) throws Exception {
        boolean refuse = args.length > 0 && args[0].equals("--refuse");
        String[] apps = Arrays.copyOfRange(args, refuse ? 1 : 0, args.length);
        if (apps.length == 0) {
            apps = new String[] {"org.fake.news,News,2", "org.fake.games,Games,4"};
        }
        FakeSamsungTv tv = new FakeSamsungTv(refuse, apps);
        tv.start();
        System.out.println("Fake Samsung TV on wss://127.0.0.1:" + PORT + PATH + ", SSDP on 127.0.0.1:1900"
                + (refuse ? ", refusing" : "") + "; Ctrl-C stops it");
        Runtime.getRuntime().addShutdownHook(new Thread(tv::stop));
        Thread.currentThread().join();
    }

    public void start() throws Exception {
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", PORT)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String resource = handshake.getResourceDescriptor();
                if (!resource.startsWith(PATH + "?") && !resource.equals(PATH)) {
                    conn.close();
                    return;
                }
                String presented = lastToken(resource);
                if (refuse) {
                    log("refused, token " + presented);
                    conn.send("{\"event\":\"ms.channel.unauthorized\"}");
                    return;
                }
                String answer = presented;
                // Tokens live only in this object's memory, so a new instance or a restart takes
                // any earlier token as a pairing, where a real TV keeps its paired tokens across
                // restarts.
                if (presented != null && tokens.contains(presented)) {
                    conn.setAttachment(Boolean.TRUE);
                    log("connect, token " + presented);
                } else {
                    answer = token = String.valueOf(10000000 + new Random().nextInt(90000000));
                    tokens.add(answer);
                    log("pairing, token " + presented + ", new token " + answer);
                }
                // The connect event carries only an id and the token, without the list of
                // connected clients a real TV adds to its data.
                conn.send("{\"event\":\"ms.channel.connect\",\"data\":{\"id\":\"fake\",\"token\":\"" + answer + "\"}}");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                if (conn.getAttachment() == null) {
                    return;
                }
                try {
                    answer(conn, message);
                } catch (JSONException e) {
                    log("not understood: " + message);
                }
            }

            private void answer(WebSocket conn, String message) throws JSONException {
                JSONObject json = new JSONObject(message);
                JSONObject params = json.getJSONObject("params");
                if (json.getString("method").equals("ms.remote.control")) {
                    keys.add(params.getString("DataOfCmd"));
                    log("key " + params.getString("DataOfCmd"));
                } else if (params.optString("event").equals("ed.installedApp.get")) {
                    JSONArray list = new JSONArray();
                    for (String[] app : apps) {
                        list.put(new JSONObject().put("appId", app[0]).put("name", app[1])
                                .put("app_type", Integer.parseInt(app[2])).put("icon", "/opt/icons/" + app[0] + ".png"));
                    }
                    conn.send(new JSONObject().put("event", "ed.installedApp.get").put("from", "host")
                            .put("data", new JSONObject().put("data", list)).toString());
                } else if (params.optString("event").equals("ed.apps.launch")) {
                    JSONObject data = params.getJSONObject("data");
                    // A launch is recorded but gets no answer event, and an appId not among the
                    // installed apps is recorded too.
                    launches.add(data.getString("appId") + " " + data.getString("action_type"));
                    log("launch " + data.getString("appId") + " " + data.getString("action_type"));
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                log("error " + ex);
            }

            @Override
            public void onStart() {
            }
        };
        server.setReuseAddr(true);
        // Java-WebSocket's server can leave a frame unsent when a worker thread queues it just as the
        // selector thread ends the previous write; the ping it sends every link each 2 s writes out
        // what was left, so a key's link no longer waits for its answer until the server stops.
        server.setConnectionLostTimeout(2);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext()));
        server.start();

        description = FakeNet.serve(0, exchange -> FakeNet.reply(exchange, 200, "text/xml",
                "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                        + "<deviceType>urn:samsung.com:device:RemoteControlReceiver:1</deviceType>"
                        + "<friendlyName>[TV] Fake Samsung</friendlyName><manufacturer>Samsung Electronics</manufacturer>"
                        + "<modelName>FAKE55</modelName><UDN>uuid:fake-samsung-tv</UDN></device></root>"));
        ssdp = FakeNet.answerSearches(from -> {
            log("M-SEARCH from " + from);
            return "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                    + "LOCATION: http://127.0.0.1:" + description.getAddress().getPort() + "/smp_2_/\r\n"
                    + "SERVER: SHP, UPnP/1.0, Samsung UPnP SDK/1.0\r\n"
                    + "ST: urn:samsung.com:device:RemoteControlReceiver:1\r\n"
                    + "USN: uuid:fake-samsung-tv::urn:samsung.com:device:RemoteControlReceiver:1\r\n\r\n";
        });
    }

    public void stop() {
        try {
            if (server != null) {
                server.stop(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ClosedSelectorException e) {
            // the server's thread has already ended and closed its selector: nothing is left to stop
        }
        if (description != null) {
            description.stop(0);
        }
        if (ssdp != null) {
            ssdp.close();
        }
    }

    /** The token this TV made on its last pairing, or null. */
    public String token() {
        return token;
    }

    /** The key codes received on connections with a token it made, in order of arrival. */
    public List<String> keys() {
        return keys;
    }

    /** "APP_ID ACTION_TYPE" of each app launch received on connections with a token it made. */
    public List<String> launches() {
        return launches;
    }

    private static String lastToken(String resource) {
        int at = resource.lastIndexOf("token=");
        return at < 0 ? null : resource.substring(at + 6).split("&")[0];
    }

    private static void log(String line) {
        System.out.println("[fake samsung] " + line);
    }

    /** A key pair and self-signed certificate for 127.0.0.1, made once by keytool into a temp keystore. */
    private static synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            File store = File.createTempFile("fake-samsung", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "tv", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASS);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASS);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            sslContext = context;
        }
        return sslContext;
    }
}
