// Stand-in for the host platform's stored post, table org_post, which the parts' queries join by id.
package com.rentedex.ctp.organization.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.organization.bo.V3xOrgPost;

public class OrgPost extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;

    public OrgPost() {
    }

    /** The stored row of a post: its code, kind, account, whether it is enabled or deleted. */
    public OrgPost(V3xOrgPost post) {
        this.id = post.getId();
        this.name = post.getName();
        this.code = post.getCode();
        this.type = post.getTypeId();
        this.orgAccountId = post.getOrgAccountId();
        this.enable = post.getEnabled();
        this.deleted = post.getIsDeleted();
    }

    private String code;
    private Long type;
    private Long orgAccountId;
    private Boolean enable;
    private Boolean deleted;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
