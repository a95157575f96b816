// Stand-in for the host platform's identification dog (a sign-in key device).
package com.rentedex.ctp.common.authenticate.domain;

public class IdentificationDog {

    private boolean enabled;
    private boolean genericDog;
    private boolean needCheckUsername;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isGenericDog() {
        return genericDog;
    }

    public boolean isNeedCheckUsername() {
        return needCheckUsername;
    }
}
