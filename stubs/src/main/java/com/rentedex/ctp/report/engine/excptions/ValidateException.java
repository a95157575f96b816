// Stand-in for the host platform's report engine: a report's design or conditions are not valid.
package com.rentedex.ctp.report.engine.excptions;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class ValidateException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public ValidateException(String message) {
        super(message);
    }
}
