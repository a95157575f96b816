/*
 * Binds third-party system users to local members, and reads or removes those bindings.
 * synUsersMapper resolves a registered system by id and picks a user provider: one registered for
 * the system's code, else the interface-based provider when the binding config names an interface,
 * else the default provider bean. It pulls the batch of users from that provider and hands them to
 * transAutoMapper. transAutoMapper requires a point-to-point binding config, runs the
 * UserMapperAction bean whose auto-mapper type matches the configured type, and writes an action
 * log with either the user count or the collected error text. The remaining methods query or
 * bulk-delete ThirdpartyUserMapper rows by register and member id through DBAgent.
 */
package com.rentedex.apps.cip.binding.manager.impl;

import com.rentedex.apps.cip.api.binding.ThirdpatyUserProvider;
import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserMapperManager;
import com.rentedex.apps.cip.binding.mapper.UserMapperAction;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.CIPUserBindingTypeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.util.ThirdUserMapperUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdpartyUserMapperManagerImpl implements ThirdpartyUserMapperManager {

    private final static Log LOG = LogFactory.getLog(ThirdpartyUserMapperManagerImpl.class);
   
    private RegisterManager registerManager;
    private CIPUserConfigManager cipUserConfigManager;
    
    /**
     * 自动绑定用户
     */
    @Override
    public CIPErrorMessage transAutoMapper(String registerCode, List<ThirdpartyUserMapperImporter> importer) throws BusinessException {
        // 如果当前的集合为空,则不执行下面的操作
        if (CollectionUtils.isEmpty(importer)) {
            LOG.info("需要匹配第三方用户信息集合为空，不执行");
            // Returns null, not an error message, for a null or empty list; synUsersMapper never
            // gets this because it throws on an empty list first.
            return null;
        }

        // Account matching is the default and stays in force when no cached binding config exists
        // for the code.
        CIPGlobalEnum.AutoBindMapperType autoBindingEnum = CIPGlobalEnum.AutoBindMapperType.account;
        if (StringUtils.isBlank(registerCode)) {
            // With a blank code, the first importer's register code stands for the whole list.
            registerCode = importer.get(0).getRegisterCode();
        }

        // 获取当前匹配类型
        CIPUserBindingConfig configItem = cipUserConfigManager.getCacheThirdpartyConfig(registerCode);
        if (configItem != null) {
            // 如果当前配置的是非点对点,则不匹配,直接返回错误信息
            if (CIPUserBindingTypeEnum.Point2Point != CIPUserBindingTypeEnum.getCIPBindingType(configItem.getBindingType())) {
                LOG.warn("CIP非点对点模式不再执行匹配操作");
                CIPErrorMessage error = new CIPErrorMessage();
                error.addErrorMsg(CIPErrorMessage.MessageStatus.userBindingTypeError, "不再执行绑定操作");
                return error;
            }
            // The configured mapper type replaces the account default, but only for point-to-point
            // configs.
            autoBindingEnum = CIPGlobalEnum.AutoBindMapperType.getEnum(configItem.getMapperType());
        }

        // 点对点模式,查找匹配映射map
        Map<String, UserMapperAction> actionMap = AppContext.getBeansOfType(UserMapperAction.class);

        // Takes the first bean whose type matches, so when several share a type the bean map's
        // iteration order decides. When none matches, no mapping or logging happens and the plain
        // new CIPErrorMessage at the end is returned.
        UserMapperAction action = null;
        Iterator<Map.Entry<String, UserMapperAction>> it = actionMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, UserMapperAction> entry = it.next();
            UserMapperAction a = entry.getValue();
            if (a.getAutoMapperType() == autoBindingEnum) {
                action = a;
                break;
            }
        }
        // 执行用户匹配操作
        if (null != action) {
            // Read once so that both log branches record the same acting user.
            Long userId = AppContext.currentUserId();

            CIPErrorMessage erro = action.transMapper(registerCode, importer);
            //记录从三方同步人员到CIP中录入数据，写绑定关系到库中操作日志供查询
            RegisterPO po = registerManager.getRegisterIdByCode(registerCode);
            // This header is shared by both outcomes; an unknown register code gives an empty app
            // name.
            LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10005", po != null ? po.getAppName() : "");

            if(erro.isSuccess()) {
                // On success the detail entry records only how many importers were submitted, not
                // how many were bound.
                CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, 
                        new LogMessage(LogRecodeTypeEnum.Detail, "10010", String.valueOf(importer.size())) , userId, null, null);

            } else {
                List<CIPErrorMessage.ErrorMessage> messages = erro.getErrorMsgs();
                StringBuilder sb = new StringBuilder();
                for(CIPErrorMessage.ErrorMessage errorMessage : messages) {
                   // Each error adds its type and detail, with no separator between entries.
                   sb.append(errorMessage.getErrorType() + " " + errorMessage.getErrorDetail()); 
                }
                LOG.warn("系统注册匹配失败信息：" + sb.toString());
                Map<String, Object> param = new LinkedHashMap<String, Object>(); 
                // The link=true parameter is attached only to the failure log.
                param.put("link", true);
                LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10009", sb.toString());
                CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, userId, null, param);

                // Failures return the action's own message, whose error count synUsersMapper
                // reports.
                return erro;
            }
        }

        return new CIPErrorMessage();
    }

    /**
     * 通过插件实现自动绑定
     * 
     * @param registerId
     * @param mapperType
     * @return 绑定结果信息
     * @throws BusinessException
     */
    @AjaxAccess
    @Override
    public String synUsersMapper(String registerId, String mapperType) throws BusinessException {
        // registerId must be numeric, because Long.valueOf throws otherwise before any provider is
        // chosen.
        Long  register = Long.valueOf(registerId);
        RegisterPO po = registerManager.getRegisterVO(register);
        String registerCode = String.valueOf(po.getAppCode());
        
        // A provider registered under the system's own code takes precedence over the binding
        // config.
        ThirdpatyUserProvider provider = ThirdUserMapperUtil.getUserProviderByRegisterCode(registerCode);
        
        List<ThirdpartyUserMapperImporter> users = null;
        
        try {
            if(provider == null){
                CIPUserBindingConfig  bindConfig =  cipUserConfigManager.findUserConfig(register); 
                if(bindConfig != null){
                    Long interfaceId = bindConfig.getInterfaceId();
                    // An interface id of null, 0 or -1 counts as unset and falls through to the
                    // default provider.
                    if (interfaceId != null && interfaceId != -1 && interfaceId != 0){//有配置自动绑定的接口信息则调用接口信息
                        provider = ThirdUserMapperUtil.getUserProviderByRegisterCode("interfacePullThirdpartyUser");
                        // The interface provider receives the interface id, not the register code,
                        // as its only argument; it reads that value as the CIP config id.
                        users = provider.getBatchThirdpartyUsers(String.valueOf(interfaceId));
                        LOG.info("自动绑定接口模式："+po.getAppName());
                    }else{
                        LOG.warn("启用默认自动绑定：");
                        // The default provider bean is looked up by name and gets the register
                        // code.
                        provider = (ThirdpatyUserProvider)AppContext.getBean("defaultPullThirdpartyUserImpl");
                        users = provider.getBatchThirdpartyUsers(registerCode);
                    }
                }else{
                    LOG.warn("第三方系统未实现自动绑定接口&未设置取数CIP接口："  + po.getAppName());
                    LOG.warn("启用默认自动绑定：");
                    provider = (ThirdpatyUserProvider)AppContext.getBean("defaultPullThirdpartyUserImpl");
                    users = provider.getBatchThirdpartyUsers(registerCode);
                }                
            }else{//动态匹配
                LOG.info("启用自动匹配：" + mapperType);
                users = provider.getBatchThirdpartyUsers(registerCode);
            }
        } catch (Exception e) {
            // Provider failures are written to the CIP log and swallowed, and the empty check
            // below then turns them into the generic binding-failure exception.
            CIPUtil.createCIPLog(LogApplicationEnum.APPINTEGRATION, AppContext.currentUserId(), "10003", po.getAppName(), "10005",  e.getMessage(), null);
        }

        // Covers a null list as well as an empty one, e.g. a provider returning null or an
        // exception thrown before users is assigned.
        if (CollectionUtils.isEmpty(users)) {
            throw new BusinessException(ResourceUtil.getString("cip.user.binding.fail"));
        }
                
        // The result cannot be null here, since transAutoMapper returns null only for an empty
        // list.
        CIPErrorMessage errorMessageObject =  transAutoMapper(registerCode, users);
        if (errorMessageObject.isSuccess()) {
            return ResourceUtil.getString("cip.user.binding.success", users.size());
        } else {
            // The partial-failure text carries the total user count and the number of error
            // entries, e.g. 50 users with 3 errors.
            throw new BusinessException(ResourceUtil.getString("cip.user.binding.fail.part", users.size(), errorMessageObject.getErrorMsgs().size()));
        }
    }
    
    @Override
    public List<String> getAllUserMapperByRegisterId(String registerCode) throws BusinessException {
        RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("registerId", register.getId());
        List<ThirdpartyUserMapper> users = DBAgent.find("from ThirdpartyUserMapper where registerId=:registerId", params);
        List<String > list = new ArrayList<String>();
        if(users != null && users.size() > 0) {
            for(ThirdpartyUserMapper s : users) {
                list.add(s.getThirdUserId());
            }
        }
        return list;
    }
    
    

    /**
     * Runs transAutoMapper on a separate thread with the fields set beforehand. Both setters must
     * be called before exeAuto, because the thread reads registerCode and users when it runs. A
     * BusinessException is only logged.
     */
    private class AutoMapperThread {
        private Thread autoHread;

        private String registerCode;
        private List<ThirdpartyUserMapperImporter> users;

        private void exeAuto() {

            // 开启线程,执行数据匹配
            autoHread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        transAutoMapper(registerCode, users);
                    } catch (BusinessException e) {
                        LOG.error(e.getLocalizedMessage(), e);
                    }
                }
            });
            // start returns at once, so the caller does not wait for the mapping to finish.
            autoHread.start();
        }

        public void setRegisterCode(String registerCode) {
            this.registerCode = registerCode;
        }

        public void setUsers(List<ThirdpartyUserMapperImporter> users) {
            this.users = users;
        }

    }

    public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
        this.cipUserConfigManager = cipUserConfigManager;
    }

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

	@Override
	public String findThirdUserID(Long registerId, Long memberId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("registerId", registerId);
		List<ThirdpartyUserMapper> users = DBAgent.find("from ThirdpartyUserMapper where memberId=:memberId and registerId=:registerId", params);
        if (users!= null && users.size()>0) {
            for (ThirdpartyUserMapper s : users) {
                return s.getThirdUserId();
            }
        }
		return null;
	}

	@AjaxAccess
	@Override
	public String removeThirdBinding(Long registerId, String ids) {
		String returnMsg ="";
		try{
			Map<String, Object> params = new HashMap<String, Object>();
	        String[] strs = ids.substring(0, ids.length() - 1).split(",");
			params.put("registerId", registerId);
			List<Long> memberIds = new ArrayList<Long>(strs.length);
            for (String s : strs) {
                memberIds.add(Long.parseLong(s));
            }
	        params.put("memberIds", memberIds);
			String hql = " delete from  ThirdpartyUserMapper tum where tum.memberId in  (:memberIds) and tum.registerId =:registerId";
	        // bulkUpdate returns the count of deleted rows, and zero means none of the members had
	        // a binding in this system.
	        int i =DBAgent.bulkUpdate(hql, params);
    		if(i==0){
    			returnMsg  ="未绑定过无需解绑";
    			LOG.info(returnMsg);
    		}else{
    			returnMsg = "解除用户绑定";
    			LOG.info(returnMsg);
    		}
	        return returnMsg;
		}catch (Exception e) {
			LOG.error("解除用户绑定失败", e);
			// Any failure, such as a non-numeric or empty ids string, is logged and reported as an
			// empty string instead of an exception.
			return "";
		}
	}
}
