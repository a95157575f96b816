// Stand-in for the host platform's job-level service: a level made from the organisation screen's fields is put into
// the organisation (orgManager) and kept while the start runs.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Map;

public class LevelManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Makes a level of the account from the fields code, name, levelId, enabled and sortId; answers its id. */
    public long saveLevel(String accountId, Map<String, String> fields) throws BusinessException {
        V3xOrgLevel level = new V3xOrgLevel();
        level.setId(UUIDLong.longUUID());
        level.setCode(fields.get("code"));
        level.setName(fields.get("name"));
        level.setOrgAccountId(Long.valueOf(accountId));
        if (fields.get("levelId") != null) {
            level.setLevelId(Integer.valueOf(fields.get("levelId")));
        }
        level.setEnabled(!"false".equals(fields.get("enabled")));
        if (fields.get("sortId") != null) {
            level.setSortId(Long.valueOf(fields.get("sortId")));
        }
        orgManager.putEntity(level);
        return level.getId();
    }
}
