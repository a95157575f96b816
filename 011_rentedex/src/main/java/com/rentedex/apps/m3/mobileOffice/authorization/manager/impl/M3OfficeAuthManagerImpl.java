/*
 * Decides whether an organization member may use mobile office features, and maintains the stored
 * authorization list. Each authorization record names an organization unit by type and ID.
 * checkHasAuthByMemberID gathers every unit ID the member belongs to and asks the DAO for matching
 * records. Records read from the DAO go through convertList and convert, which copy fields into
 * view objects and resolve a display name for each one. The client call returns the raw plugin
 * keys to an authorized member, while the server call returns masked keys plus the whole list
 * flattened into an ID string and a name string.
 */
package com.rentedex.apps.m3.mobileOffice.authorization.manager.impl;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.mobileOffice.authorization.dao.M3OfficeAuthUserKeyDao;
import com.rentedex.apps.m3.mobileOffice.authorization.manager.M3OfficeAuthManager;
import com.rentedex.apps.m3.mobileOffice.authorization.po.M3OfficeAuthUserKey;
import com.rentedex.apps.m3.mobileOffice.authorization.vo.M3OfficeAuthUserKeyVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class M3OfficeAuthManagerImpl implements M3OfficeAuthManager {
	
	/**
	 * DAO over the stored authorization records; every read, delete and insert in this class goes
	 * through it.
	 */
	private M3OfficeAuthUserKeyDao m3OfficeAuthUserKeyDao;
	/**
	 * Resolves the member's account, department, parent departments, teams and posts for the
	 * permission check.
	 */
	private OrgManager orgManager;
	private M3ConfigManager m3ConfigManager;
	@Override
	public Map<String, Object> getOfficeInfoToClient(long userID)
			throws BusinessException {
		// officeAuthKey is an empty string on both branches; only the flag and the two keys
		// differ.
		Map<String,Object> resMap = new HashMap<String,Object>();
		if(this.checkHasAuthByMemberID(userID)){
			resMap.put("officeAuth", "true");
			resMap.put("officeAuthKey", "");
			
			//WPS Android Key & ios Key
			String iosWpsKey = AppContext.getPlugin("moffice.Mx7");
			// Keys go to the client unmasked, unlike getOfficeInfoToServer, which passes them
			// through convertKey.
			String androidWpsKey = AppContext.getPlugin("moffice.Mx6");
			resMap.put("iosWpsKey", iosWpsKey);
			resMap.put("androidWpsKey", androidWpsKey);
		}else{
			resMap.put("officeAuth", "false");
			resMap.put("officeAuthKey", "");
			
			//WPS Android Key & ios Key
			resMap.put("iosWpsKey", "");
			resMap.put("androidWpsKey", "");
		}
		return resMap;
	}
	@Override
	public Map<String, Object> getOfficeInfoToServer() throws BusinessException {
		Map<String,Object> resMap = new HashMap<String,Object>();
		
		String iosWpsKey = AppContext.getPlugin("moffice.Mx7");
		String androidWpsKey = AppContext.getPlugin("moffice.Mx6");
		resMap.put("iosWpsKey", convertKey(iosWpsKey));
		resMap.put("androidWpsKey", convertKey(androidWpsKey));
		
		List<M3OfficeAuthUserKeyVo> list = this.getKeyToAllInfo();
		
		//调用统一显示名称的接口
		String entityId = "";
		String entityName = "";
		for(M3OfficeAuthUserKeyVo vo :list){
			entityId += vo.getUnitType()+"|"+vo.getUnitId();
			if("Department".equals(vo.getUnitType())&&vo.getContainSubDepartment()!=null){
		    	entityId+= "|"+1+",";
		    	entityName+=vo.getUnitName()+"("+ResourceUtil.getString("common.selectPeople.excludechilddepartment")+"),";
		    }else{
		    	entityId+=",";
		    	entityName+=vo.getUnitName()+"、";
		    }
		}
		// Drops the trailing separator from each string; an empty list leaves both strings empty.
		entityId = Strings.isNotBlank(entityId)?entityId.substring(0,entityId.length()-1):"";
		entityName =Strings.isNotBlank(entityName)?entityName.substring(0,entityName.length()-1):"";
		resMap.put("entityId", entityId);
		resMap.put("entityName", entityName);
		
		return resMap;
	}
	
	@Override
	public boolean checkHasAuthByMemberID(long memberID)
			throws BusinessException {
		
		// Collects every unit ID that could grant access: the member, its account, its department
		// and all parent departments, its teams in that account, and its post IDs. The list may
		// contain repeats.
		List<Long> ids = new LinkedList<Long>();
		ids.add(memberID);

			//获取account 和department
			V3xOrgMember member = orgManager.getMemberById(memberID);
			Long accountId = member.getOrgAccountId();
			ids.add(accountId);
			Long departmentId = member.getOrgDepartmentId();
			ids.add(departmentId);
			
			//获取父级部门
			List<V3xOrgDepartment> parentDepartments = orgManager.getAllParentDepartments(departmentId);  
			for(V3xOrgDepartment de :parentDepartments){
				ids.add(de.getId());
			}
			
			//获取team
			List<V3xOrgTeam> teams = orgManager.getTeamsByMember(memberID,accountId);
			for (V3xOrgTeam t :teams) {
				ids.add(t.getId());
			}
			//获取岗位
			List<MemberPost> posts = orgManager.getMemberPosts(accountId,memberID);
			for(MemberPost p :posts){
				ids.add(p.getPostId());
			}

		// One query covers all collected IDs. The first returned record whose type passes a branch
		// below gives true; no such record gives false.
		List<M3OfficeAuthUserKeyVo> vo = this.getAuthListByUnitIDs(ids);
		for(M3OfficeAuthUserKeyVo v :vo){
			if("Account".equals(v.getUnitType())){//单位，包含所有下级单位
				return true;
			}else if("Department".equals(v.getUnitType())&&departmentId.equals(v.getUnitId())|v.getContainSubDepartment()==null){
				return true;
			}else if("Team".equals(v.getUnitType())){//团队
				return true;
			}else if("Post".equals(v.getUnitType())){
				return true;
			}else if("Member".equals(v.getUnitType())){
				return true;
			}
		}
		return false;
	}
	@Override
	public List<M3OfficeAuthUserKeyVo> getAuthListByUnitIDs(List<Long> unitIds)
			throws BusinessException {
		// convertList turns a null or empty DAO result into an empty list, so callers can iterate
		// without a null check.
		List<M3OfficeAuthUserKey> list = m3OfficeAuthUserKeyDao.getAuthListByUnitIDs(unitIds);
		return this.convertList(list);
	}

	@Override
	public MResultMessage deleteKeyInfo() throws BusinessException {
		MResultMessage message = new MResultMessage();
		// Removes every stored record and returns null rather than a result message.
		m3OfficeAuthUserKeyDao.delete();
		return null;
	}

	@Override
	public MResultMessage saveOfficeAuths(List<M3OfficeAuthUserKeyVo> authsList) throws BusinessException {
		// A null or empty list clears all records and returns null.
		if(authsList == null || authsList.size() == 0){
			m3OfficeAuthUserKeyDao.delete();
			return null;
		}
		//创建操作
		List<M3OfficeAuthUserKey> authsPOList = new ArrayList<M3OfficeAuthUserKey>();
		for(M3OfficeAuthUserKeyVo vo :authsList){
			M3OfficeAuthUserKey key = new M3OfficeAuthUserKey();
			key.setNewId();
			key.setUnitId(vo.getUnitId());
			key.setUnitType(vo.getUnitType());
			key.setContainSubDepartment(vo.getContainSubDepartment());
			key.setOfficeKey("null");
			key.setCreateDate(vo.getCreateDate());
			key.setSort(vo.getSort());
			authsPOList.add(key);
		}
		//先删除历史数据
		m3OfficeAuthUserKeyDao.delete();
		//保存新的数据
		m3OfficeAuthUserKeyDao.createAuthList(authsPOList);
		return null;
	}
	
	public M3OfficeAuthUserKeyDao getM3OfficeAuthUserKeyDao() {
		return m3OfficeAuthUserKeyDao;
	}

	public void setM3OfficeAuthUserKeyDao(
			M3OfficeAuthUserKeyDao m3OfficeAuthUserKeyDao) {
		this.m3OfficeAuthUserKeyDao = m3OfficeAuthUserKeyDao;
	}
	
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	private List<M3OfficeAuthUserKeyVo> getKeyToAllInfo()
			throws BusinessException {
		List<M3OfficeAuthUserKey> list = m3OfficeAuthUserKeyDao.getKeyToAllInfo();
		return this.convertList(list);
	}
	private M3OfficeAuthUserKeyVo convert(M3OfficeAuthUserKey po) throws BusinessException{
		M3OfficeAuthUserKeyVo vo = new M3OfficeAuthUserKeyVo();
		vo.setCreateDate(po.getCreateDate());
		vo.setOfficeKey(po.getOfficeKey());
		vo.setId(po.getId());
		vo.setUnitId(po.getUnitId());
		vo.setUnitType(po.getUnitType());
		vo.setContainSubDepartment(po.getContainSubDepartment());
		vo.setSort(po.getSort());
		//根据属性获取名称 unitType|unitId
		String sparam = po.getUnitType()+"|"+po.getUnitId();
		// The display name is looked up for each record from "unitType|unitId" with no page
		// context, so n records cost n lookups.
		String unitName = Functions.showOrgEntities(sparam,(PageContext)null);
		vo.setUnitName(unitName);
		return vo;
	}
	/***
	 * 对密钥记性模糊处理
	 * @param key
	 * @return
	 */
	private String convertKey(String key){
		// Replaces a centred run of the key with asterisks, using a wider run for longer keys;
		// null, empty and 4-character-or-shorter keys come back unchanged. Length 30: h=15, keeps
		// 0-8 and 21-29, and 12 characters become 14 asterisks. Length 10: keeps 0-2 and 7-9, 4
		// become 4. Length 6: keeps 0-1 and 4-5.
		if(Strings.isNotEmpty(key)){
			int length = key.length();
			if(length>24){//每半截处理6个字段
				int h = length/2;
				String s = key.substring(0, h-6);
				String e = key.substring(h+6);
				key = s+"**************"+e;
			}else if(length>16){//每半截处理4个字段
				int h = length/2;
				String s = key.substring(0, h-4);
				String e = key.substring(h+4);
				key = s+"*********"+e;
			}else if(length>8){//每半截处理2个字段
				int h = length/2;
				String s = key.substring(0, h-2);
				String e = key.substring(h+2);
				key = s+"****"+e;
			}else if(length>4){//每半截处理1个字段
				int h = length/2;
				String s = key.substring(0, h-1);
				String e = key.substring(h+1);
				key = s+"**"+e;
			}
		}
		return key;
	}
	private List<M3OfficeAuthUserKeyVo> convertList(List<M3OfficeAuthUserKey> poList) throws BusinessException{
		List<M3OfficeAuthUserKeyVo> result = null;
		if(poList != null && !poList.isEmpty()){
			result = new ArrayList<M3OfficeAuthUserKeyVo>(poList.size());
			for(M3OfficeAuthUserKey po : poList){
				result.add(this.convert(po));
			}
		}else{
			//是空格式
			result = new ArrayList<M3OfficeAuthUserKeyVo>(0);
		}
		return result;
	}
	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}
	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}
}
