// Stand-in for the host platform's error of the work-time settings (an account without a work calendar).
package com.rentedex.v3x.worktimeset.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class WorkTimeSetExecption extends BusinessException {

    private static final long serialVersionUID = 1L;

    public WorkTimeSetExecption(String message) {
        super(message);
    }
}
