/*
 * Saves org member change objects by handing them to the injected DAO, with no checks or changes.
 * setAiOrgMemberChangeDao must run before save, or the null DAO field makes save fail.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.dao.AIOrgMemberChangeDao;
import com.rentedex.apps.ai.po.AIOrgMemberChange;

public class AIOrgMemberChangeManagerImpl implements AIOrgMemberChangeManager{

    private AIOrgMemberChangeDao aiOrgMemberChangeDao;
    @Override
    public void save(AIOrgMemberChange po) {
        aiOrgMemberChangeDao.save(po);
    }

    public void setAiOrgMemberChangeDao(AIOrgMemberChangeDao aiOrgMemberChangeDao) {
        this.aiOrgMemberChangeDao = aiOrgMemberChangeDao;
    }
}
