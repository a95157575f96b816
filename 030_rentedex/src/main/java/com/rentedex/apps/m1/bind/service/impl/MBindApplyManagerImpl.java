/*
 * Handles a user's application to bind a client device, which results either in a saved MBindApply
 * or in a refusal. The member is found by login name, and three checks follow. The first refuses a
 * device number that is already bound to anyone. The second stops a member who has reached the
 * organisation's binding limit. The third rejects a device the member already has pending. Both
 * collaborators are supplied through setters and must be set before either apply method is called.
 * bindApplyByUserNew runs the same path after switching the session locale.
 */
package com.rentedex.apps.m1.bind.service.impl;

import com.rentedex.apps.m1.bind.dao.MClientBindDao;
import com.rentedex.apps.m1.bind.manager.MBindApplyManager;
import com.rentedex.apps.m1.bind.po.MBindApply;
import com.rentedex.apps.m1.bind.po.MBindMaxNum;
import com.rentedex.apps.m1.bind.po.MBindedInfo;
import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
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

public class MBindApplyManagerImpl implements MBindApplyManager {
	private OrgManager orgManager;
	private MClientBindDao mClientBindDao;

	
	/**
	 * Result codes are 0 for saved, 1 for an unknown login, 4 for a device already bound, 3 for a
	 * member at the limit and 2 for the same device already pending. The checks run in that order,
	 * and the first failure returns.
	 */
	public MBindApplyResult bindApplyByUser(String loginname, String clientName,String clientNum,String clientType) throws BusinessException {
		MBindApplyResult mBindApplyResult = new MBindApplyResult();
		V3xOrgMember m=orgManager.getMemberByLoginName(loginname);
		if(m==null){
			mBindApplyResult.setResultCode(1);
			mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.login.UserNotexist"));
			mBindApplyResult.setSuccessFlag(false);
			return mBindApplyResult;
		}
		
		// The lookup uses only the device number, not the member. A device bound to any member
		// therefore blocks the application.
		MBindedInfo mBindedInfo=mClientBindDao.getBindInfoByBindNum(clientNum);
		//判断设备是否存在
		if(mBindedInfo!=null){
			mBindApplyResult.setResultCode(4);
			mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.login.apply.binded"));
			mBindApplyResult.setSuccessFlag(false);
			return mBindApplyResult;
		}
		List<MBindedInfo> mBindedInfos=mClientBindDao.getAllBindedInfoByMemberID(m.getId());
		MBindMaxNum mBindMaxNum=mClientBindDao.getMBindNumByOrg(m.getOrgAccountId());
		List<MBindApply> mBindApplies=mClientBindDao.getAllBindApplyByMemberID(m.getId());
		
		// Example: the organisation has no MBindMaxNum row, so maxnum is 5. A member with 5 bound
		// devices gets code 3, while one with 4 passes. Pending applications are not counted
		// toward this limit.
		int maxnum=mBindMaxNum==null ? 5 : mBindMaxNum.getBind_max();
		int bindnum=mBindedInfos==null ? 0 : mBindedInfos.size();
		int applynum=mBindApplies == null ? 0 : mBindApplies.size();
		//判断申请数量是否超过最大数量
		if(maxnum<= bindnum){
			mBindApplyResult.setResultCode(3);
			mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.login.apply.outnum"));
			mBindApplyResult.setSuccessFlag(false);
			return mBindApplyResult;
		}
		//判断该设备是否已经提交过
		if(applynum>0){
			for(MBindApply mBindApply : mBindApplies){
				if(clientNum.equals(mBindApply.getClientNum())){
					mBindApplyResult.setResultCode(2);
					mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.apply.clientHasapplied"));
					mBindApplyResult.setSuccessFlag(false);
					return mBindApplyResult;
				}
			}
		} 
		//插入申请表
		MBindApply mBindApply=new MBindApply();
		mBindApply.setOrgID(m.getOrgAccountId());
		mBindApply.setMemberID(m.getId());
		mBindApply.setApplyDate(new Date());
		mBindApply.setClientName(clientName);
		mBindApply.setClientNum(clientNum);
		mBindApply.setClientType(clientType);
		mBindApply.setMemberName(m.getName());
		// The id is the low 64 bits of a random UUID, so it may be negative.
		mBindApply.setId(UUID.randomUUID().getLeastSignificantBits());
		mClientBindDao.saveBindApply(mBindApply);
		mBindApplyResult.setResultCode(0);
		mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.apply.success"));
		mBindApplyResult.setSuccessFlag(true);
		
		return mBindApplyResult;
	}
	
