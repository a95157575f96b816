package com.rentedex.apps.formtalk.vo;

/**
 * The formtalk platform's answer to a token request: success ("true"/"false") and, in msg, the
 * developer token.
 */
public class FormtalkToken {
    private String success;
    private Msg msg;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public static class Msg {
        private String dev_token;

        public String getDev_token() {
            return dev_token;
        }

        public void setDev_token(String dev_token) {
            this.dev_token = dev_token;
        }
    }
}
