/*
 * Implements the field settings store on DBAgent with an HQL query filtered by account, plus batch
 * save and update calls.
 */
package com.rentedex.apps.m3.contacts.dao.impl;

import com.rentedex.apps.m3.contacts.dao.M3AddressBookSetDao;
import com.rentedex.apps.m3.contacts.po.M3AddressBookFieldSetPO;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3AddressBookSetDaoImpl extends BaseDao implements M3AddressBookSetDao {

    @Override
    public List<M3AddressBookFieldSetPO> getAccountAddressBookFieldSet(Long accountId) {
        // Uses a named parameter, so accountId is bound rather than spliced into the query text.
        String hql = "from M3AddressBookFieldSetPO where accountId=:accountId";
        Map<String, Object> params = new HashMap<String, Object>(0);
        params.put("accountId", accountId);
        return DBAgent.find(hql, params);
    }

    @Override
    public boolean addAddressBookFieldSet(List<M3AddressBookFieldSetPO> fieldSets) {
        List list = DBAgent.saveAll(fieldSets);
        // False when saveAll returns null or an empty list, true otherwise.
        return null == list || list.isEmpty() == true ? false : true;
    }

    @Override
    public boolean updateAddressBookFieldSet(List<M3AddressBookFieldSetPO> fieldSets) {
        DBAgent.updateAll(fieldSets);
        // Returns true whenever updateAll returns; a failure here can only surface as a thrown
        // exception.
        return true;
    }
}
