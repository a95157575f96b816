/*
 * Lets an account administrator view and change U8 organisation sync. autoSynch renders the
 * settings page, and synchOperation either starts a manual sync for the chosen accounts or stores
 * the automatic schedule, then redirects back to autoSynch. Both fill the model from
 * U8OrgSyncTask's static schedule values and from addAccounts2Mav, which lists mapped accounts
 * with their superior's short name. synchOperation applies changes only when isCheckServerSame
 * finds that the stored user info still has the configured server's address.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.constants.OrgTriggerDate;
import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.manager.U8OrgManager;
import com.rentedex.apps.u8.manager.U8OrgSynRecordManager;
import com.rentedex.apps.u8.manager.U8ServerManager;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.scheduletask.U8OrgSyncTask;
import com.rentedex.apps.u8.scheduletask.U8ScheduleTaskManager;
import com.rentedex.apps.u8.vo.WebOrgAccount;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * U8组织同步控制器
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator})
public class U8AutoSynchController extends BaseController {
	private static final Log log = LogFactory.getLog(U8AutoSynchController.class);
	private U8OrgSynRecordManager u8OrgRecordManager;
	private U8OrgManager u8OrgManager;
	private U8ScheduleTaskManager u8Scheduler;
	private U8UserInfoManager u8UserInfoManager;
	private U8ServerManager u8ServerManager;


	public void setU8ServerManager(U8ServerManager u8ServerManager) {
		this.u8ServerManager = u8ServerManager;
	}


	public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
		this.u8UserInfoManager = u8UserInfoManager;
	}

	
	public void setU8Scheduler(U8ScheduleTaskManager u8Scheduler) {
		this.u8Scheduler = u8Scheduler;
	}
	
	public void setU8OrgManager(U8OrgManager u8OrgManager) {
		this.u8OrgManager = u8OrgManager;
	}
	
	public void setU8OrgRecordManager(U8OrgSynRecordManager u8OrgRecordManager) {
		this.u8OrgRecordManager = u8OrgRecordManager;
	}
	
	public final String NC_RESOURCE_NAME = "com.rentedex.apps.u8.resources.i18n.U8Resources";
	
	private OrgManagerDirect orgManagerDirect;
	private OrgManager orgManager;
	
	public OrgManagerDirect getOrgManagerDirect() {
		return orgManagerDirect;
	}
	
	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


	/**
	 * 自动同步组织架构
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView autoSynch(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("plugin/u8/synchro/autoSynch");
		String synchType = request.getParameter("synchType");
		boolean isHandSynching = u8OrgManager.isSyningHand();
		mav.addObject("isHandSynching", isHandSynching);
		mav.addObject("synchType", synchType);
		
		mav.addObject("type", U8OrgSyncTask.getTriggerDate().getKey());
		mav.addObject("hour", U8OrgSyncTask.getHour());
		mav.addObject("min", U8OrgSyncTask.getMinute());
		mav.addObject("isStart", u8Scheduler.isCanExcute());
		
		// The interval is kept as total hours and shown as days plus hours: 50 hours becomes
		// intervalDay 2 and intervalHour 2, and synchOperation recombines them as day*24+hour.
		int hours = U8OrgSyncTask.getIntervalHour();
		mav.addObject("intervalDay", hours/24);
		mav.addObject("intervalHour", hours%24);
		mav.addObject("intervalMin", U8OrgSyncTask.getIntervalMin());
		mav.addObject("synchTimeType", U8OrgSyncTask.getSynchTimeType());
		
		U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
		// The mismatch message appears only when user info exists; with none, the page renders
		// without an error, although synchOperation will then ignore any submitted change.
		if(u8UserInfoBean != null && !this.isCheckServerSame(u8UserInfoBean)){
			mav.addObject("error", ResourceUtil.getString("u8.message.synch.notmatch"));
		}
		this.addAccounts2Mav(mav);
		return mav;
	}

	
	/**
	 * 推送数据到Model对象
	 * @param modelAndView
	 * @return
	 * @throws BusinessException
	 */
	private ModelAndView addAccounts2Mav(ModelAndView modelAndView) throws BusinessException{
		// Runs before the account list is read, so the list reflects whatever this call removes.
		u8OrgManager.delInvalidMapperInfo(null, null);
		List<OrgUnit> accountlist = u8OrgRecordManager.getlistAccountsWithNCMapper();
			
		List<WebOrgAccount> resultlist = new ArrayList<WebOrgAccount>();
		// If several group accounts appear, the last one wins; it stays null when none is a group.
		Long groupAccountId = null;
		if(accountlist != null){

			for(OrgUnit account : accountlist){
				
				// The group check comes before the id check, so a group account is recorded even
				// if it is then skipped for a null or zero id.
				if(account.isGroup()){
					groupAccountId = account.getId();
				}
				
				WebOrgAccount webaccount = new WebOrgAccount();
				webaccount.setV3xOrgAccount(account);
				// superId is the account's own id; the name shown is that of the account above it.
				Long superId = account.getId();
				if(null == superId || superId == 0)
					continue;
				V3xOrgAccount superaccount = null;
				// A failed lookup is logged and the account is still listed, just without a
				// superior name; an account with no superior likewise gets none.
				try {
					V3xOrgAccount self = orgManager.getAccountById(superId);
					if(null != self && null != self.getSuperior()){
						superaccount = orgManager.getAccountById(self.getSuperior());
					}
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}

				if(null != superaccount){
					webaccount.setSuperiorName(superaccount.getShortName());
				}
				resultlist.add(webaccount);
			}	

		}
		modelAndView.addObject("accountlist",resultlist);
		
		modelAndView.addObject("groupAccountId",groupAccountId);
		return modelAndView;
	}
	
	/**
	 * 同步动作
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView synchOperation(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String synchType = request.getParameter("synchType");

		U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
		
		// When the server check fails nothing is changed, yet the method still redirects with the
		// current schedule values.
		if(isCheckServerSame(u8UserInfoBean)){
			if("hand".equals(synchType)){
				String[] orgIds = request.getParameterValues("orgIds");
				String startTime = request.getParameter("startTime");
				
				List<Long> accountIds = new ArrayList<Long>();
				Long orgId = null;
				
				// Ids that are not valid longs are logged and dropped, so the input 12, x, 7 syncs
				// accounts 12 and 7; with no ids, an empty list is still passed on.
				if(orgIds != null && orgIds.length > 0){
					for(String orgIdStr : orgIds){
						try {
							orgId = Long.parseLong(orgIdStr);
							accountIds.add(orgId);
						} catch (Exception e) {
							log.error("", e);
						}
					}
				}
				
				// 执行同步
				u8OrgManager.synThreadOperation(accountIds,startTime);

			}else if("auto".equals(synchType)){
				String synchTimeType = request.getParameter("synchTimeType");
				boolean isStart = "1".equals(request.getParameter("isStart"));
				// 设置同步时间方式
				if(U8Constants.SYNC_TIME_TYPE.setTime.toString().equals(synchTimeType)){
					// type indexes OrgTriggerDate.values() by ordinal, so it must lie within that
					// enum's range, and all three parameters must be present and numeric or
					// Integer.valueOf throws NumberFormatException.
					int type = Integer.valueOf(request.getParameter("type"));
					int hour = Integer.valueOf(request.getParameter("hour"));
					int min = Integer.valueOf(request.getParameter("min"));
					u8Scheduler.setOrgTriggerDate(OrgTriggerDate.values()[type], hour, min);
					u8Scheduler.setCanExcute(isStart);
					u8Scheduler.setSynchTimeType(0);
				}else if(U8Constants.SYNC_TIME_TYPE.intervalTime.toString().equals(synchTimeType)){
					int intervalDay = Integer.parseInt(request.getParameter("intervalDay"));
					int intervalHour = Integer.parseInt(request.getParameter("intervalHour"));
					int intervalMin = Integer.parseInt(request.getParameter("intervalMin"));
					u8Scheduler.setCanExcute(isStart);
					// Days are folded into hours: 1 day and 3 hours is stored as 27 hours plus
					// intervalMin, and autoSynch splits 27 back into 1 and 3.
					u8Scheduler.setIntervalTime(intervalDay * 24+ intervalHour, intervalMin);
					u8Scheduler.setSynchTimeType(1);
				}
				
				// This is applied again after both branches, so the on/off flag is saved even when
				// synchTimeType matches neither name.
				u8Scheduler.setCanExcute(isStart);
			}
		}

		ModelAndView mav = super.redirectModelAndView("/u8AutoSynch.do?method=autoSynch&synchType=" + synchType);
		mav.addObject("isStart", u8Scheduler.isCanExcute());
		mav.addObject("type", U8OrgSyncTask.getTriggerDate().getKey());
		mav.addObject("hour", U8OrgSyncTask.getHour());
		mav.addObject("min", U8OrgSyncTask.getMinute());
		int hours = U8OrgSyncTask.getIntervalHour();
		mav.addObject("intervalDay", hours/24);
		mav.addObject("intervalHour", hours%24);
		mav.addObject("intervalMin", U8OrgSyncTask.getIntervalMin());
		mav.addObject("synchTimeType", U8OrgSyncTask.getSynchTimeType());
		
		this.addAccounts2Mav(mav);
		return mav;
	}
	
	// Returns false for null user info; otherwise it looks up the configured server by the user's
	// server name and returns true only when that server's address string equals the address
	// stored with the user.
	public boolean isCheckServerSame(U8UserInfoBean u8UserInfoBean) throws BusinessException{
		
		if(u8UserInfoBean == null){
			return false;
		}
		U8ServerBean u8ServerBean = u8ServerManager.findU8ServerByServerName(u8UserInfoBean.getU8_server_name());
		if(!(u8UserInfoBean.getU8ServerAddress().equals(u8ServerBean.getU8_server_address()))){
			return false;
		}
		return true;
	
		
	}
}
