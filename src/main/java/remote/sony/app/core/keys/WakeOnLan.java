package remote.sony.app.core.keys;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wake-on-LAN: the magic packet (six 0xFF bytes, then the MAC sixteen times) as a UDP broadcast
 * to port 9. The broadcast address is the system property {@code wol.address}, default
 * 255.255.255.255.
 */
public class WakeOnLan {
    public static final int PORT = 9;

    /** Wakes the TV with this MAC, written "AA:BB:CC:DD:EE:FF" (or with '-'). */
    public static void send(String mac) throws IOException {
        String[] hex = mac.split("[:-]");
        if (hex.length != 6) {
            throw new IOException("not a MAC address: " + mac);
        }
        byte[] packet = new byte[6 + 16 * 6];
        for (int i = 0; i < 6; i++) {
            packet[i] = (byte) 0xff;
        }
        for (int i = 6; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(hex[(i - 6) % 6], 16);
        }
        InetAddress address = InetAddress.getByName(System.getProperty("wol.address", "255.255.255.255"));
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, address, PORT));
        }
    }
}
