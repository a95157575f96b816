/*
 * Mirrors the local organization (accounts, departments and members) into the Yunxuetang service
 * and serves the pages that choose what to mirror. Requests are built as JSON through YXTUtil and
 * posted to the URLs in YXTConstants. The shared state is two GuidMapper categories, one for
 * accounts and one for departments. In each, a row holding "-1" marks a unit chosen but not synced
 * successfully, a row holding "0" marks one synced successfully, and no row means not chosen. The
 * save*State and save*Config methods write these rows, synAll and synSelected read or write them
 * around synUnit and synMember calls, and the delete paths clear them. The remote calls answer
 * "-2" for a connection error, "-1" for a rejected request and "0" for success, and the apikey,
 * signature and domain are kept as config items in the yunxuetang category.
 */
package com.rentedex.apps.yunxuetang.manager;

import com.rentedex.apps.yunxuetang.constants.YXTConstants;
import com.rentedex.apps.yunxuetang.po.WebDepartmentPO;
import com.rentedex.apps.yunxuetang.util.YXTUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.CompareUnitPath;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云学堂同步
 *
 */
public class YXTSynManagerImpl implements YXTSynManager {

	private static Log log = LogFactory.getLog(YXTSynManagerImpl.class);
	/**
	 * One generator supplies the salt for yxtRegister, ssoLogin and checkApikey. nextInt(60000) +
	 * 1 gives a value from 1 to 60000, which is sent as text and is also appended to the secret
	 * before hashing.
	 */
	private static final SecureRandom SALT_RANDOM = new SecureRandom();
	/**
	 * The collaborators are set through the setters below and are never null-checked, so every
	 * method that uses one assumes it was injected first.
	 */
	private AppLogManager appLogManager;
	private OrgManager orgManager;
	private GuidMapper guidMapper;
	private ConfigManager configManager;
	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	
	public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

