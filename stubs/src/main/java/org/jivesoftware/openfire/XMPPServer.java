// Stand-in for the XMPP server engine: only whether it runs; the packets go out through OutgoingSessionPromise.
package org.jivesoftware.openfire;

public class XMPPServer {

    private volatile boolean started;

    public XMPPServer() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
    }
}
