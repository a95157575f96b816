// Stand-in for the host platform's sub-applications of its apps.
package com.rentedex.ctp.common.constants;

public enum ApplicationSubCategoryEnum {
}