	/**
	 * 组装单位树
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List<WebV3xOrgAccount> showAccountTree(Map param) throws BusinessException {
		// Builds a flat node list of (id, label, parent id) entries. Only valid internal accounts
		// are kept, and the nesting comes only from each node's parent id, which is 0 for an
		// account that has no parent unit.
		List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
		List<WebV3xOrgAccount> treeResult = new ArrayList<WebV3xOrgAccount>();
		if(Strings.isNotEmpty(accounts)){
			for (V3xOrgAccount account : accounts) {
				if(account != null && account.isValid() && account.getIsInternal()){
					Long id = account.getId();
					V3xOrgUnit parentAccount = OrgHelper.getParentUnit(account);
					Long parentId = parentAccount == null ? 0L : parentAccount.getId();
					// On a non-group edition, a parentless account is the root. It is shown under
					// a fixed label with parent 0 and the treeAccount icon, and the continue keeps
					// it from also being added under its own name. On a group edition, the root
					// falls through and keeps its real name.
					if(parentId == 0l && !(Boolean)SysFlag.sys_isGroupVer.getFlag()){
						WebV3xOrgAccount nonAccount = new WebV3xOrgAccount(id, "组织机构部署", 0l);
						nonAccount.setIconSkin("treeAccount");
						treeResult.add(nonAccount);
						continue;
					}
					WebV3xOrgAccount treeAccount = new WebV3xOrgAccount(id, account.getName(), parentId);
					treeAccount.setIconSkin("account");
					// An account that has child accounts gets the treeAccount icon in place of the
					// plain account icon set just above.
					if(OrgHelper.isHasChildAccountsById(account.getId())){
						treeAccount.setIconSkin("treeAccount");
					}
					treeResult.add(treeAccount);
				}
			}
		}
		return treeResult;
	}
	
	/**
	 * 组装显示列表，id为-1时显示单位列表，否则显示该单位下的部门列表
	 */
	@Override
	@SuppressWarnings("unchecked")
	public FlipInfo showTable(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// The id arrives as a string. "-1" selects the account list, and any other value is parsed
		// as an account id, so a null or non-numeric id throws NumberFormatException from
		// parseLong.
		String idStr = (String)param.get("id");
		List<WebDepartmentPO> result = new ArrayList<WebDepartmentPO>();
		if(!"-1".equals(idStr)){//公司
			result = getDeptsTab(Long.parseLong(idStr));//根据公司id，获取公司下部门列表
		}else{//取出这些公司的子公司
			result = getAccountsTab();		
		}
		// The FlipInfo passed in is filled and returned. The whole list goes in as its data, and
		// no slicing by page is done here.
		fi.setData(result);
		return fi;
	}

/**
 * 全部信息同步
 */
	@Override
	public String synAll(Map<String, Object> param) throws BusinessException {
		// The app log entry is written before any check, so the attempt is recorded even when the
		// run stops early on a missing apikey.
		User user = AppContext.getCurrentUser();
		appLogManager.insertLog(user, 8001, new String[]{user.getName()});
	    
	    String synType = (String)param.get("synType");
	    
	    // Without an apikey config item, nothing is sent and null is returned, which is distinct
	    // from every string code this method returns.
	    ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
	    if(apiKey == null) return null;
	    
	  //同步前是否进行清空操作
	    if("cleanBeforeSyn".equals(synType)){
	        // With synType cleanBeforeSyn, the remote data is cleared first. "-2" means the clear
	        // call could not connect, and "-3" means the reply was not accepted by
	        // YXTUtil.checkSynState. Either result ends the run before any unit is sent.
	        String result = cleanAll();
	        if("-2".equals(result)){
	            return "-2";
	        }
	        
	        if(!YXTUtil.checkSynState(result)){
	            return "-3";
	        }
	    }

	    //获取全部公司
		List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
		if(Strings.isNotEmpty(accounts)){
		    // Accounts are sent in CompareUnitPath order, and the departments below are sorted the
		    // same way. The delete methods walk this same order from the end.
		    Collections.sort(accounts, CompareUnitPath.getInstance());
			for (V3xOrgAccount account : accounts) {
				if(account != null && account.isValid() && account.getIsInternal()){
				    // Every account about to be sent is first recorded with "-1". synUnit then
				    // turns the row into "0" on success or sets "-1" on rejection, so after a full
				    // run every valid internal account is in the selection.
				    guidMapper.map(account.getId(), "-1", "before.account.yunxuetang");
					String accountResult = synUnit(account);//单位同步操作
					// A rejected account ("-1") skips only its own departments and members, and
					// the loop moves on to the next account. Only a connection error ("-2") aborts
					// the whole run.
					if("0".equals(accountResult)){//公司成功同步才进行部门同步
						// Departments are fetched per account and sorted by path. Each one is
						// marked "-1" before its own synUnit call, in the same way as the
						// accounts.
						List<V3xOrgDepartment> departments = orgManager.getChildDeptsByAccountId(account.getId(), false);
						if(Strings.isNotEmpty(departments)){
						    Collections.sort(departments, CompareUnitPath.getInstance());
							for (V3xOrgDepartment department : departments) {//遍历部门
								if(department != null && department.isValid() && department.getIsInternal()){
								    guidMapper.map(department.getId(), "-1", "before.department.yunxuetang");
									String departmentResult = synUnit(department);//部门同步
									if("0".equals(departmentResult)){//部门成功同步才进行人员同步
										// synMember returns the service's raw reply instead of a
										// code, so only "-2" can be tested here. A rejected member
										// is logged inside synMember and skipped.
										List<V3xOrgMember> members = orgManager.getMembersByDepartment(department.getId(), true);
										for (V3xOrgMember member : members) {
											if(member != null && member.isValid() && member.getIsInternal()){
												String memberResult = synMember(member);
												if("-2".equals(memberResult)){
				                                    return "-2";
				                                }
											}
										}
									}else{
									    if("-2".equals(departmentResult)){
	                                        return "-2";
	                                    }
									}
								}
							}
						}
					}else{
					    if("-2".equals(accountResult)){
	                        return "-2";
	                    }
					}
				}
			}
		}
		// "0" comes back even when some units or members were rejected. Those show up only as "-1"
		// rows and as warnings in the log.
		return "0";
	}
/**
 * 选择同步信息 
 */
    @Override
    public String synSelected(Map<String, Object> param) throws BusinessException {
        // Same logging, apikey check and optional clear as synAll, but the units sent come from
        // the stored selection instead of from the whole organization.
        User user = AppContext.getCurrentUser();
        appLogManager.insertLog(user, 8002, new String[]{user.getName()});
        
        String synType = (String)param.get("synType");
        
        ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
        if(apiKey == null) return null;
        
        //同步前是否进行清空操作
        if("cleanBeforeSyn".equals(synType)){
            String result = cleanAll();
            if("-2".equals(result)){
                return "-2";
            }
            
            if(!YXTUtil.checkSynState(result)){
                return "-3";
            }
        }

         // Holds the ids of selected accounts that failed to sync, and departments of those
         // accounts are skipped below. An account that was never selected is not in this map, so
         // its selected departments are still sent.
         Map<Long, String> failedList = new HashMap<Long, String>();//同步失败的公司列表
        
        // Every row in the account category counts as selected whatever its value, so accounts
        // already synced ("0") are sent again. Ids that no longer resolve to a valid internal
        // account are dropped.
        Map<Long, String> accounts = guidMapper.getAll("before.account.yunxuetang");//获取配置的公司列表

        List<V3xOrgAccount> accountList = new ArrayList<V3xOrgAccount>();

        if (accounts != null && !accounts.isEmpty())  {
            Set<Map.Entry<Long, String>> accountEntrys = accounts.entrySet();
            for (Map.Entry<Long, String> entry:accountEntrys){
                V3xOrgAccount configuredAccount = orgManager.getAccountById(entry.getKey());
                if(configuredAccount != null  && configuredAccount.isValid() && configuredAccount.getIsInternal()){
                    accountList.add(configuredAccount);
                }
            }
        }
        
        // All accounts are sent before any department, so failedList is complete by the time
        // departments are filtered.
        Collections.sort(accountList, CompareUnitPath.getInstance());
        for (V3xOrgAccount account : accountList) {
            String accountResult = synUnit(account);
            // A rejected account only keeps its own departments from being sent later. A "-2"
            // still aborts the run at once.
            if(!"0".equals(accountResult)){
                failedList.put(account.getId(), "false");
                if("-2".equals(accountResult)){
                    return "-2";
                }
            }
        }
        
        // Selected departments are loaded the same way from the department category. Rows whose id
        // no longer resolves to a valid internal department are dropped before sorting by path.
        Map<Long, String> depts = guidMapper.getAll("before.department.yunxuetang");//获取配置的部门列表
        
        List<V3xOrgDepartment> deptList = new ArrayList<V3xOrgDepartment>();
        
        if (depts != null && !depts.isEmpty())  {
            Set<Map.Entry<Long, String>> deptEntrys = depts.entrySet();
            for (Map.Entry<Long, String> entry:deptEntrys){
                V3xOrgDepartment configuredDept = orgManager.getDepartmentById(entry.getKey());
                if(configuredDept != null && configuredDept.isValid() && configuredDept.getIsInternal()){
                    deptList.add(orgManager.getDepartmentById(entry.getKey()));
                }
            }
        }
        
        Collections.sort(deptList, CompareUnitPath.getInstance());
        for (V3xOrgDepartment department : deptList) {//遍历部门
            // The lookup uses the department's org account id, so a department is skipped exactly
            // when its account failed in the loop above.
            if(failedList.get(department.getOrgAccountId()) == null){
                String departmentResult = synUnit(department);//部门同步
                if("0".equals(departmentResult)){//部门成功同步才进行人员同步
                    // Members are fetched only after their department synced, and a member call
                    // can stop the run only with a connection error.
                    List<V3xOrgMember> members = orgManager.getMembersByDepartment(department.getId(), true);
                    for (V3xOrgMember member : members) {
                        if(member != null && member.isValid() && member.getIsInternal()){
                            String memberResult = synMember(member);
                            if("-2".equals(memberResult)){
                                return "-2";
                            }
                        }
                    }
                }else{
                    if("-2".equals(departmentResult)){
                        return "-2";
                    }
                }
            }
        }
        return "0";
    }

/**
 * 保存配置的选择
 */
	@Override
	@SuppressWarnings("rawtypes")
	public String saveSynConfig(Map<String, Object> param) throws BusinessException {

		// Selection changes are refused, with null, when no apikey item is stored.
		ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
		if(apiKey == null) return null;
		
		// selectType says whether checkedIds holds account ids ("account") or department ids
		// ("dept"). For departments, selectId is the account whose department list is being
		// edited.
		String selectType = (String)param.get("selectType");
		String selectId = (String)param.get("selectId");	
		String checkedIds = (String)param.get("checkedIds");			
		String isAll = (String)param.get("isAll");	

		String[] ids = null;
		
		// A blank checkedIds leaves ids null, which both helpers read as "unselect everything in
		// scope", not as an empty selection.
		if(Strings.isNotBlank(checkedIds)){
			ids = checkedIds.split(",");
		}
		
		String result = null;
		
	    if("account".equals(selectType)){
			result = saveAccountState(ids);//保存单位(公司)
			if("yes".equals(isAll)){
			}
		}
		
		if("dept".equals(selectType)){
			result = saveDeptState(ids,selectId);//保存部门
			if("yes".equals(isAll)){
	            }
		}  
		
		// After the state is saved, every child department of each checked id gets "-1" if it has
		// no row yet, so checking a unit also selects the departments under it. Existing rows keep
		// their value.
		if(Strings.isNotBlank(checkedIds)){
			saveAllChildDeptConfig(ids);
        }
		// Both helpers return null on every path, so the result is null for account, for dept and
		// for any other selectType.
		return result;
	}

