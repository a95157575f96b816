/*
 * Reads and writes department mapping rows that link an organization department to ERP department
 * data under an account configuration. The paged list builds a native SQL join of the mapping,
 * account, unit and department tables. It adds at most one filter, picked by the "condition"
 * entry, and keeps the bind values in the same order as their placeholders. JDBCAgent pages the
 * query into the given FlipInfo, and each row map is then turned into a DeptMapperVO. The other
 * methods hand saves, updates, deletes, id lookups and parameterized HQL lookups to DBAgent.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.DepartMapper;
import com.rentedex.apps.voucher.vo.DeptMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 部门配置DaoImpl
 */
public class DeptMapperDaoImpl implements DeptMapperDao {

    private static final Log LOG = LogFactory.getLog(DeptMapperDaoImpl.class);

    /**
     * Each branch compares the same "condition" value, so at most one filter is added. For every
     * text condition "value" must be non-null, because toString is called on it. Returns the
     * FlipInfo it was given, with its data replaced by DeptMapperVO objects, or by an empty list
     * when the page has no rows.
     */
    @Override
    public FlipInfo getDeptMapperList(Map<String, Object> param, FlipInfo fi) throws BusinessException {
        StringBuilder buffer = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        buffer.append(" SELECT o.id id,o.ACCOUNTID accountId,config.ACCOUNT_NAME accountName,unit.name unitName,dept.name deptName,dept.code orgDepartmentCode,dept.id orgDepartmentId,o.ERP_DEPTNAME erpDeptName,o.ERP_DEPTCODE erpDeptCode,o.ERP_UNITNAME erpUnitName,o.CREATE_TIME createTime,o.UPDATE_TIME updateTime");
        buffer.append(" FROM VOUCHER_DEPTMAPPER o ,voucher_account config,org_unit unit,org_unit dept");
        // dept is joined to unit through its ORG_ACCOUNT_ID, so unitName is the name of the unit
        // that owns the department, not a column of the mapping row.
        buffer.append(" WHERE o.ACCOUNTID=config.id AND dept.ORG_ACCOUNT_ID=unit.id AND dept.id=o.ORGDEPARTMENTID");

        if (MapUtils.isNotEmpty(param)) {
            if ("accountName".equals(param.get("condition"))) {
                buffer.append(" and config.ACCOUNT_NAME like ?");
                // The search text is wildcard-escaped before being wrapped in %, so a % or _ typed
                // by the user is matched literally and the test is a plain contains match.
                params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
            }
            if ("unitName".equals(param.get("condition"))) {
                buffer.append(" and unit.name like ?");
                params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
            }
            if ("deptName".equals(param.get("condition"))) {
                // The parenthesis opened here is closed after the optional OR clauses, so those
                // clauses widen only the name match and not the other WHERE conditions.
                buffer.append(" and (dept.name like ?");
                String v = param.get("value").toString();
                params.add("%" + SQLWildcardUtil.escape(v) + "%");
                // When the typed text is part of the localized label under this key, deleted
                // departments are listed too. An empty text is contained in any label, so it adds
                // both OR clauses.
                if (ResourceUtil.getString("voucher.plugin.cfg.deptmapper.deleteDept").contains(v)) {
                    buffer.append(" OR dept.IS_DELETED=1");
                }
                if (ResourceUtil.getString("voucher.plugin.cfg.deptmapper.disableDept").contains(v)) {
                    buffer.append(" OR dept.IS_ENABLE=0");
                }
                buffer.append(")");
            }
            if ("erpDeptName".equals(param.get("condition"))) {
                buffer.append(" and o.ERP_DEPTNAME like ?");
                params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
            }
            if ("erpDeptCode".equals(param.get("condition"))) {
                buffer.append(" and o.ERP_DEPTCODE like ?");
                params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
            }
            if ("erpUnitName".equals(param.get("condition"))) {
                buffer.append(" and o.ERP_UNITNAME like ?");
                params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
            }
            //处理最后更新时间查询
            if ("updateTime".equals(param.get("condition"))) {
                // The value must be a list of two strings, start date then end date. dates.get(1)
                // is read even when only the start is given, so a shorter list throws. A blank
                // bound is skipped. The start is widened to the day's first moment and the end to
                // its last, so both days are included.
                List<String> dates = (List<String>) param.get("value");
                if (Strings.isNotBlank(dates.get(0))) {
                    buffer.append(" and o.UPDATE_TIME >= ?");
                    Date stamp = Datetimes.getTodayFirstTime(dates.get(0));
                    params.add(stamp);
                }
                if (Strings.isNotBlank(dates.get(1))) {
                    buffer.append(" and o.UPDATE_TIME <= ?");
                    Date stamp = Datetimes.getTodayLastTime(dates.get(1));
                    params.add(stamp);
                }
            }
        }
        // Sorts by the select-list aliases, so renaming an alias above means changing it here too.
        buffer.append(" ORDER BY accountName,unitName,deptName");
        JDBCAgent jdbcAgent = new JDBCAgent(true);
        List<DeptMapperVO> voList = new ArrayList<>();
        try {
            // findByPaging fills fi with the page of raw row maps, which are replaced below by
            // beans so callers get DeptMapperVO objects.
            jdbcAgent.findByPaging(buffer.toString(), params, fi);
            List<Map<String, Object>> dataList = fi.getData();
            if (CollectionUtils.isNotEmpty(dataList)) {
                voList = ParamUtil.mapsToBeans(dataList, DeptMapperVO.class, false);
            }
        } catch (SQLException e) {
            LOG.error("查询数据库异常：" + e.getMessage(), e);
            // The SQL error text is appended to the localized message. The agent is closed in
            // finally on both the success and the failure path.
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception") + e.getMessage());
        } finally {
            jdbcAgent.close();
        }
        fi.setData(voList);
        return fi;
    }

    @Override
    public void insertDeptMapper(DepartMapper departMapper) {
        DBAgent.save(departMapper);
    }

    @Override
    public void updateDeptMapper(DepartMapper departMapper) {
        DBAgent.update(departMapper);

    }

    @Override
    public void deleteDeptMapper(List<DepartMapper> departMappers) {
        DBAgent.deleteAll(departMappers);
    }

    @Override
    public DepartMapper getDeptMapperById(Long id) {
        return (DepartMapper) DBAgent.get(DepartMapper.class, id);
    }

    /**
     * Returns every mapping that matches both ids. The list is empty when none exist, and more
     * than one match is returned as is.
     */
    @Override
    public List<DepartMapper> getDeptMapperByAccountAndOrgDeptId(Long accountId, Long orgDeptId) {
        StringBuilder hql = new StringBuilder();
        hql.append("from DepartMapper as dept where dept.accountId=:accountId and dept.orgDepartmentId=:orgDepartmentId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        params.put("orgDepartmentId", orgDeptId);
        List<DepartMapper> list = DBAgent.find(hql.toString(), params);
        return list;
    }

    @Override
    public List<DepartMapper> getDeptMapperByAccountId(Long accountId) {
        StringBuilder hql = new StringBuilder();
        hql.append("from DepartMapper as dept where dept.accountId=:accountId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        List<DepartMapper> list = DBAgent.find(hql.toString(), params);
        return list;
    }
}
