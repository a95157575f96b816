package com.rentedex.apps.colCube.dao;

import com.rentedex.apps.colCube.CollCubeUtils;
import com.rentedex.apps.colCube.Constants4ColCube;
import com.rentedex.apps.colCube.bo.Coll360View;
import com.rentedex.apps.colCube.bo.CollCubeSaveBO;
import com.rentedex.apps.colCube.bo.CollCubeView;
import com.rentedex.apps.colCube.enums.DateTypeEnum;
import com.rentedex.apps.colCube.po.Coll360Data;
import com.rentedex.apps.colCube.po.Coll360Detail;
import com.rentedex.apps.colCube.po.CollCubeData;
import com.rentedex.apps.colCube.po.CollCubeDetail;
import com.rentedex.ctp.common.cache.CacheDataLoader;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 协同立方数据：两人之间的立方指数（CollCubeData）、每人的360指数（Coll360Data），每条计数各一列，
 * 每人（每对）每种时间周期一行；以及计数所依据的评分明细（CollCubeDetail、Coll360Detail）。
 * 排行与360的查询语句按指数公式生成，存在缓存中。
 */
public class CollCubeDaoImpl implements CollCubeDao {

    private CollCubeIndexDao collCubeIndexDao;
    private CollCubeIndexSetDao collCubeIndexSetDao;
    private CacheMap<String, String> cacheSQL;

    public void setCollCubeIndexDao(CollCubeIndexDao collCubeIndexDao) {
        this.collCubeIndexDao = collCubeIndexDao;
    }

    public void setCollCubeIndexSetDao(CollCubeIndexSetDao collCubeIndexSetDao) {
        this.collCubeIndexSetDao = collCubeIndexSetDao;
    }

    @Override
    public void init() {
        cacheSQL = CacheFactory.getInstance(CollCubeDaoImpl.class).createMap("cacheSQL");
        cacheSQL.setDataLoader(new CacheDataLoader<String, String>() {
            @Override
            protected String loadLocal(String key) {
                if (Constants4ColCube.FIND_COLLCUBE_SQL.equals(key)) {
                    return CollCubeUtils.findCollCubeSQL(collCubeIndexDao, collCubeIndexSetDao);
                } else if (Constants4ColCube.FIND_COLL360_SQL.equals(key)) {
                    return CollCubeUtils.findColl360SQL();
                } else if (Constants4ColCube.FIND_COLL360_AVG_SQL.equals(key)) {
                    return CollCubeUtils.findColl360AvgSQL();
                }
                return null;
            }
        });
    }

    @Override
    public CacheMap<String, String> getCacheSQL() {
        return cacheSQL;
    }

