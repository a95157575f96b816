/*
 * Implements AppDao with HQL strings built against M3AppVersion's class name and run through
 * DBAgent, plus one native SQL query on the current Hibernate session for the newest version of
 * every app. Reads order by createDate so that the first row returned is the latest version.
 * Deletes and enable toggles run as bulk HQL statements by id, app id or register id rather than
 * loading entities first. Named parameters in each query must match the keys put in its parameter
 * map.
 */
package com.rentedex.apps.cip.dao.impl;

import com.rentedex.apps.cip.dao.AppDao;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

public class AppDaoImpl extends BaseDao implements AppDao {

    @SuppressWarnings("unchecked")
    public FlipInfo findByPage(FlipInfo fi, Map<String, Object> params) {

        StringBuilder hql = new StringBuilder();
        hql.append("from ").append(M3AppVersion.class.getName());
        // A filter counts as present only when its value is non-null and not the empty string.
        // Absent keys are removed from the caller's map, so no unused named parameter is handed to
        // the query.
        boolean hasAppId = params.get("appId") != null && !"".equals(params.get("appId"));
        boolean hasRegisterId = params.get("registerId") != null && !"".equals(params.get("registerId"));
        hql.append(" as ver where 1=1");
        if (hasAppId) {
            hql.append(" and ver.appId=:appId");
        } else {
            params.remove("appId");
        }
        if (hasRegisterId) {
            hql.append(" and ver.registerId=:registerId");
        } else {
            params.remove("registerId");
        }
        // Sorts by createDate ascending, then by version descending within the same createDate.
        hql.append(" order by ver.createDate,ver.version desc");

        // With neither filter the method returns null instead of listing every version. registerId
        // is turned into a Long first, so a value such as "12" binds as 12L and a non-numeric
        // value throws NumberFormatException.
        if (hasAppId || hasRegisterId) {
            if (hasRegisterId) {
                params.put("registerId", Long.parseLong(params.get("registerId").toString()));
            }
            DBAgent.find(hql.toString(), params, fi);
            return fi;
        } else {
            return null;
        }

    }

    public M3AppVersion findNewestVersion(String appId) {
        StringBuffer hql = new StringBuffer();
        hql.append("from ").append(M3AppVersion.class.getName()).append(" as ver ");
        hql.append("where ver.appId=:appId order by ver.createDate desc");

        // The FlipInfo built with (1, 1) is handed to the query, and only element 0 of its data is
        // used. With createDate descending, that element is the latest version, and null is
        // returned when the app has none.
        FlipInfo fi = new FlipInfo(1, 1);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", appId);

        DBAgent.find(hql.toString(), params, fi);
        List<M3AppVersion> versions = (List<M3AppVersion>) fi.getData();
        if (versions != null && versions.size() > 0) {
            return versions.get(0);
        } else
            return null;
    }

    public void save(M3AppVersion ver) {
        DBAgent.save(ver);
    }




    public void delete(long id) {

        StringBuilder hql = new StringBuilder();
        hql.append("delete ").append(M3AppVersion.class.getName()).append(" ver where ver.id=:id");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    public void delete(List<Long> ids) {

        StringBuilder hql = new StringBuilder();
        hql.append("delete ").append(M3AppVersion.class.getName()).append(" ver where ver.id in (:ids)");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    public void deleteByAppCode(String appCode) {
        StringBuilder hql = new StringBuilder();
        // The appCode argument is matched against the appId property.
        hql.append("delete ").append(M3AppVersion.class.getName()).append(" ver where ver.appId=:appCode");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appCode", appCode);
        DBAgent.bulkUpdate(hql.toString(), params);

    }

    public M3AppVersion findById(long id) {
        return DBAgent.get(M3AppVersion.class, id);
    }

    public List<M3AppVersion> findAllNewestVersion() {
        // Versions are grouped by APP_BUSINESS_ID. Each row is kept when its create_date is the
        // latest one for its APP_BUSINESS_ID.
        String sql = "SELECT * FROM m3_app_version d WHERE d.create_date = (SELECT MAX(s.create_date) FROM m3_app_version s WHERE s.APP_BUSINESS_ID = d.APP_BUSINESS_ID)";
        // If two rows of one APP_BUSINESS_ID share the latest create_date, both are returned.
        // getCurrentSession needs a session bound to the current context, and addEntity maps each
        // row onto M3AppVersion.
        SQLQuery query = super.getSessionFactory().getCurrentSession().createSQLQuery(sql);
        query.addEntity(M3AppVersion.class);
        return query.list();
    }

    public void deleteVersionByRegisterId(long registerId) {
        StringBuilder hql = new StringBuilder();
        hql.append("delete ").append(M3AppVersion.class.getName()).append(" ver where ver.registerId=:registerId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("registerId", registerId);
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    /**
     * 第三方H5应用重复校验
     *
     * @param params
     * @return
     */
    @Override
    public List<M3AppVersion> checkThirdH5App(Map<String, Object> params) {
        StringBuilder hql = new StringBuilder();
        // The caller's map must hold appId, urlSchemes, bundleName and team. A row of another app
        // conflicts when its urlSchemes is equal, or when both bundleName and team are equal. For
        // example, an equal bundleName with a different team is not a conflict.
        hql.append("from ").append(M3AppVersion.class.getName()).append(" as ver where ver.appId!=:appId ");
        hql.append("and (urlSchemes=:urlSchemes or (bundleName=:bundleName and team=:team))");
        FlipInfo fi = new FlipInfo(1, 1);
        return (List<M3AppVersion>) DBAgent.find(hql.toString(), params, fi);
    }

    @Override
    public void updateIsEnabled(String id) {
        StringBuilder hql = new StringBuilder();
        hql.append("update ").append(M3AppVersion.class.getName()).append(" ver set ver.isEnabled=true where ver.id=:id");
        Map<String, Object> params = new HashMap<String, Object>();
        // The id string is parsed with Long.valueOf, so a non-numeric id throws
        // NumberFormatException before any update runs.
        params.put("id", Long.valueOf(id));
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    @Override
    public void changeEnabledToStop(String id) {
        StringBuilder hql = new StringBuilder();
        hql.append("update ").append(M3AppVersion.class.getName()).append(" ver set ver.isEnabled=false where ver.id=:id");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", Long.valueOf(id));
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    @Override
    public M3AppVersion findNewestVersionAndIsEnabled(String appId) {
        StringBuilder hql = new StringBuilder();
        hql.append("from ").append(M3AppVersion.class.getName()).append(" as ver ");
        hql.append("where ver.appId=:appId and ver.isEnabled=true order by ver.createDate desc");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", appId);

        // Unlike findNewestVersion, this loads every enabled version of the app without paging and
        // keeps the first one, which is the latest by createDate. It returns null when no version
        // is enabled.
        List<M3AppVersion> list = DBAgent.find(hql.toString(), params);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else
            return null;
    }

    @Override
    public List<M3AppVersion> findM3AppVersionByIdAndVersion(String appId, String version) {

        String hql = "from M3AppVersion where appId=:appId and version=:version order by appId ";
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("appId", appId);
        params.put("version", version);
        return DBAgent.find(hql, params);
    }


}
