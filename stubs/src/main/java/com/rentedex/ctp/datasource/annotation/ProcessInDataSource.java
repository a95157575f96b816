// Stand-in for the host platform's mark of a class whose work runs in one named data source.
package com.rentedex.ctp.datasource.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProcessInDataSource {
    DataSourceName name();
}
