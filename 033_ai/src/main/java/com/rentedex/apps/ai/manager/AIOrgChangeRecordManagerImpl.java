/*
 * Implements the org change record contract by passing each record unchanged to the DAO. The DAO
 * has to be injected through the setter before save is called, because the field starts out null
 * and nothing here checks it.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.dao.AIOrgChangeRecordDao;
import com.rentedex.apps.ai.po.AIOrgChangeRecord;

public class AIOrgChangeRecordManagerImpl implements AIOrgChangeRecordManager{

    private AIOrgChangeRecordDao aiOrgChangeRecordDao;

    @Override
    public void save(AIOrgChangeRecord aiOrgChangeRecord) {
        aiOrgChangeRecordDao.save(aiOrgChangeRecord);
    }

    public void setAiOrgChangeRecordDao(AIOrgChangeRecordDao aiOrgChangeRecordDao) {
        this.aiOrgChangeRecordDao = aiOrgChangeRecordDao;
    }
}
