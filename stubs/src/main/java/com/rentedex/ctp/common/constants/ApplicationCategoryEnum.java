// Stand-in for the host platform's application categories; the parts in the build name the type and no category yet.
package com.rentedex.ctp.common.constants;

public enum ApplicationCategoryEnum {
}