	/**
	 * 保存apikey、signature、domain
	 */
	@Override
	public String saveApiKey(Map<String, Object> param) throws BusinessException {
	    // Registers the organization with the service and stores the credentials it returns. The
	    // request itself is built and signed in yxtRegister.
	    String yxtOrgName = (String)param.get("yxtOrgName");
	    String yxtDomainName = (String)param.get("yxtDomainName");
	    String yxtMobile = (String)param.get("yxtMobile");
	    String result = yxtRegister(yxtOrgName, yxtDomainName, yxtMobile);
	    log.info("获取云学堂企业大学验证码："+result);
	    
        // YXTUtil.sendPackage reports a network failure as the text "connect error" instead of
        // throwing, and this maps it to "-2" as the sync methods do.
        if("connect error".equals(result)){
            log.warn("同步失败：网络异常");
            return "-2";
        }
	    
	    String code = "";
	    String message = "";
	    
	    // A reply that is not JSON, or that lacks code or message, is logged and returned
	    // unchanged, as is any reply whose code is not "0".
	    try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getString("code");
            message = jsonObject.getString("message");
            if("0".equals(code)){
                // The credentials are cut out of the readable message. It is split on ";", the
                // first part is split on a full-width colon and the key taken at index 2, and the
                // second part is split on an ASCII colon and the signature taken at index 1. For a
                // message shaped like "a：b：K;s:S", this gives apikey K and signature S.
                String[] messageParts = message.split(";");
                String[] apikeyParts = messageParts[0].split("：");
                String[] signatureParts = messageParts[1].split(":");
                String apikey = apikeyParts[2];
                String signature = signatureParts[1];
                // On success, the caller gets a new object with code "0", apikey, signature and
                // domainName in place of the raw reply, and the same three values are saved as
                // config items.
                jsonObject = new JSONObject();
                jsonObject.put("code", "0");
                jsonObject.put("apikey", apikey);
                jsonObject.put("signature", signature);
                jsonObject.put("domainName", yxtDomainName);
                result = jsonObject.toString();
                saveRigisterResult("apikey", apikey);
                saveRigisterResult("signature", signature);
                saveRigisterResult("domain", yxtDomainName);
            }
        } catch (JSONException e) {
            log.error("",e);
        }
		return result;
	}

