/*
 * Handles a mobile user's request to bind a device. It resolves the member by login name, then
 * checks in order that the device is bound to nobody, that the member's bindings are under the
 * unit cap, and that the member has no pending request for the same device number. The first
 * failing check returns a result with a nonzero code (1, 4, 3, then 2) and a message; passing all
 * of them saves a new M3BindApply and returns code 0. Both methods run the same steps, the second
 * after setting the session locale. orgManager and m3ClientBindDao come through setters and must
 * be set before either call.
 */
package com.rentedex.apps.m3.bind.service.impl;

import com.rentedex.apps.m3.bind.dao.M3ClientBindDao;
import com.rentedex.apps.m3.bind.manager.M3BindApplyManager;
import com.rentedex.apps.m3.bind.po.M3BindApply;
import com.rentedex.apps.m3.bind.po.M3BindMaxNum;
import com.rentedex.apps.m3.bind.po.M3BindedInfo;
import com.rentedex.apps.m3.bind.vo.M3BindApplyResult;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.servlet.http.HttpSession;

public class M3BindApplyManagerImpl implements M3BindApplyManager {
	private OrgManager orgManager;
	private M3ClientBindDao m3ClientBindDao;
	@Override
	public M3BindApplyResult bindApplyByUser(String loginName,String clientName,String clientNum,String clientType)
			throws BusinessException {
		M3BindApplyResult result = new M3BindApplyResult();
		V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
		if(null == member){//用户名不存在
			result.setResultCode(1);
			result.setResultMessage(ResourceUtil.getString("m3.login.UserNotexist"));
			result.setSuccessFlag(false);
			return result;
		}
		
		// The lookup is by device number alone, so a device bound to any member, not just this
		// one, is refused with code 4; this check runs before the cap check, so it wins when both
		// would fail.
		M3BindedInfo binded = m3ClientBindDao.getBindInfoByBindNum(clientNum);
		if(binded !=null){//已经被绑定
			result.setResultCode(4);
			result.setResultMessage(ResourceUtil.getString("m3.bind.login.apply.binded"));
			result.setSuccessFlag(false);
			return result;
		}
		
		List<M3BindedInfo> bindedList = m3ClientBindDao.getAllBindedInfoByMemberID(member.getId());
		M3BindMaxNum bindNum = m3ClientBindDao.getMBindNumByOrg(member.getOrgAccountId());
		List<M3BindApply> applyList = m3ClientBindDao.getAllBindApplyByMemberID(member.getId());
		
		// With no cap row for the unit the cap is 5, and null lists count as empty. Example: a cap
		// of 5 with 5 bindings gives 5<=5 and code 3, while 4 bindings passes. Pending requests do
		// not count toward the cap, so 4 bindings plus 3 requests still passes.
		int bindMax = bindNum == null?5:bindNum.getBind_max();
		int bindSize = bindedList == null?0:bindedList.size();
		int applySize = applyList == null?0:applyList.size();
		
		if(bindMax<=bindSize){
			result.setResultCode(3);
			result.setResultMessage(ResourceUtil.getString("m3.bind.login.apply.outnum"));
			result.setSuccessFlag(false);
			return result;
		}
		
		
		if(applySize>0){
			for(M3BindApply apply : applyList){
				// equals is called on the argument, so only an exact, case-sensitive match of the
				// device number counts as a duplicate.
				if(clientNum.equals(apply.getClientNum())){
					result.setResultCode(2);
					result.setResultMessage(ResourceUtil.getString("m3.bind.apply.clientHasapplied"));
					result.setSuccessFlag(false);
					return result;
				}
			}
		}
		
		M3BindApply apply = new M3BindApply();
		apply.setOrgID(member.getOrgAccountId());
		apply.setMemberID(member.getId());
		apply.setApplyDate(new Date());
		apply.setClientName(clientName);
		apply.setClientNum(clientNum);	
		apply.setClientType(clientType);
		apply.setMemberName(member.getName());
		// The ID is the low 64 bits of a random UUID, so it can be negative.
		apply.setId(UUID.randomUUID().getLeastSignificantBits());
		m3ClientBindDao.saveBindApply(apply);
		
		result.setResultCode(0);
		result.setResultMessage(ResourceUtil.getString("m3.bind.apply.success"));
		result.setSuccessFlag(true);
		return result;
	}
	@Override
	public M3BindApplyResult bindApplyByUserNew(String loginName,
			String clientName, String clientNum,String clientType,String local)
			throws BusinessException {
		M3BindApplyResult result = new M3BindApplyResult();
		V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
		HttpSession session = AppContext.getRawSession();
		// The session locale is changed before any result message is looked up, including the
		// unknown-user one; contains is case-sensitive, so "en" matches "en-US" but not "EN", and
		// a string matching neither branch leaves the session locale as it was.
		if (local.contains("en")) {
			Locale local1 = new Locale("en");
			LocaleContext.setLocale(session, local1);
		} else if (local.contains("Hant") || local.contains("TW")) {
			Locale local1 = new Locale("zh", "TW");
			LocaleContext.setLocale(session, local1);
		}
		if(null == member){//用户名不存在
			result.setResultCode(1);
			result.setResultMessage(ResourceUtil.getString("m3.login.UserNotexist"));
			result.setSuccessFlag(false);
			return result;
		}
		
		M3BindedInfo binded = m3ClientBindDao.getBindInfoByBindNum(clientNum);
		if(binded !=null){//已经被绑定
			result.setResultCode(4);
			result.setResultMessage(ResourceUtil.getString("m3.bind.login.apply.binded"));
			result.setSuccessFlag(false);
			return result;
		}
		
		List<M3BindedInfo> bindedList = m3ClientBindDao.getAllBindedInfoByMemberID(member.getId());
		M3BindMaxNum bindNum = m3ClientBindDao.getMBindNumByOrg(member.getOrgAccountId());
		List<M3BindApply> applyList = m3ClientBindDao.getAllBindApplyByMemberID(member.getId());
		
		int bindMax = bindNum == null?5:bindNum.getBind_max();
		int bindSize = bindedList == null?0:bindedList.size();
		int applySize = applyList == null?0:applyList.size();
		
		if(bindMax<=bindSize){
			result.setResultCode(3);
			result.setResultMessage(ResourceUtil.getString("m3.bind.login.apply.outnum"));
			result.setSuccessFlag(false);
			return result;
		}
		
		
		if(applySize>0){
			for(M3BindApply apply : applyList){
				if(clientNum.equals(apply.getClientNum())){
					result.setResultCode(2);
					result.setResultMessage(ResourceUtil.getString("m3.bind.apply.clientHasapplied"));
					result.setSuccessFlag(false);
					return result;
				}
			}
		}
		
		M3BindApply apply = new M3BindApply();
		apply.setOrgID(member.getOrgAccountId());
		apply.setMemberID(member.getId());
		apply.setApplyDate(new Date());
		apply.setClientName(clientName);
		apply.setClientNum(clientNum);	
		apply.setClientType(clientType);
		apply.setMemberName(member.getName());
		apply.setId(UUID.randomUUID().getLeastSignificantBits());
		m3ClientBindDao.saveBindApply(apply);
		
		result.setResultCode(0);
		result.setResultMessage(ResourceUtil.getString("m3.bind.apply.success"));
		result.setSuccessFlag(true);
		return result;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public M3ClientBindDao getM3ClientBindDao() {
		return m3ClientBindDao;
	}
	public void setM3ClientBindDao(M3ClientBindDao m3ClientBindDao) {
		this.m3ClientBindDao = m3ClientBindDao;
	}

}
