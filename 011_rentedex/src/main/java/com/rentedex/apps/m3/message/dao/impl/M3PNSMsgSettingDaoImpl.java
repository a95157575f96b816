/*
 * Stores push-notification settings keyed by userId, with startDate, endDate and settingContent
 * strings. Saves go through DBAgent.save, and a user's record is read as a one-row page. Updates
 * are built as an HQL bulk update that writes only the fields that are not blank. Deletion removes
 * either one user's rows or the whole table.
 */
package com.rentedex.apps.m3.message.dao.impl;

import com.rentedex.apps.m3.message.dao.IM3PNSMsgSettingDao;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3PNSMsgSettingDaoImpl extends BaseDao<M3PNSMsgSettings> implements IM3PNSMsgSettingDao {
    
    @Override
    public boolean save(M3PNSMsgSettings setting) {
        // Success is judged only by DBAgent.save returning a non-null value.
        Object obj = DBAgent.save(setting);
        if (obj != null) {
            return true;
        }
        return false;
    }

    @Override
    public M3PNSMsgSettings findByUserId(long userId) {
        StringBuilder hql = new StringBuilder("from ").append(M3PNSMsgSettings.class.getName())
                .append(" where userId=:userId");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        // Page 1 with size 1 caps the query at one row; if a user has several rows, which one
        // comes back is not fixed, because no order is given. Null is returned when nothing
        // matches.
        FlipInfo flipInfo = new FlipInfo(1, 1);
        DBAgent.find(hql.toString(), params, flipInfo);
        List<?> list = flipInfo.getData();
        if (list != null && !list.isEmpty()) {
            return (M3PNSMsgSettings) list.get(0);
        }
        
        return null;
    }

    @Override
    public boolean update(M3PNSMsgSettings setting) {
        if (setting != null) {
            Map<String, Object> params = new HashMap<String, Object>(3);
            // The set clause always begins by writing userId to itself, which keeps the HQL valid
            // when no other field is added and lets every later field start with a comma.
            StringBuilder hql = new StringBuilder("update M3PNSMsgSettings setting set setting.userId=:userId1");
            // A field that is null or only whitespace is skipped, so its stored value is kept
            // rather than cleared; for example, a blank startDate with a non-blank endDate adds
            // only ", setting.endDate=:endDate".
            if (setting.getStartDate() != null && !"".equals(setting.getStartDate().trim())) {
                hql.append(", setting.startDate=:startDate");
                params.put("startDate", setting.getStartDate());
            }
            
            if (setting.getEndDate() != null && !"".equals(setting.getEndDate().trim())) {
                hql.append(", setting.endDate=:endDate");
                params.put("endDate", setting.getEndDate());
            }
            
            if (setting.getSettingContent() != null && !"".equals(setting.getSettingContent().trim())) {
                hql.append(", setting.settingContent=:settingContent");
                params.put("settingContent", setting.getSettingContent());
            }
            
            // The same userId is bound under two names because it appears in both the set clause
            // and the where clause.
            hql.append(" where setting.userId=:userId2");
            params.put("userId1", setting.getUserId());
            params.put("userId2", setting.getUserId());
            DBAgent.bulkUpdate(hql.toString(), params);
        }
        // Returns true even when setting is null or no row matched.
        return true;
    }

    @Override
    public List<M3PNSMsgSettings> findByAll() {
        StringBuilder hql = new StringBuilder("from ").append(M3PNSMsgSettings.class.getName());
        List<?> list = DBAgent.find(hql.toString());
        return (List<M3PNSMsgSettings>) list;
    }

    @Override
    public void cleanAll() {
        // Deletes every settings row, for all users.
        DBAgent.bulkUpdate("delete from M3PNSMsgSettings", new Object[0]);
    }

    @Override
    public void deleteSettingsByUserId(long userId) {
        String hql = "delete from M3PNSMsgSettings where userId=:userId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        DBAgent.bulkUpdate(hql, params);
    }
}
