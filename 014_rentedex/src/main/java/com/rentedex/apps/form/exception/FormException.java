/*
 * Form-module business exception carrying an integer error code plus optional error and info
 * messages. The FORM_UPLOAD constants give the codes for form upload failures. The constructors
 * fill only the fields they are given, so the code stays 0 and the messages stay null when
 * omitted.
 */
package com.rentedex.apps.form.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class FormException extends BusinessException {
    private static final long serialVersionUID = 1L;

    /**
     * Upload error codes run from 1 to 8, while 0 means no code was set.
     */
    public static final int FORM_UPLOAD_XML_CONVERT_ERROR = 1;
    public static final int FORM_UPLOAD_HAS_ELEMENT = 2;//已存在标识
    public static final int FORM_UPLOAD_HAS_NOT_TEXTAREA = 3;//没有意见栏标识
    public static final int FORM_UPLOAD_HAS_NOT_SUBJECT = 4;//没有主题栏标识
    public static final int FORM_UPLOAD_ELEMENT_CANNOT_UPDATE = 5;
    public static final int FORM_UPLOAD_ELEMENT_DISABLED = 6;
    public static final int FORM_UPLOAD_PERMISSION_IS_NULL = 7;
    public static final int FORM_UPLOAD_XML_ERROR = 8;//xml缺失字段

    private String infoMsg;
    private String errorMsg;
    private int errorCode;

    /**
     * The message is kept in this class's own field and is not passed to the BusinessException
     * constructor.
     */
    public FormException(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public FormException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public FormException(int errorCode, String errorMsg) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }

    /**
     * The only constructor that sets infoMsg; the setters can change any field afterwards.
     */
    public FormException(int errorCode, String errorMsg, String infoMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.infoMsg = infoMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getInfoMsg() {
        return infoMsg;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

}
