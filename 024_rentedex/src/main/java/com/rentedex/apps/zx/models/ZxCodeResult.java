/*
 * Serializable result carrying an Integer code with an optional error message and an optional HTTP
 * session, set through constructors or setters.
 */
package com.rentedex.apps.zx.models;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

public class ZxCodeResult implements Serializable {
    private static final long serialVersionUID = 1L;
    Integer code;
    HttpSession session;

    String errorMessage;

    public ZxCodeResult() {
    }

    /**
     * The two-argument forms differ only in the static type of the second argument. A bare null
     * there does not compile without a cast to String or HttpSession.
     */
    public ZxCodeResult(Integer code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public ZxCodeResult(Integer code, HttpSession session) {
        this.session = session;
        this.code = code;
    }

    public ZxCodeResult(Integer code, HttpSession session, String
            errorMessage) {
        this.session = session;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public HttpSession getSession() {
        return session;
    }

    public void setSession(HttpSession session) {
        this.session = session;
    }
}
