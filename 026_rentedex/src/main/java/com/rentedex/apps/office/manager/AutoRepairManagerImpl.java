/*
 * Keeps vehicle repair records: it pages and filters them, creates, updates and deletes them
 * through the repair DAO, turns stored records into view objects that carry the plate number and a
 * member name, and checks proposed repair dates against other repairs and use applications. Save
 * and update follow the same path. Date strings in the request map are parsed into Date values and
 * the map is copied onto a record, which is then persisted. A maintenance reminder is scheduled
 * when a next-maintenance date is set, and an app log entry and a system message go to the
 * vehicle's managers, its driver and the repair's member, excluding the current user.
 * Collaborators are injected through setters and must be set before the methods that use them run.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoRepairDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆维修Manager实现
 */
public class AutoRepairManagerImpl implements AutoRepairManager {

	/**
	 * Receives the BusinessException failures from logging and messaging, and any exception from
	 * the date-conflict checks, which are recorded here instead of being rethrown.
	 */
	private static final Log log = LogFactory.getLog(AutoRepairManagerImpl.class);
	
	/**
	 * None of these collaborators is created in this class; each stays null until its setter is
	 * called.
	 */
	private AutoRepairDao autoRepairDao;
	private AutoInfoManager autoInfoManager;
	private AutoDriverManager autoDriverManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	/**
	 * Schedules and removes reminder jobs keyed by the repair remind type plus the repair record
	 * id.
	 */
	private AutoRemindManager autoRemindManager;
	/**
	 * Read only by verifyRepairTime, to fetch records for a vehicle that fall within a repair time
	 * range.
	 */
	private AutoApplyDao autoApplyDao;
	private AppLogManager appLogManager;
	
