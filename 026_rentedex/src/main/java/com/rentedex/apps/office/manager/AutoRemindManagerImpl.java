/*
 * Keeps each account's vehicle reminder lead times and turns them into scheduled reminder jobs via
 * QuartzHolder. Saving the settings rebuilds jobs for the repair, license, inspection and safety
 * records of the current user's login account, then records an app log entry and persists the
 * settings. Other managers call saveQuartz and deleteQuartz to keep a single record's job in step.
 * Every job is keyed by a name built from type and id, so creating a job replaces any existing one
 * with the same key.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoRemindDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 汽车提醒设置管理类
 */
public class AutoRemindManagerImpl implements AutoRemindManager{
	private static final Log log = LogFactory.getLog(AutoRemindManagerImpl.class);

    /**
     * All collaborators are injected through the setters below and are expected to be set before
     * any public method runs.
     */
    private AutoRemindDao autoRemindDao;
	private AutoRepairManager autoRepairManager;
	private AutoSafetyManager autoSafetyManager;
	private AutoInspectionManager autoInspectionManager;
	private AutoDriverManager autoDriverManager;

	private AppLogManager appLogManager;

	public void setAutoRemindDao(AutoRemindDao autoRemindDao) {
		this.autoRemindDao = autoRemindDao;
	}

