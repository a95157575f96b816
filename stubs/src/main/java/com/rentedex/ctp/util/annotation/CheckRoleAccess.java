// Stand-in for the host platform's mark of a controller that only members holding one of the given roles may call.
package com.rentedex.ctp.util.annotation;

import com.rentedex.ctp.organization.OrgConstants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CheckRoleAccess {

    OrgConstants.Role_NAME[] roleTypes() default {};

    /** The code of the menu resource whose holders may call it. */
    String resourceCode() default "";
}
