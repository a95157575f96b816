// Stand-in for the host platform's form engine business exception.
package com.rentedex.ctp.form.biz.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class BizException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public BizException(String message) {
        super(message);
    }
}
