/*
 * Counts a user's pending items in three modules (collaboration affairs, meetings and official
 * documents), each through a static helper that takes that module's manager. The collaboration and
 * document counts ask for a one-row page so the query still yields its total row count without
 * loading a full list.
 */
package com.rentedex.apps.m1.common.bo.menu;

import com.rentedex.apps.collaboration.bo.ColQueryCondition;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.m1.meeting.manager.MMeetingManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.edoc.constants.EdocNavigationEnum;
import com.rentedex.v3x.edoc.manager.EdocListManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * M1菜单工具类
 */
public class MMenuUtils {

    private static final Log log = LogFactory.getLog(MMenuUtils.class);


    /**
     * 获取v5协同待处理数量
     */
    public static int getColCount(ColManager colManager) throws BusinessException {

        Map<String, String> condition = new HashMap<String, String>();
        condition.put(ColQueryCondition.subState.name(), "11");

        FlipInfo fi = new FlipInfo();

        // A single-row first page keeps the fetch small, since only the total is used.
        fi.setSize(1);
        fi.setPage(1);


        // The returned FlipInfo carries the total, so it replaces the request object.
        fi = colManager.getPendingAffairs(fi, condition);

        int total = fi.getTotal();


        return total;
    }


    /**
     * 获取v5会议待处理数量
     */
    public static int getMMeetingCount(MMeetingManager mMeetingManager) throws BusinessException {

        return mMeetingManager.getMMeetingCount().getValue();
    }


    /**
     * 获取v5公文待处理数量
     */
    public static int getEdocCount(EdocListManager edocListManager) throws BusinessException {
        // These static pagination settings must be made before findEdocPendingList runs, because
        // that query picks them up; setNeedCount(true) makes it record the row count read at the
        // end.
        Pagination.setNeedCount(true);
        Pagination.setFirstResult(0);
        Pagination.setMaxResults(1);

        // The same list type goes both as the argument and under the "type" parameter.
        int listType = EdocNavigationEnum.EdocV5ListTypeEnum.getEnumByKey("listNotLook").getType();


        // A current user is required, because its id and login account scope the query.
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("track", -1);
        params.put("state", StateEnum.col_pending.key());
        params.put("edocType", -1);
        params.put("subEdocType", -1L);
        params.put("listType", "listNotLook");
        params.put("type", listType);
        params.put("user", user);
        params.put("userId", user.getId());
        params.put("accountId", user.getLoginAccount());
        params.put("conditionKey", "");
        params.put("textfield", "");
        params.put("textfield1", "");


        // 只为让分页组件计算总行数
        edocListManager.findEdocPendingList(listType, params);


        // Returns the count recorded by the query above, whose own result is discarded.
        return Pagination.getRowCount();

    }


}