	public AppLogManager getAppLogManager() {
		return appLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public AutoRemindManager getAutoRemindManager() {
		return autoRemindManager;
	}

	public void setAutoRemindManager(AutoRemindManager autoRemindManager) {
		this.autoRemindManager = autoRemindManager;
	}

	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public AutoApplyDao getAutoApplyDao() {
		return autoApplyDao;
	}

	public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
		this.autoApplyDao = autoApplyDao;
	}
	/**
	 * 查询全部维修记录
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver})
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		
		// The empty list is replaced by the lookup result a few lines below.
		List<Long> carsIds = new ArrayList<Long>();
		// A missing plate filter is passed on as an empty string rather than null.
		String autoNumber = "";
		if(params.get("autoNumber") != null){
			autoNumber = String.valueOf(params.get("autoNumber"));
		}
		carsIds = autoInfoManager.findAllAutoIdByNumber(autoNumber);
		// The vehicle-id filter is added only when at least one vehicle matched; an empty result
		// adds no autoInfoId key.
		if(carsIds.size()>0){
			params.put("autoInfoId", carsIds);
		}
		
		// 查询条件查询维修时间
		String retrievalTime_ge = (String) params.get("retrievalTime_ge");
		String retrievalTime_le = (String) params.get("retrievalTime_le");
		
		try {
			// Day-only bounds are widened to whole days: a lower bound d becomes d 00:00:00 and an
			// upper bound d becomes d 23:59:59, so repairs on the end day are still included.
			if(Strings.isNotBlank(retrievalTime_ge)){
				Date parse = DateUtil.parse(retrievalTime_ge.toString()+" 00:00:00", "yyyy-MM-dd hh:mm:ss");
				params.put("retrievalTime_ge",parse);
			}
			if(Strings.isNotBlank(retrievalTime_le)){
				Date parse = DateUtil.parse(retrievalTime_le.toString()+" 23:59:59", "yyyy-MM-dd hh:mm:ss");
				params.put("retrievalTime_le",parse);
			}
		} catch (ParseException e) {
			// A malformed date is rethrown unchecked, so the query fails rather than running
			// without the date filter.
			throw new IllegalArgumentException(e);
		}
		
		// 查询条件查询驾驶员的车辆
		if(params.get("memberId") != null) {
			// The single member id string is expanded into a list of related manager and driver
			// ids, replacing the original value under the same key.
			List<Long> memberids = AutoDriverUtils.getAllManagerAndDriverId(orgManager, autoDriverManager, 
									params.get("memberId").toString());
			if(memberids.isEmpty()) {
				// A -1 entry is added so the list filter is never empty.
				memberids.add(-1L);
			}
			params.put("memberId", memberids);
		}
		List<Long> memberIds = new ArrayList<Long> ();
		// Caller identity and login account are always added, overwriting any values the request
		// supplied under these keys.
		memberIds.add(AppContext.getCurrentUser().getId());
		params.put("memberIds", memberIds);
		params.put("createUser", AppContext.getCurrentUser().getId());
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		// The DAO applies paging through fi; the page data is then replaced with view objects.
		List<AutoRepairPO> autoRepairPOs = autoRepairDao.findBy(params, fi);
		
		fi.setData(compartToVoList(autoRepairPOs));
		return fi;
	}
	/**
	 * 保存维修记录
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver })
	public void save(Map<String, Object> propertitys) {
		// Both times are required: a missing key throws NullPointerException from toString.
		String repairTime = propertitys.get("repairTime").toString();
		String retrievalTime = propertitys.get("retrievalTime").toString();
		Date repair = Datetimes.parse(repairTime, "yyyy-MM-dd HH:mm:ss");
		Date retrieval = Datetimes.parse(retrievalTime, "yyyy-MM-dd HH:mm:ss");
		// Parsed values replace the strings so mapToBean receives Date values; the pattern here is
		// 24-hour.
		propertitys.put("repairTime", repair);
		propertitys.put("retrievalTime", retrieval);
		if(propertitys.get("nextMaintenanceDate") != null){
			String nextMaintenanceDate = propertitys.get("nextMaintenanceDate").toString();
			Date nextMaintenance = Datetimes.parse(nextMaintenanceDate, "yyyy-MM-dd HH:mm:ss");
			propertitys.put("nextMaintenanceDate", nextMaintenance);
		}
		// Fields are copied from the map onto a fresh record; any id the map carried is replaced
		// by setNewId just after.
		AutoRepairPO autoRepairPO = (AutoRepairPO) ParamUtil.mapToBean(
				propertitys, new AutoRepairPO(), true);
		autoRepairPO.setNewId();
		autoRepairPO.setCreateDate(new Date());
		autoRepairPO.setAccountId(AppContext.currentAccountId());
		autoRepairPO.setCreateUser(AppContext.getCurrentUser().getId());
		autoRepairDao.save(autoRepairPO);

		// The reminder is scheduled after saving so it is keyed by the persisted record id.
		if(autoRepairPO.getNextMaintenanceDate() != null){
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.repair.value,
					autoRepairPO.getId(),autoRepairPO.getNextMaintenanceDate());
		}
		
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		List<Long> reviewMembers = getReviewMembers(autoRepairPO);
		// A missing vehicle yields an empty plate number in the message instead of a failure.
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		MessageContent messageContent = MessageContent.get(
				"office.auto.message.repairView.js", new Object[] {
						AppContext.getCurrentUser().getName(),autoNum });
		// Receivers are keyed by the repair id, and the message link carries the same id.
		Collection<MessageReceiver> collection = MessageReceiver.getReceivers(
				autoRepairPO.getId(), reviewMembers,
				"message.link.office.autoN.repairView",
				new Object[] { autoRepairPO.getId() });
		// Only BusinessException from logging or messaging is caught and logged, so the saved
		// record and reminder remain in place.
		try {
			insertApplog(autoRepairPO.getAutoInfoId(), AppLogAction.Office_Auto_Repair_New);
			userMessageManager.sendSystemMessage(messageContent,
					ApplicationCategoryEnum.office, AppContext.getCurrentUser()
							.getId(), collection);
		} catch (BusinessException e) {
			log.error("", e);
		}		
	}
	/**
	 * 修改维修记录
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver })
	public void update(Map<String, Object> propertitys) {
		String repairTime = propertitys.get("repairTime").toString();
		String retrievalTime = propertitys.get("retrievalTime").toString();
		Date repair = Datetimes.parse(repairTime, "yyyy-MM-dd HH:mm:ss");
		Date retrieval = Datetimes.parse(retrievalTime, "yyyy-MM-dd HH:mm:ss");
		propertitys.put("repairTime", repair);
		propertitys.put("retrievalTime", retrieval);
		if(propertitys.get("nextMaintenanceDate") != null){
			String nextMaintenanceDate = propertitys.get("nextMaintenanceDate").toString();
			Date nextMaintenance = Datetimes.parse(nextMaintenanceDate, "yyyy-MM-dd HH:mm:ss");
			propertitys.put("nextMaintenanceDate", nextMaintenance);
		}
		AutoRepairPO autoRepairPO = (AutoRepairPO) ParamUtil.mapToBean(
				propertitys, new AutoRepairPO(), true);
		// The stored record supplies account, creation date and creator, which the request map
		// does not set, so they survive the update.
		AutoRepairPO oldAutoRepairPO = autoRepairDao.findById(autoRepairPO.getId());
		autoRepairPO.setAccountId(oldAutoRepairPO.getAccountId());
		autoRepairPO.setCreateDate(oldAutoRepairPO.getCreateDate());
		autoRepairPO.setCreateUser(oldAutoRepairPO.getCreateUser());
		autoRepairPO.setUpdateDate(new Date());
		autoRepairPO.setUpdateUser(AppContext.getCurrentUser().getId());
		autoRepairDao.update(autoRepairPO);
		
		// No reminder call is made when the next-maintenance date is absent.
		if(autoRepairPO.getNextMaintenanceDate() != null){
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.repair.value,
					autoRepairPO.getId(),autoRepairPO.getNextMaintenanceDate());
		}
		
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		List<Long> reviewMembers = getReviewMembers(autoRepairPO);
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		// Uses a different message key from save so receivers see an edit notice.
		MessageContent messageContent = MessageContent.get(
				"office.auto.message.repairView1.js", new Object[] {
						AppContext.getCurrentUser().getName(),autoNum });
		Collection<MessageReceiver> collection = MessageReceiver.getReceivers(
				autoRepairPO.getId(), reviewMembers,
				"message.link.office.autoN.repairView",
				new Object[] { autoRepairPO.getId() });
		try {
			insertApplog(autoRepairPO.getAutoInfoId(), AppLogAction.Office_Auto_Repair_Modify);
			userMessageManager.sendSystemMessage(messageContent,
					ApplicationCategoryEnum.office, AppContext.getCurrentUser()
							.getId(), collection);
		} catch (BusinessException e) {
			log.error("", e);
		}	
	}
	/**
	 * 删除维修记录
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin})
	public void deleteByIds(List<String> ids) {
		// A set, so an id listed twice is deleted once, although its log and reminder steps run
		// for each occurrence.
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids) {
			// A non-numeric id throws NumberFormatException before anything for that id is done.
			Long autoRepairId = Long.valueOf(id);
			AutoRepairVO findById = this.findById(autoRepairId);
			// Ids with no stored record are skipped entirely: no log entry, no reminder removal
			// and no delete.
			if(findById != null){
				insertApplog(findById.getAutoInfoId(), AppLogAction.Office_Auto_Repair_Delete);
				autoRemindManager.deleteQuartz(AutoConstants.AutoRemindType.repair.value,
						autoRepairId);

				delIds.add(autoRepairId);
			}
		}
		// One batch delete by id set, skipped when no id matched a stored record.
		if(delIds.size() > 0){
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("id", delIds);
			autoRepairDao.deleteBy(params);
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public AutoInfoManager getAutoInfoManager() {
		return autoInfoManager;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}
	
	public AutoDriverManager getAutoDriverManager() {
		return autoDriverManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public AutoRepairDao getAutoRepairDao() {
		return autoRepairDao;
	}

	public void setAutoRepairDao(AutoRepairDao autoRepairDao) {
		this.autoRepairDao = autoRepairDao;
	}

	@Override
	public List<AutoRepairVO> compartToVoList(List<AutoRepairPO> autoRepairPos) {
		List<AutoRepairVO> autoRepairVos = new ArrayList<AutoRepairVO>();
		for(AutoRepairPO autoRepairPO : autoRepairPos){
			autoRepairVos.add(compartToVo(autoRepairPO));

		}
		return autoRepairVos;
	}

	private AutoRepairVO compartToVo(AutoRepairPO autoRepairPO) {
		AutoRepairVO autoRepairVO = new AutoRepairVO();
		autoRepairVO.setAutoRepairPO(autoRepairPO);
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		autoRepairVO.setAutoInfoNumber(autoInfo.getAutoNum());
		String memberName = "";
		// A driver name found for the member id wins; when it is blank the organization member
		// display name for the same id is used.
		String driverName = autoDriverManager.getDriverNameById(autoRepairPO.getMemberId());
		if(Strings.isNotBlank(driverName)){
			memberName = driverName;
		} else {
			memberName =Functions.showMemberName(autoRepairPO.getMemberId());
		}
		autoRepairVO.setMemberName(memberName);
		return autoRepairVO;
	}
	/**
	 * 查找单条维修记录
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver})
	public AutoRepairVO findById(Long id) {
		AutoRepairPO autoRepairPO = autoRepairDao.findById(id);
		// Null signals an unknown id to callers such as deleteByIds.
		if(autoRepairPO == null) {
			return null;
		}
		AutoRepairVO autoRepairVO = compartToVo(autoRepairPO);
		return autoRepairVO;
	}
	@Override
	public List<AutoRepairPO> findByRepairTime(Long autoInfoId,Date startDate,Date endDate){
		return autoRepairDao.findByRepairTime(autoInfoId,startDate,endDate);
	}
	
	@Override
	public List<AutoRepairPO> findByRepairTimeArea(Long autoInfoId, Date startDate, Date endDate) {
		return autoRepairDao.findByRepairTimeArea(autoInfoId, startDate, endDate);
	}
	
	@Override
	public boolean findByRepairTimes(String autoRepairId,String autoInfoId,String startDateStr,String endDateStr){
		// Starts as true, so when both dates are blank, or an exception interrupts the check, a
		// conflict is reported.
		boolean returnValue = true;
		if(Strings.isNotBlank(startDateStr) && Strings.isNotBlank(endDateStr)){

			try{
				Date startDate = Datetimes.parseDate(startDateStr);
				Date endDate = Datetimes.parseDate(endDateStr);
				//查询维修开始维修入库时间在查询维修区域内车辆
				List<AutoRepairPO> findByRepairTime = this.findByRepairTime(Long.valueOf(autoInfoId), startDate, endDate);
				//查询维修开始维修入库时间在查询维修区域前车辆
				List<AutoRepairPO> findByRepairTimeArea = this.findByRepairTimeArea(Long.valueOf(autoInfoId), startDate, endDate);
				// No records from either query means no conflict.
				if(findByRepairTime.size() <= 0
						&& findByRepairTimeArea.size() <= 0){
					returnValue = false;
				} else {
					// When editing, the edited record itself is ignored: if the only hit is repair
					// 7 and the edited id is 7 the result is false, while any other id makes it
					// true. Without an id any hit counts.
					if(Strings.isNotBlank(autoRepairId)){
						Long autoRepairIdL = Long.valueOf(autoRepairId);
						returnValue = false;
						List<AutoRepairPO> found = new ArrayList<AutoRepairPO>(findByRepairTime);
						found.addAll(findByRepairTimeArea);
						for(AutoRepairPO autoRepairPO : found){
							if(autoRepairPO != null && !autoRepairPO.getId().equals(autoRepairIdL)){
								returnValue = true;
							}
						}
					}
				}
			} catch(Exception e){
				log.error("查询时间冲突异常",e);
			}
		} else {
			
			try{
				// Only one date can be non-blank in this branch, so deteStr takes whichever was
				// given.
				String deteStr = "";
				if(Strings.isNotBlank(startDateStr)){
					deteStr = startDateStr;
				}
				if(Strings.isNotBlank(endDateStr)){
					deteStr = endDateStr;
				}
				if(Strings.isNotBlank(deteStr)){
					// Parsed as a day with no time part before the single-date query.
					Date startDate = Datetimes.parse(deteStr, "yyyy-MM-dd");
					
					List<AutoRepairPO> findByRepairTimes = autoRepairDao.findByRepairTimes(Long.valueOf(autoInfoId), startDate);
					// Same self-exclusion rule as the two-date branch; no hits means no conflict.
					if(findByRepairTimes.size() > 0){
						if(Strings.isNotBlank(autoRepairId)){
							Long autoRepairIdL = Long.valueOf(autoRepairId);
							returnValue = false;
							for(AutoRepairPO autoRepairPO : findByRepairTimes){
								if(autoRepairPO != null && !autoRepairPO.getId().equals(autoRepairIdL)){
									returnValue = true;
								}
							}
						}
					} else {
						returnValue = false;
					}
				}
			} catch (Exception e){
				log.error("查询时间冲突异常",e);
			}
		}
		return returnValue;
	}
	
	/**
	 * 获得审核人（管理员、驾驶员）
	 * @param autoRepairPO
	 * @return
	 */
	private List<Long> getReviewMembers(AutoRepairPO autoRepairPO) {
		// Ids are collected without duplicates and never include the current user: vehicle
		// managers first, then the vehicle's driver, then the repair's member.
		List<Long> memberIds = new ArrayList<Long>();
		AutoInfoPO autoInfo = autoInfoManager.findById(autoRepairPO.getAutoInfoId());
		if (autoInfo != null) {
			String autoManager = autoInfo.getAutoManager();
			if (Strings.isNotBlank(autoManager)) {
				// The manager field is a comma-separated id list, e.g. "11,,12" yields 11 and 12
				// with the blank piece skipped; a non-numeric piece throws NumberFormatException.
				String[] managerId = autoManager.split(",");
				for (String memberId : managerId) {
					if (Strings.isNotBlank(memberId)) {
						Long id = Long.valueOf(memberId);
						// 排除当前人
						if (!AppContext.getCurrentUser().getId().equals(id)
								&& !memberIds.contains(id)) {
							memberIds.add(id);
						}
					}
				}
			}
			// This field holds a driver record id, which is resolved to that driver's member id.
			Long autoDriver = autoInfo.getAutoDriver();
			AutoDriverPO findById2 = null;
			if (autoDriver != null) {
				findById2 = autoDriverManager.findById(autoDriver);
				if (findById2 != null && findById2.getMemberId() != null) {
						if (!AppContext.getCurrentUser().getId().equals(findById2.getMemberId())
							&& !memberIds.contains(findById2.getMemberId())
							&& !AppContext.getCurrentUser().getId().equals(findById2.getMemberId()))
							memberIds.add(findById2.getMemberId());
					
				}
			}
			Long memberId = autoRepairPO.getMemberId();
			// The repair's member id is first tried as an organization member; if that gives no
			// member, or the member is the current user, it is tried as a driver record id and
			// that driver's member id is used.
			if (memberId != null) {
				V3xOrgMember member = null;
				try {
					member = orgManager.getMemberById(memberId);
				} catch (BusinessException e) {
				}
				AutoDriverPO dirver = autoDriverManager.findById(memberId);
				if (member != null
						&& !AppContext.getCurrentUser().getId().equals(
								member.getId())) {
					if (!memberIds.contains(member.getId())) {
						memberIds.add(member.getId());
					}
				} else if (dirver != null && dirver.getMemberId() != null
						&& !AppContext.getCurrentUser().getId().equals(
								dirver.getMemberId())
						&& !memberIds.contains(dirver.getMemberId())) {
					memberIds.add(dirver.getMemberId());
				}
			}
		}
		return memberIds;
	}
	
