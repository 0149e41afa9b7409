/*
 * Stands in for a Sony Android TV on this machine, as the Sony remote
 * (renlevia.wifi.sony.remote.activities.RemoteActivity_Sony) reaches it:
 * - HTTP on 127.0.0.1:80: POST /sony/accessControl (actRegister: a phone registers with the PIN
 *   the TV prints, sent as the password of HTTP Basic; a phone registered once renews with an empty
 *   PIN; it gets a Set-Cookie), /sony/ircc (X_SendIRCC, recorded; refused with 403 without a
 *   cookie the TV gave), /sony/system (getSystemSupportedFunction: the WOL entry with the TV's MAC),
 *   /sony/appControl (getApplicationList and setActiveApp, with the cookie), and GET
 *   /description.xml (the UPnP description, friendlyName "Sony TV (fake)");
 * - SSDP on 127.0.0.1:1900: answers an M-SEARCH for the web API service with that description;
 * - Wake-on-LAN on 127.0.0.1:9: logs the MAC of each magic packet;
 * - the remote engine's protocol on 127.0.0.1:6466, by the fake Android TV ({@link #remote});
 * - the cast layer's protocol on 127.0.0.1:3000, by the fake LG TV pairing by prompt ({@link #cast}),
 *   which shows the pictures the gallery sends.
 *
 * Command line: FakeSonyTv [--pin CODE] [--code CODE] [--port N]   (--code: the pairing code of the
 * remote service, random if not given; console: y / n answer the cast prompt,
 * open HINT / close the TV's keyboard, quit)
 */
package fake.sony;

import fake.FakeNet;

