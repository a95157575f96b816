// Stand-in for the host platform's post that a member holds in a department (besides the main one).
package com.rentedex.ctp.organization.bo;

public class MemberPost {

    private Long memberId;
    private Long depId;
    private Long postId;
    private Long orgAccountId;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getDepId() {
        return depId;
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    /** The account of the post's department. */
    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }
}
