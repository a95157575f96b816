// Stand-in for the host platform's cluster notifications: this host is a single node, so a notification reaches
// no other node; what was sent is kept, in order, for a look at it.
package com.rentedex.ctp.cluster.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationManager {

    private static final NotificationManager INSTANCE = new NotificationManager();

    private final List<Object[]> sent = new CopyOnWriteArrayList<Object[]>();

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    public void send(NotificationType type, Object payload) {
        sent.add(new Object[] {type, payload});
    }

    /** Each notification sent so far: its type and its payload. */
    public List<Object[]> getSent() {
        return sent;
    }
}
