/*
 * Keeps push configurations (PnsConfig) per user: device id, device type, and channel ids and
 * statuses for Baidu, Huawei and Mi push. Records are added with DBAgent.save and looked up one at
 * a time by user id, Baidu channel id or device id, each lookup capped at one row. Changes are HQL
 * bulk updates. updateConfig rewrites the device and channel fields by configId and sets all three
 * statuses to 1, while settingStatus writes only the three statuses for a user. Mutating methods
 * report success as more than zero affected rows.
 */
package com.rentedex.apps.m3.message.dao.impl;

import com.rentedex.apps.m3.message.dao.IM3PnsConfigDao;
import com.rentedex.apps.m3.message.po.PnsConfig;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3PnsConfigDaoImpl extends BaseDao<PnsConfig> implements IM3PnsConfigDao {
    
    @Override
    public boolean addConfig(PnsConfig config) {
        Object obj = DBAgent.save(config);
        if (obj != null) {
            return true;
        }
        return false;
    }

    @Override
    public PnsConfig findConfigByUserId(String userId) {
        StringBuilder hql = new StringBuilder("from ").append(PnsConfig.class.getName())
                .append(" where userId=:userId");
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("userId", userId);
        // A one-row page: if several rows share the userId, the row returned is not fixed, because
        // there is no order by clause. Null is returned when nothing matches.
        FlipInfo flipInfo = new FlipInfo(1, 1);
        DBAgent.find(hql.toString(), params, flipInfo);
        List<?> list = flipInfo.getData();
        if (list != null && !list.isEmpty()) {
            return (PnsConfig) list.get(0);
        }
        
        return null;
    }

    @Override
    public boolean updateConfig(PnsConfig config) {
        // A null config returns false without touching the database.
        if (config == null) {
            return false;
        }
        
        StringBuilder hql = new StringBuilder("update PnsConfig config set config.baiduChannelId=:baiduChannelId, ");
        hql.append("config.deviceType=:deviceType, ");
        hql.append("config.huaweiChannelId=:huaweiChannelId, ");
        hql.append("config.deviceId=:deviceId, ");
        hql.append("config.miChannelId=:miChannelId, ");
        // Every call sets miStatus, huaweiStatus and baiduStatus to 1, overwriting any values
        // settingStatus stored before.
        hql.append("config.miStatus=1, config.huaweiStatus=1, config.baiduStatus=1 ");
        hql.append("where config.configId=:configId");
        
        Map<String, Object> params = new HashMap<String, Object>(1);
        // getNotString turns null into "", so a missing channel or device value clears the column
        // to an empty string instead of keeping the old value.
        params.put("baiduChannelId", this.getNotString(config.getBaiduChannelId()));
        params.put("deviceType", this.getNotString(config.getDeviceType()));
        params.put("huaweiChannelId", this.getNotString(config.getHuaweiChannelId()));
        params.put("deviceId", this.getNotString(config.getDeviceId()));
        params.put("miChannelId", this.getNotString(config.getMiChannelId()));
        // Rows are matched by configId, not userId; if no row has this configId, nothing changes
        // and false is returned.
        params.put("configId", config.getConfigId());
        
        // bulkUpdate returns the affected row count, and zero becomes false.
        int row = DBAgent.bulkUpdate(hql.toString(), params);
        if (row > 0) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean deleteConfig(String userId) {
        String hql = "delete PnsConfig config where config.userId=:userId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        // False means the user had no configuration; if the user has several rows, all of them are
        // deleted and the result is true.
        int row = DBAgent.bulkUpdate(hql, params);
        if (row > 0) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean settingStatus(PnsConfig config) {
        if (config == null) {
            return false;
        }
        
        StringBuilder hql = new StringBuilder("update PnsConfig config set ");
        hql.append(" config.miStatus=:miStatus");
        hql.append(", config.huaweiStatus=:huaweiStatus");
        hql.append(", config.baiduStatus=:baiduStatus");
        // Matching by userId gives every configuration row of that user the same three statuses,
        // taken as they are from config.
        hql.append(" where config.userId=:userId");
        
        Map<String, Object> params = new HashMap<String, Object>(0);
        params.put("miStatus", config.getMiStatus());
        params.put("huaweiStatus", config.getHuaweiStatus());
        params.put("baiduStatus", config.getBaiduStatus());
        params.put("userId", config.getUserId());
        
        int row = DBAgent.bulkUpdate(hql.toString(), params);
        if (row > 0) {
            return true;
        }
        
        return false;
    }

    @Override
    public PnsConfig findConfigByBaiduChannelId(String channelId) {
        StringBuilder hql = new StringBuilder("from ").append(PnsConfig.class.getName())
                .append(" where baiduChannelId=:baiduChannelId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("baiduChannelId", channelId);
        // A one-row page keyed by the Baidu channel id, with the same unordered single-row rule as
        // the userId lookup.
        FlipInfo flipInfo = new FlipInfo(1, 1);
        DBAgent.find(hql.toString(), params, flipInfo);
        List<?> list = flipInfo.getData();
        if (list != null && !list.isEmpty()) {
            return (PnsConfig) list.get(0);
        }
        
        return null;
    }

    @Override
    public PnsConfig findConfigByDeviceId(String deviceId) {
        StringBuilder hql = new StringBuilder("from ").append(PnsConfig.class.getName())
                .append(" where deviceId=:deviceId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", deviceId);
        // A one-row page keyed by device id; null is returned when no configuration has this
        // device.
        FlipInfo flipInfo = new FlipInfo(1, 1);
        DBAgent.find(hql.toString(), params, flipInfo);
        List<?> list = flipInfo.getData();
        if (list != null && !list.isEmpty()) {
            return (PnsConfig) list.get(0);
        }
        
        return null;
    }

    @Override
    public List<PnsConfig> findAll() {
        StringBuilder hql = new StringBuilder("from ").append(PnsConfig.class.getName());
        List<?> list = DBAgent.find(hql.toString());
        return (List<PnsConfig>) list;
    }
    
    /**
     * Maps null to "" for the string parameters bound in updateConfig.
     */
    private static final String getNotString(String value) {
        return value == null ? "" : value;
    }

}
