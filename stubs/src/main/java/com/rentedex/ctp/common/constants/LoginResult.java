// Stand-in for the host platform's result of a sign-in check.
package com.rentedex.ctp.common.constants;

public class LoginResult {

    public static final LoginResult OK = new LoginResult("OK");
    public static final LoginResult ERROR_UNKNOWN_USER = new LoginResult("ERROR_UNKNOWN_USER");
    public static final LoginResult ERROR_ForbiddenAdminLogin = new LoginResult("ERROR_ForbiddenAdminLogin");
    public static final LoginResult ERROR_IdentificationDog = new LoginResult("ERROR_IdentificationDog");
    public static final LoginResult ERROR_UNKNOWN_USER_Opportunity = new LoginResult("ERROR_UNKNOWN_USER_Opportunity");

    private String name;

    public LoginResult() {
    }

    private LoginResult(String name) {
        this.name = name;
    }

    /** A result of an application's own, known by its code. */
    public LoginResult(int code) {
        this.name = String.valueOf(code);
    }

    @Override
    public String toString() {
        return name == null ? super.toString() : name;
    }
}
