/*
 * Counts how many configuration rows of four kinds belong to one register, in a single SQL
 * statement, and returns 0 when the query fails.
 */
package com.rentedex.apps.cip.dao.impl;

import com.rentedex.apps.cip.dao.BaseIntegrationExtendDao;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseIntegrationExtendDaoImpl implements BaseIntegrationExtendDao {
    private static Log LOGGER = LogFactory.getLog(BaseIntegrationExtendDaoImpl.class);

    /**
     * 获取配置总数
     *
     * @param registerId
     * @return
     */
    @Override
    public int findAllAppSum(Long registerId) {
        // Each inner SELECT counts one table's rows for the register, UNION ALL keeps all four
        // counts, and the outer SUM adds them. For example, counts of 2, 0, 3 and 1 give 6.
        StringBuilder sb = new StringBuilder("SELECT SUM(id) c FROM (");
        sb.append("SELECT COUNT(id) id FROM thirdparty_portal_config  where register_Id=?");
        sb.append(" UNION ALL ");
        sb.append(" SELECT COUNT(id) id FROM cip_user_binding_config where register_Id=? ");
        sb.append(" UNION ALL ");
        sb.append(" SELECT COUNT(id) id FROM thirdparty_msg_pending_cfg where register_Id=?");
        sb.append(" UNION ALL ");
        sb.append(" SELECT COUNT(id) id FROM cip_event_binding   where register_Id=?");
        sb.append(") sumid ");

        List<Object> params = new ArrayList<Object>();
        // The register id is bound four times, once for each ? in order.
        params.add(registerId);
        params.add(registerId);
        params.add(registerId);
        params.add(registerId);
        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.execute(sb.toString(), params);
            List counts = jdbc.resultSetToList();
            // The sum is read from the alias c, and NumberUtils.toInt gives 0 for text it cannot
            // parse.
            return (counts != null && !counts.isEmpty()) ? NumberUtils.toInt(((Map) counts.get(0)).get("c").toString()) : 0;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return 0;
        } finally {
            jdbc.close();
        }
    }

}
