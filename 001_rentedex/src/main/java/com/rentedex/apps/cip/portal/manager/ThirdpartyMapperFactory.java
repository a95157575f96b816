/*
 * Turns an OA login name, such as admin, into the login name a third-party system expects for one
 * register. The factory only builds the private mapper, which holds nothing but the register id.
 * Each call to getThirdpartyLoginName fetches its managers from AppContext and reads the
 * register's cached binding config. For bindings other than Point2Point it returns an attribute of
 * the matching OA member. Otherwise it uses the stored per-register transformation mapping, and if
 * that has no entry it returns the login name unchanged.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.CIPUserBindingTypeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartyLoginNameMapper;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 第三方转换成OA工厂类
 * 注：如果要自己实现第三方映射类，也是写在这里
 */
public final class ThirdpartyMapperFactory {
    
    private final static Log LOGGER = LogFactory.getLog(ThirdpartyMapperFactory.class);

    /**
     * The private constructor means the class is only used through its static factory method.
     */
    private ThirdpartyMapperFactory() {

    }

    /**
     * Description: 创建带有RegisterId的LoginNameMapper CIP第三方适配器 <br>
     * LoginName：OA的登录名，如admin
     */
    public static  ThirdpartyLoginNameMapper createLoginNameMapper4CIP(Long registerId) {
        
        // The register id is stored as given and is only resolved when a name is requested.
        return new ThirdpartyLoginNameMapperCIPImpl(registerId);

    }

    /**
     * Its only state is the register id, so a serialized mapper carries no manager references;
     * managers are looked up on every call instead.
     */
    static private class ThirdpartyLoginNameMapperCIPImpl
            implements
                ThirdpartyLoginNameMapper,
                Serializable {
        private static final long serialVersionUID = 1727305421865304976L;

        Long getRegisterId() {
            return registerId;
        }

        private Long registerId;

        ThirdpartyLoginNameMapperCIPImpl(Long registerId) {
            this.registerId = registerId;
        }

        /**
         * The steps run in order and stop at the first one that returns: member attribute, then
         * transformation mapping, then the unchanged OA login name.
         */
        public String getThirdpartyLoginName(String loginName) {
            CIPUserConfigManager cipUserConfigManager = (CIPUserConfigManager)AppContext.getBean("cipUserConfigManager");
            RegisterManager registerManager = (RegisterManager)AppContext.getBean("registerManager");
            RegisterPO register = registerManager.getRegisterById(registerId);
            try {
                // The binding config is cached under the register's app code, converted to a
                // string.
                CIPUserBindingConfig config = cipUserConfigManager.getCacheThirdpartyConfig(String.valueOf(register.getAppCode()));
                if (config != null) {
                    CIPUserBindingTypeEnum bindingEnum = CIPUserBindingTypeEnum.getCIPBindingType(config.getBindingType()); 
                    // Point2Point bindings skip the member lookup and go straight to the explicit
                    // transformation mapping below.
                    if (CIPUserBindingTypeEnum.Point2Point != bindingEnum) {
                        //自建用户
                         OrgManager  orgManager = (OrgManager)AppContext.getBean("orgManager");
                         V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
                         if (member != null) {
                             CIPGlobalEnum.AutoBindMapperType mapperType = CIPGlobalEnum.AutoBindMapperType.getEnum(config.getMapperType());
                             // The mapper type picks which member attribute becomes the
                             // third-party name; any type other than account, code or email yields
                             // the phone number. A null attribute is returned as is, with no
                             // fallback.
                             switch(mapperType){
                             case account:
                                 return loginName;
                             case code:
                                 return member.getCode();
                             case email:
                                 return member.getEmailAddress();
                             default:
                                 return member.getTelNumber();
                             }
                         } 
                    }
                } 
            } catch (BusinessException e) {
                // The exception is logged and the method falls through to the transformation
                // lookup instead of failing.
                LOGGER.error(e.getMessage(), e);
            }
            
            // The mapping is keyed by the register id as a string plus the OA login name; for
            // example, register 12 and "admin" look up ("12", "admin").
            String thirdLoginName = ThirdpartyUserTransformationManager.getInstance()
                    .getThirdLoginName(String.valueOf(getRegisterId()), loginName);

            if (thirdLoginName != null) {
                return thirdLoginName;
            }
            return loginName;
        }

    }

}
