/*
 * Manages the mobile clients bound to organization members. It lists and views bound devices and
 * pending bind applications, and it approves or rejects applications. It creates, edits, enables,
 * forbids and deletes bindings, keeps a per-organization cap on bindings per member, and keeps a
 * list of security-level entities checked at login. All storage goes through the injected
 * MClientBindDao, and OrgManager resolves members and entities, so both must be set through their
 * setters before use. Forbidding a binding or newly adding a security-level entity can end a
 * member's non-"pc" online session through OnlineRecorder and the static session map in
 * MLoginManagerImpl.
 */
package com.rentedex.apps.m1.bind.service.impl;

import com.rentedex.apps.m1.bind.bo.MBindApplyBo;
import com.rentedex.apps.m1.bind.bo.MBindInfoBo;
import com.rentedex.apps.m1.bind.dao.MClientBindDao;
import com.rentedex.apps.m1.bind.po.MBindApply;
import com.rentedex.apps.m1.bind.po.MBindMaxNum;
import com.rentedex.apps.m1.bind.po.MBindedInfo;
import com.rentedex.apps.m1.bind.po.MSafeLevel;
import com.rentedex.apps.m1.bind.service.MClientBindService;
import com.rentedex.apps.m1.bind.util.MBindUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.login.manager.impl.MLoginManagerImpl;
import com.rentedex.apps.m1.message.manager.MMessageManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MClientBindServiceImpl implements MClientBindService{
	
	public MMessageManager getmMessageManager() {
		return mMessageManager;
	}
	public void setmMessageManager(MMessageManager mMessageManager) {
		this.mMessageManager = mMessageManager;
	}
	/**
	 * Only agreeBindApplys writes to this log, recording an exception before it is rethrown as a
	 * BusinessException.
	 */
	private static Log log = LogFactory.getLog(MClientBindServiceImpl.class);
	   
	private MClientBindDao mClientBindDao;
	private OrgManager orgManager;
	private MMessageManager mMessageManager;
	
	public MClientBindDao getmClientBindDao() {
		return mClientBindDao;
	}
	
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setmClientBindDao(MClientBindDao mClientBindDao) {
		this.mClientBindDao = mClientBindDao;
	}
	@Override
	public FlipInfo getAllBindedVo(FlipInfo info, Map<String, Object> params) throws BusinessException{
		FlipInfo result = info;
		this.mClientBindDao.getAllBindedInfo(info, params);
		List<MBindedInfo> list = (List<MBindedInfo>)info.getData();
		List<MBindInfoBo> voList = null;
		if (list != null && !list.isEmpty()){
			voList = new LinkedList<MBindInfoBo>();
			MBindInfoBo vo = null;
			for (MBindedInfo m : list) {
				vo = MBindUtils.convertMBindedPoTotBo(m, orgManager);
				voList.add(vo);
			}
			result.setData(voList);
		  return result;
		}
		voList = new ArrayList<MBindInfoBo>(0);
		result.setData(voList);
		return result;
	}
	/**
	 * Unlike viewBindedOne, this returns an empty BO with no fields set, not null, when no binding
	 * exists for the member and client number. The bind date is cut to the day.
	 */
	public MBindInfoBo viewOne(long memberID, String clientNum){
		MBindInfoBo vo = new MBindInfoBo();
		MBindedInfo po = this.mClientBindDao.getBindedInfo(memberID, clientNum);
		if (po != null){ 
			vo.setBindDate(MDateFormatterUtils.format(po.getBindDate(), "yyyy-MM-dd"));
			vo.setClientName(po.getClientName());
			vo.setClientNum(po.getClientNum());
			vo.setMemberID(po.getMemberID());
			vo.setClientType(po.getClientType());
		}	
	   return vo;
	}
	@Override
	public int getBindNum(long org_id) {
		MBindMaxNum bindNum = mClientBindDao.getMBindNumByOrg(org_id);
		if (bindNum == null) {
			return 5;
		}
		return bindNum.getBind_max();
	}
	@Override
	public boolean setBindNum(long org_id, int bindNum) throws BusinessException {
		List<MBindedInfo> allInfo = mClientBindDao.getAllBindedInfoByOrgID(org_id);
		int max = 0;
		if (allInfo != null) {
			Map<Long, Integer> tempMap = new HashMap<Long, Integer>();
			for (MBindedInfo t : allInfo) {
			  // Counts bindings per member id, starting each member at 1 the first time it is
			  // seen.
			  tempMap.put(t.getMemberID(), tempMap.get(t.getMemberID()) == null ? 1 : tempMap.get(t.getMemberID()) + 1);
			}
			Collection<Integer> values = tempMap.values();
			for (Integer in : values ) {
				if (max < in) {
					max = in;
				}
			}
		}
		MBindMaxNum setting = mClientBindDao.getMBindNumByOrg(org_id);
		// The check runs before any write, so a refused cap leaves the stored setting unchanged.
		if (max > bindNum) {
			throw new BusinessException(ResourceUtil.getString("m1.bind.setNum.outNumber"));
		}
		// With no stored row a new one is built with an id from the UUID's low 64 bits; otherwise
		// only the cap on the existing row changes.
		if (setting == null) {
			setting = new MBindMaxNum();
			setting.setId(UUID.randomUUID().getLeastSignificantBits());
			setting.setOrg_id(org_id);
			setting.setBind_max(bindNum);
		}else {
			setting.setBind_max(bindNum);
		}
		mClientBindDao.saveMBindMaxNum(setting);
		return true;
	}
	@Override
	public boolean deleteBindInfos(List<Long> ids) {
		boolean result = false;
		return result;
	}
	
	@Override
	public int loginCheckByBind(String bindInfo, long memberID,int loginType,long org_id) throws BusinessException {
		// loginType 4 gives "iPad", 3 gives "iPhone", and any other value gives "android".
		String clientType = loginType == 4 ? "iPad" : (loginType == 3 ? "iPhone" : "android");
		if (loginType == 4 || loginType == 3) {
		  // For the two iOS types a value such as "abc|123" is cut to "123"; a value with no "|"
		  // or more than one is used whole.
		  String[] infos = bindInfo.split("\\|");
		  if (infos.length == 2) {
		  String client_id = infos[1];	
		  bindInfo = client_id;
		  }
		}
		MBindedInfo info = mClientBindDao.getBindInfoByBindNum(bindInfo);
		MBindedInfo binded = mClientBindDao.getBindedInfo(memberID, bindInfo);
		if (binded != null && binded.getState() == 1) {
			// A stored client type of "-" is overwritten with the type derived from loginType and
			// saved; any other stored type is kept.
			if (binded.getClientType().equals("-")) {
				binded.setClientType(clientType);
				mClientBindDao.saveBindedInfo(binded);
			}
			return 0;
		}
		if(binded != null && binded.getState() != 1) {
			if (binded.getClientType().equals("-")) {
				binded.setClientType(clientType);
				mClientBindDao.saveBindedInfo(binded);
			}
			return 2;
		}
		// The number is bound to someone, but the member lookup found nothing, so another member
		// holds it.
		if (binded == null && info != null) {
			return 3;
		}
		V3xOrgMember member = orgManager.getMemberById(memberID);
		// Rules are read for the member's own account. The first rule that matches returns 1, and
		// when none match the method falls through to 0.
		List<MSafeLevel> settingList = mClientBindDao.getMSafeLevelByOrgID(member.getOrgAccountId());
		if (settingList != null && !settingList.isEmpty()) {
		for (MSafeLevel setting : settingList ) {
			String entity_type = setting.getEntityType();
			long entity_id = setting.getEntity_id();
			// "Account" rules match the account id and "Department" rules match the department id;
			// every other entity type is compared with the member's own id.
			if ("Account".equals(entity_type)) {
				if (member.getOrgAccountId().longValue() == entity_id) {
					return 1; 
				}
			}else if("Department".equals(entity_type)) {
			  if (member.getOrgDepartmentId().longValue() == entity_id) {
				  return 1;
			  }	
			}else {
			  if (member.getId().longValue() == entity_id) {
				  return 1;
			  }
			}
		}
		}
		return 0;
	}
	@Override
	public Map<String, String> getSafeLevel(long org_id) throws BusinessException {
		Map<String, String> result = new HashMap<String, String>();
		List<MSafeLevel> settingList = mClientBindDao.getMSafeLevelByOrgID(org_id);
		String entityName = "";
		String entityId = "";
		if (settingList != null && !settingList.isEmpty()) {
		for (MSafeLevel setting : settingList ) {
			V3xOrgEntity orgEntity = orgManager.getEntityOnlyById(setting.getEntity_id());
			if (orgEntity != null) {
				 entityId += (setting.getEntityType() + "|" + setting.getEntity_id()+",");
				 entityName += (orgEntity.getName()+",");
			}
		}
		// Both strings grow together, so one length check is enough to trim the trailing comma
		// from each.
		if(entityId.length() > 1){
			entityId = entityId.substring(0, entityId.length() -1);
			entityName = entityName.substring(0, entityName.length() -1);
			}
		}
		result.put("entityName", entityName);
		result.put("entityId", entityId);
		return result;
	}
	@Override
	public boolean saveMSafeLevels(List<Long> ids) throws BusinessException {
		long orgId = AppContext.getCurrentUser().getAccountId();
		Map<String, String> oldmodel = this.getSafeLevel(orgId);
		String oldids = oldmodel.get("entityId");
		mClientBindDao.deleteMSafeLevelByOrgID(AppContext.currentAccountId());
		MSafeLevel level = null;
		for ( Long id : ids) {
			String idstr = String.valueOf(id);
			//不在原来的安全等级里面的，踢出其登陆
			if (!(oldids + ",").contains("|" + idstr + ",")) {
				V3xOrgMember v3xMember = orgManager.getMemberById(id);
				OnlineUser user = v3xMember == null ? null : OnlineRecorder.getOnlineUser(v3xMember.getLoginName());
				if (user != null && !"pc".equals(user.getLoginType())) {
					OnlineRecorder.moveToOffline(v3xMember.getLoginName(), Constants.LoginOfflineOperation.adminKickoff);
					MLoginManagerImpl.sessionMapper.remove(v3xMember.getLoginName());
				}
			}	
			level = new MSafeLevel();
			level.setEntity_id(id);
			level.setOrg_id(AppContext.currentAccountId());
			level.setModifyDate(new Date());
			// Each saved entry takes its entity type from OrgManager and an id from the UUID's
			// high 64 bits.
			level.setEntityType(orgManager.getEntityOnlyById(id).getEntityType());
			level.setId(UUID.randomUUID().getMostSignificantBits());
			mClientBindDao.saveMSafeLevel(level);
		}
		return true;
	}
	@Override
	public FlipInfo getAllApplyVo(FlipInfo info, Map<String, Object> params) throws BusinessException{
		FlipInfo result = info;
		this.mClientBindDao.getAllBindApply(info, params);
		List<MBindApply> list = (List<MBindApply>)info.getData();
		List<MBindApplyBo> voList = null;
		if (list != null && !list.isEmpty()){
			voList = new LinkedList<MBindApplyBo>();
			MBindApplyBo vo = null;
			for (MBindApply m : list) {
				vo = MBindUtils.convertApplyPoToBo(m,orgManager);
				voList.add(vo);
			}
			result.setData(voList);
		  return result;
		}
		voList = new ArrayList<MBindApplyBo>(0);
		result.setData(voList);
		return result;
	}
	@Override
	public MBindInfoBo viewBindedOne(long memberID, String clientNum)
			throws BusinessException {
		MBindedInfo info = mClientBindDao.getBindedInfo(memberID, clientNum);
		if (info == null) {
			return null;
		}
		return MBindUtils.convertMBindedPoTotBo(info, orgManager);
	}
	@Override
	public MBindApplyBo viewBindApplyOne(long memberID, String clientNum)
			throws BusinessException {
		MBindApply result = mClientBindDao.getBindApply(memberID, clientNum);
		if (result == null) {
			return null;
		}
		MBindApplyBo bo = MBindUtils.convertApplyPoToBo(result, orgManager);
		return bo;
	}
	@Override
	public int agreeApply(Map<String, Object> info) {
		long memberID = 0l;
		V3xOrgMember member = null;
		try {
			memberID = Long.parseLong(info.get("memberID").toString());
			member = orgManager.getMemberById(memberID);
			if (member == null) {
				return 7;  //员工不存在，不可操作
			}
		} catch (Exception e) {
			return 7;
		}
		String clientNum = (String)info.get("clientNum");
		String clientName = (String)info.get("clientName");
		String clientType = (String)info.get("clientType");
		List<MBindedInfo> infoList = mClientBindDao.getBindedInfoByMemberID(memberID);
		MBindedInfo binded = mClientBindDao.getBindInfoByBindNum(clientNum);
		if (binded != null) {
			return -1; //客户端已经绑定，不可以再次绑定
		}
		// When the DAO returns null instead of a list, the cap check is skipped. The cap comes
		// from the current user's account, not the member's.
		if (infoList != null) {
		MBindMaxNum num = mClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
		int bindMax = num == null ? 5 : num.getBind_max();
		if (infoList.size() >= bindMax) {
			return -2;  
		}
		}
		MBindedInfo bindedinfo = new MBindedInfo();
		bindedinfo.setId(UUID.randomUUID().getLeastSignificantBits());
		bindedinfo.setBindDate(new Date());
		bindedinfo.setState(1);
		bindedinfo.setOrgID(AppContext.currentAccountId());
		bindedinfo.setClientName(clientName);
		bindedinfo.setClientType(clientType);
		bindedinfo.setClientNum(clientNum);
		bindedinfo.setMemberName(member.getName());
		bindedinfo.setMemberID(memberID);
		mClientBindDao.saveBindedInfo(bindedinfo);
		mClientBindDao.deleteBindApply(memberID, clientNum);
		return 0;
	}
	@Override
	public String disagreeBindApplys(List<String> clientNums) {
		if (clientNums != null && !clientNums.isEmpty()) {
			List<MBindApply> list = new LinkedList<MBindApply>();
			MBindApply apply = null;
			for(String ids : clientNums) {
				long pid = Long.parseLong(ids);
				apply = mClientBindDao.getBindApplyById(pid);
				if (apply != null) {
				  list.add(apply);
				}
			}	
			mClientBindDao.deleteBindApplys(list);
		}
		return ResourceUtil.getString("m1.bind.apply.disagree.label");
	}
	@Override
	public String agreeBindApplys(List<String> clientNums) throws BusinessException {
		MBindedInfo info = null;
		List<MBindedInfo> list = new LinkedList<MBindedInfo>();
		MBindApply apply = null;
		List<MBindApply> applyList = new LinkedList<MBindApply>();
		List<MBindApply> checkApplyList = new LinkedList<MBindApply>();
		Map<Long, Integer> bindedListSize = new HashMap<Long, Integer>();
		Map<Long, Integer> applyListSize = new HashMap<Long, Integer>();
		Map<String, Long> map = new HashMap<String, Long>();
		MBindMaxNum nums = mClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
		int num = nums == null ? 5 : nums.getBind_max();
		if (clientNums != null && !clientNums.isEmpty()) {
			for(String id : clientNums) {
				long ids = Long.parseLong(id);
				apply = mClientBindDao.getBindApplyById(ids);
				if(apply != null) {
					List<MBindedInfo> bindedList = mClientBindDao.getAllBindedInfoByMemberID(apply.getMemberID());
					int number = applyListSize.get(apply.getMemberID()) == null ? 0 : applyListSize.get(apply.getMemberID());
					number ++;
					applyListSize.put(apply.getMemberID(), number);
					checkApplyList.add(apply);
					bindedListSize.put(apply.getMemberID(), bindedList == null ? 0 : bindedList.size());
				}
			}	
			//批量判断重复的ID是否超过限制
			for (Long memberID : applyListSize.keySet()) {
				  int bindSize = bindedListSize.get(memberID) == null ? 0 : bindedListSize.get(memberID);
				  int applySize = applyListSize.get(memberID) == null ? 0 : applyListSize.get(memberID);
				  if (bindSize + applySize > num) {
					  return ResourceUtil.getString("m1.bind.apply.outnumber");
				  }
			}
			//执行绑定
			for (MBindApply bindApply : checkApplyList) {
				try {
					apply = bindApply;
					if(apply != null) {
						List<MBindedInfo> infoList = mClientBindDao.getAllBindedInfoByMemberID(apply.getMemberID());
						int size = (infoList == null ? 0 : infoList.size());
						// This counts only stored bindings; applications accepted earlier in the
						// batch are not saved yet, so the first pass's per-member total is what
						// bounds the batch.
						if(size >= num){
							return ResourceUtil.getString("m1.bind.apply.outnumber");
						}
						MBindedInfo bindedInfo = mClientBindDao.getBindInfoByBindNum(apply.getClientNum());
					    if (bindedInfo != null) {
					    	return ResourceUtil.getString("m1.bind.clientBinded");
					    }
					    // The map holds the client numbers taken so far in this batch, so a second
					    // application for the same device returns a message naming that number.
					    Long tem = map.get(apply.getClientNum()); 
					    if (tem == null) {
					    map.put(apply.getClientNum(), apply.getMemberID());
					    info = MBindUtils.convertApply(apply, orgManager);
					    list.add(info);
					    applyList.add(apply);
					    }else {
					    	return ResourceUtil.getString("m1.bind.apply.repeatClientNum", apply.getClientNum());
					    }
					  }
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						throw new BusinessException(e.getMessage());
					}
				}
		}
		//删除已通过的申请信息
		mClientBindDao.deleteBindApplys(applyList);
		mClientBindDao.saveBindedInfo(list);
		return ResourceUtil.getString("m1.bind.bind.success");
	}
	@Override
	public String createBindInfo(Map<String, Object> info) throws BusinessException {
		String pid = (String)info.get("pid");
		String memberID = (String)info.get("memberID");
		String memberName = (String)info.get("memberName");
		String clientType = (String)info.get("clientType");
		if(StringUtils.isBlank(clientType)){
			return ResourceUtil.getString("m1.bind.binded.create.failed","");
		}
		String clientNum = (String)info.get("clientNum");
		String stateFlag = (String)info.get("stateFlag");
		String clientName = (String)info.get("clientName");
		int state = "1".equals(stateFlag) ? 1 : 2;
		long mid = 0l;
		V3xOrgMember member = null;
		try {
			mid = Long.parseLong(memberID);
			member = orgManager.getMemberById(mid);
			if (member == null){
				return ResourceUtil.getString("m1.bind.create.nomember", memberName);
			}
			//这是与绑定的数据进行修改操作，不是创建操作
			if (Strings.isNotBlank(pid)){
				Long id = Long.parseLong(pid); 
				// In edit mode a client number bound elsewhere is allowed only when it is the
				// number this binding already has.
				MBindedInfo bif = mClientBindDao.getBindInfoByBindNum(clientNum);
				MBindedInfo bindedinfo = mClientBindDao.getbindedInfoById(id);
				if (bif != null) {
					if (!bif.getClientNum().equals(bindedinfo.getClientNum())){
						return ResourceUtil.getString("m1.bind.bind.agree.failed.binded", clientNum, bif.getMemberName());
					}
				}
				// The cap is checked only when the binding moves to a different member. Because
				// the test is "<=", a target member already holding the cap's number of bindings
				// is refused.
				if (mid != bindedinfo.getMemberID().longValue()) {
				List<MBindedInfo> bindeds = mClientBindDao.getBindedInfoByMemberID(mid);
				MBindMaxNum maxnum = mClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
				int number = maxnum == null ? 5 : maxnum.getBind_max();
				int bindedNum = bindeds == null ? 0 : bindeds.size();
				if (number <= bindedNum) {
					return ResourceUtil.getString("m1.bind.bind.agree.failed.outNum", member.getName());

				}
				}
				bindedinfo.setClientName(clientName);
				bindedinfo.setClientNum(clientNum);
				bindedinfo.setClientType(clientType);
				bindedinfo.setState(state);
				bindedinfo.setMemberName(member.getName());
				bindedinfo.setMemberID(mid);
				mClientBindDao.saveBindedInfo(bindedinfo);

				//若更改后状态变为禁止绑定，则踢出绑定者的登陆
				if (bindedinfo != null && bindedinfo.getState() == 2) {
					String deviceCode = (String) MLoginManagerImpl.bindedMap.get(bindedinfo.getMemberID());
					V3xOrgMember v3xMember = orgManager.getMemberById(bindedinfo.getMemberID());
					OnlineUser user = OnlineRecorder.getOnlineUser(v3xMember.getLoginName());
					if (user != null && !"pc".equals(user.getLoginType()) && bindedinfo.getClientNum().equals(deviceCode)) {
						OnlineRecorder.moveToOffline(v3xMember.getLoginName(), Constants.LoginOfflineOperation.adminKickoff);
						MLoginManagerImpl.sessionMapper.remove(v3xMember.getLoginName());
					}
				}	
				return ResourceUtil.getString("m1.bind.modify.success");
			}
		} catch (Exception e) {
			// Only edit-mode failures after the member is found return the failure message here;
			// other exceptions fall through to the checks below.
			if (member != null && Strings.isNotBlank(pid)) {
				return ResourceUtil.getString("m1.bind.binded.create.failed", "");
			}
		}
		// An exception in the block above before the member is found, such as an unparsable
		// memberID, carries on to the check below.
		if (member == null){
			return ResourceUtil.getString("m1.bind.create.nomember", memberName);
		}
		//判断这个客户端是否被绑定
		MBindedInfo bindedinfo = mClientBindDao.getBindInfoByBindNum(clientNum);
		if (bindedinfo != null) {
			return ResourceUtil.getString("m1.bind.bind.agree.failed.binded", clientNum,bindedinfo.getMemberName());
		}
		MBindMaxNum bindNum = mClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
		List<MBindedInfo> bindeds = mClientBindDao.getBindedInfoByMemberID(member.getId());
		int max = bindNum == null ? 5 : bindNum.getBind_max();
		int bindedCount = bindeds == null ? 0 : bindeds.size(); 
		// Example: the cap is 5 and the member holds 5 bindings, so 5 >= 5 refuses the new one.
		if (bindedCount >= max) {
			return ResourceUtil.getString("m1.bind.bind.agree.failed.outNum", member.getName());
		}
		MBindedInfo newInfo = new MBindedInfo();
		newInfo.setId(UUID.randomUUID().getLeastSignificantBits());
		newInfo.setBindDate(new Date());
		newInfo.setClientName(clientName);
		newInfo.setClientType(clientType);
		newInfo.setMemberID(member.getId());
		newInfo.setClientNum(clientNum);
		newInfo.setMemberName(member.getName());
		newInfo.setOrgID(AppContext.currentAccountId());
		newInfo.setState(state);
		mClientBindDao.saveBindedInfo(newInfo);
		return ResourceUtil.getString("m1.bind.create.success");
	}
	@Override
	public String forbiddenInfos(List<String> clientNums) {
		try {
			updateBindInfo(clientNums, 2);
		} catch (Exception e) {
			return ResourceUtil.getString("m1.bind.binded.forbidden.failed");
		}
		return ResourceUtil.getString("m1.bind.binded.forbidden.success");
	}
	@Override
	public String startingBindInfo(List<String> clientNums) {
		try {
			updateBindInfo(clientNums, 1);
		} catch (Exception e) {
			return ResourceUtil.getString("m1.bind.binded.starting.failed");
		}
		return ResourceUtil.getString("m1.bind.binded.starting.success");
	}
	
	/**
	 * Bindings are looked up by client number and given the new state. All of them are written in
	 * one updateBindedInfo call after the loop, so any sessions end before the state change is
	 * stored.
	 */
	private boolean updateBindInfo(List<String> clientNums, int state) throws BusinessException {
		boolean result = false;
		List<MBindedInfo> infoList = new LinkedList<MBindedInfo>();
		for(String clientNum : clientNums) {
			MBindedInfo info = mClientBindDao.getBindInfoByBindNum(clientNum);
			if (info != null) {
			info.setState(state);
			}
			//若更改后状态变为禁止绑定，则踢出绑定者的登陆
			if (info != null && state == 2) {
				// bindedMap maps a member id to the device code of the current login. The session
				// ends only when it is non-"pc" and on this binding's client.
				String deviceCode = (String) MLoginManagerImpl.bindedMap.get(info.getMemberID());
				V3xOrgMember v3xMember = orgManager.getMemberById(info.getMemberID());
				OnlineUser user = OnlineRecorder.getOnlineUser(v3xMember.getLoginName());
				if (user != null && !"pc".equals(user.getLoginType()) && info.getClientNum().equals(deviceCode)) {
					OnlineRecorder.moveToOffline(v3xMember.getLoginName(), Constants.LoginOfflineOperation.adminKickoff);
					MLoginManagerImpl.sessionMapper.remove(v3xMember.getLoginName());
				}
			}
			infoList.add(info);
		}
		mClientBindDao.updateBindedInfo(infoList);
		return result;
	}
	@Override
	public String deleteBindInfo(List<Map<String, Object>> clientNums) {
		try {
			String clientNum;
			for (Map<String, Object> map : clientNums){
				clientNum = (String)map.get("clientNum");
				if (Strings.isNotBlank(clientNum)){
					mClientBindDao.deleteBindInfoByClientNum(clientNum);
				}
			}
		} catch (Exception e) {
			return ResourceUtil.getString("m1.bind.binded.delete.failed");

		}
		return ResourceUtil.getString("m1.bind.binded.delete.success");
	}
	@Override
	public boolean updateMBindedInfo(long memberID, String memberName) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("memberID", memberID);
		param.put("memberName", memberName);
		return mClientBindDao.updateBindedInfo(param);
	}
	@Override
	public boolean deleteInfoByMemberID(long memberID) {
		// Removes every binding of the member through the DAO and returns the DAO's result.
		return mClientBindDao.deleteBindInfoByMemberID(memberID);
	}

	@Override
	public String checkEntityIds(String ids) {
		String result = "";
		if (Strings.isNotBlank(ids)) {
			V3xOrgEntity entity = null;
			for (String idStr : ids.split(",")){
				try{
					long id = Long.parseLong(idStr);
					entity = orgManager.getEntityOnlyById(id);
					result += (entity.getEntityType()+"|"+entity.getId()+",");
				} catch (Exception e) {

				}
			}
		}
		if (Strings.isNotBlank(result)) {
			result = result.substring(0, result.length() -1);
		}
		return result;
	}
	@Override
	public String disagreeApply(Map<String, String> param) {
		if (param != null) {
			if (Strings.isNotBlank(param.get("clientNum"))) {
			String idstr = param.get("memberID");
			try {
				long memberID = Long.parseLong(idstr);
				mClientBindDao.deleteBindApply(memberID,param.get("clientNum") );
			} catch (Exception e) {

			}
		}
		}
		return ResourceUtil.getString("m1.bind.apply.disagree.label");
	}
	@Override
	public boolean updateSafeLevel(long unitId) {
		mClientBindDao.deleteMSafeLevelByEntityId(unitId);
		return true;
	}
	@Override
	public boolean updateMBindedInfo(long memberID, long newOrgID) {
		return mClientBindDao.updateMbindedInfo(memberID, newOrgID);
	}
	@Override
	public boolean deleteApplyById(long memberID) {
		return mClientBindDao.deleteBindApply(memberID);
	}
	@Override
	public boolean updateApply(long memberID, String memberName) {
		return mClientBindDao.updateApplys(memberID, memberName);
	}
	
}
