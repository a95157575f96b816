// Stand-in for the host platform's affair service under its content package: the same service as
// com.rentedex.ctp.common.affair.manager.AffairManager (one bean, affairManager), with the lookups the parts call here.
package com.rentedex.ctp.common.content.affair;

import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffairManager extends com.rentedex.ctp.common.affair.manager.AffairManager {

    public CtpAffair get(Long id) throws BusinessException {
        return id == null ? null : DBAgent.get(CtpAffair.class, id);
    }

    /** The pending affairs on the object, oldest first. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getPendingAffairListByObject(Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("state", StateEnum.col_pending.key());
        return DBAgent.find("from CtpAffair a where a.objectId = :objectId and a.state = :state and a.delete = false order by a.createDate", params);
    }
}
