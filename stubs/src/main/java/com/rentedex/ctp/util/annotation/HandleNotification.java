// Stand-in for the host platform's mark of a method that handles a cluster notification of one type.
package com.rentedex.ctp.util.annotation;

import com.rentedex.ctp.cluster.notification.NotificationType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HandleNotification {

    NotificationType type();
}
