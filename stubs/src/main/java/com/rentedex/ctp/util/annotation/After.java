// Stand-in for the host platform's advice: the method runs after the named methods.
package com.rentedex.ctp.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface After {

    /** The methods (bean.method, or class.method) after which the annotated method runs. */
    String[] value();

    /** Whether the annotated method reads the advised call's parameters (AspectManager.getContext()). */
    boolean withParameters() default false;
}
