// Stand-in for the host platform's mark of an event listener method; the start registers each one.
package com.rentedex.ctp.util.annotation;

import com.rentedex.ctp.event.Event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ListenEvent {

    Class<? extends Event> event();

    boolean async() default false;
}
