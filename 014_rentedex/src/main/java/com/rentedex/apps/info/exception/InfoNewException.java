package com.rentedex.apps.info.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

//新建、发送信息时的异常：errorCode 区分找不到报送单(1)、找不到信息(3)、模板的报送单已停用(4)等，errorMsg 为给用户的提示
public class InfoNewException extends BusinessException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String errorMsg;

    public InfoNewException(int errorCode) {
        this(errorCode, null);
    }

    public InfoNewException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
