// Stand-in for the host platform's identification dog (sign-in key device) service: no device is here, so no
// dog session or dog is known and no sign-in is bound to one.
package com.rentedex.ctp.common.authenticate.domain;

public final class IdentificationDogManager {

    private static final IdentificationDogManager INSTANCE = new IdentificationDogManager();

    /** The dog and member of a dog session. */
    public static class SessionInfo {

        private String dogId;
        private String username;

        public String getDogId() {
            return dogId;
        }

        public String getUsername() {
            return username;
        }
    }

    private IdentificationDogManager() {
    }

    public static IdentificationDogManager getInstance() {
        return INSTANCE;
    }

    public boolean isSystemMustUseDogLogin(String remoteAddr) {
        return false;
    }

    public boolean isMustUseDogLogin(String loginName) {
        return false;
    }

    public SessionInfo getDogIdBySessionId(String dogSessionId) {
        return null;
    }

    public IdentificationDog getDogByEncodeId(String dogId) {
        return null;
    }
}
