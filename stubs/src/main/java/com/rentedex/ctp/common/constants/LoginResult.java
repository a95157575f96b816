// Stand-in for the host platform's result of a sign-in check.
package com.rentedex.ctp.common.constants;

public class LoginResult {

    public static final LoginResult OK = new LoginResult("OK");
    public static final LoginResult ERROR_UNKNOWN_USER = new LoginResult("ERROR_UNKNOWN_USER");
    public static final LoginResult ERROR_ForbiddenAdminLogin = new LoginResult("ERROR_ForbiddenAdminLogin");
    public static final LoginResult ERROR_IdentificationDog = new LoginResult("ERROR_IdentificationDog");

    private String name;

    public LoginResult() {
    }

    private LoginResult(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name == null ? super.toString() : name;
    }
}
