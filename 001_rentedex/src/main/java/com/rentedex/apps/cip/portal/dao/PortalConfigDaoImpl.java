/*
 * Data-access layer for ThirdpartyPortal records that does every read and write through the static
 * DBAgent helper, so the class keeps no state of its own. Write methods stamp updateDate, and
 * createDate when adding, before handing the object to DBAgent. Queries are strings written
 * against entity names with named or positional parameters. getAllThirdPortallList assembles a
 * filtered, paged query from a loosely typed map, while saveThirdpartyPortalForComp reuses
 * getThirdpartyPortalByRegisterId to decide, per portal, between inserting, updating the stored
 * row or skipping it.
 */
package com.rentedex.apps.cip.portal.dao;

import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class PortalConfigDaoImpl implements PortalConfigDao {

    @Override
    public void addThirdPortal(ThirdpartyPortal portal) throws BusinessException {
        // Two separate new Date() calls are made, so createDate and updateDate can differ by a few
        // milliseconds.
        portal.setCreateDate(new Date());
        portal.setUpdateDate(new Date());
        DBAgent.save(portal);
    }

    @Override
    public void deletePortalById(ThirdpartyPortal portal) throws BusinessException {
        DBAgent.delete(portal);
    }

    @Override
    public ThirdpartyPortal getThirdPortalInfoById(Long protalId) throws BusinessException {
        return (ThirdpartyPortal) DBAgent.get(ThirdpartyPortal.class, protalId);
    }

    /**
     * Reads only the keys NOPC, condition, value and registerId from params and ignores any
     * others; a null or empty map yields every portal ordered by id, paged by fi.
     */
    @Override
    public List<ThirdpartyPortal> getAllThirdPortallList(FlipInfo fi, Map params) throws BusinessException {
        Map param = new HashMap();
        StringBuilder hql = new StringBuilder();
        hql.append("SELECT p ");
        // The always-true 1=1 lets every optional filter below start with AND, whichever of them
        // are applied.
        hql.append(" FROM " + ThirdpartyPortal.class.getSimpleName() + "  p where 1=1 ");
        if (null != params && params.size() > 0) {
            //NOPC：排除接入方式为0的应用，并限定isEnable=0
            if (params.containsKey("NOPC")) {
                hql.append(" AND p.registerId in( select reg.id from RegisterPO as reg where reg.accessMethod<>0 ) AND p.isEnable=0 ");
                // Removing the key changes the caller's map, so reusing the same map in a second
                // call no longer adds this filter.
                params.remove("NOPC");
            }
            // condition holds a single string, so registerName, loginPattern and isEnable never
            // combine; each needs a value entry, which throws NullPointerException when missing
            // and NumberFormatException when loginPattern or isEnable gets a non-numeric value.
            String condition = params.get("condition") != null ? params.get("condition").toString() : "";
            //如果按名字或者认证模式搜索
            if ("registerName".equals(condition) || "loginPattern".equals(condition)) {
                hql.append(" AND p.registerId in( select reg.id from RegisterPO as reg where  ");
                if ("registerName".equals(condition)) {
                    hql.append("reg.appName like :registerName ");
                    // For example {condition=registerName, value=mail} appends a subquery on
                    // reg.appName like :registerName with registerName bound to "%mail%".
                    param.put("registerName", "%" + params.get("value").toString() + "%");
                }
                if ("loginPattern".equals(condition)) {
                    hql.append("reg.accessMethod like :loginPattern ");
                    param.put("loginPattern", Integer.valueOf(params.get("value").toString()));
                }
                hql.append(" ) ");
            }
            if ("isEnable".equals(condition)) {
                hql.append(" AND p.isEnable=:isEnable");
                param.put("isEnable", Integer.valueOf(params.get("value").toString()));
            }

            // registerId can be combined with any condition; a blank value is skipped and a
            // non-numeric one throws NumberFormatException.
            String registerId = params.get("registerId") != null ? params.get("registerId").toString() : "";
            if (Strings.isNotBlank(registerId)) {
                hql.append(" AND p.registerId =:registerId ");
                param.put("registerId", Long.parseLong(registerId));
            }
        }
        // A fixed order by id keeps page boundaries stable between requests.
        hql.append(" ORDER BY p.id ASC");
        return DBAgent.find(hql.toString(), param, fi);
    }

    @Override
    public void updateThirdPortal(ThirdpartyPortal portal) {
        portal.setUpdateDate(new Date());
        DBAgent.update(portal);
    }

    /**
     * Returns the first row of an unordered result, or null when no portal has this registerId;
     * saveThirdpartyPortalForComp relies on the null to decide on an insert.
     */
    @Override
    public ThirdpartyPortal getThirdpartyPortalByRegisterId(Long registerId) {
        Map<String, Object> params = new HashMap<String, Object>();
        String hql = "from ThirdpartyPortal where  registerId =:registerId";
        params.put("registerId", registerId);
        List<ThirdpartyPortal> l = DBAgent.find(hql, params);
        if (CollectionUtils.isNotEmpty(l)) {
            return l.get(0);
        }
        return null;
    }

    @Override
    public void deletePortalByRegisterId(Long id) {
        // Deletes every row with this registerId in one positional-parameter statement without
        // loading them; no matching rows is not an error.
        DBAgent.bulkUpdate("delete from " + ThirdpartyPortal.class.getSimpleName() + " where registerId=?", new Object[]{id});
    }

    /**
     * Upsert keyed by registerId, one lookup per portal; a null or empty list does nothing, and
     * isUpdate is only unboxed when a stored row matches, where a null would throw
     * NullPointerException.
     */
    @Override
    public void saveThirdpartyPortalForComp(List<ThirdpartyPortal> thirdSSLList, Boolean isUpdate) {
        if (CollectionUtils.isNotEmpty(thirdSSLList)) {
            for (ThirdpartyPortal portal : thirdSSLList) {
                final ThirdpartyPortal portal_db = getThirdpartyPortalByRegisterId(portal.getRegisterId());
                if (null != portal_db) {
                    // With isUpdate false an existing row is left completely untouched and the
                    // incoming portal is dropped.
                    if (!isUpdate) {
                        continue;
                    }
                    // set update data
                    portal_db.setAuthenticationMode(portal.getAuthenticationMode());
                    portal_db.setExtAttr1(portal.getExtAttr1());
                    portal_db.setH5PageUrl(portal.getH5PageUrl());
                    portal_db.setInterfaceId(portal.getInterfaceId());
                    portal_db.setIsEnable(portal.getIsEnable());
                    // loginAcl is copied only when the stored one is blank, so an ACL already
                    // configured survives; the other listed fields are overwritten even with
                    // nulls, while id, createDate and unlisted fields keep their stored values.
                    if (Strings.isBlank(portal_db.getLoginAcl())) {
                        portal_db.setLoginAcl(portal.getLoginAcl());
                    }
                    portal_db.setPcPageUrl(portal.getPcPageUrl());
                    portal_db.setPortalShowType(portal.getPortalShowType());
                    portal_db.setReportShowType(portal.getReportShowType());
                    portal_db.setReportType(portal.getReportType());
                    portal_db.setSsoLoginUrl(portal.getSsoLoginUrl());
                    portal_db.setStartCommand(portal.getStartCommand());
                    portal_db.setUpdateDate(new Date());
                    DBAgent.update(portal_db);
                } else {
                    // A new row always starts with an empty loginAcl, whatever the incoming portal
                    // carried.
                    portal.setUpdateDate(new Date());
                    portal.setLoginAcl("");
                    DBAgent.save(portal);
                }
            }
        }
    }

    @Override
    public List<Long> findInterfaceId() {
        // Returns the interfaceId of each portal whose authenticationMode is 3, without removing
        // duplicates.
        String hql = "select interfaceId from " + ThirdpartyPortal.class.getSimpleName() + " where authenticationMode=3";
        return DBAgent.find(hql);
    }
}
