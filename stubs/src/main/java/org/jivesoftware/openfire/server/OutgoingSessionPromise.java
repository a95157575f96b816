// Stand-in for the XMPP server's outgoing server-to-server session: each packet goes as one line of XML over TCP to
// the remote server (settings s2s_toHost, s2s_toPort of JiveGlobals), whose one-line answer is kept as the setting
// IQPacket_<packet id>, where SendPacket.getPacket reads it.
package org.jivesoftware.openfire.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.util.JiveGlobals;
import org.xmpp.packet.Packet;

public final class OutgoingSessionPromise {

    private static final OutgoingSessionPromise INSTANCE = new OutgoingSessionPromise();

    private OutgoingSessionPromise() {
    }

    public static OutgoingSessionPromise getInstance() {
        return INSTANCE;
    }

    /** Sends the packet; an answer that comes within 5 seconds is kept, a failure leaves none. */
    public void process(Packet packet) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(JiveGlobals.getProperty("s2s_toHost"), Integer.parseInt(JiveGlobals.getProperty("s2s_toPort"))), 5000);
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write((packet.toXML().replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (answer != null) {
                JiveGlobals.setProperty("IQPacket_" + packet.getID(), answer);
            }
        } catch (Exception e) {
            System.err.println("s2s: the packet " + packet.getID() + " could not be sent: " + e);
        }
    }
}
