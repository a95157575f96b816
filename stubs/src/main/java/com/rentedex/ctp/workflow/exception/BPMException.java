// Stand-in for the host platform's workflow engine's exception.
package com.rentedex.ctp.workflow.exception;

public class BPMException extends com.rentedex.ctp.common.exceptions.BusinessException {
    private static final long serialVersionUID = 1L;
}
