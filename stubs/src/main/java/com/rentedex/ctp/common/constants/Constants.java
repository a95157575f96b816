// Stand-in for the host platform's constants: where a member signs in from (the sign-in records keep its ordinal).
package com.rentedex.ctp.common.constants;

public final class Constants {

    private Constants() {
    }

    public enum login_useragent_from {
        pc, mobile, iphone, ipad, androidphone, androidpad, weixin, ucpc, email, share, other
    }

    /** The sign-in slots a member holds at once: one from a computer, one from a mobile client. */
    public enum login_sign {
        pc, mobile
    }

    /** Why a sign-in was ended by someone other than the member. */
    public enum LoginOfflineOperation {
        adminKickoff, loginAnotherone
    }

    /** The id that stands for "none" where an id is required. */
    public static final Long GLOBAL_NULL_ID = -1L;
}
