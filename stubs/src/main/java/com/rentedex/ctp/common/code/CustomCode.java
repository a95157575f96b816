// Stand-in for the host platform's coded enumeration whose options an app computes itself.
package com.rentedex.ctp.common.code;

import java.util.Map;

public interface CustomCode {

    /** The options, value to text. */
    Map getCodesMap(Map codeCfg);
}
