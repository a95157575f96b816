/*
 * Links organization members to accounts in registered third-party applications: it lists those
 * links page by page, saves one after checking the account through a provider, lists the current
 * user's own links, deletes links, and stores the auto-mapping setting. listUserMapper either
 * pages a DAO query when a condition is given, or pages all members in memory and joins them to
 * the register's mappings by member id. saveUserMapper works out the target member and mapping,
 * gets the third-party record from getThirdpartyUserImporter and copies it onto the mapping. It
 * then deletes and re-saves the mapping as a fresh copy before telling
 * ThirdpartyUserTransformationManager. Collaborators arrive through the setters and must be set
 * before the methods that use them run.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.api.binding.ThirdpatyUserProvider;
import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.dao.ThirdpartyUserMapperDao;
import com.rentedex.apps.cip.enums.AuthenticationEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdpartyUserMapperConfigManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.util.ThirdUserMapperUtil;
import com.rentedex.apps.cip.vo.ThirdpartyUserMapperVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

public class ThirdpartyUserMapperCfgManagerImpl implements ThirdpartyUserMapperConfigManager
{
    private static final Log LOG = CtpLogFactory.getLog(ThirdpartyUserMapperCfgManagerImpl.class);

    private OrgManager orgManager;

    private ThirdpartyUserMapperDao thirdpartyUserMapperDao;

    private RegisterManager registerManager;

    private ConfigManager configManager;

    private PortalConfigManager portalConfigManager;

    /**
     * Consulted only when no provider is registered under the application code, to find an
     * interface bound to the register.
     */
    private CIPUserConfigManager cipUserConfigManager;

	/**
	 * Has two modes: with a "condition" entry, filtering and paging are done by the DAO; without
	 * it, all members are paged in memory and "registerId" is required.
	 */
	@Override
	public FlipInfo listUserMapper(FlipInfo fi, Map<String, Object> param)
			throws BusinessException
	{
        List<ThirdpartyUserMapperVO> dataList = new ArrayList<ThirdpartyUserMapperVO>();
        
        // Each returned row map is turned into a VO; rows with no third_user_id are members
        // without a mapping and keep isEnable 0.
        if(param.get("condition") != null){
            FlipInfo rfi =  this.thirdpartyUserMapperDao.findUserMapperByCondition(param, fi);
            List<Map<String, Object>> list = (List<Map<String, Object>>) rfi.getData();
            if (CollectionUtils.isNotEmpty(list)) {
                for (Map<String, Object> o : list) {
                    if(o != null && !o.isEmpty()){
                        ThirdpartyUserMapperVO vo = new ThirdpartyUserMapperVO();
                        
                        // memberid, name and login_name are read with toString, so a row missing
                        // any of them throws NullPointerException.
                        Long memberId = Long.valueOf(o.get("memberid").toString());
                        vo.setMemberId(memberId);
                        vo.setName(o.get("name").toString());
                        vo.setMemberLoginName(o.get("login_name").toString());
                    	vo.setIsEnable(0);
                    	if(o.get("code") != null)
                            vo.setMemberCode(String.valueOf(o.get("code")));
                        // A non-null third_user_id marks a mapped member: mapperid and
                        // third_login_name are then required, and isEnable becomes 1.
                        if(o.get("third_user_id") != null){
                        	
                        	if(o.get("third_code") != null)
                            	vo.setThirdCode(o.get("third_code").toString());
                        	
                        	if(o.get("third_user_id") != null)
                            	vo.setThirdUserId(o.get("third_user_id").toString());
                        	
                        	vo.setId(Long.valueOf(o.get("mapperid").toString()));
                        	vo.setIsEnable(1);
                        	
                        	if(o.get("third_email") != null)
                        		vo.setThirdEmail(o.get("third_email").toString());
                        	
                        	if(o.get("third_mobile") != null)
                        		vo.setThirdMobile(o.get("third_mobile").toString());
                        	
                        	vo.setThirdAccount(o.get("third_login_name").toString());
                        }
                       
                        dataList.add(vo);
                    }
                }
                // Raw row maps are replaced by VOs only when the page had rows; an empty page is
                // returned with the data the DAO set.
                rfi.setData(dataList);
            }
            return rfi;
        }
        
        // Every member is loaded and paged in memory, while the mapping lookup below covers the
        // whole register, not just the page.
        List<V3xOrgMember> memberList = orgManager.getAllMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        List<V3xOrgMember> pageList = pagenate(memberList, fi);
        
        // A missing registerId becomes the text "null", and Long.valueOf then throws
        // NumberFormatException.
        List<ThirdpartyUserMapper> mapperList = thirdpartyUserMapperDao.getAllUserMapperByRegister(Long.valueOf(String.valueOf(param.get("registerId"))));
        Map<Long, ThirdpartyUserMapper> mapperMap = new LinkedHashMap<Long, ThirdpartyUserMapper>();
        // Keyed by member id; if a member has two mappings in the register, the later one in the
        // list wins.
        for (ThirdpartyUserMapper userMapper : mapperList) {
            mapperMap.put(userMapper.getMemberId(), userMapper);
        }
        
        for (V3xOrgMember v3xOrgMember : pageList) {
            dataList.add(getThirdUserMapperVO(mapperMap, v3xOrgMember));
        }
        // The total comes from the full member list: for example, 250 members with page size 20
        // give a total of 250, while data holds at most 20 VOs.
        fi.setNeedTotal(false);
        fi.setData(dataList);
        fi.setTotal(memberList.size());
        return fi;
	}

    /**
     * Always fills name, id, login name and code from the member; mapping fields, including
     * isEnable 1, are added only when the map holds an entry for that member id. param1, where
     * saveUserMapper keeps the encoded password, is copied to thirdPassword only when not blank.
     */
    private ThirdpartyUserMapperVO getThirdUserMapperVO(
            Map<Long, ThirdpartyUserMapper> mapperMap, V3xOrgMember v3xOrgMember) {
        ThirdpartyUserMapperVO vo = new ThirdpartyUserMapperVO();
        vo.setName(v3xOrgMember.getName());
        vo.setMemberId(v3xOrgMember.getId());
        vo.setMemberLoginName(v3xOrgMember.getLoginName());
        
        ThirdpartyUserMapper mapper = mapperMap.get(v3xOrgMember.getId());
        
    	vo.setIsEnable(0);
    	vo.setMemberCode(v3xOrgMember.getCode());
        if(mapper != null){
            vo.setThirdCode(mapper.getThirdCode());
            vo.setThirdUserId(mapper.getThirdUserId());
            vo.setId(mapper.getId());
            vo.setIsEnable(1);
            vo.setThirdAccount(mapper.getThirdLoginName());
            vo.setThirdEmail(mapper.getThirdEmail());
            vo.setThirdMobile(mapper.getThirdMobile());
            if(Strings.isNotBlank(mapper.getParam1())){
            	vo.setThirdPassword(mapper.getParam1());
            }
        }
        return vo;
    }
    
    /**
     * Returns null when the member does not exist, even if a mapping was found; a member without a
     * mapping yields a VO with isEnable 0.
     */
    @Override
    public ThirdpartyUserMapperVO getThirdUserMapperVO(Long memberId, Long registerId) throws BusinessException {
        ThirdpartyUserMapper mapper = this.thirdpartyUserMapperDao.getUserMapperByMemberId(memberId, registerId);
        Map<Long, ThirdpartyUserMapper> mapperMap = new LinkedHashMap<Long, ThirdpartyUserMapper>(1);
        if (mapper != null) {
            mapperMap.put(memberId, mapper);
        }
        V3xOrgMember member = orgManager.getMemberById(memberId);
        if (member == null) {
            return null;
        }
        return getThirdUserMapperVO(mapperMap, member);
       
    }
    
	/**
	 * Map keys read here: id and registerId are required; memberId, thirdAccount, thirdPassword,
	 * thirdCode, thirdEmail, thirdMobile and cipUserPasswordLogin are used as noted below.
	 */
	@Override
	public void saveUserMapper(Map<String, Object> map) throws BusinessException
	{
		ThirdpartyUserMapper mapper = null;
		// Starts as -1; non-admins are pinned to their own id, while admins keep -1 unless
		// memberId or an existing mapping supplies one.
		Long memberId = -1L;
		Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("link", false);
        param.put("isMessage", false);
	    if(!AppContext.getCurrentUser().isAdmin()){
            memberId = AppContext.getCurrentUser().getId();
        }
		// NumberUtils.toLong gives 0 for text that is not a number, so an id of -1, 0 or
		// unparsable text all take the lookup-or-create branch.
		Long userId = NumberUtils.toLong(map.get("id").toString());
		if(userId != -1L && userId != 0L)
		{
			mapper = this.thirdpartyUserMapperDao.getThirdpartyUserMapper(userId);
			// Non-admins may edit only their own mapping; an id that finds nothing, or that
			// belongs to another member, is rejected.
			if(mapper == null || (!AppContext.getCurrentUser().isAdmin() && !memberId.equals(mapper.getMemberId())))
			{
				throw new BusinessException("请退出后再试");
			}
			// Editing keeps the mapping on its existing member.
			memberId = mapper.getMemberId();
			
		}else{
	        // Only admins may choose the member through memberId; a memberId sent by a non-admin
	        // is ignored.
	        Object object = map.get("memberId");
	        if(null != object && AppContext.getCurrentUser().isAdmin()){
	            memberId = Long.valueOf(object.toString());
	        }
			// An existing mapping for the same member and register is reused, so the save updates
			// it instead of adding a second one.
			ThirdpartyUserMapper m = this.thirdpartyUserMapperDao.getUserMapperByMemberId(memberId, Long.valueOf(String.valueOf(map.get("registerId").toString())));
			if(m != null)
			{
				mapper = m;
			}else
			{
				mapper = new ThirdpartyUserMapper();
				mapper.setCreateDate(new Date());
			}
			mapper.setIdIfNew();
		}
		mapper.setUpdateDate(new Date());
		Long registerId = Long.valueOf(map.get("registerId").toString());
		// The register is used below for its app code and name without a null check.
		RegisterPO r = this.registerManager.getRegisterVO(registerId);
		mapper.setMemberId(memberId);
		mapper.setRegisterId(Long.valueOf(map.get("registerId").toString()));
		// May throw on a wrong password or an unknown account; it returns null only when
		// cipUserPasswordLogin is present.
		ThirdpartyUserMapperImporter importer = this.getThirdpartyUserImporter(map, r, false, param );
		try {
		      if(null != importer){
		          // Copies the importer's properties onto the mapper, overwriting values of the
		          // same name, even those set just above. Copy failures are logged, and the save
		          // goes on with whatever was copied.
		          BeanUtils.copyProperties(mapper, importer); 
		      }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
		ThirdpartyPortalVo portalVo = portalConfigManager.getThirdpartyPortalByRegisterId(Long.valueOf(registerId));
        if(portalVo != null){
        	// For user-password portals, the typed password is encoded into param1, and
        	// thirdAccount fills thirdUserId when that is blank. thirdAccount also becomes the
        	// login name when no importer was found; it must then be present, or toString throws.
        	if(String.valueOf(AuthenticationEnum.UserPasswordAuthentication.getKey()).equals(portalVo.getAuthenticationMode())){
        		if(map.get("thirdPassword") != null){
                	mapper.setParam1(TextEncoder.encode(String.valueOf(map.get("thirdPassword"))));
                }
            	if(StringUtils.isBlank(mapper.getThirdUserId())){
            		mapper.setThirdUserId(map.get("thirdAccount").toString());
            	}
            	
            	if(importer == null){
            		mapper.setThirdLoginName(map.get("thirdAccount").toString());
            	}
        	}
        }
        
		// The same one-element list drives the delete here and the transformation manager update
		// at the end.
		List<ThirdpartyUserMapper> deleteList = new ArrayList<ThirdpartyUserMapper>();
        deleteList.add(mapper);
        
        this.thirdpartyUserMapperDao.deleteByThirdIdAndMemberId(deleteList);
        
        LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10003", r.getAppName());
		try {
		    // A clone with a new id is saved instead of mapper itself, so the mapper in deleteList
		    // keeps its earlier id.
		    ThirdpartyUserMapper tm = (ThirdpartyUserMapper) mapper.clone();
		    tm.setNewId();
            this.thirdpartyUserMapperDao.saveUserMapper(tm);
            V3xOrgMember member = orgManager.getMemberById(memberId);
            // The detail log falls back to an empty name when the member no longer exists.
            LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10004", member != null ? member.getName() : "");
            CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, null, null, param);
        }
        catch (Exception e) {
            LOG.error(e.getMessage(), e);
            // On failure the log is written with link set to true, the error is rethrown carrying
            // only its message, and the transformation manager is not updated.
            param.put("link", true);
            LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10005", e.getMessage());
            CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, null, null, param);
            throw new BusinessException(e.getMessage());
        }
		// Reached only after the save and success log completed.
		ThirdpartyUserTransformationManager.getInstance().updateUserMapper(deleteList);
	}

    /**
     * Picks a provider in order: the one registered under the app code; otherwise the interface
     * provider when the register's binding config has an interfaceId other than null, -1 or 0;
     * otherwise the default bean. Then it checks the password if one was given and looks up the
     * account.
     */
    private ThirdpartyUserMapperImporter getThirdpartyUserImporter(Map<String, Object> map, RegisterPO r,boolean isCheck, Map<String, Object> param)
            throws BusinessException {
        String registerCode = String.valueOf(r.getAppCode());
		/**用户提供的统一用户实现**/
        ThirdpatyUserProvider provider = ThirdUserMapperUtil.getUserProviderByRegisterCode(registerCode);
		String exceptionMessage = null;
        if(provider == null)
		{
		    CIPUserBindingConfig bindConfig = this.cipUserConfigManager.findUserConfig(r.getId());
		    if(bindConfig != null)
	        {
	            Long interfaceId = bindConfig.getInterfaceId();
	            if(interfaceId != null && interfaceId != -1L && interfaceId != 0L){
	                provider = ThirdUserMapperUtil.getUserProviderByRegisterCode("interfacePullThirdpartyUser");
	                // The interface id replaces the app code for the provider calls; for example,
	                // interfaceId 42 makes registerCode "42".
	                registerCode = String.valueOf(interfaceId);  
	            }	           
	        }
            // Also covers the case where no provider is registered under
            // interfacePullThirdpartyUser.
            if(provider == null){
                provider = (ThirdpatyUserProvider)AppContext.getBean("defaultPullThirdpartyUserImpl");
            }
		}
		/**判断用户名密码是否正确**/
		if(map.get("thirdPassword") != null)
		{
			// An exception from the check counts as a failed check, and its message is kept for
			// logging. A failure throws unless cipUserPasswordLogin is present.
			boolean isOk = false;
            try {
                isOk = provider.checkThirdpartyUserAccount(map.get("thirdAccount").toString(), map.get("thirdPassword").toString(), registerCode);
            }
            catch (Exception e) {
                exceptionMessage = e.getMessage();
            }
            if(!isOk && map.get("cipUserPasswordLogin") == null)
            {
                throw new BusinessException(ResourceUtil.getString("cip.error.tip.1"));
            }
            
		}
		
		// Email and mobile are optional and are passed on as null when absent.
		String tEmail = map.get("thirdEmail") != null ? map.get("thirdEmail").toString() : null;
        String tMoile = map.get("thirdMobile") != null ? map.get("thirdMobile").toString() : null;
		
		ThirdpartyUserMapperImporter importer = null;
        try {
            // Errors from the lookup are caught, and their message replaces any earlier one;
            // importer then stays null.
            importer = provider.findSingleThirdpartyUser(map.get("thirdAccount").toString(), 
                                               map.get("thirdCode") != null ? map.get("thirdCode").toString() : null, 
                                               registerCode, tEmail, tMoile);
        } catch (Exception e) {
            exceptionMessage = e.getMessage();
        }

		if(importer == null)
        {
		    // Logs detail 10005 with the kept error message, or detail 10006 with link set when
		    // the lookup simply found nothing.
		    if(Strings.isNotBlank(exceptionMessage)){
		        CIPUtil.createCIPLog(LogApplicationEnum.APPINTEGRATION, AppContext.currentUserId(), "10003", r.getAppName(), "10005", exceptionMessage, null);
		    }else{
		        Map<String, Object> logParam = new LinkedHashMap<String, Object>();
	            logParam.put("link", true);
	            CIPUtil.createCIPLog(LogApplicationEnum.APPINTEGRATION, AppContext.currentUserId(), "10003", r.getAppName(), "10006", null, logParam);
		    }
			
		    // With cipUserPasswordLogin present, null is returned and saveUserMapper continues
		    // without copying third-party data.
		    if(map.get("cipUserPasswordLogin") == null)
		    {
		        throw new BusinessException(ResourceUtil.getString("cip.error.tip.2", map.get("thirdAccount").toString()));
		    }
		}
        
        return importer;
    }

	@Override
	public FlipInfo listMyselftMapper(FlipInfo fi, Map<String, Object> param)
			throws BusinessException
	{
		// Returns every mapping of the current user in one result, newest update first; each row
		// becomes a map with fixed bindingType 0.
		User user = AppContext.getCurrentUser();
		StringBuilder hql = new StringBuilder();
		hql.append("select mapper.id,mapper.memberId,mapper.thirdLoginName,register.appName,register.id from ");
		hql.append(ThirdpartyUserMapper.class.getName() + " mapper,");
		hql.append(RegisterPO.class.getName() + " register");
		// The join through the where clause leaves out mappings whose register row no longer
		// exists.
		hql.append(" where register.id = mapper.registerId and mapper.memberId=:memberId order by mapper.updateDate desc");
		Map<String , Object> parameters = new HashMap<String , Object>();
		parameters.put("memberId", user.getId());
		List<Object[]> list = DBAgent.find(hql.toString(), parameters);
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		for(int i = 0 ; i < list.size(); i++)
		{
			Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
			// Row array positions follow the select list: mapper id, member id, login name, app
			// name, register id.
			resultMap.put("mapperId", list.get(i)[0]);
			resultMap.put("memberId", list.get(i)[1]);
			resultMap.put("thirdLoginName", list.get(i)[2]);
			resultMap.put("appName", list.get(i)[3]);
			resultMap.put("registerId", list.get(i)[4]);
			resultMap.put("bindingType", 0);
			resultList.add(resultMap);
		}
		fi.setData(resultList);
		return fi;
	}

	@Override
	public void deleteThirdpartyUserMapper(List<Map<String, Object>> list)
			throws BusinessException
	{
	    List<ThirdpartyUserMapper> mapperList = new ArrayList<ThirdpartyUserMapper>();
	    for (Map<String, Object> map : list) {
	        // Ids that are not numbers parse to 0; deleteById is called for every id, even when
	        // the lookup found no mapping.
	        Long mapperId = NumberUtils.toLong(String.valueOf(map.get("mapperId")));
            ThirdpartyUserMapper mapper = thirdpartyUserMapperDao.getThirdpartyUserMapper(mapperId);
            if(mapper != null)
            {
                mapperList.add(mapper);
            }
            this.thirdpartyUserMapperDao.deleteById(mapperId);
        }
	    // Only mappings that were found before deletion are passed on.
	    ThirdpartyUserTransformationManager.getInstance().deleteMapper(mapperList);
	}

	@Override
	public void changeMapperType(String type)
			throws BusinessException {
		// The value is replaced by deleting any existing item and then adding a new one, since
		// items are only added, never updated, here.
		ConfigItem config = configManager.getConfigItem("cip_category", "cip_binding_auto_mapper");
        if(config != null)
        {
        	this.configManager.deleteConfigItem("cip_category", "cip_binding_auto_mapper");
        }
        this.configManager.addConfigItem("cip_category", "cip_binding_auto_mapper", type);
	}
	
	/**
	 * 分页
	 */
	private <T> List<T> pagenate(List<T> list, FlipInfo fi)
    {
        // Returns a subList view of the given list; for example, 45 members with startAt 40 and
        // size 20 give items 40 to 44, and startAt 45 or more gives an empty list.
        if (null == list || list.size() == 0)
        {
            return new ArrayList<T>();
        }
        Integer first = fi.getStartAt();
        if (first >= list.size())
        {
            return new ArrayList<T>();
        }
        Integer pageSize = fi.getSize();
        List<T> subList = null;
        if (first + pageSize > list.size())
        {
            subList = list.subList(first, list.size());
        }
        else
        {
            subList = list.subList(first, first + pageSize);
        }
        return subList;
    }
	
	/**
	 * Setter injection for the collaborators above; each must be set before a method that uses it
	 * is called.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setThirdpartyUserMapperDao(ThirdpartyUserMapperDao thirdpartyUserMapperDao) {
		this.thirdpartyUserMapperDao = thirdpartyUserMapperDao;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
		this.cipUserConfigManager = cipUserConfigManager;
	}
}
