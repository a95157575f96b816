/*
 * Builds the adapter objects that carry out calls to registered third-party interfaces, and also
 * keeps two token caches and removes unreferenced parameter configs. Most callInterfaceFor*
 * methods follow one path. They load a CIPConfig by id, take its objectId as the interface
 * register id and take getClone() of that register's semantic. They then resolve a RegisterPO from
 * the config's param0 and construct an adapter for one purpose. The test and resend paths take the
 * interface register id directly instead. initialize must run before the cache getters return
 * non-null maps.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceBusinessAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceCertificateAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceEventAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceFTPAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceOrgSynAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceResendAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceSSOAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceTestAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceThirdMessageAndPendingAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceUserMapperAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceRefManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.ActionTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceApplicationTypeEnum;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

public class CipInterfaceManagerImpl extends AbstractSystemInitializer implements CipInterfaceManager {
    /**
     * Two loggers exist for this class: LOGGER is used only in callInterfaceForCertificate, and
     * log is used everywhere else.
     */
    private static Log LOGGER = CtpLogFactory.getLog(CipInterfaceManagerImpl.class);
    private CIPConfigManager cipConfigManager;

    private InterfaceRegisterManager interfaceRegisterManager;

    private RegisterManager registerManager;


    private static Log log = CtpLogFactory.getLog(CipInterfaceManagerImpl.class);

    /**
     * Cache factory named "CipInterfaceAdapter"; it is assigned only in initialize.
     */
    private CacheAccessable factory ;

    /**
     * The two maps are created together in initialize and exposed through the getters below, so
     * both are null until initialize has run.
     */
    private CacheMap<String, String> interfaceTokenCache ;
    private CacheMap<String, Long> interfaceTokenTimeCache ;

    @Override
    public void initialize() {
        super.initialize();
        try {
            // The null check keeps a repeated initialize from creating the maps a second time.
            if (interfaceTokenCache == null) {
                factory = CacheFactory.getInstance("CipInterfaceAdapter");
                interfaceTokenCache = factory.createMap("interfaceTokenCache");
                interfaceTokenTimeCache = factory.createMap("interfaceTokenTimeCache");

            }

            // Any job already registered under this name is deleted before the new one is
            // registered.
            QuartzHolder.deleteQuartzJob("cipConfigRefHandlerQuartz");
            // job 定时任务执行
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 30);
            QuartzHolder.newQuartzJobPerDay(null, "cipConfigRefHandlerQuartz", calendar.getTime(),
                    "cipConfigRefHandlerQuartz", null);
        } catch (Exception e) {
            // A failure in cache creation or scheduling is logged and not rethrown, so startup
            // continues, and the caches may then still be null.
            log.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public CipInterfaceAdapter callInterfaceForEvent(Long cipConfigId, Map<String, Object> params)
            throws BusinessException {
        //CIPConfig
        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);

        // The config's objectId is the interface register id; here the config is used without a
        // null check.
        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();

        // Register lookup order, repeated in most methods below: first treat param0 as a register
        // code. Only if no register has that code and param0 is numeric is it used as an id
        // through the cache. For example, param0 "1001" with no register coded "1001" leads to
        // getRegisterByCache(1001L). A non-numeric unknown code leaves registerPO null for the
        // adapter.
        RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
        if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
            registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
        }

        return new CipInterfaceEventAdapter(semantic, registerPO, cipConfig, params);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForTest(Long interfaceRegisterId,
                                                    Long registerId, Map<String, Object> inputParams)
            throws BusinessException {

        CipInterfaceRegister cipInterfaceRegister =
                interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        // The test path accepts a register without a semantic and uses a fresh empty
        // CipInterfaceSemantic instead. It looks the register up with getRegisterById rather than
        // the cache.
        CipInterfaceSemantic semantic = new CipInterfaceSemantic();
        if(cipInterfaceRegister.getSemantic()!=null) {
            semantic = cipInterfaceRegister.getSemantic().getClone();
        }
        RegisterPO registerPO = registerManager.getRegisterById(registerId);

        return new CipInterfaceTestAdapter(semantic, registerPO, inputParams,interfaceRegisterId);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForResend(Long interfaceRegisterId, Long registerId,
                                                      Map<String, Object> inputParams)
            throws BusinessException {
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();
        // Resend builds its adapter with a null register and only the interface register id.
        return new CipInterfaceResendAdapter(semantic, null, inputParams,interfaceRegisterId);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForCertificate(Long cipConfigId,Long registerId) throws BusinessException {
        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);
        // Only the certificate path checks for a missing config; it logs and throws a
        // BusinessException that carries the id.
        if(null==cipConfig){
            LOGGER.warn("cip_config为空:"+cipConfigId+"*");
            throw new BusinessException("cip_config为空:"+cipConfigId+"*");
        }
        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();
        RegisterPO registerPO = null;
        // A registerId that is null or -1 falls back to resolving param0; the null test runs
        // first, so unboxing in the -1 comparison never meets null. Any other id is looked up
        // directly through the cache.
        if(registerId==null||registerId==-1){
            registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
            if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
                registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
            }
        }else{
           registerPO = registerManager.getRegisterByCache(registerId);
        }

        return new CipInterfaceCertificateAdapter(semantic, registerPO, cipConfig);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForBusiness(Long cipConfigId, Map<String, Object> dataMap, Map<String, Object> params)
            throws BusinessException {
        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);
        
        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();
        RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
        if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
            registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
        }
        // The business adapter receives both dataMap and params alongside the config.
        return new CipInterfaceBusinessAdapter(semantic, registerPO, cipConfig, dataMap, params);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForUserMapper(Long cipConfigId, Map<String, Object> params)
            throws BusinessException {
        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);

        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();
        // The user-mapper path requires the semantic's content type to equal
        // ActionTypeEnum.formurl's value and rejects the pagelink category. Both checks throw
        // before any register lookup.
        if(!ActionTypeEnum.formurl.getValue().equals(semantic.getContentType().toString())) {
            throw new BusinessException(ResourceUtil.getString("cip.interface.userMatchInterface")+
                    "Content-Type"+ResourceUtil.getString("cip.interface.mustIs")+"application/x-www-form-urlencoded"+
                    ResourceUtil.getString("cip.interface.type"));
        }
        if(InterfaceApplicationTypeEnum.pagelink.getValue().equals(semantic.getCategoryType().toString())){
            throw new BusinessException("接口类型错误");
        }
        RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
        if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
            registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
        }

        return new CipInterfaceUserMapperAdapter(semantic, registerPO, cipConfig, params,interfaceRegisterId);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForSSO(Long cipConfigId, Serializable... values) throws BusinessException {

        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);

        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();

        RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
        if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
            registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
        }

        return new CipInterfaceSSOAdapter(semantic, registerPO, cipConfig);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForThirdMessageAndPending(Long cipConfigId,
                                                                      Map<String, Object> params)
            throws BusinessException {
        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);

        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();
        // The message-and-pending path accepts only the ActionTypeEnum.json content type and
        // throws before register lookup otherwise.
        if(!ActionTypeEnum.json.getValue().equals(semantic.getContentType().toString())){
            throw new BusinessException(ResourceUtil.getString("cip.interface.messageOrStandbyInterface")+
                    "Content-Type"+ResourceUtil.getString("cip.interface.mustIs")+"application/json"+
                    ResourceUtil.getString("cip.interface.type"));
        }
        RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
        if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
            registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
        }
        return new CipInterfaceThirdMessageAndPendingAdapter(semantic, registerPO, cipConfig, params,interfaceRegisterId);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForFTP(Long cipConfigId, List<Long> fileList, List<Long> dateFileList)
            throws BusinessException {
        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);

        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();


        RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
        if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
            registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
        }

        // The FTP adapter receives the two id lists exactly as passed in.
        return new CipInterfaceFTPAdapter(semantic, registerPO, cipConfig, fileList,dateFileList);
    }

    @Override
    public CipInterfaceAdapter callInterfaceForOrgSyn(Long cipConfigId) throws BusinessException {
        CIPConfig cipConfig = cipConfigManager.findCIPConfigById(cipConfigId);

        Long interfaceRegisterId = cipConfig.getObjectId();
        CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic().getClone();


        RegisterPO registerPO = registerManager.getRegisterIdByCode(cipConfig.getParam0());
        if (registerPO == null && NumberUtils.isNumber(cipConfig.getParam0())) {
            registerPO = registerManager.getRegisterByCache(Long.parseLong(cipConfig.getParam0()));
        }

        // The org-sync adapter is built from the semantic, register and config alone.
        return new CipInterfaceOrgSynAdapter(semantic, registerPO, cipConfig);
    }

    @Override
    public void removeInvalidInterfaceRef() throws BusinessException {
        // An empty set of configs, or an empty set of referenced ids, returns without deleting
        // anything. So when no bean reports references, all configs are kept, not removed.
        List<CIPConfig> list = cipConfigManager
                .findCipConfigListByType("interface_set_param_type");
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Map<Long, Long> cipConfigMap = getRefCipConfigIdMap();
        if (cipConfigMap.size() == 0) {
            return;
        }
        List<CIPConfig> finalList = new ArrayList<>();
        // Configs whose id appears among the referenced ids are kept; all others are collected and
        // deleted in one deleteAll call.
        for (CIPConfig config : list) {
            if (cipConfigMap.containsKey(config.getId())) {
                // 在引用列表中，不做处理
                continue;
            }
            log.info("清除CipConfig记录：" + config.getId());
            // 无效的记录删掉。
            finalList.add(config);
        }
        cipConfigManager.deleteAll(finalList);
    }

    @Override
    public Boolean isRefInterface(Long interfaceId) throws BusinessException {
        // Only configs of type interface_set_param_type for this interface id are checked. The
        // method returns true at the first one whose id some CipInterfaceRefManager bean reports.
        List<CIPConfig> cipConfigList = cipConfigManager.findCIPConfig("interface_set_param_type",
                interfaceId, null, null);
        if (CollectionUtils.isEmpty(cipConfigList)) {
            return false;
        }
        Map<Long, Long> cipConfigMap = getRefCipConfigIdMap();
        for (CIPConfig config : cipConfigList) {
            if (cipConfigMap.containsKey(config.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the union of ids from every CipInterfaceRefManager bean in the application context,
     * so new reference holders are picked up just by registering such a bean. The map is used as a
     * set, with key equal to value, so duplicate ids collapse, and null or empty lists are
     * skipped.
     */
    private Map<Long, Long> getRefCipConfigIdMap() throws BusinessException {
        Map<Long, Long> cipConfigMap = new HashMap<>();
        Map<String, CipInterfaceRefManager> beanMap = AppContext.getBeansOfType(CipInterfaceRefManager.class);
        for (Map.Entry<String, CipInterfaceRefManager> entry : beanMap.entrySet()) {
            List<Long> refList = entry.getValue().getRefCipConfigIdList();
            if (CollectionUtils.isEmpty(refList)) {
                continue;
            }
            for (Long refId : refList) {
                cipConfigMap.put(refId, refId);
            }
        }
        return cipConfigMap;
    }

    @Override
    public CacheMap<String, String> getInterfaceTokenCache() {
        // Returns the map created in initialize, or null if initialize has not run.
        return interfaceTokenCache;
    }

    @Override
    public CacheMap<String, Long> getInterfaceTokenTimeCache() {
        return interfaceTokenTimeCache;
    }

    /**
     * The three setters inject collaborators that the callInterfaceFor* and cleanup methods use
     * without null checks, so they must be set before those calls.
     */
    public void setCipConfigManager(CIPConfigManager cipConfigManager) {
        this.cipConfigManager = cipConfigManager;
    }

    public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }
}
