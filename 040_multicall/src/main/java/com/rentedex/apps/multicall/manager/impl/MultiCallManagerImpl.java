/*
 * Manages per-organization conference-call configurations, stored as MultiCallConfig rows and
 * mirrored to a remote conference service through MultiCallFactory. A row counts as live when
 * extAttr1 is '0' or null. The value '1' marks a soft delete, and saveConfig revives that row when
 * the same account is configured again. getCompanyUUID maps each account to a remote company id
 * through guidMapper, creating the id on first use, and every remote call passes that id. The
 * current-user methods look up the current account's live config and, in group editions, fall back
 * to the group's config when the account has none.
 */
package com.rentedex.apps.multicall.manager.impl;

import com.rentedex.apps.multicall.manager.MultiCallFactory;
import com.rentedex.apps.multicall.manager.MultiCallManager;
import com.rentedex.apps.multicall.po.MultiCallConfig;
import com.rentedex.apps.multicall.util.ConfigTypeEnum;
import com.rentedex.apps.multicall.util.MultiCallUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class MultiCallManagerImpl implements MultiCallManager {
	
	/**
	 * Injected through setOrgManager and setGuidMapper; every method that reads accounts, members
	 * or company ids needs both set first.
	 */
	private OrgManager orgManager;
	private GuidMapper   guidMapper;
	private static Log   log = CtpLogFactory.getLog(MultiCallManagerImpl.class);

	@Override
	public FlipInfo showConfigs(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		// Only live rows are listed; soft-deleted rows are skipped.
		sb.append("from MultiCallConfig where  (extAttr1='0' or extAttr1 is null) ");
		
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		if (params.get("condition") != null && Strings.isNotBlank(params.get("condition").toString())) {
			if ("companyName".equals(params.get("condition"))) {
				// The filter value is a list whose second element holds the account id; a blank
				// second element leaves the query unfiltered.
				List<String> valueList = (List<String>) params.get("value");
				if (Strings.isNotBlank(valueList.get(1))) {
					sb.append(" and orgAccountId =:orgAccountId");
					hqlParams.put("orgAccountId", Long.parseLong(valueList.get(1)));
				}
			}
		}
		
		// DBAgent fills fi with the current page of matching rows, which is then read back.
		DBAgent.find(sb.toString(), hqlParams, fi);
		List<MultiCallConfig> dataList = fi.getData();
		if (CollectionUtils.isNotEmpty(dataList)) {
			for (MultiCallConfig entity : dataList) {
				// Each row gets its company code and name from the organization account before the
				// page is returned.
				V3xOrgAccount account = orgManager.getAccountById(entity.getOrgAccountId());
				entity.setCompanyCode(account.getCode());
				entity.setCompanyName(account.getName());
			}
		}
		return fi;
	}

	@Override
	public void saveConfig(Map<String, Object> params) throws BusinessException {
		Object oid = params.get("id");
		MultiCallConfig bean = null;
		boolean isUpdate = false;
		//新增
		if (oid == null || Strings.isBlank(oid.toString())) {
			bean = new MultiCallConfig();
			String type = "";
			Long orgAccountId = -1L;
			// The type checked is the opposite of the one being opened. A group config may not be
			// added while a company config exists, and a company config may not be added while a
			// group config exists.
			if (ConfigTypeEnum.group.getValue().equals(params.get("type"))) {
				//是集团，则设置orgAccountId为集团id，集团和公司不能同时开通账号
				type = ConfigTypeEnum.company.getValue();
				// Group configs are always bound to OrgConstants.GROUPID, not to a supplied
				// account id.
				orgAccountId = OrgConstants.GROUPID;
			}
			else {
				type = ConfigTypeEnum.group.getValue();
				orgAccountId = Long.parseLong(params.get("orgAccountId").toString());
			}
				
			//查询是否存在集团和公司同时存在的情况
			List<MultiCallConfig> list = getMultiCallConfigsByType(type);
			if (CollectionUtils.isNotEmpty(list)) {
				throw new BusinessException("集团和公司类型不能同时存在");
			}
			
			//同一个组织不能开通两次账号 
			list = getMultiCallConfigsByOrgAccountId(orgAccountId);
			if (CollectionUtils.isNotEmpty(list)) {
				throw new BusinessException("已开通账号的组织不能重复开通账号");
			}
			
			//查询此组织以前是否已经被做过配置，如果有但是被删除了，则继续使用
			MultiCallConfig deletedBean = getMultiCallConfigsByDeleted(orgAccountId);
			if (deletedBean != null) {
				bean = deletedBean;
			}
			else {
				bean.setId(UUIDLong.longUUID());
				bean.setCreateDate(new Date());
				
				//如果已有账号信息，先删除
				String guid = guidMapper.getGuid(orgAccountId, MultiCallUtils.MULTICALL_COMPANY_UUID);
				if (Strings.isNotBlank(guid)) {
					guidMapper.remove(orgAccountId, guid, MultiCallUtils.MULTICALL_COMPANY_UUID);
				}
				//注册组织
				String jshCid = MultiCallFactory.getInstance().registerCompany(getCompanyUUID(orgAccountId), orgManager.getAccountById(orgAccountId).getName());
				bean.setSystemAccount(jshCid);
				bean.setOrgAccountId(orgAccountId);
				// New rows start at state 1, so the remote status call below happens only when the
				// requested state is not 1.
				bean.setState(1);
			}
			bean.setType(params.get("type").toString());
		}
		else {
			// On update, only state, update date and extAttr1 are changed; type and account stay
			// as stored.
			bean = DBAgent.get(MultiCallConfig.class, Long.parseLong(oid.toString()));
		}

		bean.setUpdateDate(new Date());
		// Setting '0' here also undeletes a revived row.
		bean.setExtAttr1("0");
		
		//状态变化时同步组织状态，禁用则关掉所有人的电话会议
		if (bean.getState() != Integer.parseInt(params.get("state").toString())) { 
			// The remote service receives 1 only for state 1 and 0 for any other value.
			MultiCallFactory.getInstance().setCompanyStatus(getCompanyUUID(bean.getOrgAccountId()), (Integer.parseInt(params.get("state").toString()) == 1) ? 1 : 0);
		}
		bean.setState(Integer.parseInt(params.get("state").toString()));
		DBAgent.saveOrUpdate(bean);
	}
	
	@Override
	public String getCompanyUUID(long accountId) throws BusinessException {
		String guid = guidMapper.getGuid(accountId, MultiCallUtils.MULTICALL_COMPANY_UUID);
		try {
			if (guid == null) {
				// The new id is the numeric sum of account id and a random long, as a string. For
				// example, account 5 plus random 100 gives "105".
				guid = String.valueOf(accountId + UUIDLong.longUUID()); 
				guidMapper.map(accountId, guid, MultiCallUtils.MULTICALL_COMPANY_UUID);
			}
			return guid;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Returns only the first soft-deleted row for the account, or null if there is none.
	 */
	private MultiCallConfig getMultiCallConfigsByDeleted(Long orgAccountId) {
		String hql = "from MultiCallConfig where  orgAccountId=:orgAccountId and extAttr1=:extAttr1 ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgAccountId", orgAccountId);
		params.put("extAttr1", "1");
		List<MultiCallConfig> list = DBAgent.find(hql, params);
		return CollectionUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public List<MultiCallConfig> getMultiCallConfigsByType(String type) {
		String hql = "from MultiCallConfig where type=:type and (extAttr1='0' or extAttr1 is null) ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return DBAgent.find(hql, params);
	}

	@Override
	public List<MultiCallConfig> getMultiCallConfigsByOrgAccountId(Long orgAccountId) {
		String hql = "from MultiCallConfig where orgAccountId=:orgAccountId  and (extAttr1='0' or extAttr1 is null)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgAccountId", orgAccountId);
		return DBAgent.find(hql, params);
	}

	@Override
	public MultiCallConfig viewConfig(Long id) throws BusinessException {
		MultiCallConfig entity = DBAgent.get(MultiCallConfig.class, id);
		V3xOrgAccount account = orgManager.getAccountById(entity.getOrgAccountId());
		entity.setCompanyCode(account.getCode());
		entity.setCompanyName(account.getName());
		return entity;
	}

	@Override
	public void deleteConfigs(List<Map<String, Object>> params) throws BusinessException {
		List<MultiCallConfig> list = new ArrayList<MultiCallConfig>();
		for (Map<String, Object> map : params) {
			String sid = map.get("id").toString();
			MultiCallConfig entity = DBAgent.get(MultiCallConfig.class, Long.parseLong(sid));
			entity.setExtAttr1("1");
			// Only enabled configs are switched off remotely; already disabled ones skip the
			// remote call.
			if (entity.getState() == 1) { //禁用，则关掉所有人的电话会议
				MultiCallFactory.getInstance().setCompanyStatus(getCompanyUUID(entity.getOrgAccountId()), 0);
			}
			entity.setState(2);
			
			list.add(entity);
		}
		// All rows are written in one batch after every remote call succeeds. An exception midway
		// leaves the database unchanged, but earlier remote disables stay in effect.
		DBAgent.updateAll(list);
	}

	@Override
	public Map<String, String> getAccountById(Long orgAccountId) throws BusinessException {
		V3xOrgAccount account = orgManager.getAccountById(orgAccountId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", account.getName());
		map.put("code", account.getCode());
		return map;
	}

	@AjaxAccess
	@Override
	public String isInConferenceCall() throws BusinessException {
		// Throws when conference calls are not enabled for the account or group. This is outside
		// the try below, so that exception reaches the caller.
		isShowMultiCallBtn();
		Long orgAccountId = AppContext.currentAccountId();
		List<MultiCallConfig> list = getMultiCallConfigsByOrgAccountId(orgAccountId);
		// The group id is used when the account has no live config and the system is a group
		// edition.
		if (CollectionUtils.isEmpty(list) && (Boolean) SysFlag.sys_isGroupVer.getFlag()) {
			orgAccountId = OrgConstants.GROUPID;
		}
		Long orgMemberId = AppContext.currentUserId();
		try {
			V3xOrgMember member = orgManager.getMemberById(orgMemberId);
			String meetingUrl = MultiCallFactory.getInstance().inMeeting(getCompanyUUID(orgAccountId), member.getName(), member.getTelNumber());
			return meetingUrl;
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		// Returns null when the member lookup or the remote meeting call fails.
		return null;
	}

	@Override
	public Map<String, String> getConferenceCallParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "http://meeting.commchina.net/zhiyuan/api/agent_api.php");
		try {
			V3xOrgMember member = orgManager.getMemberById(AppContext.currentUserId());
			String callTime = DateUtil.format(new Date(), "yyyyMMddHHmmss");
			params.put("call_time", callTime);
			params.put("user_name", member.getName());
			params.put("user_phone", member.getTelNumber());
			params.put("user_role", "3");
			// A random company id and its signature are set first, so the map is complete even if
			// no config applies and the method returns early.
			params.put("company_id", String.valueOf(UUIDLong.longUUID()));
			// The signature is the MD5 of the UTF-8 bytes of the company id, a fixed separator and
			// the call time.
			String signature = MultiCallUtils.getMD5((params.get("company_id") + "*&*" + callTime).getBytes("UTF-8"));
			params.put("signature", signature);
			params.put("meeting_url", "");
			
			Long orgAccountId = AppContext.currentAccountId();
			List<MultiCallConfig> list = getMultiCallConfigsByOrgAccountId(orgAccountId);
			//公司没有开通时，集团版使用集团的配置
			if (CollectionUtils.isEmpty(list) && (Boolean)SysFlag.sys_isGroupVer.getFlag()) {
				orgAccountId = OrgConstants.GROUPID;
				list = getMultiCallConfigsByOrgAccountId(orgAccountId);
				if (CollectionUtils.isEmpty(list)) {
					return params;
				}
			}
			else if (CollectionUtils.isEmpty(list)) {
				return params;
			}
			// The real company id replaces the random one, and the signature is recomputed over it
			// with the same call time.
			String companyId = getCompanyUUID(orgAccountId);
			params.put("company_id", companyId);
			signature = MultiCallUtils.getMD5((companyId + "*&*" + callTime).getBytes("UTF-8"));
			params.put("signature", signature);
			
			String meetingUrl = MultiCallFactory.getInstance().inMeeting(companyId, member.getName(), member.getTelNumber());
			params.put("meeting_url", meetingUrl);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return params;
	}
	
	@Override
	public boolean isShowMultiCallBtn() throws BusinessException {
		Long orgAccountId = AppContext.currentAccountId();
		List<MultiCallConfig> list = getMultiCallConfigsByOrgAccountId(orgAccountId);
		//查询此公司是否开通了会议，如果公司没有开通，则查询集团是否开通，如果集团开通，则公司强制使用集团。
		if (CollectionUtils.isEmpty(list) && (Boolean)SysFlag.sys_isGroupVer.getFlag()) {
			list= getMultiCallConfigsByOrgAccountId(OrgConstants.GROUPID);
		}
		
		if (CollectionUtils.isNotEmpty(list)) {
			// Only the first live row is checked. It must have state 1 and a non-blank system
			// account, which registration sets.
			MultiCallConfig bean = list.get(0);
			if (bean.getState() == 1 && Strings.isNotBlank(bean.getSystemAccount())) {
				return true;
			}
			else  {
				// The exception message is a message key, shared by both failure branches.
				throw new BusinessException("multicall.plugin.message.no");
			}
		}
		else {
			throw new BusinessException("multicall.plugin.message.no");
		}
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
}
