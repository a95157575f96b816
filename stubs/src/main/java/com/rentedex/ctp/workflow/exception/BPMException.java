// Stand-in for the host platform's workflow engine's exception.
package com.rentedex.ctp.workflow.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class BPMException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public BPMException(String message) {
        super(message);
    }
}
