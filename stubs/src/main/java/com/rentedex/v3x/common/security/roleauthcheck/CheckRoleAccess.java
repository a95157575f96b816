// Stand-in for the host platform's mark of a controller that only the given roles may call.
package com.rentedex.v3x.common.security.roleauthcheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CheckRoleAccess {

    RoleType[] roleTypes();
}