/**
 * 获取APIkEY
 */
	@Override
	public Map<String, String> showApiKey() throws BusinessException {
	    // Returns an empty map when no apikey item exists. Otherwise the signature and domain
	    // items are read with it, and all three values go out under the keys apikey, signature and
	    // domain.
	    Map<String, String> result = new HashMap<String, String>();
	    ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
        ConfigItem signature = configManager.getConfigItem("yunxuetang", "signature");
        ConfigItem domain = configManager.getConfigItem("yunxuetang", "domain");
	    if(apiKey != null){
	        result.put("apikey", apiKey.getConfigValue());
	        result.put("signature", signature.getConfigValue());
	        result.put("domain", domain.getConfigValue());
	    }
		return result;
	}

    /**
     *  同步方法（单位）
     *  公司或部门信息同步
     *  这个方法中调用YXT的新增接口，如果操作方法传入的是公司，则会同步新增公司，如果是部门，则同步新增部门
     *  在代码中判断传入的是哪一种操作对象
     */
	@Override
	public String synUnit(V3xOrgUnit unit) throws BusinessException {
		// Accounts and departments both go through the same add-department request. Whether the
		// unit is a V3xOrgAccount only decides which mapping category is updated afterwards.
		String unitJson = YXTUtil.unitToJson(unit);
		String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_ADD_DEPT, unitJson);	
		String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_ADD_DEPT, send);
		// On a connection error, the mapping row is left untouched, so a unit marked "-1" before
		// the call stays "-1".
		if("connect error".equals(result)){
	        log.warn("同步失败：网络异常，"+send);
	        return "-2";
	    }
		// checkSynState judges the reply text. Success sets the row to "0", and anything else sets
		// it to "-1" and returns "-1".
		if(YXTUtil.checkSynState(result)){
			//同步成功后  设置guid及同步状态
			if(unit instanceof V3xOrgAccount){//公司
			    guidMapper.updateGuid(unit.getId(), "0", "before.account.yunxuetang");	
				log.info("单位同步成功："+unit.getName()+"，"+result);
			}else{//部门
			    guidMapper.updateGuid(unit.getId(), "0", "before.department.yunxuetang");
				log.info("部门同步成功："+unit.getName()+"，"+result);
			}
		}else{
			//同步失败后  设置guid及同步状态
			if(unit instanceof V3xOrgAccount){//公司
			    guidMapper.updateGuid(unit.getId(), "-1", "before.account.yunxuetang");
				log.warn("单位同步失败："+result+"，"+send);
			}else{
			    guidMapper.updateGuid(unit.getId(), "-1", "before.department.yunxuetang");
				log.warn("部门同步失败："+result+"，"+send);
			}
			return "-1";
		}		
		return "0";
	}
	
	/**
	 *  删除单位（公司或部门）
	 */
	@Override
	public String synDelUnit(V3xOrgUnit unit) throws BusinessException {
		// Deletion is keyed by the local unit id alone. On success only a row holding "0" is
		// removed, and a "-1" row stays. A rejected delete leaves the row as it is and returns
		// "-1".
		String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_DELETE_DEPT, String.valueOf(unit.getId()));	
		String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_DELETE_DEPT, send);	
		if("connect error".equals(result)){
		    log.warn("同步失败：网络异常，"+send);
            return "-2";
        }
		if(YXTUtil.checkSynState(result)){
			//成功后释放guid
			if(unit instanceof V3xOrgAccount){//公司
			    guidMapper.remove(unit.getId(), "0", "before.account.yunxuetang");
				log.info("单位删除成功："+unit.getName()+"，"+result);
			}else{//部门
			    guidMapper.remove(unit.getId(), "0", "before.department.yunxuetang");
				log.info("部门删除成功："+unit.getName()+"，"+result);
			}
		}else{
			if(unit instanceof V3xOrgAccount){//公司
				log.warn("单位删除失败："+unit.getName()+"，"+result+"，"+send);
			}else{
				log.warn("部门删除失败："+unit.getName()+"，"+result+"，"+send);
			}
			return "-1";
		}		
		return "0";
	}

	/**
	 *  同步人员，返回接口结果
	 */
	@Override
	public String synMember(V3xOrgMember member) throws BusinessException {
		// Unlike the other sync methods, this returns the service's raw reply on both success and
		// rejection, and "-2" only for a connection error. Callers can therefore test only for
		// "-2" or parse the reply themselves.
		String memberJson = YXTUtil.memberoJson(member);
		String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_ADD_MEMBER, memberJson);	
		String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_ADD_MEMBER, send);
		if("connect error".equals(result)){
		    log.warn("同步失败：网络异常，"+send);
            return "-2";
        }
		if(YXTUtil.checkSynState(result)){
			log.info("人员同步成功："+member.getName()+"，"+result);
		}else{
			log.warn("人员同步失败："+result+"，"+send);
		}
		return result;
	}

	/**
	 *  删除人员
	 */
	@Override
	public String synDelMember(V3xOrgMember member) throws BusinessException {
		// Members are addressed by login name in the delete, enable and disable calls. Each call
		// returns "0", "-1" or "-2" and changes no local state.
		String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_DELETE_MEMBER, member.getLoginName());	
		String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_DELETE_MEMBER, send);
		if("connect error".equals(result)){
		    log.warn("同步失败：网络异常，"+send);
            return "-2";
        }
		if(YXTUtil.checkSynState(result)){//已删除
			log.info("人员删除成功："+member.getName()+"，"+result);
		}else{
			log.warn("人员删除失败："+member.getName()+"，"+result+"，"+send);
			return "-1";
		}
		return "0";
	}

	/**
	 *  启用人员
	 */
	@Override
	public String synEnableMember(V3xOrgMember member) throws BusinessException {
		// Same request shape and return codes as synDelMember, using the enable type and URL.
		String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_ENABLE_MEMBER, member.getLoginName());	
		String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_ENABLE_MEMBER, send);
		if("connect error".equals(result)){
		    log.warn("同步失败：网络异常，"+send);
            return "-2";
        }
		if(YXTUtil.checkSynState(result)){//已启用
			log.info("人员启用成功："+member.getName()+"，"+result);
		}else{
			log.warn("人员启用失败："+member.getName()+"，"+result+"，"+send);
			return "-1";
		}
		return "0";
	}

	/**
	 *  停用人员
	 */
	@Override
	public String synDisableMember(V3xOrgMember member) throws BusinessException {
		// Same request shape and return codes as synDelMember, using the disable type and URL.
		String send = YXTUtil.getSynJson(YXTConstants.SYN_TYPE_DISABLE_MEMBER, member.getLoginName());	
		String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_DISABLE_MEMBER, send);
		if("connect error".equals(result)){
		    log.warn("同步失败：网络异常，"+send);
            return "-2";
        }
		if(YXTUtil.checkSynState(result)){//已停用
			log.info("人员停用成功："+member.getName()+"，"+result);
		}else{
			log.warn("人员停用失败："+member.getName()+"，"+result+"，"+send);
			return "-1";
		}		
		return "0";
	}

	
	/**
	 * 获取所有有上级单位的非集团单位，封装成页面所需的{@code WebDepartmentPO}对象
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private List<WebDepartmentPO> getAccountsTab() throws BusinessException {
        // Only valid internal non-group accounts that have a parent unit are listed, so a
        // parentless root account never appears in this table.
        List<WebDepartmentPO> result = new ArrayList<WebDepartmentPO>();
        List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        if (Strings.isNotEmpty(accounts)) {
            for (V3xOrgAccount account : accounts) {
                if (account != null && !account.isGroup() && account.isValid() && account.getIsInternal()) {
                    V3xOrgUnit parentAccount = OrgHelper.getParentUnit(account);
                    if (parentAccount == null) {
                        continue;
                    }

                    String path = account.getPath();
                    // Indentation follows path depth at 4 path characters per level. A
                    // 12-character path gives level 3 and one 8-space indent, and an 8-character
                    // path gives level 2 and no indent.
                    int pathLevel = path.length() / 4;
                    String pathSpace = "";
                    for (int i = 1; i < pathLevel - 1; i++) {
                        pathSpace += "        ";
                    }
                    WebDepartmentPO webDepartment = new WebDepartmentPO();
                    webDepartment.setId(account.getId().toString());
                    webDepartment.setParentId(parentAccount.getId().toString());

                    webDepartment.setName(pathSpace + account.getName());
                    // The mapping row drives two flags. "-1" shows as configured but not synced,
                    // "0" as configured and synced, and no row (or any other value) as neither.
                    if("-1".equals(guidMapper.getGuid(account.getId(), "before.account.yunxuetang"))){
                        webDepartment.setSynConfig("1");
                        webDepartment.setSynState("0");
                    }else if("0".equals(guidMapper.getGuid(account.getId(), "before.account.yunxuetang"))){
                        webDepartment.setSynConfig("1");
                        webDepartment.setSynState("1");
                    }else{
                        webDepartment.setSynConfig("0");
                        webDepartment.setSynState("0");
                    }
                    webDepartment.setType("account");
                    result.add(webDepartment);
                }
            }    
        }
        return result;
    }
	/**
	 * 获取部门列表，只获取作为界面显示所需的字段数据
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */

    @SuppressWarnings("unchecked")
    private List<WebDepartmentPO> getDeptsTab(Long accountId) throws BusinessException {
        List<WebDepartmentPO> result = new ArrayList<WebDepartmentPO>();
        List<V3xOrgDepartment> departments = orgManager.getChildDeptsByAccountId(accountId, false);
        V3xOrgAccount account = orgManager.getAccountById(accountId);
        if (Strings.isNotEmpty(departments)) {
            for (V3xOrgDepartment department : departments) {
                if (department != null && !department.isGroup() && department.isValid() && department.getIsInternal()) {
                    V3xOrgUnit parentDepartment = OrgHelper.getParentUnit(department);
                    // Departments whose parent unit cannot be resolved are left out of the table.
                    if (parentDepartment == null) {
                        continue;
                    }
                    // Indentation is relative to the account, because the loop starts at the
                    // account's level. With an 8-character account path (level 2), a 12-character
                    // department path gets no indent and a 16-character one gets one 8-space
                    // indent.
                    int level = account.getPath().length() / 4;
                    int pathLevel = department.getPath().length() / 4;
                    String pathSpace = "";
                    for (int i = level; i < pathLevel - 1; i++) {
                        pathSpace += "        ";
                    }
                    WebDepartmentPO webDepartment = new WebDepartmentPO();
                    webDepartment.setId(department.getId().toString());
                    webDepartment.setParentId(parentDepartment.getId().toString());

                    webDepartment.setName(pathSpace + department.getName());
                    // The same "-1" / "0" / no-row mapping as the account table, read from the
                    // department category.
                    if("-1".equals(guidMapper.getGuid(department.getId(), "before.department.yunxuetang"))){
                        webDepartment.setSynConfig("1");
                        webDepartment.setSynState("0");
                    }else if("0".equals(guidMapper.getGuid(department.getId(), "before.department.yunxuetang"))){
                        webDepartment.setSynConfig("1");
                        webDepartment.setSynState("1");
                    }else{
                        webDepartment.setSynConfig("0");
                        webDepartment.setSynState("0");
                    }
                    webDepartment.setType("dept");
                    result.add(webDepartment);
                }
            }
        }

        return result;
    }
	/**
	 * 保存单位勾选状态
	 * 
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	private String saveAccountState(String[] ids) throws BusinessException {
        // With ids null, every selected account loses its row, and so does every department of
        // those accounts. With ids given, the whole account list is rewritten so that only the
        // checked accounts and any group account end up with a row.
        Map<String, String> selectAccounts = new HashMap<String, String>();
        //已同步的公司
        Map<Long, String> dbAccount = guidMapper.getAll("before.account.yunxuetang");
        if(ids == null){
            Set<Map.Entry<Long, String>> entryValue = dbAccount.entrySet();
            if (dbAccount == null || dbAccount.isEmpty()) {
                return null;
            }
            for (Map.Entry<Long, String> entry : entryValue) {
                // Removing with both "-1" and "0" clears the row whichever of the two values it
                // holds.
                guidMapper.remove(entry.getKey(), "-1", "before.account.yunxuetang");
                guidMapper.remove(entry.getKey(), "0", "before.account.yunxuetang");
                List<V3xOrgDepartment> departments = orgManager.getAllDepartments(entry.getKey());
                for (V3xOrgEntity dept : departments) {
                    guidMapper.remove(dept.getId(), "-1", "before.department.yunxuetang");
                    guidMapper.remove(dept.getId(), "0", "before.department.yunxuetang");
                }
            }
        }else{
            //根据前台传递过来的id，来勾选/取消勾选
            for (int i = 0; i < ids.length; i++) {
                selectAccounts.put(ids[i], ids[i]);
            }            
            List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();
            for (V3xOrgAccount account : allAccounts) {
                Long accountId = account.getId();
                String accountIdString = String.valueOf(accountId);
                // A group account is always kept selected, even when it is not among the checked
                // ids.
                if(account.isGroup()){
                    guidMapper.map(accountId, "-1", "before.account.yunxuetang");
                }else if(selectAccounts.get(accountIdString) != null){
                    guidMapper.map(accountId, "-1", "before.account.yunxuetang");
                }else{
                        // Unchecking an account also drops every department row under it, so its
                        // departments cannot stay selected on their own.
                        guidMapper.remove(accountId, "-1", "before.account.yunxuetang");
                        guidMapper.remove(accountId, "0", "before.account.yunxuetang");
                        List<V3xOrgDepartment> departments = orgManager.getAllDepartments(accountId);                
                        for (V3xOrgDepartment dept : departments) {
                            guidMapper.remove(dept.getId(), "-1", "before.department.yunxuetang");
                            guidMapper.remove(dept.getId(), "0", "before.department.yunxuetang");
                        }
                }
            }    
        }
		return null;
	}
	/**
	 * 保存部门勾选状态
	 * @param ids
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	private String saveDeptState(String[] ids,String accountId) throws BusinessException {
        // With ids null, only department rows whose org account id, compared as a string, equals
        // accountId are removed. Rows of other accounts are untouched.
        Map<String, String> selectDepts = new HashMap<String, String>();
        Map<Long, String> dbDept = guidMapper.getAll("before.department.yunxuetang");
        if(ids == null){
            Set<Map.Entry<Long, String>> entryValue = dbDept.entrySet();
            if (dbDept == null || dbDept.isEmpty()) {
                return null;
            }
            for (Map.Entry<Long, String> entry : entryValue) {
                V3xOrgDepartment dept = orgManager.getDepartmentById(entry.getKey());
                String accId = dept.getOrgAccountId().toString();
                if(accId.equals(accountId)){
                    guidMapper.remove(entry.getKey(), "-1", "before.department.yunxuetang");
                    guidMapper.remove(entry.getKey(), "0", "before.department.yunxuetang");                
                }
            }
        }else{
            //根据前台传递过来的id，来勾选/取消勾选
            for (int i = 0; i < ids.length; i++) {
                selectDepts.put(ids[i], ids[i]);
            }  
            // Selecting departments also selects their account and, through saveAccountConfig, any
            // unselected superior accounts above it.
            saveAccountConfig(accountId);
            List<V3xOrgDepartment> alldepts = orgManager.getChildDeptsByAccountId(Long.parseLong(accountId), false);             
            for (V3xOrgDepartment dept : alldepts) {
                Long deptId = dept.getId();
                String deptIdString = String.valueOf(deptId);
                // A checked department is selected together with its unselected ancestor
                // departments by saveDeptmentConfig.
                if(selectDepts.get(deptIdString) != null){
                    saveDeptmentConfig(deptIdString);
                }else{
                   //判断有子id                    
                    if(!checkChildDeptSyn(dept.getId())){
                        guidMapper.remove(deptId, "-1", "before.department.yunxuetang");
                        guidMapper.remove(deptId, "0", "before.department.yunxuetang");
                    }
                }
            }    
        }
		return null;
	}
	/**
	 * 判断部门的所有子部门中有无选取同步配置的部门
	 * @param id
	 * @throws BusinessException
	 */
    private boolean checkChildDeptSyn(Long id) throws BusinessException {
        // Returns true at the first child department that holds any row, "-1" or "0", and false
        // for an empty list.
        List<V3xOrgDepartment> list = orgManager.getChildDepartments(id, true);
        for (V3xOrgDepartment dept : list) {
            String guid = guidMapper.getGuid(dept.getId(), "before.department.yunxuetang");
            if(guid != null){
                return true;
            }
        }
        return false;
    }
    /**
     * 判断公司所有下级公司中有无选取同步配置的公司
     * @param id
     * @return
     * @throws BusinessException
     */
    private boolean checkChildAccountSyn(Long id) throws BusinessException {
        // The list may include the account itself. It is skipped by comparing ids as strings, so
        // its own row does not count.
        List<V3xOrgAccount> list = orgManager.getChildAccount(id, true);
        for (V3xOrgAccount account : list) {
            if(id.toString().equals(account.getId().toString())){
                continue;
            }
            String guid = guidMapper.getGuid(account.getId(), "before.account.yunxuetang");
            if(guid != null){
                return true;
            }
        }
        return false;
    }

	/**
	 * 云学堂注册接口
	 */
	private String yxtRegister(String yxtOrgName, String yxtDomainName, String yxtMobile) {
	    // Registration is signed with the YXTConstants key and signature, not the stored ones. The
	    // signature field is YXTUtil.encodeSHA256 of that signature with the salt appended; for
	    // example, salt 4711 hashes the signature text followed by "4711".
	    User user = AppContext.getCurrentUser();
	    appLogManager.insertLog(user, 8003, new String[]{user.getName()});
	    
	    int random = SALT_RANDOM.nextInt(60000) + 1;
	    JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apikey", YXTConstants.APIKEY);
            jsonObject.put("salt", String.valueOf(random));
            jsonObject.put("signature", YXTUtil.encodeSHA256(YXTConstants.SIGNATURE+String.valueOf(random)));
            jsonObject.put("orgName", yxtOrgName);
            jsonObject.put("domainName", yxtDomainName);
            jsonObject.put("mobile", yxtMobile);
        } catch (JSONException e) {
            log.error("",e);
        }
        // The raw reply, including "connect error", is handed back to saveApiKey to parse.
        return YXTUtil.sendPackage(YXTConstants.SYN_URL_REGISTER, jsonObject.toString());
    }
	
	/**
	 * 保存云学堂注册结果
	 */
	private void saveRigisterResult(String key, String value){
	    // Creates or updates one item in the yunxuetang category. An existing item gets the new
	    // value and modify time. A new item gets a fresh id, equal create and modify timestamps,
	    // and org account id 1.
	    ConfigItem configItem = configManager.getConfigItem("yunxuetang", key);
	    Date date = new Date();
	    Timestamp stamp = new Timestamp(date.getTime());
	    if(configItem == null){
	        configItem = new ConfigItem();
            configItem.setNewId();
            configItem.setConfigCategory("yunxuetang");
            configItem.setConfigItem(key);
            configItem.setConfigValue(value);
            configItem.setCreateDate(stamp);
            configItem.setModifyDate(stamp);
            configItem.setOrgAccountId(1l);
            configManager.addConfigItem(configItem);
	    }else{
	        configItem.setConfigValue(value);
	        configItem.setModifyDate(stamp);
	        configManager.updateConfigItem(configItem);
	    }
	}
	
	/**
	 * 清空所有数据
	 * @return
	 */
	private String cleanAll(){
	    // Sends the clear-all request with a null payload. Apart from "-2" on a connection error,
	    // the raw reply is returned for the caller to judge with checkSynState.
	    String send = YXTUtil.getSynJson(99, null);
        String result = YXTUtil.sendPackage(YXTConstants.SYN_URL_CLEAR_ALL, send);
        if("connect error".equals(result)){
            log.warn("清空失败：网络超时，"+send);
            return "-2";
        }
        return result;
	}
	
	/**
	 * Deletes members first and then units, ignoring every individual result. It then removes all
	 * "-1" and "0" rows from both categories, so the local selection is emptied even if remote
	 * deletes were rejected, and it always returns "0".
	 */
	@Override
	public String synClean() throws BusinessException {
	    log.info("YXT-开始执行清空操作");
	    List<V3xOrgMember> memberList = orgManager.getAllMembers(1l);
	    for (V3xOrgMember member : memberList) {//遍历删除人员
	        synDelMember(member);
	    }
	    
	    // Units are gathered as all accounts plus each account's child departments, then walked
	    // from the last element of the CompareUnitPath order.
	    List<V3xOrgUnit> unitList = new ArrayList<V3xOrgUnit>();
	    List<V3xOrgAccount> accList = orgManager.getAllAccounts();
	    unitList.addAll(accList);
	    for (V3xOrgAccount account : accList) {
            List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(account.getId(), false);            
            unitList.addAll(deptList);
        }
	    Collections.sort(unitList, CompareUnitPath.getInstance());
        
	    for (int i = unitList.size()-1; i >= 0; i--) {
	        V3xOrgUnit unit = unitList.get(i);
            synDelUnit(unit);
        }

	    guidMapper.removeByGuid("-1", "before.account.yunxuetang");
        guidMapper.removeByGuid("0", "before.account.yunxuetang");
        guidMapper.removeByGuid("-1", "before.department.yunxuetang");
        guidMapper.removeByGuid("0", "before.department.yunxuetang");
        
        return "0";
    }

    /**
     * Deletes the members of accountId and then the collected units, ignoring remote results and
     * always returning "0". Rows are cleared in both categories for each unit because the list
     * mixes accounts and departments.
     */
    @Override
    public String delAccount(Long accountId) throws BusinessException {
        log.info("YXT-开始执行删除单位操作");
        List<V3xOrgMember> memberList = orgManager.getAllMembers(accountId,true);
        for (V3xOrgMember member : memberList) {//遍历删除人员
            synDelMember(member);
        }
        
        List<V3xOrgUnit> unitList = new ArrayList<V3xOrgUnit>();
        // Only the accounts returned by getChildAccount for accountId, plus their child
        // departments, are collected for deletion.
        List<V3xOrgAccount> accList = orgManager.getChildAccount(accountId, false);
        unitList.addAll(accList);
        for (V3xOrgAccount account : accList) {
            List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(account.getId(), false);            
            unitList.addAll(deptList);
        }
        Collections.sort(unitList, CompareUnitPath.getInstance());
        
        // Units are deleted children-first, as in synClean. Each unit's account and department
        // rows are cleared after its delete call, whatever the result.
        for (int i = unitList.size()-1; i >= 0; i--) {
            V3xOrgUnit unit = unitList.get(i);
            synDelUnit(unit);
            guidMapper.remove(unit.getId(), "-1", "before.account.yunxuetang");
            guidMapper.remove(unit.getId(), "0", "before.account.yunxuetang");
            guidMapper.remove(unit.getId(), "-1", "before.department.yunxuetang");
            guidMapper.remove(unit.getId(), "0", "before.department.yunxuetang");
        }
        return "0";
    }

    /**
     * Same pattern for one department: its members first, then the department and its child
     * departments, clearing only department rows and always returning "0".
     */
    @Override
    public String delDept(Long deptId) throws BusinessException {
        log.info("YXT-开始执行删除部门操作");
        List<V3xOrgMember> memberList = orgManager.getMembersByDepartment(deptId, false);
        for (V3xOrgMember member : memberList) {//遍历删除人员
            synDelMember(member);
        }
        V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
        List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(deptId,false);
        // The department itself is appended to the child list, which therefore has to accept add.
        // After sorting, it is deleted at its place in the reversed order.
        deptList.add(dept);
        Collections.sort(deptList, CompareUnitPath.getInstance());
        for (int i = deptList.size()-1; i >= 0; i--) {
            V3xOrgUnit unit = deptList.get(i);
            synDelUnit(unit);
            guidMapper.remove(unit.getId(), "-1", "before.department.yunxuetang");
            guidMapper.remove(unit.getId(), "0", "before.department.yunxuetang");
        }
        return "0";
    }

    /**
     * Signs a login request for the current user name with the stored apikey and signature and a
     * fresh salt. The service's raw reply is returned, and "connect error" is not translated here.
     */
    @Override
    public String ssoLogin() throws BusinessException {
        String name = AppContext.currentUserName();
        Map<String, String> map = showApiKey();
        String apikey = map.get("apikey");
        String signature = map.get("signature");
        int random = SALT_RANDOM.nextInt(60000) + 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apikey", apikey);
            jsonObject.put("salt", String.valueOf(random));
            jsonObject.put("signature", YXTUtil.encodeSHA256(signature+String.valueOf(random)));
            jsonObject.put("uname", name);
        } catch (JSONException e) {
            log.error("",e);
        }
        return YXTUtil.sendPackage(YXTConstants.SYN_URL_SSO, jsonObject.toString());
    }

    /**
     * Marks the account "-1" if it has no row, then climbs to its superior. For account A under B
     * under group G, with none selected, A, B and G are marked in turn, and marking the group G
     * ends the climb.
     */
    public String saveAccountConfig(String accountId)
            throws NumberFormatException, BusinessException {
        V3xOrgAccount account = orgManager.getAccountById(Long.parseLong(accountId));
        String guid = guidMapper.getGuid(account.getId(), "before.account.yunxuetang");
        // The parent's guid is read before this account is mapped. The recursion walks up through
        // the superiors until it reaches one that is already mapped or one that does not exist.
        String pGuid = guidMapper.getGuid(account.getSuperior(), "before.account.yunxuetang");            
        if(guid == null){
            guidMapper.map(Long.parseLong(accountId), "-1", "before.account.yunxuetang");            
            if(account.isGroup()){
                return null;
            }
        }
        // The climb goes on only while the superior has no row and still resolves to an account.
        if(pGuid == null){
            if(orgManager.getAccountById(account.getSuperior()) != null){
                saveAccountConfig(account.getSuperior().toString());
            }
        }else{
            return null;
        }
        return null;
    }

    public String saveDeptmentConfig(String departmentId)
            throws NumberFormatException, BusinessException {
        // Marks the department "-1" if it has no row, then walks up through superior departments
        // until one already has a row or the superior is the department's own account. For D3
        // under D2 under D1, with D1 directly under the account and nothing marked, the calls mark
        // D3, D2 and D1 and stop at D1.
        V3xOrgDepartment department = orgManager.getDepartmentById(Long.parseLong(departmentId));
        String guid = guidMapper.getGuid(department.getId(), "before.department.yunxuetang");
        if(guid == null){
            guidMapper.map(Long.parseLong(departmentId), "-1", "before.department.yunxuetang");   
        }
        if(department.getSuperior().toString().equals(department.getOrgAccountId().toString())){
            return null;   
        }else{
            String pGuid = guidMapper.getGuid(department.getSuperior(), "before.department.yunxuetang");
            if(pGuid == null){
                saveDeptmentConfig(department.getSuperior().toString());
            }else{
                return null;
            }
        }
        return null;
    }

    private String saveAllChildDeptConfig(String[] ids) throws NumberFormatException, BusinessException {
        // Each id may be an account id or a department id. Every child department whose row is
        // null or empty gets "-1", and rows already holding a value are left alone.
        for (String orgId : ids) {            
            List<V3xOrgDepartment> allDept = orgManager.getChildDepartments(Long.parseLong(orgId), false);
            for (V3xOrgDepartment dept : allDept) {
                String guid = guidMapper.getGuid(dept.getId(), "before.department.yunxuetang");
                if(Strings.isEmpty(guid)){
                    guidMapper.map(dept.getId(), "-1", "before.department.yunxuetang");
                }
            }
        }
        return null;
    }
    private String saveAllChildAccConfig(String[] ids) throws NumberFormatException, BusinessException {
        // Same marking as saveAllChildDeptConfig, applied to child accounts in the account
        // category.
        for (String orgId : ids) {
            List<V3xOrgAccount> allAccount = orgManager.getChildAccount(Long.parseLong(orgId), false);
            for (V3xOrgAccount acc : allAccount) {               
                String guid = guidMapper.getGuid(acc.getId(), "before.account.yunxuetang");
                if(Strings.isEmpty(guid)){
                    guidMapper.map(acc.getId(), "-1", "before.account.yunxuetang");
                }
            }
        }
        return null;
    }

    @Override
    public String checkApikey(Map<String, Object> param) throws JSONException {
        // Checks user-entered credentials by signing an SSO request for the fixed user name admin.
        // They are stored only when the reply's code is "0" and its data contains the URL built
        // from orgDomain; otherwise the service's reply or code -1 JSON comes back.
        String orgDomain = (String)param.get("orgDomain");
        String apikey = (String)param.get("apikey");
        String signature = (String)param.get("signature");
        String name = "admin";
        String url = "http://"+orgDomain+".yunxuetang.cn";
        int random = SALT_RANDOM.nextInt(60000) + 1;
        JSONObject jsonObject = new JSONObject();
        // This default code -2 JSON is returned only if building the request throws before
        // sendPackage runs. A reply that later fails to parse, such as "connect error", is
        // returned as received.
        String result = "{\"code\":-2}";
        try{
            jsonObject.put("apikey", apikey);
            jsonObject.put("salt", String.valueOf(random));
            jsonObject.put("signature", YXTUtil.encodeSHA256(signature+String.valueOf(random)));
            jsonObject.put("uname", name);
            result = YXTUtil.sendPackage(YXTConstants.SYN_URL_SSO, jsonObject.toString());
            String code = new JSONObject(result).getString("code");
            if(!"0".equals(code)){
                return result;
            }
            String data = new JSONObject(result).getString("data");
            // contains is a substring test, so the data only has to include the URL somewhere.
            if(data != null && data.contains(url)){
                saveRigisterResult("apikey", apikey);
                saveRigisterResult("signature", signature);
                saveRigisterResult("domain", orgDomain);
            }else{
                return "{\"code\":-1}";
            }
        } catch (JSONException e) {
            log.error("",e);
        }
        return result;
    }

    @Override
    public String checkUsed(Map<String, Object> param) {
        // Reports code -1 as soon as any account or department row holds "0", that is, once
        // anything has been synced. Otherwise it reports code 0, including when both categories
        // are empty.
        int accBefore = guidMapper.getAll("before.account.yunxuetang").size();
        int depBefore = guidMapper.getAll("before.department.yunxuetang").size();
        Map<Long, String> tempAb = guidMapper.getAll("before.account.yunxuetang");
        Map<Long, String> tempDb = guidMapper.getAll("before.department.yunxuetang");
        if(accBefore > 0){
            for (String value : tempAb.values()) {
                if("0".equals(value)){
                    return "{\"code\":-1}";
                }
            }
        }
        if(depBefore > 0){
            for (String value : tempDb.values()) {
                if("0".equals(value)){
                    return "{\"code\":-1}";
                }
            }
        }
        return "{\"code\":0}";
    }
}
