// Stand-in for the host's store of location records (check-ins, table cmp_lbs_base).
package com.rentedex.ctp.common.lbs.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.lbs.po.CmpLBSBase;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmpLBSBaseDao {

    public void saveCmpLBSBase(CmpLBSBase base) {
        base.setIdIfNew();
        DBAgent.save(base);
    }

    public CmpLBSBase getCmpLBSBaseById(long id) {
        return DBAgent.get(CmpLBSBase.class, id);
    }

    /** Deletes the current member's record: 1 where there was one, 0 where not, -1 (kept) where it is another member's. */
    public int deleteCmpLBSBase(long id) {
        CmpLBSBase base = getCmpLBSBaseById(id);
        if (base == null) {
            return 0;
        }
        if (!base.getOwnerId().equals(AppContext.currentUserId())) {
            return -1;
        }
        DBAgent.delete(base);
        return 1;
    }

    /**
     * The records of the category (params category) of the member (userId), from startTime to endTime
     * (yyyy-MM-dd HH:mm:ss, each where given), the newest first, the page of info.
     */
    @SuppressWarnings("unchecked")
    public List<CmpLBSBase> getListCmpLBSBase(Map<String, Object> params, FlipInfo info) {
        StringBuilder hql = new StringBuilder("from CmpLBSBase where category = :category");
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("category", Integer.valueOf(String.valueOf(params.get("category"))));
        Object userId = params.get("userId");
        if (userId != null && String.valueOf(userId).trim().length() > 0) {
            hql.append(" and ownerId = :ownerId");
            p.put("ownerId", Long.valueOf(String.valueOf(userId).trim()));
        }
        Object start = params.get("startTime");
        if (start != null && String.valueOf(start).trim().length() > 0) {
            hql.append(" and createDate >= :start");
            p.put("start", Datetimes.parseDatetime(String.valueOf(start).trim()));
        }
        Object end = params.get("endTime");
        if (end != null && String.valueOf(end).trim().length() > 0) {
            hql.append(" and createDate <= :end");
            p.put("end", Datetimes.parseDatetime(String.valueOf(end).trim()));
        }
        hql.append(" order by createDate desc");
        return DBAgent.find(hql.toString(), p, info);
    }
}
