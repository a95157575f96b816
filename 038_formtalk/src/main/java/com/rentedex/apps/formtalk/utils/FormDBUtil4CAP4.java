/*
 * Looks up row IDs in form tables, and organisation records, by value. The finder methods that
 * take form beans turn a map of field display names to string values into an AND-joined,
 * parameterised WHERE clause, converting each value to its field's type. They pass that SQL to the
 * sql-taking overloads, which run it through JDBCAgent and read each row's id column. A master
 * lookup expects at most one match, while a sub-table lookup returns every match under one master
 * row. The last two methods query OrgMember and OrgUnit by account and code through DBAgent using
 * HQL.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.JDBCAgent;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class FormDBUtil4CAP4 {

    public FormDBUtil4CAP4() {

    }

    /**
     * Runs the query and returns the id column of every row, in result order; an empty result
     * gives an empty list. A null or non-numeric id becomes 0, because String.valueOf gives "null"
     * and NumberUtils.toLong falls back to 0.
     */
    public static List<Long> getSubId(String sql, List<Object> params) throws BusinessException, SQLException {
        JDBCAgent agent = new JDBCAgent(true);
        List<Long> resultList = new ArrayList<Long>();
        try {
            agent.execute(sql, params);
            List<java.util.Map<String, Object>> list = agent.resultSetToList();
            if (!CollectionUtils.isNotEmpty(list)) {
                return resultList;
            }
            for (Map<String, Object> masterMap : list) {
                Long masterid = NumberUtils.toLong(String.valueOf(masterMap.get("id")));
                resultList.add(masterid);
            }
            return resultList;
        } finally {
            // The agent is closed on every path, including the early return and any exception from
            // execute.
            agent.close();
        }
    }

    /**
     * Returns -1 without querying when formBean is null or when no key of the map matches a
     * master-table field by display name. Keys that match no field are skipped silently.
     */
    public static long getMasterId(FormBean formBean, Map<String, String> displayNameDataMap)
            throws BusinessException, SQLException {
        if (formBean == null) {
            return -1L;
        }
        FormTableBean masterTableBean = formBean.getMasterTableBean();
        String masterTableName = masterTableBean.getTableName();

        StringBuilder buffer = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        for (String displayName : displayNameDataMap.keySet()) {

            FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(displayName);

            if (fieldBean != null) {
                String value = displayNameDataMap.get(displayName);

                // Each value is converted by field type before it is bound: DECIMAL to BigDecimal,
                // DATETIME parsed without seconds, TIMESTAMP parsed as a date, and anything else
                // left as text. A null or non-numeric DECIMAL value makes the BigDecimal
                // constructor throw.
                if (Enums.FieldType.DECIMAL.name().equals(fieldBean.getFieldType())) {
                    params.add(new BigDecimal(value));
                } else if (Enums.FieldType.DATETIME.name().equals(fieldBean.getFieldType())) {
                    params.add(Datetimes.parseDatetimeWithoutSecond(value));
                } else if (Enums.FieldType.TIMESTAMP.name().equals(fieldBean.getFieldType())) {
                    params.add(Datetimes.parseDate(value));
                } else {
                    params.add(value);
                }

                // The placeholder and its parameter are appended in the same iteration, which
                // keeps the nth ? bound to the nth params entry.
                buffer.append(" " + fieldBean.getName() + "=?" + " and");
            }
        }
        if (StringUtils.isNotBlank(buffer.toString())) {
            // Example: fields field0001 and field0002 give " field0001=? and field0002=? and".
            // removeEnd then drops the last "and", leaving " field0001=? and field0002=? " before
            // the ORDER BY.
            String sql = "select id from " + masterTableName + " where "
                    + StringUtils.removeEnd(buffer.toString(), "and") + " order by START_DATE";
            return getMasterId(sql, params);
        }
        return -1L;
    }

    /**
     * Returns -1 for no rows and the id of the single row otherwise. Two or more rows raise a
     * BusinessException with the localized multiple-records message, so -1 means not found rather
     * than ambiguous.
     */
    public static long getMasterId(String sql, List<Object> params) throws BusinessException, SQLException {
        JDBCAgent agent = new JDBCAgent(true);
        try {
            agent.execute(sql, params);
            List<java.util.Map<String, Object>> list = agent.resultSetToList();
            if (!CollectionUtils.isNotEmpty(list)) {
                return -1L;
            }
            if (list.size() > 1) {
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Multiplequalifiedrecords"));
            }
            Map<String, Object> masterMap = list.get(0);
            Long masterid = NumberUtils.toLong(String.valueOf(masterMap.get("id")));
            return masterid;
        } finally {
            agent.close();
        }
    }

    /**
     * Restricts matches to rows whose formmain_id equals masterId, then applies the same
     * display-name filters as the master lookup. If formBean is null or no map key names a field
     * in this table, an empty list comes back without a query.
     */
    public static List<Long> getSubId(FormTableBean formBean, Long masterId, Map<String, String> displayNameDataMap)
            throws BusinessException, SQLException {
        List<Long> resultList = new ArrayList<Long>();
        if (formBean == null) {
            return resultList;
        }
        String masterTableName = formBean.getTableName();
        StringBuilder buffer = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        for (String displayName : displayNameDataMap.keySet()) {

            FormFieldBean fieldBean = formBean.getFieldBeanByDisplay(displayName);

            if (fieldBean != null) {
                String value = displayNameDataMap.get(displayName);

                if (Enums.FieldType.DECIMAL.name().equals(fieldBean.getFieldType())) {
                    params.add(new BigDecimal(value));
                } else if (Enums.FieldType.DATETIME.name().equals(fieldBean.getFieldType())) {
                    params.add(Datetimes.parseDatetimeWithoutSecond(value));
                } else if (Enums.FieldType.TIMESTAMP.name().equals(fieldBean.getFieldType())) {
                    params.add(Datetimes.parseDate(value));
                } else {
                    params.add(value);
                }

                buffer.append(" " + fieldBean.getName() + "=?" + " and");
            }
        }

        if (StringUtils.isNotBlank(buffer.toString())) {
            // masterId is written into the SQL text as a quoted literal, while the field values
            // stay bound as parameters.
            String sql = "select id from " + masterTableName + " where " + " formmain_id" + " ='" + masterId + "' "
                    + " and " + StringUtils.removeEnd(buffer.toString(), "and") + " ";
            return getSubId(sql, params);
        }
        return resultList;
    }

    /**
     * Matches only internal, enabled, assigned members of the account that are not deleted, admin
     * or virtual. Long.valueOf throws NumberFormatException if orgAccontId is null or not a
     * number.
     */
    public static List<OrgMember> findMemberByCode(String orgAccontId, String code) {
        StringBuilder hql = new StringBuilder();
        HashMap<String, Object> params = new HashMap<String, Object>();

        hql.append("SELECT m ");
        hql.append(" FROM OrgMember as m");
        hql.append(" WHERE ");
        hql.append(" m.orgAccountId=:orgAccontId");
        hql.append(" AND m.code=:code ");
        hql.append(
                " AND m.internal=true AND m.deleted=false AND m.admin=false AND m.virtual=false AND m.assigned=true AND m.enable=true ");
        params.put("orgAccontId", Long.valueOf(orgAccontId));
        params.put("code", code);

        return DBAgent.find(hql.toString(), params);
    }

    /**
     * Matches only enabled, internal, non-deleted units of type Department. Every unit with that
     * code in the account is returned, so the list may hold none or several.
     */
    public static List<OrgUnit> findDepartmentByCode(String orgAccontId, String code) {
        StringBuilder hql = new StringBuilder();
        HashMap<String, Object> params = new HashMap<String, Object>();

        hql.append("SELECT m ");
        hql.append(" FROM OrgUnit as m");
        hql.append(" WHERE ");
        hql.append(" m.orgAccountId=:orgAccontId");
        hql.append(" AND m.code=:code ");
        hql.append(" AND m.type='Department' ");
        hql.append(" AND m.enable=true AND m.deleted=false AND m.internal=true ");
        params.put("orgAccontId", Long.valueOf(orgAccontId));
        params.put("code", code);

        return DBAgent.find(hql.toString(), params);
    }
}
