// Stand-in for the host platform's mark of a method that the host calls again after an update has added
// implementations of the interface inface; this host is not updated while it runs, so the mark is only kept.
package com.rentedex.ctp.dubbo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RefreshInterfacesAfterUpdate {

    Class<?> inface();
}
