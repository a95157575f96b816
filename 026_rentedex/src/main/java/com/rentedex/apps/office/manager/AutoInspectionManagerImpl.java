/*
 * Keeps vehicle inspection records: listing them with filters, creating, editing, deleting, and
 * checking whether a date range clashes with other records for the same vehicle. find turns the
 * caller's filter map into DAO criteria and converts each record into a VO through compartToVo,
 * which adds a driver name and plate number. save and update parse both dates, persist the record
 * and schedule an expiry reminder when an expiry date is present. They then write an app log line
 * and send a system message to the people found by getReviewMembers. The collaborators are set
 * through setters and must all be set before any method runs.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoInspectionDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoInspectionVO;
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

public class AutoInspectionManagerImpl implements AutoInspectionManager{
	private static final Log log = LogFactory.getLog(AutoInspectionManagerImpl.class);
	private AutoInspectionDao autoInspectionDao;
	private AutoDriverManager autoDriverManager;
	private AutoInfoManager autoInfoManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	private AutoRemindManager autoRemindManager;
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

	public AutoInspectionDao getAutoInspectionDao() {
		return autoInspectionDao;
	}

	public void setAutoInspectionDao(AutoInspectionDao autoInspectionDao) {
		this.autoInspectionDao = autoInspectionDao;
	}

	@Override
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.CarsAdmin ,OrgConstants.Role_NAME.CarsDriver})
	public FlipInfo find(FlipInfo fi,Map<String,Object> param) {
		// The caller's map is changed in place: the plate number becomes a list of vehicle ids,
		// date strings become Date objects and memberId becomes a list of ids. Each date key must
		// hold a String or nothing, because the casts below read them as String.
		String autoNumber="";
		if(param.get("autoNumber")!=null){
			autoNumber = String.valueOf(param.get("autoNumber"));
		}
		List<Long> carsIds = new ArrayList<>();//汽车ID（可能同时登记了多个车辆,通过汽车的号牌拿到汽车的ID）
		carsIds=autoInfoManager.findAllAutoIdByNumber(autoNumber);
		// When no vehicle matches the plate, any autoInfoId already in the map is left as the
		// caller supplied it.
		if(carsIds!=null && carsIds.size()>0){
			param.put("autoInfoId",carsIds);
		}
		// 根据当前登录用户id，查询
		List<Long>memberIds=new ArrayList<>();
		memberIds.add(AppContext.getCurrentUser().getId());
		//日期类型转换
		String inspectionDate_ge =(String)param.get("inspectionDate_ge");
		String inspectionDate_le =(String)param.get("inspectionDate_le");
		String expDate_ge =(String)param.get("expDate_ge");
		String expDate_le =(String)param.get("expDate_le");
		// A date not in yyyy-MM-dd form aborts the whole query, because its ParseException is
		// rethrown as an unchecked IllegalArgumentException.
		try {
			if (Strings.isNotBlank(inspectionDate_ge)){
				Date parse = DateUtil.parse(inspectionDate_ge.toString(),"yyyy-MM-dd");
				param.put("inspectionDate_ge",parse);
			}
			if (Strings.isNotBlank(inspectionDate_le)){
				Date parse = DateUtil.parse(inspectionDate_le.toString(),"yyyy-MM-dd");
				param.put("inspectionDate_le",parse);
			}
			if (Strings.isNotBlank(expDate_ge)){
				Date parse = DateUtil.parse(expDate_ge.toString(),"yyyy-MM-dd");
				param.put("expDate_ge",parse);
			}
			if (Strings.isNotBlank(expDate_le)){
				Date parse = DateUtil.parse(expDate_le.toString(),"yyyy-MM-dd");
				param.put("expDate_le",parse);
			}
		}catch (ParseException e){
			throw new IllegalArgumentException(e);
		}
		if (param.get("memberId")!=null){
			// The given id is expanded into the related manager and driver ids. An empty expansion
			// is replaced by [-1], so the memberId filter stays in the map rather than becoming an
			// empty list.
			List<Long> memberids = AutoDriverUtils.getAllManagerAndDriverId(orgManager,autoDriverManager,String.valueOf(param.get("memberId")));
			if (memberids.isEmpty()){
				memberids.add(-1L);
			}
			param.put("memberId",memberids);
		}
		param.put("memberIds",memberIds);
		param.put("createUser",AppContext.getCurrentUser().getId());
		param.put("accountId",AppContext.getCurrentUser().getLoginAccount());

		// fi goes to the DAO together with the criteria. Its data is then replaced by the VO list,
		// so the same object comes back to the caller.
		List<AutoInspectionPO> autoInspectionPoList =autoInspectionDao.findBy(param,fi);
		List<AutoInspectionVO> autoInspectionVoList=compartToVoList(autoInspectionPoList);
		fi.setData(autoInspectionVoList);
		return fi;
	}
	@Override
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.CarsAdmin ,OrgConstants.Role_NAME.CarsDriver})
	public void save(Map<String, Object> map) {
		//日期类型转换
		String inspectionDate = map.get("inspectionDate").toString();
		String expDate = map.get("expDate").toString();
		// Both inspectionDate and expDate must be present in the map, since toString is called on
		// them directly.
		Date inspection = Datetimes.parse(inspectionDate,"yyyy-MM-dd");
		Date exp = Datetimes.parse(expDate,"yyyy-MM-dd");
		map.put("inspectionDate", inspection);
		map.put("expDate", exp);
		AutoInspectionPO autoInspectionPO= (AutoInspectionPO)ParamUtil.mapToBean(map,new AutoInspectionPO(),true);
		// The id is assigned before saving so that the reminder, the message receivers and the
		// link all use the same id.
		autoInspectionPO.setNewId();
		autoInspectionPO.setCreateUser(AppContext.getCurrentUser().getId());
		autoInspectionPO.setCreateDate(new Date());
		autoInspectionPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
		autoInspectionDao.save(autoInspectionPO);
		if(autoInspectionPO.getExpDate()!=null){
			// The reminder is keyed by the inspection type and this record's id and is set for the
			// expiry date. No reminder is made when the expiry date is null.
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.inspection.value,autoInspectionPO.getId(),autoInspectionPO.getExpDate());
		}
		//保存成功后发送消息
		AutoInfoPO autoInfo = autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		
		// 找到消息接收人
		List<Long> reviewMembers = getReviewMembers(autoInspectionPO);
		
		String autoNum = autoInfo!=null?autoInfo.getAutoNum():"";
		MessageContent messageContent = MessageContent.get("office.auto.message.inspectionView.js", AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> collection = MessageReceiver.getReceivers(autoInspectionPO.getId(), reviewMembers, "message.link.office.autoN.inspectionView", autoInspectionPO.getId());
		// The app log is written before the message is sent. A BusinessException here is only
		// logged, so the saved record and its reminder remain.
		try {
			insertApplog(autoInspectionPO.getAutoInfoId(),AppLogAction.Office_Auto_Inspection_New);
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId(), collection);
		} catch (BusinessException e) {
			log.error("", e);
		}
	}
	@Override
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.CarsAdmin ,OrgConstants.Role_NAME.CarsDriver})
	public AutoInspectionVO findById(Long id) {
		// Returns null for an unknown id. Otherwise the record is wrapped with its driver name and
		// plate number.
		AutoInspectionPO autoSafetyPO=autoInspectionDao.findById(id);
		if(autoSafetyPO==null)return null;
		AutoInspectionVO autoInspectionVO=compartToVo(autoSafetyPO);
		return autoInspectionVO;
	}

	@Override
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.CarsAdmin ,OrgConstants.Role_NAME.CarsDriver})
	public void update(Map<String, Object> map) {
		//日期类型转换
		String inspectionDate = map.get("inspectionDate").toString();
		String expDate = map.get("expDate").toString();
		// The same date preconditions as save apply: both keys must be present.
		Date inspection = Datetimes.parse(inspectionDate,"yyyy-MM-dd");
		Date exp = Datetimes.parse(expDate,"yyyy-MM-dd");
		map.put("inspectionDate", inspection);
		map.put("expDate", exp);
		AutoInspectionPO autoInspectionPO= (AutoInspectionPO)ParamUtil.mapToBean(map,new AutoInspectionPO(),true);
		// The map's id must belong to an existing record, because creator, creation date and
		// account are copied from the stored row. Values for those fields in the form are
		// therefore never kept.
		AutoInspectionPO autoInspectionPOold=autoInspectionDao.findById(autoInspectionPO.getId());
		autoInspectionPO.setCreateUser(autoInspectionPOold.getCreateUser());
		autoInspectionPO.setCreateDate(autoInspectionPOold.getCreateDate());
		autoInspectionPO.setUpdateDate(new Date());
		autoInspectionPO.setUpdateUser(AppContext.getCurrentUser().getId());
		autoInspectionPO.setAccountId(autoInspectionPOold.getAccountId());
		autoInspectionDao.update(autoInspectionPO);
		if(autoInspectionPO.getExpDate()!=null){
			// Calling saveQuartz again with the same type and id adds or changes the timer for
			// this record, so a changed expiry date moves the reminder.
			autoRemindManager.saveQuartz(AutoConstants.AutoRemindType.inspection.value,autoInspectionPO.getId(),autoInspectionPO.getExpDate());
		}
		//保存成功后发送消息
		AutoInfoPO autoInfo = autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		
		// 找到消息接收人
		List<Long> reviewMembers = getReviewMembers(autoInspectionPO);
		
		String autoNum = autoInfo!=null?autoInfo.getAutoNum():"";
		// The edit uses a different message key from the create message, but the same receivers
		// and link.
		MessageContent messageContent = MessageContent.get("office.auto.message.inspectionView1.js", AppContext.getCurrentUser().getName(),autoNum);
		Collection<MessageReceiver> collection = MessageReceiver.getReceivers(autoInspectionPO.getId(), reviewMembers, "message.link.office.autoN.inspectionView", autoInspectionPO.getId());
		try {
			insertApplog(autoInspectionPO.getAutoInfoId(),AppLogAction.Office_Auto_Inspection_Modify);
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office, AppContext.getCurrentUser().getId(), collection);
		} catch (BusinessException e) {
			log.error("", e);
		}
	}

	/**
	 * 将年检数据列表转化为页面可以显示的Vo列表
	 */
	private List<AutoInspectionVO> compartToVoList(List<AutoInspectionPO> autoInspectionPOList){
		// Builds one VO per record, in DAO order. An empty input gives an empty list.
		List<AutoInspectionVO> autoInspectionVOList=new ArrayList<AutoInspectionVO>();
		for(AutoInspectionPO autoInspectionPO:autoInspectionPOList){
			AutoInspectionVO autoInspectionVO=compartToVo(autoInspectionPO);
			autoInspectionVOList.add(autoInspectionVO);
		}
		return autoInspectionVOList;
	}

	private AutoInspectionVO compartToVo(AutoInspectionPO autoInspectionPO){
		AutoInspectionVO autoInspectionVO=new AutoInspectionVO();
		autoInspectionVO.setAutoInspectionPO(autoInspectionPO);
		//驾驶员名称
		String memberName="";
		// memberId is looked up first as a driver and then, when no driver name comes back, as an
		// organisation member. The same field therefore serves for both kinds of id.
		String driverName=autoDriverManager.getDriverNameById(autoInspectionPO.getMemberId());
		if (Strings.isNotBlank(driverName)){
			memberName=driverName;
		}else {
			memberName= Functions.showMemberName(autoInspectionPO.getMemberId());
		}
		AutoInfoPO autoInfoPo=autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		// The plate number is empty when the vehicle record can't be found. Each VO costs one
		// driver lookup and one vehicle lookup.
		autoInspectionVO.setAutoInfoNumber(autoInfoPo!=null?autoInfoPo.getAutoNum():"");
		autoInspectionVO.setMemberName(memberName);
		return autoInspectionVO;
	}
	@Override
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.CarsAdmin})
	public void deleteByIds(List<String> ids) {
		// A set is used so that repeated ids are deleted once. For ["5","5"], however, the log
		// line and the reminder removal still run twice.
		Set<Long> delIds=new HashSet<Long>();
		for(String id:ids){
			// A non-numeric id throws NumberFormatException and stops the loop before the batch
			// delete. Logs and reminder removals already done for earlier ids stay in place.
			Long autoInspectionId=Long.valueOf(id);
			AutoInspectionVO findById=findById(autoInspectionId);
			// Ids with no stored record are skipped silently.
			if (findById != null) {
				delIds.add(autoInspectionId);
				insertApplog(findById.getAutoInfoId(),AppLogAction.Office_Auto_Inspection_Delete);
				autoRemindManager.deleteQuartz(AutoConstants.AutoRemindType.inspection.value,autoInspectionId);
			}
		}
		// All found records are removed in one DAO call by id set. When nothing was found, no call
		// is made.
		if(delIds.size()>0){
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("id", delIds);
            autoInspectionDao.deleteBy(params);
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	// 找到管理员、驾驶员以及年检记录中的人员，不包括当前用户
	private List<Long> getReviewMembers(AutoInspectionPO autoInspectionPO){
		
		// Receivers are gathered in this order: vehicle managers, the vehicle's assigned driver,
		// then the record's member. The result is empty when the vehicle can't be found.
		List<Long>memberIds=new ArrayList<Long>();
		AutoInfoPO autoInfo = autoInfoManager.findById(autoInspectionPO.getAutoInfoId());
		if(autoInfo!=null){
			// 管理员
			String autoManager = autoInfo.getAutoManager();//汽车的多个管理员,字段汇总是用逗号将多个分开 
			if(Strings.isNotBlank(autoManager)){//判断是否为空
				// Empty pieces are skipped, so "12,,34" yields 12 and 34. A non-numeric piece
				// throws NumberFormatException.
				String[] managerId = autoManager.split(",");
				for(String memberId:managerId){
					if (Strings.isNotBlank(memberId)){
						Long id = Long.valueOf(memberId);
						//避免重复的id添加到memberIds
						if(!AppContext.getCurrentUser().getId().equals(id) &&!memberIds.contains(id)){
							memberIds.add(id);
						}
					}
				}
			}
			// 用车人
			Long autoDriver = autoInfo.getAutoDriver();
			// The vehicle stores a driver record id, and it is resolved to that driver's member id
			// before being added.
			if(autoDriver!= null){
				AutoDriverPO findById = autoDriverManager.findById(autoDriver);
				if(findById!= null && findById.getMemberId() != null &&!memberIds.contains(findById.getMemberId())){
					if(!AppContext.getCurrentUser().getId().equals(findById.getMemberId())){
						memberIds.add(findById.getMemberId());
					}
				}
			}
			// The record's memberId is tried as an organisation member first. A lookup failure is
			// ignored and leaves member null.
			Long memberId = autoInspectionPO.getMemberId();
			if(memberId!=null){
				V3xOrgMember member=null;
				try {
					member=orgManager.getMemberById(memberId);
				} catch (BusinessException e) {
					
				}
				// The driver lookup always runs. It is used when there is no such member, or when
				// the member is the current user, in which case the else branch is also checked.
				AutoDriverPO dirver = autoDriverManager.findById(memberId);
				if(member!=null&&!AppContext.getCurrentUser().getId().equals(member.getId())){
					if(!memberIds.contains(member.getId())){
						memberIds.add(member.getId());
					}
				}else if(dirver!=null&&dirver.getMemberId()!=null&&!dirver.getMemberId().equals(AppContext.currentUserId())&&!memberIds.contains(dirver.getMemberId())){
					memberIds.add(dirver.getMemberId());
				}
				
			}
		}
		return memberIds;
	}
	
	/**
	 * 查看是否存在重叠时间
	 */
	@Override
	public boolean findByInspectionDates(String autoInspectionId, String autoInfoId, String startDateStr, String endDateStr) {
		
		// Starts as true, meaning a clash. Any exception below is logged and the method still
		// reports a clash.
		boolean returnValue = true;
		// With both dates, two range queries are run. No hits means no clash. When editing, only a
		// hit other than the record itself counts: if both lists hold only record 7 and 7 is being
		// edited, the result is false.
		if(Strings.isNotBlank(startDateStr) && Strings.isNotBlank(endDateStr)){
			try {
				Date startDate = Datetimes.parseDate(startDateStr);
				Date endDate = Datetimes.parseDate(endDateStr);
				// A non-numeric autoInfoId throws NumberFormatException here, which is caught, so
				// the result stays true.
				List<AutoInspectionPO> findByRepairTime = autoInspectionDao.findByInspectionDate(Long.valueOf(autoInfoId), startDate, endDate);
				List<AutoInspectionPO> findByRepairTimeArea = autoInspectionDao.findByInspectionDateArea(Long.valueOf(autoInfoId), startDate, endDate);
				if(findByRepairTime.size() <= 0 && findByRepairTimeArea.size() <= 0){
					returnValue = false;
				}else if(Strings.isNotBlank(autoInspectionId)){
					Long autoInspectionIdL = Long.valueOf(autoInspectionId);
					returnValue = containsOther(findByRepairTime, autoInspectionIdL) || containsOther(findByRepairTimeArea, autoInspectionIdL);
				}
				
			} catch (Exception e) {
				log.error("查询时间冲突异常",e);
			}
		}else{
			try {
				String deteStr="";
				// In this branch at most one of the two strings is non-blank, so deteStr takes
				// whichever one was given.
				if(Strings.isNotBlank(startDateStr)){
					deteStr = startDateStr;
				}
                if(Strings.isNotBlank(endDateStr)){
					deteStr = endDateStr;
				}
				if(Strings.isNotBlank(deteStr)){
					Date startDate = Datetimes.parse(deteStr, "yyyy-MM-dd");
					List<AutoInspectionPO> findByRepairTimes = autoInspectionDao.findByInspectionDates(Long.valueOf(autoInfoId), startDate);
					// With an id given and hits found, a clash is reported only if some hit is a
					// different record.
					if(findByRepairTimes.size() > 0 && Strings.isNotBlank(autoInspectionId)){
						Long autoInspectionIdL = Long.valueOf(autoInspectionId);
						returnValue = containsOther(findByRepairTimes, autoInspectionIdL);
					}
				}else{
					// With neither date given there is nothing to compare, so no clash is
					// reported.
					returnValue = false;
				}
			} catch (Exception e) {
				log.error("查询时间冲突异常",e);
			}
		}
		
		return returnValue;
	}
	
	private boolean containsOther(List<AutoInspectionPO> list, Long selfId){
		// Null entries are skipped. An empty list, or one holding only selfId, gives false.
		for(AutoInspectionPO po : list){
			if(po != null && !selfId.equals(po.getId())){
				return true;
			}
		}
		return false;
	}
	
	//记录日志
	private void insertApplog(Long autoId,AppLogAction type){
		String autoNum = "";
    	// The plate number is empty when the vehicle is missing. The log gets the current user's
    	// name and the plate number, in that order.
    	AutoInfoPO autoInfo = autoInfoManager.findById(autoId);
    	autoNum = autoInfo!=null?autoInfo.getAutoNum():"";
    	appLogManager.insertLog(AppContext.getCurrentUser(), type, new String[] {AppContext.currentUserName(),autoNum});
	}

	@Override
	public List<AutoInspectionPO> findByAccountId(Long accountId) {
		return autoInspectionDao.findByAccountId(accountId);
	}
}
