// Stand-in for the host platform's coded enumerations.
package com.rentedex.ctp.common.code;

public interface EnumsCode {

    String getText();

    String getValue();
}
