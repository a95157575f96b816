// Stand-in for the host platform's store of the apps' files' secret levels (bean appSecretLevelManager). The stand-in's
// organisation does not enable secret levels (OrgHelper.isSecretLevelEnable), so no file holds one.
package com.rentedex.ctp.secret.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.secret.bo.FileSecretLevel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AppSecretLevelManager {

    /** The secret levels of those of the files that have one, whatever the member's own level: none here. */
    public Map<Long, FileSecretLevel> getFileSecretLevelByIdsWithoutCompareUserLevel(Collection<Long> fileIds) throws BusinessException {
        return new HashMap<Long, FileSecretLevel>();
    }
}
