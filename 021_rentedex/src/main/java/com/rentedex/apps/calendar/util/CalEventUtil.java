/*
 * Builds display text for calendar events and resolves sets of organization members from encoded
 * strings, project membership and people relations. getTimeShowStr compares an event's begin and
 * end with a reference moment and picks one label form. The member methods parse their input, look
 * members up through OrgManager, ProjectApi or PeopleRelateManager, and collect them into a
 * HashSet so a repeated member appears once.
 */
package com.rentedex.apps.calendar.util;

import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.peoplerelate.enums.RelationType;
import com.rentedex.v3x.peoplerelate.manager.PeopleRelateManager;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;

public class CalEventUtil {
	private final static Log logger = CtpLogFactory.getLog(CalEventUtil.class);

	
	/**
	 * Collaborators supplied by the setters below; each stays null until its setter runs, so a
	 * lookup made before wiring fails with a NullPointerException.
	 */
	private OrgManager orgManager;
	private PeopleRelateManager peopleRelateManager;
  private ProjectApi projectApi;

	public void setProjectApi(ProjectApi projectApi) {
    this.projectApi = projectApi;
  }

  public void setPeopleRelateManager(PeopleRelateManager peopleRelateManager) {
		this.peopleRelateManager = peopleRelateManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	
	/**
	 * Branches are tested in order and the first match wins, so an event lying wholly on curDate's
	 * day gets the today form even if it already ended; offsets count from curDate itself, not
	 * midnight, and if nothing matches the builder comes back empty. Example: with curDate today
	 * 10:00, an event from yesterday 09:00 to today 12:00 is not same-day, begins before curDate+1
	 * and ends after curDate, so it gets the across-the-day label and two MM-dd dates.
	 */
	public StringBuilder getTimeShowStr(CalEventInfoVO calEventInfoBO, Date curDate){
		CalEvent calEvent = calEventInfoBO.getCalEvent();
		StringBuilder stringBuilder =   new StringBuilder();
		Date beginDate = calEvent.getBeginDate();
		Date endDate = calEvent.getEndDate();
		if(DateUtils.isSameDay(calEvent.getBeginDate(), curDate)&&DateUtils.isSameDay(calEvent.getEndDate(), curDate)){	
			stringBuilder.append(ResourceUtil.getString("calendar.today.label")).append(DateFormatUtils.format(beginDate, "HH:mm")).append("-").append(DateFormatUtils.format(endDate, "HH:mm"));
		}else if(beginDate.before(Datetimes.addDate(curDate, 1))&&(endDate.after(curDate)||(DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(curDate, "yyyy-MM-dd HH:mm"))))){
			stringBuilder.append(ResourceUtil.getString("calendar.across.the.day")).append(DateFormatUtils.format(beginDate, "MM-dd")).append("-").append(DateFormatUtils.format(endDate, "MM-dd"));
		}else if(((beginDate.after(Datetimes.addDate(curDate, 1)))||(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate, 1), "yyyy-MM-dd HH:mm"))))&&endDate.before(Datetimes.addDate(curDate, 2))){
			stringBuilder.append(ResourceUtil.getString("calendar.tomorrow")).append(DateFormatUtils.ISO_DATE_FORMAT.format(Datetimes.addDate(curDate, 1)));
		}else if(((beginDate.after(Datetimes.addDate(curDate, -7)))||(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate, -7), "yyyy-MM-dd HH:mm"))))&&endDate.before(curDate)){
			stringBuilder.append(ResourceUtil.getString("calendar.earlier")).append(DateFormatUtils.ISO_DATE_FORMAT.format(endDate));
		}else if(((beginDate.after(Datetimes.addDate(curDate, 2)))||(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate, 2), "yyyy-MM-dd HH:mm"))))&&endDate.before(Datetimes.addDate(curDate, 9))){
			stringBuilder.append(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm")).append("-").append(DateFormatUtils.format(endDate, "HH:mm"));
		} 
		return stringBuilder;
	}

	/**
	 * Each comma-separated token is 'type|id' or a bare id taken as a member id; a token with a
	 * blank part, such as '|5', is skipped, types other than Member and Department are ignored,
	 * and a non-numeric id makes Long.valueOf throw NumberFormatException.
	 */
	public Set<V3xOrgMember> getDePartMentMembers(String tranMemberIds) throws BusinessException {
		Set<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
		if(StringUtils.isNotEmpty(tranMemberIds)){
			String[] typeAndIdA = tranMemberIds.split(",");
			for (String typeAndIdStr : typeAndIdA) {
				String[] typeAndId = typeAndIdStr.split("\\|");
				String type = "";
				String id = "";
				if (typeAndId.length == 1) {
					type = "Member";
					id = typeAndId[0];
				} else {
					type = typeAndId[0];
					id = typeAndId[1];
				}

				if (StringUtils.isBlank(type) || StringUtils.isBlank(id)) {
					continue;
				}
				if ("Member".equals(type)) {
					v3xOrgMembers.add(orgManager.getMemberById(Long.valueOf(id)));
				} else if ("Department".equals(type)) {
					v3xOrgMembers.addAll(orgManager.getMembersByDepartment(Long.valueOf(id), false));
				}
			}
		}
		return v3xOrgMembers;
	}
	
	public Set<V3xOrgMember> getProjectMembers(String tranMemberIds) throws BusinessException {
		Set<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
		V3xOrgMember vm =null;
        if(StringUtils.isNotEmpty(tranMemberIds)){
			// The whole input is parsed as a single project id, not as a list.
			List<ProjectMemberInfoBO> memberIds=projectApi.findProjectMembers(Long.valueOf(tranMemberIds));
			for(int i=0;i<memberIds.size();i++){
				vm = orgManager.getMemberById(memberIds.get(i).getMemberId());
				v3xOrgMembers.add(vm);
             }
		}
		return v3xOrgMembers;
	}

	/**
	 * 获取其他日程的被共享人员
	 * @param tranMemberIds
	 */
	public Set<V3xOrgMember> getOtherCalEventMembers(String tranMemberIds) throws BusinessException {
		Set<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
		if(StringUtils.isEmpty(tranMemberIds)){
			return v3xOrgMembers;
		}
		String[] typeAndIdA = tranMemberIds.split(",");
		for (String typeAndIdStr : typeAndIdA) {
			String[] typeAndId = typeAndIdStr.split("\\|");
			String type = "";
			String id = "";
			if (typeAndId.length == 1) {
				type = "Member";
				id = typeAndId[0];
			} else {
				type = typeAndId[0];
				id = typeAndId[1];
			}
			
			if(StringUtils.isBlank(type) || StringUtils.isBlank(id)){
				continue;
			}
			// Same token format as getDePartMentMembers, but the type string goes unchanged to
			// getMembersByType, so any type that method supports works here.
			List<V3xOrgMember> listMembers =  orgManager.getMembersByType(type, Long.valueOf(id));
			v3xOrgMembers.addAll(listMembers);
		}
		return v3xOrgMembers;
	}
	
    public Set<V3xOrgMember> getSuperiorMembers(Long userID) throws BusinessException{
    	 Set<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
    	 try{
    		// If the relation map has no leader entry, addAll receives null and throws; that, like
    		// any other failure, is caught and logged, and an empty set is returned. The junior
    		// and assistant methods below behave the same way.
    		v3xOrgMembers.addAll((Collection) peopleRelateManager.getAllRelateMembersWithFix(userID).get(RelationType.leader));
    	 }catch(Exception e){
    		 logger.error(e.getLocalizedMessage(), e);
    	 }
    	 return v3xOrgMembers;
    }
    
    public Set<V3xOrgMember> getJuniorMembers(Long userID) throws BusinessException{
    	Set<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
    	try{
			 v3xOrgMembers.addAll((Collection) peopleRelateManager.getAllRelateMembersWithFix(userID).get(RelationType.junior));
		}catch(Exception e){
			 logger.error(e.getLocalizedMessage(), e);
		}
		return v3xOrgMembers;
    }
    
    public Set<V3xOrgMember> getAssistantMembers(Long userID) throws BusinessException{
    	Set<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
    	try{
    		v3xOrgMembers.addAll((Collection) peopleRelateManager.getAllRelateMembersWithFix(userID).get(RelationType.assistant));
	    }catch(Exception e){
		  logger.error(e.getLocalizedMessage(), e);
	    }
	    return v3xOrgMembers;
    }
}
