// Stand-in for the host platform's mark of a REST method: whether it is open to outside systems, and since which
// version.
package com.rentedex.ctp.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RestInterfaceAnnotation {

    External OpenExternal() default External.NO;

    String StartVersion() default "";

    enum External {
        YES, NO
    }
}
