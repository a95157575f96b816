/*
 * Queries and maintains LogMonitor records with HQL through DBAgent. findAll builds its filter
 * either from one condition/value pair or from every non-null entry of the parameter map.
 * getSearchSql turns each entry into an and-clause with named parameters, and the results are
 * sorted newest first. The two bulk methods clean up by creation time: one deletes older rows, and
 * the other keeps them but clears their message and messageInfo.
 */
package com.rentedex.apps.cip.base.dao.impl;

import com.rentedex.apps.cip.base.dao.LogMonitorDao;
import com.rentedex.apps.cip.base.po.LogMonitor;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LogMonitorDaoImpl extends BaseHibernateDao<LogMonitor> implements LogMonitorDao {

    @Override
    public List<LogMonitor> findAll(Map<String, Object> params, FlipInfo fi) {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> param = new HashMap<String, Object>();
        sb.append(" from " + LogMonitor.class.getSimpleName() + " log ");

        // The 1=1 lets every fragment from getSearchSql begin with and, whether zero or many
        // filters follow.
        sb.append(" where 1=1 ");
        if (params != null) {
            // A condition entry names one field whose search text is in value; all other entries
            // in the map are then ignored.
            if (params.get("condition") != null) {
                String condition = String.valueOf(params.get("condition"));
                Object value = params.get("value");
                String sql = getSearchSql(condition, value, param);
                sb.append(sql);
            } else {
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    String sql = getSearchSql(key, value, param);
                    sb.append(sql);
                }
            }
        }
        sb.append(" order by log.createDate desc ");
        return DBAgent.find(sb.toString(), param, fi);
    }

    /**
     * 生成字符串查询sql
     *
     * @param key 查询字段名
     * @param value 参数内容
     * @param param 查询参数，生成的参数值放入其中
     * @return 查询条件片段，无条件时为空串
     */
    private String getSearchSql(String key, Object value, Map<String, Object> param) {
        // Blank values and the key condition itself add no clause, so they never filter.
        if ("condition".equals(key)) {
            return "";
        } else if (value == null || StringUtils.isBlank(String.valueOf(value))) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if ("logApplication".equals(key)) {
            sb.append(" and log.logApplication=:" + key);
            // logApplication is matched exactly as an Integer; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            param.put(key, Integer.valueOf(value.toString()));
        } else if ("logAction".equals( key )) {
            sb.append(" and log.logAction LIKE:" + key);
            param.put(key, "%" + SQLWildcardUtil.escape(value.toString()) + "%");
        } else if ("memberId".equals( key )) {
            // memberId text matches either the third-party field or the name of any OrgMember
            // whose id the log holds; for example, the text adm matches a log for a member named
            // admin.
            sb.append( " and ( log.thirdParty like :p_thirdParty " );
            sb.append( " or log.memberId in( select org.id from "+ OrgMember.class.getSimpleName()  +" org where org.name like :memberName ) ) " );
            param.put("p_thirdParty", "%" + SQLWildcardUtil.escape(value.toString()) + "%");
            param.put("memberName", "%" + SQLWildcardUtil.escape(value.toString()) + "%");
        } else if ("createDate".equals(key)) {
            // createDate must be a List whose first element is the start and second the end. A
            // blank bound is left out, and each bound is parsed without seconds.
            String startTime = ((List) value).get(0).toString();
            String endTime = ((List) value).get(1).toString();
            if (StringUtils.isNotBlank(startTime)) {
                sb.append(" and log.createDate >=:startTime ");
                param.put("startTime", Datetimes.parseDatetimeWithoutSecond(startTime));
            }
            if (StringUtils.isNotBlank(endTime)) {
                sb.append(" and log.createDate <=:endTime ");
                param.put("endTime", Datetimes.parseDatetimeWithoutSecond(endTime));
            }
        } else if (key != null && key.matches("\\w+")) {
            // 字段名直接拼入HQL，只接受标识符
            sb.append(" and log." + key + " LIKE :" + key);
            // Any other identifier key is matched as a substring of the property with the same
            // name; for example, key logDetail with value err binds %err% after escaping. Keys
            // that are not identifiers add nothing.
            param.put(key, "%" + SQLWildcardUtil.escape(value.toString()) + "%");
        }
        return sb.toString();
    }

    @Override
    public LogMonitor getLogDetail(long id) {
        return DBAgent.get(LogMonitor.class, id);
    }

    @Override
    public void saveLogDetail(LogMonitor bo) {
        DBAgent.save(bo);
    }

    @Override
    public void deleteLogDetail(long id) {
        super.delete(id);
    }

    @Override
    public int delAllLogMonitor(Date end) {
        StringBuilder hql = new StringBuilder();
        Map<String,Object> param = new HashMap<>(  );
        // The comparison is strict, so rows created exactly at end are kept; the return value is
        // the number of rows deleted.
        hql.append( " delete from "+ LogMonitor.class.getSimpleName()  +" log where log.createDate < :end " );
        param.put( "end",end );
        return DBAgent.bulkUpdate( hql.toString(),param );
    }

    @Override
    public int delAllMessage(Date date) {
        StringBuilder hql = new StringBuilder();
        Map<String,Object> param = new HashMap<>(  );
        // Only the message payloads are cleared; the rows and their other fields stay, and the
        // return value is the number of rows updated.
        hql.append( " update "+ LogMonitor.class.getSimpleName() +" log set log.message =:message, log.messageInfo =:messageInfo where log.createDate <:date " );
        param.put( "date",date );
        param.put( "message",null );
        param.put( "messageInfo",null );
        return DBAgent.bulkUpdate( hql.toString(),param );
    }

}
