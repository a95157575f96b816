// Stand-in for the host platform's post service: a post made from the organisation screen's fields is put into the
// organisation (orgManager) and kept while the start runs.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Map;

public class PostManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Makes a post of the account from the fields code, name, typeId, enabled and sortId; answers its id. */
    public long createPost(String accountId, Map<String, String> fields) throws BusinessException {
        V3xOrgPost post = new V3xOrgPost();
        post.setId(UUIDLong.longUUID());
        post.setCode(fields.get("code"));
        post.setName(fields.get("name"));
        post.setOrgAccountId(Long.valueOf(accountId));
        if (fields.get("typeId") != null) {
            post.setTypeId(Long.parseLong(fields.get("typeId")));
        }
        post.setEnabled(!"false".equals(fields.get("enabled")));
        if (fields.get("sortId") != null) {
            post.setSortId(Long.valueOf(fields.get("sortId")));
        }
        orgManager.putEntity(post);
        return post.getId();
    }
}
