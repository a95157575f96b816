// Stand-in for the host platform's affair service: affairs are rows of CtpAffair in the database.
package com.rentedex.ctp.common.affair.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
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

    public void save(CtpAffair affair) throws BusinessException {
        DBAgent.saveOrUpdate(affair);
    }

    /** Deletes the affairs of the application on the object. */
    public void deleteByAppAndObjectId(ApplicationCategoryEnum app, Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app", app.getKey());
        params.put("objectId", objectId);
        DBAgent.bulkUpdate("delete from CtpAffair where app = :app and objectId = :objectId", params);
    }
}