import static fake.FakeNet.thread;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fake.androidtv.FakeAndroidTv;
import fake.lg.FakeLgTv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FakeSonyTv {
    public static final int PORT = 80;
    public static final String MAC = "AC:9B:0A:12:34:56";
    static final String SEARCH_TARGET = "urn:schemas-sony-com:service:ScalarWebAPI:1";
    static final String[][] APPS = {{"YouTube", "com.sony.dtv.com.google.android.youtube.tv"},
            {"Netflix", "com.sony.dtv.com.netflix.ninja"}, {"Prime Video", "com.sony.dtv.com.amazon.amazonvideo.livingroom"}};
    private static final Pattern IRCC_CODE = Pattern.compile("<IRCCCode>([^<]*)</IRCCCode>");

    /** The TV's remote service, as the remote engine reaches it. */
    public final FakeAndroidTv remote = new FakeAndroidTv(6466);
    /** The TV's cast receiver, as the cast layer reaches it. */
    public final FakeLgTv cast = new FakeLgTv(3000, null);
    private final int port;
    private final String pin;
    private final Set<String> clients = new HashSet<>();
    private final Set<String> cookies = new HashSet<>();
    private final List<String> ircc = new ArrayList<>();
    private final List<String> launches = new ArrayList<>();
    private final List<String> wakes = new ArrayList<>();
    private final List<String> registrations = new ArrayList<>();
    private boolean bareCookie;
    private boolean echo;
    private HttpServer http;
    private DatagramSocket ssdp;
    private DatagramSocket wol;

    public FakeSonyTv(int port, String pin) {
        this.port = port;
        this.pin = pin;
    }

    public static void main(String[] args) throws Exception {
        int port = PORT;
        String pin = String.format("%04d", new Random().nextInt(10000));
        String code = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--pin": pin = args[++i]; break;
                case "--code": code = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        FakeSonyTv tv = new FakeSonyTv(port, pin);
        tv.echo = true;
        tv.remote.fixedCode = code;
        tv.start();
        System.out.println("Fake Sony TV on 127.0.0.1:" + port + ", registration PIN " + pin
                + ". Console: y, n, open HINT, close, quit.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().equals("y") || line.trim().equals("n")) {
                tv.cast.answerPrompt(line.trim().equals("y"));
            } else if (line.startsWith("open")) {
                tv.remote.openKeyboard(line.substring(4).trim());
            } else if (line.trim().equals("close")) {
                tv.remote.closeKeyboard();
            } else {
                System.out.println("? y, n, open HINT, close, quit");
            }
        }
        tv.stop();
    }

    public void start() throws IOException {
        remote.startRemote();
        // the cast receiver binds SSDP too; the TV's own SSDP socket, bound after it, gets the searches
        cast.start();
        http = FakeNet.serve(port, this::handle);
        ssdp = FakeNet.answerSearches(from -> "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nST: " + SEARCH_TARGET
                + "\r\nUSN: uuid:fake-sony-tv-" + port + "::" + SEARCH_TARGET
                + "\r\nLOCATION: http://127.0.0.1:" + port + "/description.xml\r\n\r\n", SEARCH_TARGET, "ssdp:all");
        wol = new DatagramSocket(null);
        wol.setReuseAddress(true);
        wol.bind(new InetSocketAddress("127.0.0.1", 9));
        thread(this::takeWakes);
    }

    public void stop() throws IOException {
        remote.stop();
        cast.stop();
        http.stop(0);
        ssdp.close();
        wol.close();
    }

    /** Set-Cookie with no attributes ("auth=..." alone), as some TVs send it. */
    public void bareCookie(boolean bare) {
        bareCookie = bare;
    }

    /** The IRCC codes taken from registered phones, once at least n arrived or after 5 s. */
    public List<String> ircc(int n) throws InterruptedException {
        return FakeNet.await(this, ircc, n);
    }

    /** The apps launched (their URIs), once at least n arrived or after 5 s. */
    public List<String> launches(int n) throws InterruptedException {
        return FakeNet.await(this, launches, n);
    }

    /** The MACs of the Wake-on-LAN packets taken, once at least n arrived or after 5 s. */
    public List<String> wakes(int n) throws InterruptedException {
        return FakeNet.await(this, wakes, n);
    }

    /** Each registration asked, as "PIN -> STATUS" (PIN "" when none was given), once at least n or after 5 s. */
    public List<String> registrations(int n) throws InterruptedException {
        return FakeNet.await(this, registrations, n);
    }

    private synchronized void record(List<String> list, String what, String log) {
        list.add(what);
        notifyAll();
        if (echo) {
            System.out.println(log + what);
        }
    }

    private void takeWakes() {
        byte[] buffer = new byte[256];
        while (!wol.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                wol.receive(packet);
                byte[] data = packet.getData();
                // Only a datagram of exactly 102 bytes, starting with six 0xFF bytes and then the
                // same six-byte MAC sixteen times, counts as a wake here, where a real network
                // card finds the pattern anywhere in the frame.
                boolean magic = packet.getLength() == 102;
                for (int i = 0; magic && i < 102; i++) {
                    magic = (i < 6 ? (byte) 0xff : data[6 + (i - 6) % 6]) == data[i];
                }
                StringBuilder mac = new StringBuilder();
                for (int i = 6; magic && i < 12; i++) {
                    mac.append(i > 6 ? ":" : "").append(String.format("%02X", data[i]));
                }
                record(wakes, magic ? mac.toString() : "not a magic packet", "TV woken for ");
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        boolean registered;
        synchronized (this) {
            registered = cookie != null && cookies.contains(cookie);
        }
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            if (path.equals("/description.xml")) {
                // The description holds only a name and a maker, without the deviceType, UDN and
                // service list a UPnP device description of a real TV carries.
                answer = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                        + "<friendlyName>Sony TV (fake)</friendlyName><manufacturer>Sony Corporation</manufacturer>"
                        + "</device></root>";
            } else if (path.equals("/sony/ircc")) {
                Matcher code = IRCC_CODE.matcher(body);
                // Only a cookie this TV gave counts as registered here; the X-Auth-PSK header that
                // a real Bravia set to a pre-shared key also takes is never looked at.
                if (!registered || !code.find()) {
                    status = 403;
                    answer = "";
                } else {
                    record(ircc, code.group(1), "TV got IRCC ");
                    answer = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                            + "<s:Body><u:X_SendIRCCResponse xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"/></s:Body></s:Envelope>";
                }
            } else {
                JSONObject request = new JSONObject(body);
                int id = request.optInt("id");
                String method = request.getString("method");
                JSONArray result = new JSONArray();
                if (path.equals("/sony/accessControl") && method.equals("actRegister")) {
                    String client = request.getJSONArray("params").getJSONObject(0).getString("clientid");
                    String given = pin(exchange.getRequestHeaders().getFirst("Authorization"));
                    synchronized (this) {
                        if (given.equals(pin) || given.isEmpty() && clients.contains(client)) {
                            clients.add(client);
                            String auth = "auth=" + Long.toHexString(new Random().nextLong());
                            cookies.add(auth);
                            exchange.getResponseHeaders().add("Set-Cookie", bareCookie ? auth : auth + "; Path=/sony/; Max-Age=1209600");
                        } else {
                            status = 401;
                        }
                    }
                    record(registrations, given + " -> " + status, "TV registration: ");
                    if (status == 401 && given.isEmpty() && echo) {
                        System.out.println("TV shows PIN " + pin);
                    }
                } else if (path.equals("/sony/system") && method.equals("getSystemSupportedFunction")) {
                    result.put(new JSONArray().put(new JSONObject().put("option", "WOL").put("value", MAC)));
                } else if (path.equals("/sony/appControl") && registered && method.equals("getApplicationList")) {
                    JSONArray apps = new JSONArray();
                    for (String[] app : APPS) {
                        apps.put(new JSONObject().put("title", app[0]).put("uri", app[1]).put("icon", ""));
                    }
                    result.put(apps);
                } else if (path.equals("/sony/appControl") && registered && method.equals("setActiveApp")) {
                    record(launches, request.getJSONArray("params").getJSONObject(0).getString("uri"), "TV opens ");
                } else {
                    status = registered || !path.equals("/sony/appControl") ? 404 : 403;
                }
                answer = (status == 200 ? new JSONObject().put("result", result)
                        : new JSONObject().put("error", new JSONArray().put(status).put("refused"))).put("id", id).toString();
            }
        } catch (JSONException e) {
            status = 400;
            answer = "";
        }
        FakeNet.reply(exchange, status, null, answer);
    }

    /** The password of an HTTP Basic header, "" when there is none. */
    private static String pin(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return "";
        }
        String user = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        return user.substring(user.indexOf(':') + 1);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
