// Stand-in for the host platform's business exception.
package com.rentedex.ctp.common.exceptions;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The error's code. */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Whether the error fills the whole page. */
    private boolean fullPage;

    public void setFullPage(boolean fullPage) {
        this.fullPage = fullPage;
    }

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException() {
        super();
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }

    /** An error by its message key, with the values the message holds. */
    public BusinessException(String errorCode, Object... values) {
        super(ResourceUtil.getString(errorCode, values));
    }

    public BusinessException(Throwable cause, String errorCode, Object... values) {
        super(ResourceUtil.getString(errorCode, values), cause);
    }
}
