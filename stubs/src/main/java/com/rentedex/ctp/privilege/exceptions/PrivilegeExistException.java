// Stand-in for the host platform's exception that a record to be stored exists already.
package com.rentedex.ctp.privilege.exceptions;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class PrivilegeExistException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public PrivilegeExistException() {
        super("exists already");
    }
}
