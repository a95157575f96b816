/*
 * Static holder that picks the ERP-specific beans for the series named by ntp.aancversion, read
 * from the ntp plugin properties and lower-cased. The DAO is found by bean name, the series plus
 * "dao" (e.g. "NC5" gives "nc5dao"). The user-mapper and SSO services are chosen among all beans
 * of their type by matching ERPVersion.getVersionImpl against the series. All three are resolved
 * once in the static initializer; the get methods retry only while a field is null, and the set
 * methods redo the lookup unconditionally.
 */
package com.rentedex.apps.ntp.base;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.ponc5.NCOrgPerson;
import com.rentedex.apps.nc.ssomanager.ERPSSOManager;
import com.rentedex.apps.ntp.dao.ERPOrgDao;
import com.rentedex.apps.ntp.manager.ERPUserMapperServiceInterface;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ERPBaseBean {
    private static final Log logger = LogFactory.getLog(ERPBaseBean.class);

    private static ERPOrgDao erpDao;

    private static ERPUserMapperServiceInterface erpUserMapper;

    private static ERPSSOManager erpSSOManager;


    /**
     * Property key naming the ERP series; every use below lower-cases its value before comparing
     * or building a bean name.
     */
    private static String VERSION = "ntp.aancversion";

    static {
        erpDao = (ERPOrgDao) AppContext.getBean(CIPRentedexConfigProperties
                .getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION).toLowerCase()
                + "dao");
        logger.info("ERP集成系列:"
                + CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION)
                        .toLowerCase());
        // Either service may stay null here if no bean matches; the getters retry the lookup
        // later.
        erpUserMapper = getERPImpl(ERPUserMapperServiceInterface.class);
        erpSSOManager = getERPImpl(ERPSSOManager.class);
    }


    /**
     * Returns the first bean of type t whose getVersionImpl equals the lower-cased series, or null
     * if none does. Each bean is cast to ERPVersion, so every registered implementation of t must
     * also implement it. The match is case-sensitive, so getVersionImpl must return lower case,
     * e.g. "nc5".
     */
    private static <T> T getERPImpl(Class<T> t) {
        Map<String, T> erpMap = AppContext.getBeansOfType(t);
        for (T service : erpMap.values()) {

            if (( (ERPVersion) service ).getVersionImpl()
                    .equals(CIPRentedexConfigProperties
                            .getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION)
                            .toLowerCase())) {
                return service;
            }
        }
        return null;
    }

    /**
     * Returns the cached DAO, or resolves it by name again when the static initializer left it
     * null.
     */
    public static final ERPOrgDao getERPDao() {
        if (null != erpDao) {
            return erpDao;

        }
        erpDao = (ERPOrgDao) AppContext.getBean(CIPRentedexConfigProperties
                .getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION).toLowerCase()
                + "dao");
        logger.info("ERP集成系列**:"
                + CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION)
                        .toLowerCase());
        return erpDao;
    }

    /**
     * While no implementation has matched, each call logs a warning and retries the lookup; the
     * result may still be null.
     */
    public static final ERPUserMapperServiceInterface getERPUserService() {
        if (erpUserMapper == null) {
            logger.warn("请检查实现是否注册:ERPUserMapperServiceInterface");
            erpUserMapper = getERPImpl(ERPUserMapperServiceInterface.class);
        }
        return erpUserMapper;
    }

    public static final ERPSSOManager getERPSSOManager() {
        if (erpSSOManager == null) {
            logger.warn("请检查实现是否注册:ERPSSOManager");
            erpSSOManager = getERPImpl(ERPSSOManager.class);

        }
        return erpSSOManager;
    }

    /**
     * For series "nc5" (any case) the person must be an NCOrgPerson, and its pkPsnbasdoc is
     * returned; every other series uses pkPsndoc.
     */
    public static String getPersonPk(ERPOrgPerson person) {
        String version = CIPRentedexConfigProperties
                .getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION).toLowerCase();
        if ("nc5".equalsIgnoreCase(version)) {
            return ( (NCOrgPerson) person ).getPkPsnbasdoc();
        }
        return person.getPkPsndoc();
    }
    
    public static String getNTPVersion() {
      return CIPRentedexConfigProperties
              .getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION).toLowerCase();
    }

    /**
     * Unlike getERPDao, re-resolves and replaces the cached DAO on every call.
     */
    public static final ERPOrgDao setERPDao() {

        erpDao = (ERPOrgDao) AppContext.getBean(CIPRentedexConfigProperties
                .getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION).toLowerCase()
                + "dao");
        logger.info("ERP集成系列**:"
                + CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, VERSION)
                        .toLowerCase());
        return erpDao;
    }

    /**
     * Re-resolves and replaces the cached service even when one is already set; setERPSSOManager
     * below does the same.
     */
    public static final ERPUserMapperServiceInterface setERPUserService() {
        logger.warn("实现注册:ERPUserMapperServiceInterface");
        erpUserMapper = getERPImpl(ERPUserMapperServiceInterface.class);
        return erpUserMapper;
    }

    public static final ERPSSOManager setERPSSOManager() {
        logger.warn("实现注册:ERPSSOManager");
        erpSSOManager = getERPImpl(ERPSSOManager.class);
        return erpSSOManager;
    }
}