	/**
	 * Same checks, result codes and saved record as bindApplyByUser. The difference is that the
	 * session locale may be changed first, before any message is looked up.
	 */
	public MBindApplyResult bindApplyByUserNew(String loginname, String clientName,String clientNum,String clientType,String locale) throws BusinessException {
		MBindApplyResult mBindApplyResult = new MBindApplyResult();
		V3xOrgMember m=orgManager.getMemberByLoginName(loginname);
		
		HttpSession session = AppContext.getRawSession();
		// The matching is a case-sensitive substring test. "en-US" selects English, and "zh-Hant"
		// or "zh-TW" select zh_TW. Any other value, such as "zh-CN", leaves the session locale
		// unchanged.
		if(locale.contains("en")){
			Locale local=new Locale("en");
			LocaleContext.setLocale(session, local);
		}else if(locale.contains("Hant") || locale.contains("TW")){
			Locale local=new Locale("zh", "TW");
			LocaleContext.setLocale(session, local);
		}
		// The locale switch happens before this check, so even the unknown-user message is looked
		// up after the change.
		if(m==null){
			mBindApplyResult.setResultCode(1);
			mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.login.UserNotexist"));
			mBindApplyResult.setSuccessFlag(false);
			return mBindApplyResult;
		}
		
		MBindedInfo mBindedInfo=mClientBindDao.getBindInfoByBindNum(clientNum);
		//判断设备是否存在
		if(mBindedInfo!=null){
			mBindApplyResult.setResultCode(4);
			mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.login.apply.binded"));
			mBindApplyResult.setSuccessFlag(false);
			return mBindApplyResult;
		}
		List<MBindedInfo> mBindedInfos=mClientBindDao.getAllBindedInfoByMemberID(m.getId());
		MBindMaxNum mBindMaxNum=mClientBindDao.getMBindNumByOrg(m.getOrgAccountId());
		List<MBindApply> mBindApplies=mClientBindDao.getAllBindApplyByMemberID(m.getId());
		
		int maxnum=mBindMaxNum==null ? 5 : mBindMaxNum.getBind_max();
		int bindnum=mBindedInfos==null ? 0 : mBindedInfos.size();
		int applynum=mBindApplies == null ? 0 : mBindApplies.size();
		//判断申请数量是否超过最大数量
		if(maxnum<= bindnum){
			mBindApplyResult.setResultCode(3);
			mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.login.apply.outnum"));
			mBindApplyResult.setSuccessFlag(false);
			return mBindApplyResult;
		}
		//判断该设备是否已经提交过
		if(applynum>0){
			for(MBindApply mBindApply : mBindApplies){
				if(clientNum.equals(mBindApply.getClientNum())){
					mBindApplyResult.setResultCode(2);
					mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.apply.clientHasapplied"));
					mBindApplyResult.setSuccessFlag(false);
					return mBindApplyResult;
				}
			}
		} 
		//插入申请表
		MBindApply mBindApply=new MBindApply();
		mBindApply.setOrgID(m.getOrgAccountId());
		mBindApply.setMemberID(m.getId());
		mBindApply.setApplyDate(new Date());
		mBindApply.setClientName(clientName);
		mBindApply.setClientNum(clientNum);
		mBindApply.setClientType(clientType);
		mBindApply.setMemberName(m.getName());
		mBindApply.setId(UUID.randomUUID().getLeastSignificantBits());
		mClientBindDao.saveBindApply(mBindApply);
		mBindApplyResult.setResultCode(0);
		mBindApplyResult.setResultMessage(ResourceUtil.getString("m1.bind.apply.success"));
		mBindApplyResult.setSuccessFlag(true);
		
		return mBindApplyResult;
	}

	/**
	 * The getters and setters expose the org manager and the DAO. Both setters must be called
	 * before either apply method is used.
	 */
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public MClientBindDao getmClientBindDao() {
		return mClientBindDao;
	}

	public void setmClientBindDao(MClientBindDao mClientBindDao) {
		this.mClientBindDao = mClientBindDao;
	}

}
