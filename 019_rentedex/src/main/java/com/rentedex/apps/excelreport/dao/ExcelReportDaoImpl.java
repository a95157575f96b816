/*
 * Reads and writes RptExcelDefinition rows through HQL strings that DBAgent runs, and runs
 * caller-supplied SQL through JDBCAgent for report data rows and counts. The HQL methods start
 * from "where 1=1" so each optional filter can simply append "and ...", and every value they use
 * is bound through a named-parameter map. The two JDBC methods log any exception, return an empty
 * list or zero instead of throwing, and close their agent in a finally block.
 */
package com.rentedex.apps.excelreport.dao;

import com.google.common.collect.Maps;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.apps.excelreport.utils.ExcelHelper;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class ExcelReportDaoImpl extends BaseDao<RptExcelDefinition> implements ExcelReportDao {

    /**
     * Used only by the JDBC methods, which log failures here instead of rethrowing them.
     */
    private static Log logger = CtpLogFactory.getLog(ExcelReportDaoImpl.class);


    /**
     * params must not be null, since containsKey is called on it directly. Each recognised key
     * adds one filter; for example {"title":"q","orgAccountId":7} yields "where 1=1 and title like
     * :title and orgAccountId = :orgAccountId order by createDate desc".
     */
    @Override
    public List<RptExcelDefinition> findExcels(FlipInfo fi, Map<String, Object> params) {
        StringBuilder hql = new StringBuilder();
        hql.append(" FROM ").append(RptExcelDefinition.class.getName());
        hql.append(" where 1=1 ");
        Map<String, Object> queryparams = new HashMap<>();
        if (params.containsKey("title")) {
            hql.append(" and title like :title ");
            // The title is escaped before the % wrappers are added, so the wrappers themselves are
            // not escaped and still match any surrounding text.
            queryparams.put("title", "%" + SQLWildcardUtil.escape(params.get("title").toString()) + "%");
        }

        if (params.containsKey("userId")) {
            hql.append(" and createMember = :createId ");
            queryparams.put("createId", params.get("userId"));
        }

        // The creator filter matches on a member's name, not an id: the subquery collects the ids
        // of every OrgMember whose name contains the text, so a partial name can select reports
        // from several creators.
        if (params.containsKey("creator")) {
            String createMember = MapUtils.getString(params, "creator");
            hql.append(" and createMember in (");
            hql.append("select o.id").append(" from ").append(OrgMember.class.getCanonicalName()).append(" o where o.name like :createMemberName");
            hql.append(")");
            queryparams.put("createMemberName", "%" + SQLWildcardUtil.escape(createMember) + "%");
        }
        if (params.containsKey("orgAccountId")) {
            hql.append(" and orgAccountId = :orgAccountId ");
            queryparams.put("orgAccountId", params.get("orgAccountId"));
        }
        // Sorting puts the newest definitions first, and paging follows whatever fi specifies
        // inside DBAgent.find.
        hql.append(" order by createDate desc ");
        return DBAgent.find(hql.toString(), queryparams, fi);
    }

    /**
     * Runs as a bulk HQL delete. With a null userId the row is removed whoever created it;
     * otherwise it is removed only if userId created it, and nothing happens on a mismatch.
     */
    @Override
    public void delete(Long id, Long userId) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryparams = new HashMap<>();
        hql.append(" delete ").append(RptExcelDefinition.class.getName()).append(" where id=:id ");
        queryparams.put("id", id);
        if (userId != null) {
            hql.append(" and createMember = :userId ");
            queryparams.put("userId", userId);
        }
        DBAgent.bulkUpdate(hql.toString(), queryparams);
    }

    /**
     * Same owner rule as the single-id delete, applied to every id in the list in one statement.
     */
    @Override
    public void delete(List<Long> ids, Long userId) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryparams = new HashMap<>();
        hql.append(" delete ").append(RptExcelDefinition.class.getName()).append(" where id in (:ids ) ");
        queryparams.put("ids", ids);
        if (userId != null) {
            hql.append(" and createMember = :userId ");
            queryparams.put("userId", userId);
        }
        DBAgent.bulkUpdate(hql.toString(), queryparams);
    }

    /**
     * Changes the row only if userId is its creator, and stamps updateDate with the server's
     * current time. It returns the affected row count, which is 0 when the id is unknown or the
     * caller is not the creator.
     */
    @Override
    public int updateName(Long id, String newName, Long userId) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryparams = new HashMap<>();
        hql.append(" update ").append(RptExcelDefinition.class.getName()).append(" set title=:newtitle,updateDate=:updateDate where id=:id and createMember = :userId ");
        queryparams.put("newtitle", newName);
        queryparams.put("updateDate", new Date());
        queryparams.put("id", id);
        queryparams.put("userId", userId);
        return DBAgent.bulkUpdate(hql.toString(), queryparams);
    }

    @Override
    public void save(RptExcelDefinition definition) {
        DBAgent.save(definition);
    }

    /**
     * Compares titles by exact equality, unlike the like search in findExcels, and returns true
     * once any matching row is counted.
     */
    @Override
    public boolean exsit(String fileName, Long userId) {
        StringBuilder hql = new StringBuilder();
        hql.append(" FROM ").append(RptExcelDefinition.class.getName());
        hql.append(" where 1=1 ");
        Map<String, Object> queryparams = new HashMap<>();
        hql.append(" and title = :title ");
        queryparams.put("title", fileName);
        return DBAgent.count(hql.toString(), queryparams) > 0;
    }

    @Override
    public RptExcelDefinition get(Long id) {
        return (RptExcelDefinition) DBAgent.get(RptExcelDefinition.class, id);
    }

    /**
     * Runs native SQL with named parameters, paged by fi. Any exception is logged and turned into
     * an empty list, so callers cannot tell a failed query from one with no rows.
     */
    @Override
    public List findExcelDataList(String sql, Map<String, Object> queryParams, FlipInfo fi) {
        JDBCAgent agent = null;
        try {
            agent = new JDBCAgent();
            return agent.findNameByPaging(sql, queryParams, fi).getData();
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            // The agent stays null if its constructor throws, so close is guarded.
            if (agent != null) {
                agent.close();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Expects the SQL to alias its result column as "count" and reads only the first row. For
     * example, a row {count=42} returns 42 through toString and parseInt. An empty result, a null
     * value or any exception (including a value parseInt rejects) returns 0.
     */
    @Override
    public int count(String sql, Map<String, Object> queryParams) {
        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.executeNamedSql(sql, queryParams);
            List<Map<String, Object>> list = jdbc.resultSetToList();
            if (CollectionUtils.isNotEmpty(list)) {
                Map<String, Object> map = list.get(0);
                Object count = map.get("count");
                if (count == null) {
                    return 0;
                }
                return Integer.parseInt(count.toString());
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            // Runs on every path, including the early returns inside the try.
            ExcelHelper.close(jdbc);
        }
        return 0;
    }

    /**
     * 按id查询
     *
     * @param ids
     * @return
     */
    @Override
    public List<RptExcelDefinition> findByIds(List<Long> ids) {
        Map<String, Object> hqlParams = Maps.newHashMap();
        hqlParams.put("ids", ids);
        // Names the entity by its simple class name here, whereas the other queries use the fully
        // qualified name.
        return DBAgent.find("from RptExcelDefinition where id in (:ids)", hqlParams);
    }

    /**
     * 按id批量更新
     *
     * @param definitions
     */
    @Override
    public void updateBatch(List<RptExcelDefinition> definitions) {
        // Delegates the whole list to BaseDao.updatePatchAll in one call.
        super.updatePatchAll(definitions);
    }
}
