/*
 * Manages uploaded package versions of registered apps through AppDao and RegisterDao, and keeps a
 * shared cache map from app code to that app's newest enabled version. initialize creates the map,
 * so it has to run before any method that writes to the cache. An upload goes through saveVersion:
 * the stored file is hashed, its manifest.json is read and parsed by getManifestVo, then checked
 * against the register record. When an M3Api is set, it is also checked against other packages and
 * standard apps. Only then is the version saved and cached. Deletes and enable switches re-query
 * the newest enabled version and refresh or drop the cache entry, and replaceUserName fills
 * user-name and token placeholders in a string.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.dao.AppDao;
import com.rentedex.apps.cip.dao.RegisterDao;
import com.rentedex.apps.cip.manager.AppManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.AppUtil;
import com.rentedex.apps.cip.util.ZipUtils;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.apps.m3.api.M3Api;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppManagerImpl extends AbstractSystemInitializer implements AppManager {

    private static final Log log = LogFactory.getLog(AppManagerImpl.class);
    
    /**
     * Factory scoped to this class; the version map is created from it in initialize rather than
     * here.
     */
    private static final CacheAccessable cacheFactory = CacheFactory.getInstance(AppManagerImpl.class);

    private AppDao appDao;
    private FileManager fileManager;
    private RegisterDao registerDao;
    private RegisterManager registerManager;
    private M3Api m3Api;
    
    /**
     * Key is the app code as a string, matching String.valueOf(po.getAppCode()) used when saving;
     * the field stays null until initialize runs.
     */
    private CacheMap<String, M3AppVersion> appNewCache;
    
    public void setAppDao(AppDao appDao) {
        this.appDao = appDao;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setRegisterDao(RegisterDao registerDao) {
        this.registerDao = registerDao;
    }
    
    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

    @Override
    public void initialize() {
        appNewCache = cacheFactory.createMap("appNewCache");
    }
    
    @Override
    public FlipInfo findByPage(FlipInfo fi, Map<String, Object> params) {
        return appDao.findByPage(fi, params);
    }

    // 只返回已启用的最新版本
    @Override
    public M3AppVersion findNewestVersion(String appId) {
        M3AppVersion ver = null;
        // A cached entry is used only while it is enabled. For a missing or disabled entry the DAO
        // is queried, and a non-null result replaces the entry. When the DAO finds nothing, null
        // is returned and the cache is left as it was.
        if (appNewCache != null && appNewCache.get(appId) != null && appNewCache.get(appId)
                .getIsEnabled()) {
            ver = appNewCache.get(appId);
        } else {
            ver = appDao.findNewestVersionAndIsEnabled(appId);
            if (ver != null) {
                appNewCache.put(ver.getAppId(), ver);
            }
        }
        return ver;
    }
    
    /**
     * Re-reads the database after a change: an enabled newest version is stored, otherwise any
     * existing entry is removed so findNewestVersion cannot keep returning a deleted or disabled
     * version.
     */
    private void updateAppNewCache(String appId) {
        
        M3AppVersion ver = appDao.findNewestVersionAndIsEnabled(appId);
        
        if (ver != null && ver.getIsEnabled()) {
            appNewCache.put(ver.getAppId(), ver);
        } else {
            if (appNewCache.contains(appId)) {
                appNewCache.remove(appId);
            }
        }
    }
    
    /**
     * Only adds or replaces; a disabled version leaves whatever entry is already cached untouched.
     */
    private void updateAppNewCache(M3AppVersion ver) {
        if (ver != null && ver.getIsEnabled()) {
            appNewCache.put(ver.getAppId(), ver);
        }
    }

    @Override
    public void deleteVersion(List<Map<String, Object>> list) {
        
        List<Long> ids = new ArrayList<Long>();
        // Overwritten on every pass, so only the last entry's appId survives the loop and only
        // that app's cache entry is refreshed after the delete.
        String appId = "";
        for (Map<String, Object> map : list) {
            // A missing or non-numeric id becomes 0 through NumberUtils.toLong, since
            // String.valueOf(null) is "null".
            ids.add(NumberUtils.toLong(String.valueOf(map.get("id"))));
            appId = String.valueOf(map.get("appId"));
        }
        appDao.delete(ids);
        
        updateAppNewCache(appId);
    }

    @Override
    public void deleteVersionByAppCode(String appCode) {
        appDao.deleteByAppCode(appCode);
        // The code itself is used as the cache key, the same form saveVersion stores under.
        updateAppNewCache(appCode);   
    }

    @Override
    public String[] saveVersion(Map<String, Object> map) throws BusinessException {
    	
        // Result pair: index 0 is "1" for success or "0" for failure, index 1 is the message shown
        // to the user.
        String[] rs = new String[2];
        
        // 页面信息定义
        String fileId = map.get("appFile") == null ? "" : map.get("appFile").toString();
        String note = map.get("releaseNote") == null ? "" : map.get("releaseNote").toString();
        String registerId = map.get("registerId") == null ? "" : map.get("registerId").toString();
        // Without an uploaded file id every check is skipped and the generic failure pair at the
        // end is returned.
        if(!"".equals(fileId)){
            // registerId is parsed with Long.parseLong, so a blank or non-numeric value throws
            // NumberFormatException instead of producing a failure pair.
            RegisterPO po = registerDao.findRegisterPOByCon("id", Long.parseLong(registerId));
            File f = fileManager.getFile(Long.valueOf(Long.parseLong(fileId)));
            // Hash of the package file, stored on the new version record.
            String md5 = AppUtil.getMD5(f);
            String json = "";
            try {
                json = ZipUtils.readItem(f, "manifest.json");
                // A missing or empty manifest is thrown into the catch below so it gets the same
                // read-error reply as a broken zip.
                if (json == null || "".equals(json)) {
                    throw new Exception();
                }
            } catch (Exception e) {
                rs[0] = "0";
                rs[1] = "读取应用包出错!";
                return rs;
            }
            ManifestVo mv = getManifestVo(json);
            // The manifest appId must equal the register's app code as text; for app code 1001 the
            // manifest needs "appId":"1001".
            if ((mv.getAppId() == null || "".equals(mv.getAppId())) || !mv.getAppId().equals(String.valueOf(po.getAppCode()))) {
                rs[0] = "0";
                rs[1] = "应用包和当前应用不匹配!";
                return rs;
            }
            // Without an M3Api both entries of rs stay null, and "0".equals(null) is false, so the
            // upload continues unchecked.
            if (m3Api != null) {
                rs = checkH5App(mv);
            }
            if ("0".equals(rs[0])) {
                return rs;
            }
            List<M3AppVersion> m3apps = appDao.findM3AppVersionByIdAndVersion(String.valueOf(po.getAppCode()),
                    mv.getVersion());
            
            // An existing record with the same app code and version blocks the upload, so version
            // numbers stay unique per app.
            if(m3apps.size() > 0){
                rs[0] = "0";
                rs[1] = "已存在相同版本的应用包!";
                return rs;
            }
            
            // The register record takes the manifest's provider and name plus the release note,
            // and is written only after the version itself is saved.
            po.setAppProvider(mv.getServiceProvidear());
            po.setAppName(mv.getAppName());
            po.setVersionIntroduction(note);
            po.setUpdateDate(new Date());
            
            M3AppVersion m = AppUtil.convertAppVersionBean(mv);
            
            m.setAppId(String.valueOf(po.getAppCode()));
            m.setNewId();
            m.setRegisterId(po.getId());
            m.setCreateDate(new Date());
            m.setUpdateDate(new Date());
            m.setReleaseNote(po.getVersionIntroduction());
            m.setCreateUserId(AppContext.currentUserId());
            m.setFileId(fileId);
            m.setMd5Code(md5);
            m.setReleaseNote(note);
            appDao.save(m);
            registerDao.updatePO(po);
            
            // Cached without checking the enabled flag; a disabled entry is harmless because
            // findNewestVersion ignores it and re-queries.
            appNewCache.put(m.getAppId(), m);
            
            rs[0] = "1";
            rs[1] = "上传新版本成功!";
            return rs;
        }
        rs[0] = "0";
        rs[1] = "上传新版本失败!";
        return rs;
        
    }

    @Override
    public ManifestVo getManifestVo(String json) {
        // The JSON is parsed twice: into the bean, and as a raw map so entry, iconFiles, update
        // and cmpShellVersion can be copied as strings. Those four keys must be present or
        // toString throws; dependencies alone may be absent and becomes an empty string.
        Map obj = (Map) JSONUtil.parseJSONString(json);
        ManifestVo mv = (ManifestVo) JSONUtil.parseJSONString(json, ManifestVo.class);
        mv.setEntry(obj.get("entry").toString());
        mv.setIconFile(obj.get("iconFiles").toString());
        mv.setUpdate(obj.get("update").toString());
        mv.setCmpShellVersion(obj.get("cmpShellVersion").toString());
        mv.setDependencies(obj.get("dependencies") == null ? "" : obj.get("dependencies").toString());
        return mv;
    }

    @Override
    public M3AppVersion findById(long id) {
        return appDao.findById(id);
    }

    @Override
    public List<M3AppVersion> findAllNewestVersion() {
        return appDao.findAllNewestVersion();
    }

    @Override
    public void deleteVersionByRegisterId(long registerId) {
        // Read before the delete so the app code is still available for refreshing the cache
        // afterwards; if no register is found the cache is not touched.
        RegisterPO po = registerManager.getRegisterByCache(registerId);
        appDao.deleteVersionByRegisterId(registerId);
        if(po != null) {
            updateAppNewCache(String.valueOf(po.getAppCode()));
        }
        
    }

    @Override
    public String replaceUserName(String src, String appId, ThirdpartyPortalVo vo) throws BusinessException {
        
        // A null appId or null src returns null without any lookup.
        if (appId == null) {
            return null;
        }
        if (src == null) {
            return null;
        }
        
        String thirdUserName = null;
        // The mapping key is the register id when a register exists for this code, otherwise the
        // raw appId.
        RegisterPO reg = registerManager.getRegisterIdByCode(appId);
        String user = AppContext.currentUserLoginName(); /** 获取当前用户 **/
        if (reg == null) {
            
            thirdUserName = ThirdpartyUserTransformationManager.getInstance().getThirdLoginName(
                    appId, user);
        
        } else {
            thirdUserName = ThirdpartyUserTransformationManager.getInstance().getThirdLoginName(
                    reg.getId().toString(), user);
        }

        if (src.indexOf("{$userName$}") > -1) {// 将{$userName$}变成当前用户
            // Falls back to the current login name when no third-party name is mapped;
            // "u={$userName$}" for login u1 without a mapping becomes "u=u1".
            src = src.replace("{$userName$}", thirdUserName == null ? user : thirdUserName);
        }

        if (vo == null) {
            return src;
        }

        // Only authentication mode "0" gets a token; in any other mode {$token$} is left in the
        // string.
        if (("0").equals(vo.getAuthenticationMode())) {// 如果是 免登录
            if (src.indexOf("{$token$}") > -1) {
                // A new ticket is registered for the user under a random absolute long id and then
                // fetched back by user name; if the lookup returns nothing, the placeholder
                // becomes an empty string.
                SSOTicketManager.getInstance().newTicketInfoList(String.valueOf(UUIDLong.absLongUUID()),
                        (thirdUserName == null ? user : thirdUserName), "m3token");
                SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfoByUsername(thirdUserName == null ? user : thirdUserName);
                src = src.replace("{$token$}", ticketInfo != null ? ticketInfo.getTicket() : "");
                if (log.isInfoEnabled()) {
                    // Logs only whether a ticket was found, never the ticket value.
                    log.info("M3{$token$} replaced, ticket present: " + (ticketInfo != null));
                }
            }
        }
        return src;
    }
    
    @Override
    @AjaxAccess
    public String setIsEnabled(String id, String beforeId) {
        // A blank id is rejected before any database work.
        if (Strings.isBlank(id)) {
            log.warn("启动应用包的id是空");
            return "fail";
        }

        try {
            // Steps run in order: enable the new version, cache it from a fresh read, then stop
            // beforeId. An exception at any step returns "fail", and nothing done before it is
            // undone in this method.
            appDao.updateIsEnabled(id);
            M3AppVersion newVersion = findById(Long.valueOf(id));
            updateAppNewCache(newVersion);
            appDao.changeEnabledToStop(beforeId);
        } catch (Exception e) {
            log.error("启用应用包出错:" + e, e);
            return "fail";
        }
        return "success";
    }
    
    /**
     * 校验appId,urlSchemes,bundleName,team是否和其他第三方应用包或标准应用冲突
     * @param mv
     * @return 0 fail 1 success
     */
    private String[] checkH5App(ManifestVo mv) {
        
        Map<String, Object> params = new HashMap<String, Object>();
        
        String rs[] = new String[2];
        
        params.put("appId", mv.getAppId());
        params.put("urlSchemes", mv.getUrlSchemes());
        params.put("bundleName", mv.getBundleName());
        params.put("team", mv.getTeam());
        
        // First conflict check is against other third-party packages, using whatever rows the DAO
        // query returns for these four values.
        List<M3AppVersion> list = appDao.checkThirdH5App(params);
        if(list != null && list.size() > 0){
            rs[0] = "0";
            rs[1] = "配置项和其他第三方应用包冲突!";
            return rs;
        }
        //标准应用
        List<Map<String, String>> apps = m3Api.getAppsAllByList();
        
        // Each standard-app map must hold appId, urlSchemes, bundleName and domain, or equals
        // throws.
        for (Map<String, String> vo : apps) {
            if (vo.get("appId").equals(mv.getAppId())) {
                rs[0] = "0";
                rs[1] = "appId和标准应用冲突!";
                return rs;
            }
            // A clash is the same urlSchemes, or the same bundleName together with the same
            // domain. For example, an equal bundleName with a different domain passes.
            if (vo.get("urlSchemes").equals(mv.getUrlSchemes())
                    || (vo.get("bundleName").equals(mv.getBundleName()) && vo.get("domain").equals(mv.getTeam()))) {
                rs[0] = "0";
                rs[1] = "配置项和标准应用包冲突!";
                return rs;
            }
        }
        rs[0] = "1";
        rs[1] = "正常!";
        return rs;
    }

    public void setM3Api(M3Api m3Api) {
        this.m3Api = m3Api;
    }
}