	private void insertApplog(Long autoId, AppLogAction type) {
		AutoInfoPO autoInfo = autoInfoManager.findById(autoId);
		// A missing vehicle logs an empty plate number rather than failing.
		String autoNum = autoInfo != null ? autoInfo.getAutoNum() : "";
		appLogManager.insertLog(AppContext.getCurrentUser(), type, AppContext.currentUserName(), autoNum);
	}

	@Override
	public List<AutoRepairPO> findByAccountId(Long accountId) {
		return autoRepairDao.findByAccountId(accountId);
	}

	@Override
	public boolean verifyRepairTime(String autoInfoIdStr, String repairTimeStr, String repairTimeStrEnd) {
		// Missing vehicle or start time skips the check and reports the time as acceptable.
		if(Strings.isBlank(autoInfoIdStr) || Strings.isBlank(repairTimeStr)){
			return true;
		}
		Long autoInfoId = null;
		List<AutoApplyPO> list = new ArrayList<AutoApplyPO>();
		autoInfoId = Long.valueOf(autoInfoIdStr);
		Map<String, Object> param = new HashMap<String, Object>();
		// Both bounds are passed to the DAO as strings; the end may be blank.
		param.put("beginDate", repairTimeStr);
        param.put("endDate", repairTimeStrEnd);
        param.put("id",autoInfoId);
        list = autoApplyDao.findApplyByIdAndTime(param);
        if(list.isEmpty()){
        	return true;
        }
        // Only records with a real return time are checked, and the repair start must fall
        // strictly after it: a start equal to the return time returns false. Records without a
        // return time never cause a false result.
        for(AutoApplyPO  l : list) {
        	if(l.getRealBacktime() != null){
        		Date repairTime = Datetimes.parseDatetimeWithoutSecond(repairTimeStr);
        		if(!repairTime.after(l.getRealBacktime())) { 
        			return false;
        		}
        	}
        }
		return true;
	}
}
