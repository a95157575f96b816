/*
 * Saves, finds and deletes ShowRead rows, each of which links a showbar, a user and an operation
 * type. Single saves, batch saves and bulk deletes by id go through DBAgent, and the single lookup
 * binds its values as HQL parameters. The multi-key lookup builds raw SQL for JDBCAgent. It puts
 * only values that toId has parsed as numbers into that SQL.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowRead;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class ShowReadDaoImpl implements ShowReadDao {
    private static final Log LOGGER = CtpLogFactory.getLog(ShowReadDaoImpl.class);
    public void save(ShowRead showRead) {
        DBAgent.save(showRead);
    }

    @Override
    public ShowRead getByShowbarIdUserIdAndType(Long showbarId, Long userId, Integer operationType) {
        // A row matches only when all three keys match. If several rows match, only the first
        // returned is used. No match gives null.
        String hql = "from ShowRead where showbarId = :showbarId and userId = :userId and operationType = :operationType";
        Map<String, Object> params = new HashMap<>();
        params.put("showbarId", showbarId);
        params.put("userId",userId);
        params.put("operationType",operationType);
        List list = DBAgent.find(hql,params);
        if (list==null || list.isEmpty()) {
            return null;
        }
        return (ShowRead) list.get(0);
    }

    /**
     * Each element of idList is a comma-separated triple in the order
     * showbarId,operationType,userId and needs at least three parts. For example,
     * ["12,3,45","12,3,46"] becomes (SHOWBAR_ID=12 AND OPERATION_TYPE=3 AND USER_ID=45) OR
     * (SHOWBAR_ID=12 AND OPERATION_TYPE=3 AND USER_ID=46). The result is a list of column maps.
     */
    @Override
    public List<Map> findByShowUserAndType(List<String> idList) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ID,SHOWBAR_ID,USER_ID,OPERATION_TYPE FROM SHOW_READ WHERE ");
        // A null or empty list returns an empty list before any SQL runs.
        if(!CollectionUtils.isNotEmpty(idList)){
            return Collections.emptyList();
        }
        String[] ids0 = idList.get(0).split(",");
        try {
            sql.append(" (SHOWBAR_ID=").append(toId(ids0[0])).append(" AND OPERATION_TYPE=")
                    .append(toId(ids0[1])).append(" AND USER_ID=").append(toId(ids0[2])).append(") ");
            if(idList.size()>1){
                for(int i=1;i<idList.size();i++){
                    String[] ids1 = idList.get(i).split(",");
                    sql.append(" OR (SHOWBAR_ID=").append(toId(ids1[0])).append(" AND OPERATION_TYPE=")
                            .append(toId(ids1[1])).append(" AND USER_ID=").append(toId(ids1[2])).append(") ");
                }
            }
        } catch (NumberFormatException e) {
            // One part that is not a number cancels the whole lookup and returns an empty list, so
            // no partial query runs.
            LOGGER.error("",e);
            return Collections.emptyList();
        }

        // The finally block closes the JDBCAgent whether the query succeeds or fails. A failure is
        // logged and ends in an empty list.
        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.execute(sql.toString());
            List<Map> result = jdbc.resultSetToList();
            return result;
        } catch (Exception e) {
            LOGGER.error("",e);
        } finally {
            jdbc.close();
        }
        return Collections.emptyList();
    }

    /**
     * 将拼接到SQL中的值转换为数字，防止注入
     */
    private static Long toId(String value) {
        // Trimming lets " 12" parse as 12. An empty or non-numeric part throws
        // NumberFormatException, which findByShowUserAndType catches.
        return Long.valueOf(value.trim());
    }

    @Override
    public int deleteShowReadByIds(List<Long> ids) {
        String hql = "DELETE FROM ShowRead WHERE id in (:ids)";
        Map<String, Object> params = new HashMap<>();
        params.put("ids",ids);
        return DBAgent.bulkUpdate(hql.toString(), params);
    }

    @Override
    public void saveBatch(List<ShowRead> srList) {
        DBAgent.savePatchAll(srList);
    }
}
