/*
 * Declares the persistence operations for M3AppVersion records. These are a paged lookup driven by
 * a parameter map, lookups of an app's newest and newest enabled version, and saving. It also
 * covers deletion by id, id list, app code or register id, enabling and disabling by id, and a
 * third-party H5 duplicate check.
 */
package com.rentedex.apps.cip.dao;

import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AppDao {
    FlipInfo findByPage(FlipInfo fi, Map<String, Object> params);

    M3AppVersion findNewestVersion(String appId);
    void save(M3AppVersion ver);
    void delete(long id);

    void delete(List<Long> ids);

    void deleteByAppCode(String appCode);

    void deleteVersionByRegisterId(long registerId);

    M3AppVersion findById(long id);

    List<M3AppVersion> findAllNewestVersion();

    /**
     * 第三方H5应用重复校验
     * @param params
     * @return
     */
    List<M3AppVersion> checkThirdH5App(Map<String, Object> params);

    void updateIsEnabled(String id);

    void changeEnabledToStop(String id);

    M3AppVersion findNewestVersionAndIsEnabled(String appId);

    List<M3AppVersion> findM3AppVersionByIdAndVersion(String appId, String version);
}
