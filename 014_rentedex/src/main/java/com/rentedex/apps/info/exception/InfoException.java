package com.rentedex.apps.info.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

//信息打开、处理时的异常：errorCode 区分已删除(2)、已撤销(3,4)、已被竞争执行(8)等，errorMsg 为给用户的提示
public class InfoException extends BusinessException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String errorMsg;

    public InfoException(int errorCode, String errorMsg) {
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
