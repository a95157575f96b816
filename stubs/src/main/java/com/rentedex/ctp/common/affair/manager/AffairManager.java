// Stand-in for the host platform's affair service: affairs are rows of CtpAffair in the database.
package com.rentedex.ctp.common.affair.manager;

import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffairManager {

    public List<CtpAffair> getAffairs(Long objectId, List<StateEnum> states) throws BusinessException {
        List<Integer> keys = new ArrayList<Integer>();
        for (StateEnum state : states) {
            keys.add(state.key());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("states", keys);
        return DBAgent.find("from CtpAffair where objectId = :objectId and state in (:states)", params);
    }
}
