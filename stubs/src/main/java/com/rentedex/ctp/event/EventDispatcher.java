// Stand-in for the host platform's event bus: the start registers each @ListenEvent method, and fireEvent calls
// those whose event type the event is. Listeners marked async run at once on the caller's thread here.
package com.rentedex.ctp.event;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public final class EventDispatcher {

    private static final Log log = LogFactory.getLog(EventDispatcher.class);
    private static final List<Object[]> LISTENERS = new CopyOnWriteArrayList<Object[]>();

    private EventDispatcher() {
    }

    /** Registers a bean's method that carries @ListenEvent; the start calls this for every bean. */
    public static void addListener(String beanName, Object bean, Method method) {
        LISTENERS.add(new Object[] {beanName, bean, method});
    }

    public static void clearListeners() {
        LISTENERS.clear();
    }

    /** beanName.method of each listener that an event of this type reaches. */
    public static List<String> getListeners(Class<?> eventType) {
        List<String> names = new ArrayList<String>();
        for (Object[] listener : LISTENERS) {
            Method method = (Method) listener[2];
            if (method.getAnnotation(ListenEvent.class).event().isAssignableFrom(eventType)) {
                names.add(listener[0] + "." + method.getName());
            }
        }
        return names;
    }

    public static void fireEvent(Event event) {
        for (Object[] listener : LISTENERS) {
            Method method = (Method) listener[2];
            if (method.getAnnotation(ListenEvent.class).event().isInstance(event)) {
                try {
                    method.invoke(listener[1], event);
                } catch (InvocationTargetException e) {
                    log.error(listener[0] + "." + method.getName() + " failed on " + event.getClass().getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    log.error(listener[0] + "." + method.getName() + " can't be called", e);
                }
            }
        }
    }

    /** Fires the event once the running transaction has committed (at once where none runs); its listeners then run in a
     *  transaction of their own, as what they write would else not be committed. */
    public static void fireEventAfterCommit(final Event event) {
        if (!org.springframework.transaction.support.TransactionSynchronizationManager.isSynchronizationActive()) {
            fireEvent(event);
            return;
        }
        org.springframework.transaction.support.TransactionSynchronizationManager.registerSynchronization(
                new org.springframework.transaction.support.TransactionSynchronizationAdapter() {
                    @Override
                    public void afterCommit() {
                        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) AppContext.getBean("transactionManager"));
                        transaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
                        transaction.execute(new TransactionCallbackWithoutResult() {
                            @Override
                            protected void doInTransactionWithoutResult(TransactionStatus status) {
                                fireEvent(event);
                            }
                        });
                    }
                });
    }

    /** Fires the event like fireEvent, but the first listener that fails stops it and its failure is thrown on. */
    public static void fireEventWithException(Event event) throws Throwable {
        for (Object[] listener : LISTENERS) {
            Method method = (Method) listener[2];
            if (method.getAnnotation(ListenEvent.class).event().isInstance(event)) {
                try {
                    method.invoke(listener[1], event);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
    }
}