    private String sql(String key) {
        String sql = cacheSQL.get(key);
        return sql != null ? sql : cacheSQL.getDataLoader().load(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CollCubeSaveBO> findCubeSaveBO(Long userId1, Long userId2, String column) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId1", userId1);
        params.put("userId2", userId2);
        return DBAgent.find("SELECT NEW com.rentedex.apps.colCube.bo.CollCubeSaveBO(c.id,c.userId1,c.userId2,c.dateType,c.dateValue,c.updateDate,c."
                + column + ") FROM CollCubeData c WHERE (c.userId1=:userId1 AND c.userId2=:userId2) OR (c.userId1=:userId2 AND c.userId2=:userId1)"
                + " ORDER BY c.dateType,c.updateDate DESC", params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CollCubeSaveBO> find360SaveBO(Long userId, String column) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        return DBAgent.find("SELECT NEW com.rentedex.apps.colCube.bo.CollCubeSaveBO(c.id,c.userId,c.dateType,c.dateValue,c.updateDate,c." + column
                + ") FROM Coll360Data c WHERE c.userId=:userId ORDER BY c.dateType,c.updateDate DESC", params);
    }

    /** 保存一对人员某一周期的计数：新行的其余计数为0，已有的行只改这一列、周期与更新时间。 */
    @Override
    public void saveOrUpdateCubeBO(CollCubeSaveBO bo, String column, boolean reCalculation) {
        CollCubeData data = bo.getId() == null ? null : DBAgent.get(CollCubeData.class, bo.getId());
        if (data == null) {
            data = zero(new CollCubeData());
            data.setId(bo.getId() != null ? bo.getId() : UUIDLong.longUUID());
            data.setUserId1(bo.getUserId1());
            data.setUserId2(bo.getUserId2());
            data.setDateType(bo.getDateType());
            fill(data, bo, column);
            DBAgent.save(data);
        } else {
            fill(data, bo, column);
            DBAgent.update(data);
        }
    }

    @Override
    public void updateCubeBO(CollCubeSaveBO bo, String column) {
        saveOrUpdateCubeBO(bo, column, false);
    }

    @Override
    public void saveOrUpdate360BO(CollCubeSaveBO bo, String column, boolean contain) {
        Coll360Data data = bo.getId() == null ? null : DBAgent.get(Coll360Data.class, bo.getId());
        if (data == null) {
            data = zero(new Coll360Data());
            data.setId(bo.getId() != null ? bo.getId() : UUIDLong.longUUID());
            data.setUserId(bo.getUserId1());
            data.setDeptId(bo.getDeptId());
            data.setDateType(bo.getDateType());
            fill(data, bo, column);
            DBAgent.save(data);
        } else {
            fill(data, bo, column);
            DBAgent.update(data);
        }
    }

    @Override
    public void update360BO(CollCubeSaveBO bo, String column) {
        saveOrUpdate360BO(bo, column, false);
    }

    @Override
    public void deleteCubeBO(Long id) {
        DBAgent.bulkUpdate("delete from CollCubeData where id=?", id);
    }

    @Override
    public void delete360BO(Long id) {
        DBAgent.bulkUpdate("delete from Coll360Data where id=?", id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CollCubeView> findCollCube(Map<String, String> fields, Map<String, Object> params, FlipInfo flipInf) {
        Map<String, Object> named = new HashMap<String, Object>();
        named.put("dateType", ((Number) params.get("dateType")).shortValue());
        named.put("dateValue", params.get("dateValue"));
        named.put("userId1", params.get("userId1"));
        named.put("userId2", params.get("userId2"));
        return DBAgent.find(sql(Constants4ColCube.FIND_COLLCUBE_SQL), named, flipInf);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Coll360View> findColl360(Long userId, Short dateType, String dateValue) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("dateType", dateType);
        params.put("dateValue", dateValue);
        return DBAgent.find(sql(Constants4ColCube.FIND_COLL360_SQL), params);
    }

    /** 部门的平均：部门合计除以 total（部门人数）。 */
    @Override
    @SuppressWarnings("unchecked")
    public List<Coll360View> findColl360Avg(Long deptId, Short dateType, String dateValue, Integer total) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deptId", deptId);
        params.put("dateType", dateType);
        params.put("dateValue", dateValue);
        int divisor = total == null || total.intValue() < 1 ? 1 : total.intValue();
        return DBAgent.find(sql(Constants4ColCube.FIND_COLL360_AVG_SQL).replace("TOTALS", String.valueOf(divisor)), params);
    }

    @Override
    public void saveCollCubeDetail(CollCubeDetail collCubeDetail) {
        if (collCubeDetail.getId() == null) {
            collCubeDetail.setId(UUIDLong.longUUID());
        }
        DBAgent.save(collCubeDetail);
    }

    @Override
    public void saveColl360Detail(Coll360Detail coll360detail) {
        if (coll360detail.getId() == null) {
            coll360detail.setId(UUIDLong.longUUID());
        }
        DBAgent.save(coll360detail);
    }

    @Override
    public void saveCollCubeDetails(List<CollCubeDetail> ccdList) {
        for (CollCubeDetail detail : ccdList) {
            saveCollCubeDetail(detail);
        }
    }

    @Override
    public void saveColl360Details(List<Coll360Detail> c360List) {
        for (Coll360Detail detail : c360List) {
            saveColl360Detail(detail);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CollCubeDetail> findCollCubeDetailByEvent_Id(Long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", id);
        return DBAgent.find("from CollCubeDetail d where d.event_id=:eventId order by d.event_time", params);
    }

    /** 一对人员（user_Id1、user_Id2，不分先后）某类事项（event_type）在当前周期（dateType）内的明细。 */
    @Override
    public List<CollCubeDetail> queryCollCubeDetailList(FlipInfo flipInfo, Map conditions) throws ParseException {
        return cubeDetails(flipInfo, conditions, false);
    }

    /** 同上，另按标题（title，包含）与事件时间（startTime、endTime，yyyy-MM-dd，含当天）筛选。 */
    @Override
    public List<CollCubeDetail> queryCollCubeDetailListByCondition(FlipInfo flipInfo, Map conditions) throws ParseException {
        return cubeDetails(flipInfo, conditions, true);
    }

    @SuppressWarnings("unchecked")
    private List<CollCubeDetail> cubeDetails(FlipInfo flipInfo, Map conditions, boolean byCondition) throws ParseException {
        StringBuilder hql = new StringBuilder("from CollCubeDetail d where ((d.user_Id1=:user1 and d.user_Id2=:user2) or (d.user_Id1=:user2 and d.user_Id2=:user1))");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user1", Long.valueOf(conditions.get("user_Id1").toString()));
        params.put("user2", Long.valueOf(conditions.get("user_Id2").toString()));
        where(hql, params, conditions, byCondition);
        return DBAgent.find(hql.append(" order by d.event_time desc").toString(), params, flipInfo);
    }

    /** 某人（user_Id2，发送人或处理人）某类事项（event_type）在当前周期（dateType）内的360明细。 */
    @Override
    public List<Coll360Detail> queryColl360DetailList(FlipInfo flipInfo, Map conditions) throws ParseException {
        return details360(flipInfo, conditions, false);
    }

    @Override
    public List<Coll360Detail> queryColl360DetailByCondition(FlipInfo flipInfo, Map conditions) throws ParseException {
        return details360(flipInfo, conditions, true);
    }

    @SuppressWarnings("unchecked")
    private List<Coll360Detail> details360(FlipInfo flipInfo, Map conditions, boolean byCondition) throws ParseException {
        StringBuilder hql = new StringBuilder("from Coll360Detail d where (d.sender=:user or d.dealer=:user)");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user", Long.valueOf(conditions.get("user_Id2").toString()));
        where(hql, params, conditions, byCondition);
        return DBAgent.find(hql.append(" order by d.event_time desc").toString(), params, flipInfo);
    }

    private static void where(StringBuilder hql, Map<String, Object> params, Map conditions, boolean byCondition) throws ParseException {
        if (!isBlank(conditions.get("event_type"))) {
            hql.append(" and d.event_type=:eventType");
            params.put("eventType", Long.valueOf(conditions.get("event_type").toString()));
        }
        if (!isBlank(conditions.get("dateType"))) {
            short dateType = Short.parseShort(conditions.get("dateType").toString());
            if (dateType != DateTypeEnum.accumulate.getKey()) {
                hql.append(" and d.event_time>=:periodStart");
                Date periodStart = CollCubeUtils.parseDateWidthDateType(dateType, new Date());
                params.put("periodStart", new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(periodStart)));
            }
        }
        if (byCondition) {
            if (!isBlank(conditions.get("title"))) {
                hql.append(" and d.title like :title");
                params.put("title", "%" + conditions.get("title") + "%");
            }
            if (!isBlank(conditions.get("startTime"))) {
                hql.append(" and d.event_time>=:startTime");
                params.put("startTime", new SimpleDateFormat("yyyy-MM-dd").parse(conditions.get("startTime").toString()));
            }
            if (!isBlank(conditions.get("endTime"))) {
                hql.append(" and d.event_time<:endTime");
                params.put("endTime", new Date(new SimpleDateFormat("yyyy-MM-dd").parse(conditions.get("endTime").toString()).getTime() + 24L * 3600 * 1000));
            }
        }
    }

    private static boolean isBlank(Object value) {
        return value == null || StringUtils.isBlank(value.toString());
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Coll360Detail> findColl360DetailByEventId(Long eventId, Long eventType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        params.put("eventType", eventType);
        return DBAgent.find("from Coll360Detail d where d.event_id=:eventId and d.event_type=:eventType order by d.event_time", params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Coll360Detail> findColl360DetailByEventId(Long eventId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        return DBAgent.find("from Coll360Detail d where d.event_id=:eventId order by d.event_time", params);
    }

    /** 事项改了标题：其立方明细随之改标题。 */
    @Override
    public void updateCubeList(Long eventId, String title) {
        DBAgent.bulkUpdate("update CollCubeDetail set title=? where event_id=?", title, eventId);
    }

    @Override
    public void update360List(Long eventId, String title) {
        DBAgent.bulkUpdate("update Coll360Detail set title=? where event_id=?", title, eventId);
    }

    /** 改标题（formsonId 为事项）：立方与360明细一起改。 */
    @Override
    public void updateBean(String title, Long formsonId) {
        updateCubeList(formsonId, title);
        update360List(formsonId, title);
    }

    /** 写入一个周期的计数：列 column 的值、周期与更新时间。 */
    private static void fill(Object data, CollCubeSaveBO bo, String column) {
        set(data, column, bo.getIndexValue());
        set(data, "dateValue", bo.getDateValue());
        set(data, "updateDate", bo.getUpdateDate());
    }

    /** 所有计数列（String 类型的指数列）置为 "0"。 */
    private static <T> T zero(T data) {
        for (PropertyDescriptor property : org.springframework.beans.BeanUtils.getPropertyDescriptors(data.getClass())) {
            if (property.getPropertyType() == String.class && property.getWriteMethod() != null && !"dateValue".equals(property.getName())) {
                set(data, property.getName(), "0");
            }
        }
        return data;
    }

    private static void set(Object data, String property, Object value) {
        PropertyDescriptor descriptor = org.springframework.beans.BeanUtils.getPropertyDescriptor(data.getClass(), property);
        if (descriptor == null || descriptor.getWriteMethod() == null) {
            throw new IllegalArgumentException("no column " + property + " in " + data.getClass().getSimpleName());
        }
        try {
            Method write = descriptor.getWriteMethod();
            write.invoke(data, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
