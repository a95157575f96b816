/*
 * Serializable holder for a token with a response message and a response status, filled by one of
 * three constructors or by setters.
 */
package com.rentedex.apps.zx.models;

import java.io.Serializable;

public class TokenResult implements Serializable {
    private static final long serialVersionUID = 1L;
    String token;
    String respmsg;
    String respstat;

    public TokenResult() {
    }

    /**
     * respstat stays null with this form.
     */
    public TokenResult(String token, String respmsg) {
        this.token = token;
        this.respmsg = respmsg;
    }

    /**
     * Argument order is token, status, message, unlike the two-argument form, where the message
     * follows the token directly.
     */
    public TokenResult(String token, String respstat, String respmsg) {
        this.token = token;
        this.respstat = respstat;
        this.respmsg = respmsg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }

    public String getRespstat() {
        return respstat;
    }

    public void setRespstat(String respstat) {
        this.respstat = respstat;
    }
}
