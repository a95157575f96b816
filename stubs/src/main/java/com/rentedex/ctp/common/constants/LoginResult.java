// Stand-in for the host platform's result of a sign-in check.
package com.rentedex.ctp.common.constants;

public class LoginResult {

    public static final LoginResult OK = new LoginResult("OK");
    public static final LoginResult ERROR_UNKNOWN_USER = new LoginResult("ERROR_UNKNOWN_USER");
    public static final LoginResult ERROR_ForbiddenAdminLogin = new LoginResult("ERROR_ForbiddenAdminLogin");
    public static final LoginResult ERROR_IdentificationDog = new LoginResult("ERROR_IdentificationDog");
    public static final LoginResult ERROR_DUP_PHONENUMBER = new LoginResult("ERROR_DUP_PHONENUMBER");
    public static final LoginResult ERROR_UNKNOWN_USER_Opportunity = new LoginResult("ERROR_UNKNOWN_USER_Opportunity");

    private String name;
    private int status;

    public LoginResult() {
    }

    private LoginResult(String name) {
        this.name = name;
    }

    /** A result of an application's own, known by its code. */
    public LoginResult(int code) {
        this.name = String.valueOf(code);
        this.status = code;
    }

    /** Whether the sign-in may go on. */
    public boolean isOK() {
        return this == OK;
    }

    /** The result's code (0 for the host's own named results). */
    public int getStatus() {
        return status;
    }

    /** The values that the result's message takes: none. */
    public Object[] getParameters() {
        return new Object[0];
    }

    @Override
    public String toString() {
        return name == null ? super.toString() : name;
    }
}
