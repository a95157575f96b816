package com.rentedex.apps.econtract.manager;

import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The accounts' applications at the e-contract platform (table econtract_enterprise_config). */
public class EnterpriseConfigManager {

    /** The application of the account, null where it has none. */
    @SuppressWarnings("unchecked")
    public EnterpriseConfig findEnterpriseConfigByAccountId(Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        List<EnterpriseConfig> list = DBAgent.find("from EnterpriseConfig where orgAccountId = :accountId", params);
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public List<EnterpriseConfig> getAllEnterpriseConfig() {
        return DBAgent.find("from EnterpriseConfig order by id");
    }

    /** The applications of the companies of these union ids. */
    @SuppressWarnings("unchecked")
    public List<EnterpriseConfig> findEnterpriseConfigsByUnionIds(List<String> unionIds) {
        if (unionIds == null || unionIds.isEmpty()) {
            return new ArrayList<EnterpriseConfig>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unionIds", unionIds);
        return DBAgent.find("from EnterpriseConfig where unionId in (:unionIds)", params);
    }
}
