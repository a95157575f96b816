// Stand-in for the host platform's mark of an event listener method; the start registers each one.
package com.rentedex.ctp.util.annotation;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.event.EventTriggerMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ListenEvent {

    Class<? extends Event> event();

    boolean async() default false;

    /** When the listener is called; the event stand-in calls every listener at once. */
    EventTriggerMode mode() default EventTriggerMode.immediately;
}
