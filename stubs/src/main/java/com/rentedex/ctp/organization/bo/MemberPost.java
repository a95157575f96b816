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

    private Long levelId;
    private Integer sortId;
    private String type;

    public Long getLevelId() {
        return levelId;
    }

    public void setLevelId(Long levelId) {
        this.levelId = levelId;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setType(com.rentedex.ctp.organization.OrgConstants.MemberPostType type) {
        this.type = type == null ? null : type.name();
    }

    /** Second or Concurrent (null for a post made without one of the factories below). */
    public com.rentedex.ctp.organization.OrgConstants.MemberPostType getType() {
        return type == null ? null : com.rentedex.ctp.organization.OrgConstants.MemberPostType.valueOf(type);
    }

    /** A concurrent post of the member in another account: department, post, level, sort number. */
    public static MemberPost createConcurrentPost(Long memberId, Long depId, Long postId, long levelId, Long accountId, int sortId,
            String code, String roleIds) {
        MemberPost post = new MemberPost();
        post.setMemberId(memberId);
        post.setDepId(depId);
        post.setPostId(postId);
        post.setOrgAccountId(accountId);
        post.levelId = levelId;
        post.sortId = sortId;
        post.type = com.rentedex.ctp.organization.OrgConstants.MemberPostType.Concurrent.name();
        return post;
    }

    /** A second post of the member in its own account: department, post, sort number. */
    public static MemberPost createSecondPost(Long memberId, Long depId, Long postId, Long accountId, Integer sortId) {
        MemberPost post = new MemberPost();
        post.setMemberId(memberId);
        post.setDepId(depId);
        post.setPostId(postId);
        post.setOrgAccountId(accountId);
        post.sortId = sortId;
        post.type = com.rentedex.ctp.organization.OrgConstants.MemberPostType.Second.name();
        return post;
    }

    /** The Member_Post relationship of this post: member to department (objective 0) and post (objective 1). */
    public V3xOrgRelationship toRelationship() {
        V3xOrgRelationship r = new V3xOrgRelationship();
        r.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        r.setKey(com.rentedex.ctp.organization.OrgConstants.RelationshipType.Member_Post.name());
        r.setSourceId(memberId);
        r.setObjective0Id(depId);
        r.setObjective1Id(postId);
        r.setObjective5Id(type);
        r.setOrgAccountId(orgAccountId);
        return r;
    }
}
