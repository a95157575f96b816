/*
 * Spring MVC controller for the NC organization sync settings page, open only to group and account
 * administrators. autoSynch fills the page from static getters on NCOrgSyncTask, the scheduler's
 * enabled flag and whether a hand sync is running. synchOperation either starts a hand sync for
 * the posted unit ids or writes the schedule settings to the scheduler, logs the action, and then
 * redirects with the same values read back. Both handlers end by calling addAccounts2Mav, which
 * first runs a mapper cleanup and then lists the non-group units with their superior's short name.
 * The manager fields are filled through setters before any request is handled.
 */
package com.rentedex.apps.ntp.controller;

import com.rentedex.apps.nc.constants.OrgTriggerDate;
import com.rentedex.apps.nc.scheduletask.NCOrgSyncTask;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.apps.ntp.manager.NCOrgSynRecordManager;
import com.rentedex.apps.ntp.scheduletask.NCScheduleTaskManager;
import com.rentedex.apps.ntp.vo.WebOrgAccount;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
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
 * The role check annotation limits every handler here to the GroupAdmin and AccountAdministrator
 * roles.
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class NCAutoSynchController extends BaseController {

	private final static Log log = LogFactory.getLog(NCAutoSynchController.class);

	private AppLogManager appLogManager;

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	// synchOperation writes the enabled flag, the schedule and the timing mode here, and both
	// handlers read the flag back.
	private NCScheduleTaskManager ncScheduler;

	public void setNcScheduler(NCScheduleTaskManager ncScheduler) {
		this.ncScheduler = ncScheduler;
	}

	private NCOrgManager ncOrgManager;

	public void setNcOrgManager(NCOrgManager ncOrgManager) {
		this.ncOrgManager = ncOrgManager;
	}

	private NCOrgSynRecordManager ncOrgRecordManager;

	public void setNcOrgRecordManager(
			NCOrgSynRecordManager ncOrgRecordManager) {
		this.ncOrgRecordManager = ncOrgRecordManager;
	}

	public final String NC_RESOURCE_NAME = "com.rentedex.apps.nc.resources.i18n.NCResources";	
	
	/**
	 * 同步组织单元使用的ORGManager
	 */
	private OrgManagerDirect orgManagerDirect;
	// addAccounts2Mav uses this to look up each listed unit and then its superior.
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
	 * 打开自动同步页面
	 */
	public ModelAndView autoSynch(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/nc/autoSynch");
		// The value is passed through to the view unchanged and is not checked here.
		String synchType = request.getParameter("synchType");
		//是否有进程正在进行手动同步
		boolean isHandSynching = ncOrgManager.isSyningHand();
		mav.addObject("isHandSynching", isHandSynching);
		//手动同步还是自动同步
		mav.addObject("synchType", synchType);
		//NC同步类型
		mav.addObject("type", NCOrgSyncTask.getTriggerDate().getKey());
		//NC自动同步小时
		mav.addObject("hour", NCOrgSyncTask.getHour());
		//NC自动同步时间 分钟
		mav.addObject("min", NCOrgSyncTask.getMinute());
		//NC自动同步是否开启
		mav.addObject("isStart", ncScheduler.isCanExcute());
		//NC自动同步间隔小时
		int hours = NCOrgSyncTask.getIntervalHour();
		// The interval is kept as a total number of hours and shown as days plus leftover hours,
		// so 50 hours shows as 2 days and 2 hours.
		mav.addObject("intervalDay",hours/24);
		mav.addObject("intervalHour", hours %24);
		//NC自动同步间隔分钟
		mav.addObject("intervalMin", NCOrgSyncTask.getIntervalMin());
		//NC自动同步方式（按天或者间隔）
		mav.addObject("synchTimeType", NCOrgSyncTask.getSynchTimeType());
		
		// The account list is added to the same model, so the page gets both settings and units
		// from one call.
		addAccounts2Mav(mav);
		return mav;
	}

	// Builds the "accountlist" model entry from the units that have an NC mapper. A null list from
	// the record manager gives an empty entry.
	@SuppressWarnings("static-access")
	private ModelAndView addAccounts2Mav(ModelAndView modelAndView)
			throws BusinessException, BusinessException {
		// 同步组织单位之前删除已经不存在的组织单位对应信息
		ncOrgManager.delInvalidMapperInfo(null,null);
		
		List<OrgUnit> accountlist = ncOrgRecordManager
				                    .getlistAccountsWithNCMapper();
		List<WebOrgAccount> resultlist = new ArrayList<WebOrgAccount>();
		if (accountlist != null) {
			for (OrgUnit account : accountlist) {
				// Group-level units are left out, so only accounts reach the page.
				if (account.isGroup()) {
					continue;
				}
				WebOrgAccount webaccount = new WebOrgAccount();
				webaccount.setV3xOrgAccount(account);
				// The unit's own id is held here; it is resolved first so that its superior id can
				// be read.
				Long superId = account.getId();
				// A unit with a null or zero id is dropped from the list entirely, not just shown
				// without a superior name.
				if (null != superId
						&& superId != 0) {
					V3xOrgAccount superaccount = null;
					// A failed lookup is logged and the unit is still listed, only without a
					// superior name.
					try {
						V3xOrgAccount self = this.orgManager.getAccountById(superId);
						if (null != self && null != self.getSuperior()) {
							superaccount = this.orgManager.getAccountById(self.getSuperior());
						}
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
					if (null != superaccount) {
						webaccount.setSuperiorName(superaccount.getShortName());
					}
					resultlist.add(webaccount);
				}
			}
		}

		modelAndView.addObject("accountlist", resultlist);
		return modelAndView;
	}

	/**
	 * 提交参数（手动同步）： 单位sourceId,时间戳
	 */

	public ModelAndView synchOperation(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Only "hand" and "auto" change anything; any other value, or none, goes straight to the
		// redirect.
		String synchType = request.getParameter("synchType");
		User currentUser = AppContext.getCurrentUser();
		
		
		if ("hand".equals(synchType)) {
			// 获取历史同步时间戳
			String[] orgIds = request.getParameterValues("orgIds");
			String startTime = request.getParameter("startTime");

			//加入同步账户的List集合
			List<Long> accountIds = new ArrayList<Long>();
			// Ids that fail to parse are logged and skipped, and an empty list is still passed on
			// to start the hand sync.
			if (orgIds != null && orgIds.length > 0) {
				for (String orgIdStr : orgIds) {
					try {
						Long orgId = Long.parseLong(orgIdStr);
						accountIds.add(orgId);
					} catch (Exception e) {
						log.error("", e);
					}
				}
			}
			
			//手动同步单位信息
			ncOrgManager.synThreadOperation(accountIds,startTime);
			//记录日志
			appLogManager.insertLog(currentUser, 9905, new String[0]);
			
		}else if("auto".equals(synchType)){
			
			String synchTimeType = request.getParameter("synchTimeType");
			// The flag is true only for the exact string "1"; a missing parameter turns automatic
			// sync off.
			boolean isStart = "1".equals(request.getParameter("isStart"));
		
			//按天部分设置
			if("setTime".equals(synchTimeType)){
				// type is used as an index into OrgTriggerDate.values(); a missing or non-numeric
				// value throws NumberFormatException, and an index out of range throws
				// ArrayIndexOutOfBoundsException.
				int type = Integer.valueOf(request.getParameter("type"));
				int hour = Integer.valueOf(request.getParameter("hour"));
				int min = Integer.valueOf(request.getParameter("min"));
				
				ncScheduler.setOrgTriggerDate(
						OrgTriggerDate.values()[type],hour, min);
				ncScheduler.setCanExcute(isStart);
				// Mode 0 selects the fixed-time schedule, and the interval branch below sets mode
				// 1.
				ncScheduler.setSynchTimeType(0);
			}
			//间隔同步
			else if("intervalTime".equals(synchTimeType)){
				int intervalDay = Integer.parseInt(request.getParameter("intervalDay"));
				int intervalHour = Integer.parseInt(request.getParameter("intervalHour"));
				int intervalMin = Integer.parseInt(request.getParameter("intervalMin"));
				ncScheduler.setCanExcute(isStart);
				// Days are folded into hours before saving, so 1 day and 3 hours is stored as 27
				// hours, with minutes passed separately.
				ncScheduler.setIntervalTime(intervalDay*24 + intervalHour,intervalMin);
				ncScheduler.setSynchTimeType(1);
			}

			//自动同步是否设置
			ncScheduler.setCanExcute(isStart);
			// The log argument is the localized text for "ntp.applog.true" or "ntp.applog.false".
			appLogManager.insertLog(currentUser, 9906, 
						new String[] { ResourceUtil.getString("ntp.applog."+isStart) });
		}
		//重定向到同步界面
        ModelAndView mav = super.redirectModelAndView("/ncAutoSynch.do?method=autoSynch&synchType="+synchType);
		// These values are read after the updates above, so they reflect the scheduler state left
		// by this request.
		mav.addObject("isStart", ncScheduler.isCanExcute());
		
		mav.addObject("type", NCOrgSyncTask.getTriggerDate().getKey());
		mav.addObject("hour", NCOrgSyncTask.getHour());
		mav.addObject("min", NCOrgSyncTask.getMinute());	
		int hours = NCOrgSyncTask.getIntervalHour();
		mav.addObject("intervalDay",hours/24);
		mav.addObject("intervalHour", hours %24);
		mav.addObject("intervalMin", NCOrgSyncTask.getIntervalMin());
		mav.addObject("synchTimeType", NCOrgSyncTask.getSynchTimeType());
		
		addAccounts2Mav(mav);
		return mav;
	}

}
