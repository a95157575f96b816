/*
 * Runs index collection queries and stores their results. HQL goes through DBAgent. Raw SQL runs
 * on a fresh JDBCAgent, which is closed in a finally block after its result set has been turned
 * into a list, so callers get plain maps that outlive the connection.
 */
package com.rentedex.apps.dashboard.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class ReportIndexCollectorDaoImpl implements ReportIndexCollectorDao {
    private Log LOG = CtpLogFactory.getLog(ReportIndexCollectorDaoImpl.class);

    @Override
    public List<Map> findIndexResultHql(String sql, Map params) {
        return DBAgent.find(sql, params);
    }

    @Override
    public List<Map> findIndexResultSQL(String sql, Map params) throws BusinessException {

        JDBCAgent agent = new JDBCAgent();
        try {
            agent.executeNamedSql(sql, params);
            return (List) agent.resultSetToList();
        } catch (Exception e) {
            // Any exception is rethrown as BusinessException, and the finally block still closes
            // the agent.
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }

    @Override
    public void saveAll(List<Object> result) {
        DBAgent.saveAll(result);
    }

    @Override
    public List<Map<String, Object>> findEmptyProjectData(int orgType) throws BusinessException {
        StringBuilder sql = new StringBuilder(50);
        // orgType is matched against the enum ordinal. Department gives all department units, with
        // the unit id as both org_id and department_id. Member gives members joined to their
        // department, filtered on the deleted, state, assigned, enable and internal flags and on a
        // department id other than -1. Any other value gives non-group account units. Each branch
        // aliases org_id, path and account_id, so callers read the same keys.
        if (orgType == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
            sql.append("select u.id as org_id,u.id as department_id,u.path as path,u.name as department_name,u.org_account_id as account_id");
            sql.append(" from org_unit u where type='Department'");
        } else if (orgType == OrgConstants.ORGENT_TYPE.Member.ordinal()) {
            sql.append("select m.id as org_id,u.path,u.name as department_name,u.id as department_id,u.org_account_id as account_id");
            sql.append(" from org_member m,org_unit u");
            sql.append(" where m.org_department_id=u.id and m.IS_DELETED = 0 AND m. state=1 and m.IS_ASSIGNED=1 and m.IS_ENABLE=1 AND m.ORG_DEPARTMENT_ID != - 1 and m.is_internal=1");
        } else {
            sql.append("select u.id as org_id,u.path as path,u.org_account_id as account_id,u.name as account_name");
            sql.append(" from org_unit u where type='Account' and is_group=0");
        }
        return doQuery(sql.toString(), new HashMap<>());
    }

    public List<Map<String, Object>> doQuery(String sql, Map<String, Object> params) throws BusinessException {

        JDBCAgent agent = new JDBCAgent();
        try {
            agent.executeNamedSql(sql.toString(), params);
            return agent.resultSetToList();
        } catch (Exception e) {
            // The SQL text is logged before wrapping so the failing statement can be found;
            // parameters are not logged.
            LOG.error("行为绩效执行项目升级SQL异常：" + sql.toString());
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }

}
