// Stand-in for the host platform's record of a member's sign-in to the everybodyWork site: the access token the site
// gave for the member.
package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;

public class EverybodyWorkData extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private String accessToken;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
