package com.rentedex.apps.econtract.dao;

import com.rentedex.apps.econtract.po.EcontractSeal;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The company seals the members may seal with (table econtract_seal). */
public class EcontractSealDao {

    /** The seals granted to the member. */
    @SuppressWarnings("unchecked")
    public List<EcontractSeal> querySealidsByMemberid(Long memberId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        return DBAgent.find("from EcontractSeal where memberId = :memberId order by id", params);
    }

    /** A seal of this platform id, null where there is none. */
    @SuppressWarnings("unchecked")
    public EcontractSeal getDxSealPOBySealId(String sealId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sealId", sealId);
        List<EcontractSeal> list = DBAgent.find("from EcontractSeal where sealId = :sealId order by id", params);
        return list.isEmpty() ? null : list.get(0);
    }
}
