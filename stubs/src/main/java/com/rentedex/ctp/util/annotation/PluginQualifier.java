// Stand-in for the host platform's PluginQualifier.
package com.rentedex.ctp.util.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PluginQualifier {
    String pluginName();
}