	public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
		this.autoRepairManager = autoRepairManager;
	}

	public void setAutoSafetyManager(AutoSafetyManager autoSafetyManager) {
		this.autoSafetyManager = autoSafetyManager;
	}

	public void setAutoInspectionManager(AutoInspectionManager autoInspectionManager) {
		this.autoInspectionManager = autoInspectionManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

    @Override
    @CheckRoleAccess(roleTypes= OrgConstants.Role_NAME.CarsAdmin)
    public AutoRemindPO saveRemin(Map<String, Object> params) throws BusinessException
	{
        // 参数映射为提醒设置对象
        AutoRemindPO autoRemindPO = ParamUtil.mapToBean(params, new AutoRemindPO(), true);
		// Each value is a lead time before the matching due date, which the code comments describe
		// in days; a null value leaves that type's jobs untouched.
		Integer preAlertDateInspection = autoRemindPO.getRemindDateInspection();
		Integer preAlertDateLicense = autoRemindPO.getRemindDateLicense();
		Integer preAlertDateRepair = autoRemindPO.getRemindDateRepair();
		Integer preAlertDateSafety = autoRemindPO.getRemindDateSafety();

        //保存提醒设置时，需要同步设置定时任务的提醒时间
        if (preAlertDateInspection != null) {
			//车辆年检修改了提醒时间，需要将年检信息重新建立定时任务
            QuartzOfPreAlertDateInspection(preAlertDateInspection);
        }
        if (preAlertDateLicense != null) {
			//车辆执照过期时间修改了提醒时间，需要将执照过期时间重新建立定时任务
            QuartzOfPreAlertDateLicense(preAlertDateLicense);
        }
        if (preAlertDateRepair != null) {
			//车辆维修修改了提醒时间，需要将车辆的车辆维保的下次维修时间重新建立定时任务
            QuartzOfPreAlertDateRepair(preAlertDateRepair);
        }
        if (preAlertDateSafety != null) {
			//车辆保险修改了提醒时间，需要将车辆的车辆保险到期时间重新建立定时任务
            QuartzOfPreAlertDateSafety(preAlertDateSafety);
        }

        // Jobs are rebuilt before the settings are written, so the log entry and DAO save happen
        // only after all four rescheduling passes have run.
        appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Remind_Modify, new String[]{ AppContext.currentUserName()});
        return autoRemindDao.saveRemin(autoRemindPO);
    }

    /**
	 *
	 * @Description 为不同类型不同id的定时任务创建定时任务（保险，年检，维保，证照过期）
	 * @param preDate
	 * @param type
	 * @param id
     * @param date
	 */
	private void saveQuartzByTypeAndParam(Integer preDate, String type,Long id, Date date){
		// The job receives the record id and type so the handler behind autoReminQuartz can find
		// what to remind about.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", String.valueOf(id));
		parameters.put("type", type);
		// With no due date or no lead time, it returns before any job is deleted, so a previously
		// scheduled job for this key stays in place.
		if(null == date|| null == preDate){
			return;
		}
		// For example, type "repair" and id 42 give the key AutoReminJob-repair42; deleteQuartz
		// must be given the same type string to find it.
		String jobName="AutoReminJob-"+type + id;
		try {
			// 已存在就重新生成定时任务
			if (QuartzHolder.hasQuartzJob(jobName)) {
				// Deleting first lets the new job be created under the same name when a due date
				// or lead time changes.
				QuartzHolder.deleteQuartzJob(jobName);
			}
			// The fire time is the due date shifted back by preDate; for example, a lead time of 7
			// fires the job 7 days before the due date if the unit is days.
			QuartzHolder.newQuartzJob("AutoReminJob-"+type + id, Datetimes.addDate(date, -preDate), "autoReminQuartz", parameters);
		} catch (Exception e) {
			log.error("\u521b\u5efa\u5b9a\u65f6\u4efb\u52a1\u5931\u8d25\uff1a", e);
		}
	}
	/**
	 *
	 * @Description 为不同类型不同id的定时任务删除定时任务（保险，年检，维保，证照过期）
	 */
	private void deleteQuartzByTypeAndParam(String type,Long id){
		// The key must match the one built in saveQuartzByTypeAndParam.
		String jobName="AutoReminJob-"+type + id;
		try {
			// 已存在就删除定时任务
			if (QuartzHolder.hasQuartzJob(jobName)) {
				QuartzHolder.deleteQuartzJob(jobName);
			}
		}catch (Exception e) {
			log.error("\u5220\u9664\u5b9a\u65f6\u4efb\u52a1\u5931\u8d25\uff1a", e);
		}
	}

	@Override
	public void saveQuartz(String type, Long id, Date date) {
		// The lead time comes from the stored settings of the current user's login account, not
		// from anything the caller passes.
		Long accountId=AppContext.getCurrentUser().getLoginAccount();
		AutoRemindPO autoRemindPO=autoRemindDao.findReminByAccountId(accountId);
		Integer preDate=null;
		// A type matching none of the four constants leaves preDate null, so no job is created.
		if(AutoConstants.AutoRemindType.repair.value.equals(type)){
			preDate=autoRemindPO.getRemindDateRepair();
		}else if(AutoConstants.AutoRemindType.license.value.equals(type)){
			preDate=autoRemindPO.getRemindDateLicense();
		}else if(AutoConstants.AutoRemindType.safety.value.equals(type)){
			preDate=autoRemindPO.getRemindDateSafety();
		}else if(AutoConstants.AutoRemindType.inspection.value.equals(type)){
			preDate=autoRemindPO.getRemindDateInspection();
		}
		saveQuartzByTypeAndParam(preDate,type,id,date);
	}

	@Override
	public void deleteQuartz(String type, Long id) {
		deleteQuartzByTypeAndParam(type,id);
	}


    /**
     *
     * @Description 车辆维保定时任务创建，将即将维保的预提醒时间传进来，以此来修改定时任务时间
     * @param preAlertDateRepair
     */
    private void QuartzOfPreAlertDateRepair(Integer preAlertDateRepair){
        // Each method like this one applies a new lead time to every existing record of one type
        // in the account, replacing its job.
        Long accountId=AppContext.getCurrentUser().getLoginAccount();
        //先查询当前单位的车辆维保信息
        List<AutoRepairPO> autoRepairPOList=autoRepairManager.findByAccountId(accountId);
        for (AutoRepairPO autoRepairPO:autoRepairPOList) {
            //下次维保时间（添加入参为最迟维保时间前几天）
            saveQuartzByTypeAndParam(preAlertDateRepair,"repair",autoRepairPO.getId(),autoRepairPO.getNextMaintenanceDate());
        }
    }

    private void QuartzOfPreAlertDateLicense(Integer preAlertDateLicense){
        Long accountId=AppContext.getCurrentUser().getLoginAccount();
        //先查询当前单位的司机信息
        List<AutoDriverPO> autoRepairPOList=autoDriverManager.findDriverByAccountId(accountId);
        for (AutoDriverPO autoDriverPO:autoRepairPOList) {
            //证照有效期截止时间（添加入参为到期时间前几天）
            if(autoDriverPO.getValidEndDate()!=null){
                // Drivers without an end date are skipped here; the helper would also skip them
                // because the date is null.
                saveQuartzByTypeAndParam(preAlertDateLicense,"license",autoDriverPO.getId(),autoDriverPO.getValidEndDate());
            }
        }
    }

    private void QuartzOfPreAlertDateInspection(Integer preAlertDateInspection){
        Long accountId=AppContext.getCurrentUser().getLoginAccount();
        //先从车辆信息中查询车辆年检信息
        List<AutoInspectionPO> autoInspectionPOList=autoInspectionManager.findByAccountId(accountId);
        for (AutoInspectionPO autoInspectionPO:autoInspectionPOList) {
            //年检到期时间（添加入参为到期时间前几天）
            saveQuartzByTypeAndParam(preAlertDateInspection,"inspection",autoInspectionPO.getId(),autoInspectionPO.getExpDate());
        }
    }


    private void QuartzOfPreAlertDateSafety(Integer preAlertDateSafety){
        Long accountId=AppContext.getCurrentUser().getLoginAccount();
        //先从车辆信息中查询车辆保险
        List<AutoSafetyPO> autoSafetyPOList=autoSafetyManager.findByAccountId(accountId);
        for (AutoSafetyPO autoSafetyPO:autoSafetyPOList) {
            //保险到期时间（添加入参为到期时间前几天）
            saveQuartzByTypeAndParam(preAlertDateSafety,"safety",autoSafetyPO.getId(),autoSafetyPO.getExpDate());
        }
    }
    @Override
    @CheckRoleAccess(roleTypes= OrgConstants.Role_NAME.CarsAdmin)
    public AutoRemindPO findRemin() throws BusinessException
	{
        // Unlike findReminByAccountId, this lookup is limited to the cars administrator role and
        // takes no account id.
        return autoRemindDao.findRemin();
    }

    @Override
    public AutoRemindPO findReminByAccountId(Long accountId) throws BusinessException
	{
        return autoRemindDao.findReminByAccountId(accountId);
    }
}
