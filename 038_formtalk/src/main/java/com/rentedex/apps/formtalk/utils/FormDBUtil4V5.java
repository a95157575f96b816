/*
 * Finds form-table row IDs, and organisation entities, from value filters, working on the form
 * beans of com.rentedex.ctp.form.bean. getMasterId and getSubId each come in two layers. The
 * bean-taking overload maps display names to column names, converts each string value by field
 * type and builds the SQL. The sql-taking overload executes that SQL with JDBCAgent and extracts
 * id. A master lookup must resolve to zero or one row, while a sub-table lookup under a given
 * master returns every match. findMemberByCode and findDepartmentByCode issue HQL through DBAgent,
 * filtered by account and code.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTableBean;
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

public class FormDBUtil4V5 {
    /**
     * Collects id from every returned row, and an empty result gives an empty list. A null or
     * non-numeric id is added as 0 by NumberUtils.toLong.
     */
    public static List<Long> getSubId(String sql, List<Object> params) throws BusinessException, SQLException {
        JDBCAgent agent = new JDBCAgent(true);
        List<Long> resultList = new ArrayList<Long>();
        try {
            agent.execute(sql, params);
            List<java.util.Map<String, Object>> list = agent.resultSetToList();
            if(!CollectionUtils.isNotEmpty(list)){
                return resultList;
            }
            for(Map<String,Object> masterMap:list){
                Long masterid = NumberUtils.toLong(String.valueOf(masterMap.get("id")));
                resultList.add(masterid);
            }
            return resultList;
        } finally {
            // Closing in finally releases the agent whether the query succeeds, returns early or
            // throws.
            agent.close();
        }
    }


    /**
     * Yields -1 with no query when formBean is null or when none of the map's display names
     * belongs to the master table.
     */
    public static long getMasterId(FormBean formBean, Map<String, String> displayNameDataMap) throws BusinessException, SQLException {
        if(formBean==null){
            return -1;
        }
        FormTableBean masterTableBean = formBean.getMasterTableBean();
        String masterTableName = masterTableBean.getTableName();

        StringBuilder buffer = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        for(String  displayName : displayNameDataMap.keySet()) {

            FormFieldBean fieldBean = masterTableBean.getFieldBeanByDisplay(displayName);

            if(fieldBean != null){
                String value = displayNameDataMap.get(displayName);

                // Values are bound in their column's type: DECIMAL as BigDecimal, DATETIME via
                // parseDatetimeWithoutSecond, TIMESTAMP via parseDate, and other types as the raw
                // string. A blank or malformed decimal string throws from the BigDecimal
                // constructor.
                if(Enums.FieldType.DECIMAL.name().equals(fieldBean.getFieldType())){
                    params.add(new BigDecimal(value));
                }else if (Enums.FieldType.DATETIME.name().equals(fieldBean.getFieldType())){
                    params.add(Datetimes.parseDatetimeWithoutSecond(value));
                }else if(Enums.FieldType.TIMESTAMP.name().equals(fieldBean.getFieldType())){
                    params.add(Datetimes.parseDate(value));
                }else {
                    params.add(value);
                }

                // Each placeholder is added right after its parameter, so placeholder order and
                // params order always agree, whatever order keySet yields.
                buffer.append(" "+fieldBean.getName()+"=?" + " and");
            }
        }
        if(StringUtils.isNotBlank(buffer.toString())){
            // Example of the trailing "and" removal: " a=? and b=? and" becomes " a=? and b=? ",
            // giving select id from the table where a=? and b=? order by START_DATE.
            String sql = "select id from " + masterTableName + " where " + StringUtils.removeEnd(buffer.toString(), "and") +" order by START_DATE";
            return getMasterId(sql, params);
        }
        return -1;
    }

    /**
     * Zero rows give -1, and exactly one row gives its id. More than one row throws a
     * BusinessException carrying the localized formtalk.exception.Multiplequalifiedrecords text.
     */
    public static long getMasterId(String sql, List<Object> params) throws BusinessException, SQLException {
        JDBCAgent agent = new JDBCAgent(true);
        try {
            agent.execute(sql, params);
            List<java.util.Map<String, Object>> list = agent.resultSetToList();
            if(!CollectionUtils.isNotEmpty(list)) {
                return -1;
            }
            if(list.size() > 1){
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
     * Returns an empty list, without running SQL, if formBean is null or if no display name in the
     * map is a field of this table.
     */
    public static List<Long> getSubId(FormTableBean formBean, Long masterId, Map<String, String> displayNameDataMap) throws BusinessException, SQLException {
        List<Long> resultList = new ArrayList<Long>();
        if(formBean==null){
            return resultList;
        }
        String masterTableName = formBean.getTableName();
        StringBuilder buffer = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        
        for(String  displayName : displayNameDataMap.keySet()) {

            FormFieldBean fieldBean = formBean.getFieldBeanByDisplay(displayName);

            if(fieldBean != null){
                String value = displayNameDataMap.get(displayName);
                
                if(Enums.FieldType.DECIMAL.name().equals(fieldBean.getFieldType())){
                    params.add(new BigDecimal(value));
                }else if (Enums.FieldType.DATETIME.name().equals(fieldBean.getFieldType())){
                    params.add(Datetimes.parseDatetimeWithoutSecond(value));
                }else if(Enums.FieldType.TIMESTAMP.name().equals(fieldBean.getFieldType())){
                    params.add(Datetimes.parseDate(value));
                }else {
                    params.add(value);
                }
                
                buffer.append(" "+fieldBean.getName()+"=?" + " and");
            }
        }

        if(StringUtils.isNotBlank(buffer.toString())){
            // The parent condition formmain_id = masterId comes first, so the field conditions
            // only narrow the rows under that master.
            String sql = "select id from " + masterTableName + " where " + " formmain_id" +" ='" + masterId + "' " + " and " + StringUtils.removeEnd(buffer.toString(), "and") +" ";
            return getSubId(sql, params);
        }
        return resultList;
    }

    /**
     * Builds HQL with the named parameters :orgAccontId and :code; the account ID string must
     * parse as a Long, or Long.valueOf throws NumberFormatException. Only internal, enabled,
     * assigned members that are not deleted, admin or virtual qualify.
     */
    public static List<OrgMember> findMemberByCode(String orgAccontId, String code) {
        StringBuilder hql = new StringBuilder();
        HashMap<String, Object> params = new HashMap<String, Object>();

        hql.append("SELECT m ");
        hql.append(" FROM OrgMember as m");
        hql.append(" WHERE ");
        hql.append(" m.orgAccountId=:orgAccontId");
        hql.append(" AND m.code=:code ");
        hql.append(" AND m.internal=true AND m.deleted=false AND m.admin=false AND m.virtual=false AND m.assigned=true AND m.enable=true ");
        params.put("orgAccontId", Long.valueOf(orgAccontId));
        params.put("code", code);

        return DBAgent.find(hql.toString(), params);
    }
    
    /**
     * Returns every Department-type unit in the account with the given code that is enabled,
     * internal and not deleted, which may be none or more than one.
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
