// Stand-in for the UC instant-messaging server that 009_rentedex's server-to-server link (com.rentedex.s2s.SendPacket)
// talks to: it takes one info/query packet (an <iq> element, one line of XML) a connection and answers one line, an
// <iq type="result"> with the packet's id, its sender and receiver swapped, and the query it was asked, its
// organization element stamped with the number of organization queries answered so far; it keeps the sync time that
// a set packet's update_time gives and answers it to a get, and signs users in (a jid, a token and its port).
// Run: java -cp ... com.rentedex.stubs.UcServer [port]  (default 5269, the port SendPacket's main sends to).
package com.rentedex.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public final class UcServer {

    private final ServerSocket socket;
    private final AtomicInteger answered = new AtomicInteger();
    private volatile String updateTime = "";

    private UcServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        client.setSoTimeout(5000);
                        String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                        OutputStream out = client.getOutputStream();
                        out.write((answer(line) + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } catch (IOException e) {
                        if (!socket.isClosed()) {
                            System.err.println("uc: " + e);
                        }
                    }
                }
            }
        }, "uc-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static UcServer start(int port) throws IOException {
        return new UcServer(port);
    }

    public static void main(String[] args) throws Exception {
        UcServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 5269);
        System.out.println("UC server on port " + server.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The sync time: a set packet keeps its update_time, a get packet's empty one gets the time kept. A user to sign
     *  in (member_id) gets a jid on this server, a new token and this server's port. */
    private void sync(String type, String to, Element organization) {
        Element time = organization.element("update_time");
        if (time != null) {
            if ("set".equals(type)) {
                updateTime = time.getTextTrim();
            } else if (time.getTextTrim().isEmpty()) {
                time.setText(updateTime);
            }
        }
        for (Object user : organization.elements("user")) {
            String member = ((Element) user).elementTextTrim("member_id");
            if (member != null && ((Element) user).element("token") == null) {
                ((Element) user).addElement("jid").setText(member + "@" + to);
                ((Element) user).addElement("token").setText(UUID.randomUUID().toString());
                ((Element) user).addElement("port").setText(String.valueOf(getPort()));
            }
        }
    }

    private String answer(String line) {
        Element result = DocumentHelper.createElement("iq");
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(line == null ? "" : line));
            Element iq = doc.getRootElement();
            result.addAttribute("type", "result");
            result.addAttribute("id", iq.attributeValue("id"));
            result.addAttribute("from", iq.attributeValue("to"));
            result.addAttribute("to", iq.attributeValue("from"));
            if (!iq.elements().isEmpty()) {
                Element query = ((Element) iq.elements().get(0)).createCopy();
                Element organization = query.element("organization");
                if (organization != null) {
                    organization.addElement("answer").setText(String.valueOf(answered.incrementAndGet()));
                    sync(iq.attributeValue("type"), iq.attributeValue("to"), organization);
                }
                result.add(query);
            }
        } catch (Exception e) {
            result.addAttribute("type", "error");
        }
        return result.asXML();
    }
}
