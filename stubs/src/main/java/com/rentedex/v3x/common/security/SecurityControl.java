// Stand-in for the host platform's access check that an app registers for its objects (a bean of this type).
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

public interface SecurityControl {

    boolean check(SecurityCheckParam param);

    ApplicationCategoryEnum getApplicationCategory();
}
