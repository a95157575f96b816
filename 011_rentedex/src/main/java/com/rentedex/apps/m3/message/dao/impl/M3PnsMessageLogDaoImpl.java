/*
 * Records push-message log entries and serves them to a paged, filtered search. Entries are saved
 * one at a time or in batches, and are updated or fetched by id through DBAgent. findByPage builds
 * HQL from optional filters in a parameter map and fills the caller's FlipInfo with one page,
 * newest send date first. deleteByDate purges the entries sent before a cutoff.
 */
package com.rentedex.apps.m3.message.dao.impl;

import com.rentedex.apps.m3.message.dao.IM3PnsMessageLogDao;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class M3PnsMessageLogDaoImpl extends BaseDao<M3PnsMessageLog> implements IM3PnsMessageLogDao {

    @Override
    public void add(M3PnsMessageLog log) {
        DBAgent.save(log);
    }

    @Override
    public boolean update(M3PnsMessageLog log) {
        DBAgent.update(log);
        // Always returns true; a failure can surface only as an exception from DBAgent.update.
        return true;
    }
    
    /**
     * A null map and a missing key both give null.
     */
    private Object getParamsValue(Map<String, Object> param, String key) {
        if (param != null && param.containsKey(key)) {
            return param.get(key);
        }
        
        return null;
    }

    @Override
    public FlipInfo findByPage(FlipInfo flipInfo, Map<String, Object> param) {
        StringBuilder hql = new StringBuilder("from M3PnsMessageLog as log");
        // "1=1" lets each filter be appended as " and ..." without tracking whether it is the
        // first condition.
        hql.append(" where 1=1");
        Map<String, Object> params = new HashMap<String, Object>(0);
        
        String content = ParamUtil.getString(param, "content");
        if (StringUtils.isNotBlank(content)) {
            hql.append(" and log.content like :content");
            // Text filters match substrings: content "fail" is bound as "%fail%". A blank or
            // absent value adds no condition.
            params.put("content", "%" + content + "%");
        }
        
        String sendMemeber = ParamUtil.getString(param, "sendMember");
        if (StringUtils.isNotBlank(sendMemeber)) {
            // The input key is sendMember, but the entity property and the bound parameter are
            // named sendMemeber.
            hql.append(" and log.sendMemeber like :sendMemeber");
            params.put("sendMemeber", "%" + sendMemeber + "%");
        }
        
        String receiverMember = ParamUtil.getString(param, "receiverMember");
        if (StringUtils.isNotBlank(receiverMember)) {
            hql.append(" and log.receiverMember like :receiverMember");
            params.put("receiverMember", "%" + receiverMember + "%");
        }
        
        // Unlike the text filters read through ParamUtil, the times are read straight from param,
        // and they are bound as given, so their type must suit sendDate. Both bounds are
        // exclusive.
        Object startTime = param.get("startTime");
        if (startTime != null) {
            hql.append(" and log.sendDate>:startTime");
            params.put("startTime", startTime);
        }
        
        Object endTime = param.get("endTime");
        if (endTime != null) {
            hql.append(" and log.sendDate<:endTime");
            params.put("endTime", endTime);
        }
        
        hql.append(" order by log.sendDate desc");
        // The FlipInfo passed in supplies the page and receives the rows, and that same object is
        // returned.
        DBAgent.find(hql.toString(), params, flipInfo);
        return flipInfo;
    }

    @Override
    public void addByBatch(List<M3PnsMessageLog> logs) {
        // The whole list is handed to DBAgent.savePatchAll in one call.
        DBAgent.savePatchAll(logs);
    }

    @Override
    public void deleteByDate(String date) {
        Date myDate = null;
        if (date != null) {
            // The date must be "yyyy-MM-dd HH:mm:ss". A parse failure is logged, not thrown, and
            // deletes nothing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                myDate = sdf.parse(date);
            } catch (Exception e) {
                logger.error(e);
                return;
            }
        }
        
        // A null date falls back to now, so every log sent before the current moment is deleted.
        if (myDate == null) {
            myDate = new Date();
        }
        
        // The comparison is strict, so an entry sent exactly at the cutoff is kept.
        DBAgent.bulkUpdate("delete from M3PnsMessageLog as log where log.sendDate<?", new Object[] { myDate });
    }

    @Override
    public M3PnsMessageLog getLog(long id) {
        return DBAgent.get(M3PnsMessageLog.class, id);
    }

}
