// Stand-in for the host platform's cluster notifications: this host is a single node, so a notification reaches
// no other node; what was sent is kept, in order, for a look at it. receive plays a notification that another
// node sent: it reaches the @HandleNotification methods of its type, which the start registers.
package com.rentedex.ctp.cluster.notification;

import com.rentedex.ctp.util.annotation.HandleNotification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationManager {

    private static final NotificationManager INSTANCE = new NotificationManager();

    private final List<Object[]> sent = new CopyOnWriteArrayList<Object[]>();
    private final List<Object[]> handlers = new CopyOnWriteArrayList<Object[]>();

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

    /** Registers a bean's method that carries @HandleNotification; the start calls this for every bean. */
    public void addHandler(String beanName, Object bean, Method method) {
        handlers.add(new Object[] {beanName, bean, method});
    }

    public void clearHandlers() {
        handlers.clear();
    }

    /** Hands a notification from another node to the handlers of its type; returns beanName.method of each. */
    public List<String> receive(NotificationType type, Object payload) throws Exception {
        List<String> reached = new ArrayList<String>();
        for (Object[] handler : handlers) {
            Method method = (Method) handler[2];
            if (method.getAnnotation(HandleNotification.class).type() == type) {
                try {
                    method.invoke(handler[1], payload);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                reached.add(handler[0] + "." + method.getName());
            }
        }
        return reached;
    }

    /** Whether the cluster is on: this host is a single node. */
    public boolean isEnabled() {
        return false;
    }
}
