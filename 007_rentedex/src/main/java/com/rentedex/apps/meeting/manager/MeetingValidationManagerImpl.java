/*
 * Validates meeting-room, meeting-type, resource, template and participant data for the meeting
 * module. Most checks hand off to MeetingValidationDao and the injected managers, then turn their
 * answers into booleans or status strings such as "true", "timefalse", "delete", "null" and
 * "changeRoom". Alongside the database checks it keeps a short-lived in-memory list of holds per
 * room in a shared cache: checkRoomUsed(roomId, start, end) records a span when it is free, holds
 * expire after ten minutes, and the clearMeetingRoomAppCache overloads release a span by its exact
 * start and end. The periodic room check expands a recurrence into every occurrence's start and
 * end before asking the DAO for clashes, and checkDateIsPast works out a recurrence's first
 * occurrence to compare it with the current time. Collaborators are injected through setters and
 * must be set before any method that uses them runs.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.dao.MeetingValidationDao;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.util.MeetingDateUtil;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meetingroom.dao.MeetingRoomAppDao;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 提供对于OA内容的校验操作Manager类
 */
public class MeetingValidationManagerImpl implements MeetingValidationManager {

    private MeetingValidationDao meetingValidationDao;
    private MeetingManager meetingManager;
    private MeetingRoomManager meetingRoomManager;
    private MeetingPeriodicityManager meetingPeriodicityManager;
    private ConfereesConflictManager confereesConflictManager;
    private OrgManager orgManager;
    private MeetingRoomAppDao meetingRoomAppDao;
    private MeetingReplyManager meetingReplyManager;

    /**
     * Factory scoped to this class; it creates the shared hold map below under the name in
     * cacheKey.
     */
    private static final CacheAccessable cacheFactory = CacheFactory.getInstance(MeetingValidationManagerImpl.class);
    
    private static final String cacheKey = "meetingRoomApp";
    
    /**
     * Static, so every instance shares it: maps a room id to its list of pending holds, each a map
     * with startTime, endTime and cacheTime in epoch milliseconds.
     */
    private static CacheMap<Long, ArrayList<Map<String, Long>>> meetingRoomAppCache = cacheFactory.createMap(cacheKey);
    
    /**
     * Lock held by this instance's methods that read and change meetingRoomAppCache.
     */
    private final Object lockObject = new Object();
    
    /**---------------------------会议室契约---------------------------**/
    
    @Override
    public boolean checkRoom(MeetingRoom bean, String errorMsg) throws BusinessException {
        // A null room, or one whose delete flag equals the RoomNeedAppEnum yes key, gets the
        // deleted message; the stopped test runs only when that one does not match.
        if (bean == null || (bean.getDelFlag().intValue() == MeetingConstant.RoomNeedAppEnum.yes.key())) {
            errorMsg = ResourceUtil.getString("mr.alert.bedeleted"); 
            
        }
        else if (bean.getStatus().intValue() == MeetingConstant.RoomStatusEnum.stop.key()) {
            errorMsg = ResourceUtil.getString("mr.alert.stopped"); 
        }
        
        // The result depends only on whether errorMsg is non-blank after the checks, so a caller
        // passing a non-blank message gets false even for a usable room.
        if (Strings.isNotBlank(errorMsg)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * 校验会议室名称是否重复
     * @param roomId
     * @param roomName
     * @return
     * @throws BusinessException
     */
    @Override
    public MeetingRoom checkRoomNameRepeat(Long roomId, String roomName) throws BusinessException {
    	return meetingValidationDao.checkRoomNameRepeat(roomId, roomName);
    }
    
    /**
     * 校验会议室是否可停用（指数据库DAO操作）
     * @param roomId
     * @return
     * @throws BusinessException
     */
    @Override
    public String checkRoomCanStop(Long roomId) throws BusinessException {
        // The DAO's boolean is returned as the text "true" or "false".
        boolean flag = meetingValidationDao.checkRoomCanStop(roomId);
        return String.valueOf(flag);
    }
    
    /**
     * 会议室申请，判断当前会议室时间是否被占用
     * @param roomId
     * @param startDatetime
     * @param endDatetime
     * @param meetingID
     * @param meetingRoomAppId
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkRoomUsed(Long roomId, Date startDatetime, 
            Date endDatetime, Long meetingID, Long meetingRoomAppId) throws BusinessException {
        return meetingValidationDao.checkRoomUsed(roomId, startDatetime, 
                endDatetime, meetingID, meetingRoomAppId);
    }
    
    /**
     * 判断当前会议室时间是否被占用（含周期性会议ID）
     * @param roomId
     * @param startDatetime
     * @param endDatetime
     * @param meetingID
     * @param meetingRoomAppId
     * @param periodicityId
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkRoomUsed(Long roomId, Date startDatetime, 
    		Date endDatetime, Long meetingID, Long meetingRoomAppId, Long periodicityId) throws BusinessException {
    	// Same check as the five-argument overload, with the periodicity id also handed to the
    	// DAO.
    	return meetingValidationDao.checkRoomUsed(roomId, startDatetime, 
                endDatetime, meetingID, meetingRoomAppId, periodicityId);
    }

	/**
	 * 通过缓存校验会议室在该时间段是否空闲，空闲时记录本次占用并返回true
	 * @param roomId
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public boolean checkRoomUsed(Long roomId, Date startDate,
			Date endDate) throws BusinessException {
		// All three arguments are required; a null in any of them throws instead of returning
		// false.
		if(roomId != null && startDate != null && endDate != null) {
			// Entries older than ten minutes are dropped first, so an abandoned reservation stops
			// blocking the room after that time.
			// The check and the add run under one lock so that two calls through this object
			// cannot both find the same span free and both record it.
			synchronized (lockObject) {
				clearMeetingRoomAppCache(roomId);
				
				ArrayList<Map<String, Long>> cacheList = (ArrayList<Map<String, Long>>)meetingRoomAppCache.get(roomId);
				
				// With no stored list a fresh one is started, and it is stored only if this span
				// turns out free.
				if(Strings.isEmpty(cacheList)) {
					cacheList = new ArrayList<Map<String, Long>>();
				}
				
				boolean flag = false;
				long startTime = startDate.getTime();
				long endTime = endDate.getTime();
				
				for(Map<String, Long> cacheData : cacheList) {
					long cacheStartTime = cacheData.get("startTime");
					long cacheEndTime = cacheData.get("endTime");
					
					// Spans are treated as closed intervals and are disjoint only when one starts
					// strictly after the other ends. Example: a hold of 09:00–10:00 and a request
					// of 10:00–11:00 give startTime == cacheEndTime, so neither test holds and the
					// room counts as taken.
					if(!(startTime > cacheEndTime || endTime < cacheStartTime)) {
						flag = true;
						break;
					}
				}
				
				if(!flag) {
		    		Map<String, Long> currentAppMap = new HashMap<String, Long>();
		    		
		    		currentAppMap.put("startTime", startTime);
		    		currentAppMap.put("endTime", endTime);
		    		// cacheTime marks when the hold was made; the ten-minute expiry in
		    		// clearMeetingRoomAppCache(Long) is measured from it, not from the meeting
		    		// times.
		    		currentAppMap.put("cacheTime", DateUtil.currentDate().getTime());
		    		
		    		cacheList.add(currentAppMap);
		    		// Put back after the add so the cache holds the new entry even when the list
		    		// was freshly created above.
		    		meetingRoomAppCache.put(roomId, cacheList);
	    		}

				// flag means a clash was found, so true comes back only when the span was free and
				// has just been recorded.
				return !flag;
			}
			
		} else {
			throw new BusinessException("传入用于校验会议室冲突的参数错误");
		}
	}
	 
	/**
	 * 清除超过十分钟的缓存
	 * @param roomId
	 */
	private void clearMeetingRoomAppCache(Long roomId) {
		ArrayList<Map<String, Long>> cacheList = (ArrayList<Map<String, Long>>)meetingRoomAppCache.get(roomId);
		
		if(Strings.isEmpty(cacheList)) {
			return;
		}
		
		// The cutoff is now minus 600,000 ms (10 × 60 × 1000): a hold made 11 minutes ago has a
		// cacheTime below it and is removed, while one made 9 minutes ago stays.
		long tenMinutes = DateUtil.currentDate().getTime() - (1 * 10 * 60 * 1000);
		
		// Removal goes through the iterator so the list can change while it is walked; the caller
		// already holds the lock.
		Iterator<Map<String, Long>> it = cacheList.iterator();
		
		while (it.hasNext()) {
			Map<String, Long> cacheData = it.next();
			
			if(cacheData.get("cacheTime") < tenMinutes) {
				it.remove();	
			}
	    }
	}
	
	/**
	 * 清除特定会议室在特定时间段内缓存的使用情况
	 * @param roomId
	 * @param startDate
	 * @param endDate
	 * @throws BusinessException
	 */
	@Override
	public void clearMeetingRoomAppCache(Long roomId, Date startDate,
			Date endDate) throws BusinessException {
		// Missing arguments make this a silent no-op, unlike checkRoomUsed, which throws.
		if(roomId == null || startDate == null || endDate == null) {
			return;
		}
		synchronized (lockObject) {
		ArrayList<Map<String, Long>> cacheList = (ArrayList<Map<String, Long>>)meetingRoomAppCache.get(roomId);
		
		if(Strings.isEmpty(cacheList)) {
			return;
		}
		
		long startTime = startDate.getTime();
		long endTime = endDate.getTime();
		
		Iterator<Map<String, Long>> it = cacheList.iterator();
		
		while (it.hasNext()) {
			Map<String, Long> cacheData = it.next();
			
			// Only exact matches on both ends are released, so a span that merely overlaps, or
			// differs by a second or a millisecond, stays until it expires. The Long values unbox,
			// so the comparison is numeric.
			if(cacheData.get("startTime") == startTime && cacheData.get("endTime") == endTime) {
				it.remove();	
			}
	    }
		}
	}

	/**
	 * 清除特定会议室在特定时间段内缓存的使用情况
	 * @param appVo
	 * @throws BusinessException
	 */
	@Override
	public void clearMeetingRoomAppCache(MeetingRoomAppVO appVo) throws BusinessException {
		if(appVo == null) {
			return;
		}
		
		// Delegates with the VO's room and times, so a VO with any of these null is also a no-op.
		clearMeetingRoomAppCache(appVo.getRoomId(), appVo.getStartDatetime(), appVo.getEndDatetime());
	}
	 
    /**
     * 会议室申请，判断当前会议室时间是否被占用
     * @param sroomId
     * @param sroomAppId
     * @param meetingId
     * @param oldMeetingBeginDatetime
     * @param startDatetime
     * @param endDatetime
     * @param periodicityInfoId
     * @param periodicityType
     * @param scope
     * @param periodicityStartDate
     * @param periodicityEndDate
     * @return
     * @throws BusinessException
     */
    @Override
    public String checkRoomUsed(String sroomId, String sroomAppId,
            String meetingId, Long oldMeetingBeginDatetime, Long startDatetime, 
            Long endDatetime, String periodicityInfoId, 
            String periodicityType, String scope, String periodicityStartDate, 
            String periodicityEndDate, String roomAppStartHHmmss,
            String roomAppEndHHmmss) throws BusinessException {
        
        // A blank id becomes GLOBAL_NULL_ID, which is tested with MeetingUtil.isIdNull before any
        // lookup; a non-numeric id throws NumberFormatException.
        Long roomId = Strings.isBlank(sroomId) ? Constants.GLOBAL_NULL_ID : Long.parseLong(sroomId);
        if (!MeetingUtil.isIdNull(roomId)) {
            MeetingRoom room = meetingRoomManager.getRoomById(roomId);
            // A room that is missing, flagged deleted or stopped ends the check with "delete"
            // before any time comparison.
            if (!this.checkRoom(room, "")) {
                return "delete";
            }
        }
        
        Long roomAppId = Strings.isBlank(sroomAppId) ? Constants.GLOBAL_NULL_ID : Long.parseLong(sroomAppId);
        if (!MeetingUtil.isIdNull(roomAppId)) {
            meetingRoomManager.getRoomAppById(roomAppId);
        }
        
        List<Long> meetingIdList = new ArrayList<Long>();
        Long id = Strings.isBlank(meetingId) ? Constants.GLOBAL_NULL_ID : Long.parseLong(meetingId);
        MtMeeting meeting = null;
        if (!MeetingUtil.isIdNull(id)) {
            meeting = meetingManager.getMeetingById(id);
            // The meeting id goes to the DAO only when the meeting exists, so an unknown id leaves
            // the list empty.
            if (meeting != null) {
                meetingIdList.add(id);
            }
        }
        Date meetingBeginDate = new Date(startDatetime);
        Date meetingEndDate = new Date(endDatetime);
        
        Date oldMeetingBeginDate = null;
        // The old begin time is optional and, when present, is passed to the recurrence expansion
        // along with the periodicity.
        if (!MeetingUtil.isIdNull(oldMeetingBeginDatetime)) {
            oldMeetingBeginDate = new Date(oldMeetingBeginDatetime);
        }
        
        List<Date[]> datesList = new ArrayList<Date[]>();
        int periodicityTypeValue = 0;
        List<Long> periodicityIdList = new ArrayList<Long>();
        
        // The recurrence path needs all four fields. Otherwise the request's single begin/end pair
        // is checked as one span.
        if (Strings.isNotBlank(periodicityType) && Strings.isNotBlank(scope) 
                && periodicityStartDate != null && periodicityEndDate != null) {
            
            MeetingPeriodicity periodicity = new MeetingPeriodicity();
            // For an existing periodic meeting its stored periodicity record is loaded and its id
            // is sent to the DAO. The type, scope, dates and times set below come from the request
            // and overwrite the stored values.
            if (meeting != null && MeetingHelper.isPeriodicity(meeting.getCategory())) {
                periodicity = meetingPeriodicityManager.getPeriodicityById(meeting.getPeriodicityId());
                periodicityIdList.add(periodicity.getId());
            }
            
            periodicityTypeValue = Integer.parseInt(periodicityType);
            periodicity.setPeriodicityType(periodicityTypeValue);
            periodicity.setScope(scope);
            
            try {
                if (Strings.isNotBlank(periodicityStartDate)) {
                    // A value shorter than 11 characters is taken as date-only and widened to the
                    // whole day: the start gets 00:00:00 and the end 23:59:59, so occurrences on
                    // the last day fall inside the range.
                    if (periodicityStartDate.length() < 11) {
                        periodicityStartDate = periodicityStartDate + " 00:00:00";
                    }
                }
                if (Strings.isNotBlank(periodicityEndDate)) {
                    if (periodicityEndDate.length() < 11) {
                        periodicityEndDate = periodicityEndDate + " 23:59:59";
                    }
                }
                periodicity.setStartDate(DateUtil.parse(periodicityStartDate));
                periodicity.setEndDate(DateUtil.parse(periodicityEndDate));
                // Each occurrence takes its time of day from the meeting's begin and end in the
                // HHmmss pattern; the room-application times are carried separately.
                periodicity.setStartHHmmss(DateUtil.format(meetingBeginDate, MeetingConstant.DateFormatEnum.HHmmss.key()));
                periodicity.setEndHHmmss(DateUtil.format(meetingEndDate, MeetingConstant.DateFormatEnum.HHmmss.key()));
                periodicity.setRoomAppStartHHmmss(roomAppStartHHmmss);
                periodicity.setRoomAppEndHHmmss(roomAppEndHHmmss);
                
            } catch (ParseException e) {
                throw new BusinessException("传入用于校验会议室冲突的参数错误");
            }
            
            // Expands the recurrence into one start/end pair per occurrence for the DAO.
            datesList = MeetingDateUtil.getPeriodicityAllStartAndEndDates(periodicity, oldMeetingBeginDate);
        } else {
            Date[] dates = new Date[2];
            dates[0] = meetingBeginDate;
            dates[1] = meetingEndDate;
            datesList.add(dates);
        }
        
        // Any returned application clashes with at least one span, which gives "timefalse"; an
        // empty result gives "true".
        List<MeetingRoomApp> appedList = meetingValidationDao.checkRoomAppRepeat(datesList, roomId, 
                meetingIdList, periodicityTypeValue, periodicityIdList);
        
        if (Strings.isNotEmpty(appedList)) {
            return "timefalse";
        }
        
        return "true";
    }
    
    /**---------------------------会议类型---------------------------**/
    
    /**
     * 校验会议类型名称是否重复
     * @param meetingTypeId
     * @param name
     * @param accountId
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkMeetingTypeNameRepeat(Long meetingTypeId, String name, Long accountId) 
            throws BusinessException {
        return meetingValidationDao.checkMeetingTypeNameRepeat(meetingTypeId, name, accountId);
    }
    
    /**
     * 校验会议类型是否为系统预置
     * @param meetingTypeIdList
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkMeetingTypeIsSystem(List<Long> meetingTypeIdList) throws BusinessException {
        // An empty list skips the DAO and reports true.
        boolean flag = true;
        if (Strings.isNotEmpty(meetingTypeIdList)) {
            flag = meetingValidationDao.checkMeetingTypeIsSystem(meetingTypeIdList);
        }
        return flag;
    }
    
    /**
     * 校验会议类型是否正在使用
     * @param meetingTypeId
     * @param datetime
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkMeetingTypeIsUsed(Long meetingTypeId, Date datetime) throws BusinessException {
        return meetingValidationDao.checkMeetingTypeIsUsed(meetingTypeId, datetime);
    }
    
    /**---------------------------资源---------------------------**/
    
    /**
     * 校验资源名称是否重复
     * @param resourceId
     * @param name
     * @param accountId
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkResourceNameRepeat(Long resourceId, String name, Long accountId) throws BusinessException {
        return meetingValidationDao.checkResourceNameRepeat(resourceId, name, accountId);
    }
    
    /**
     * 校验资源是否有会议在此时间被占用
     * @param resourceId
     * @return
     * @throws BusinessException
     */
    @Override
    public String checkResourceImpropriated(Long resourceId) throws BusinessException {
        // Resource use is checked against DateUtil.currentDate(), so the answer can change as time
        // passes.
        boolean flag = meetingValidationDao.checkResourceImpropriated(resourceId, DateUtil.currentDate());
        return String.valueOf(flag);
    }
    
    /** 根据会议ID校验参会人是否都填了手机号码 begin **/
    
    
    @Override
    @AjaxAccess
    public String checkMemberPhoneNumber(String meetingIdStr) throws BusinessException{
    	// Ajax entry point; a null or non-numeric string throws NumberFormatException before any
    	// lookup.
    	return checkMemberPhoneNumber(Long.valueOf(meetingIdStr));
    }
    /**校验参会人是否都填了手机号码
     * @throws BusinessException */
    @Override
    public String checkMemberPhoneNumber(Long meetingId) throws BusinessException{
    	// Collects the names of replying members whose telephone number is blank; an unknown
    	// meeting, or no such members, gives an empty string.
    	StringBuilder names = new StringBuilder();
    	MtMeeting meeting = meetingManager.getMeetingById(meetingId);
    	if(meeting!=null){
	    	List<MtReply> mtReplyList = meetingReplyManager.getReplyByMeetingId(meetingId);
			// Members that orgManager does not find are skipped rather than listed.
			for(MtReply reply:mtReplyList){
				V3xOrgMember member = orgManager.getMemberById(reply.getUserId());
				if(member !=null && Strings.isBlank(member.getTelNumber())){
					// The separator goes only between names: with two such members X and Y the
					// result is X、Y.
					if(Strings.isNotBlank(names.toString())){
						names.append("、");
					}
					names.append(member.getName());
				}
			}
    	}
    	return names.toString();
    }
    /** 根据会议ID校验参会人是否都填了手机号码 end **/
    
    /** 校验模板名称是否重复 begin **/
    /**
     * 校验模板名称是否重复
     * @param templateName
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkTemplateNameRepeat(String templateName,Long templateId) throws BusinessException{
    	// Name uniqueness is scoped to the current user's id from AppContext and is checked
    	// together with templateId.
    	return meetingValidationDao.checkTemplateNameRepeat(templateName,templateId,AppContext.currentUserId());
    }
    /** 校验模板名称是否重复 end **/
    
    /**---------------------------人员---------------------------**/
    
    @Override
    public boolean checkConfereesConflict(String meetingId, 
            Long beginDatetime, Long endDatetime, String emceeId, String recorderId,
            String conferees, String leader) 
            throws BusinessException {
        
        // Blank ids become GLOBAL_NULL_ID; non-numeric ones throw NumberFormatException.
        Long lmeetingId = Strings.isBlank(meetingId) ? Constants.GLOBAL_NULL_ID : Long.parseLong(meetingId);
        Long lemceeId = Strings.isBlank(emceeId) ? Constants.GLOBAL_NULL_ID : Long.parseLong(emceeId);
        Long lrecorderId = Strings.isBlank(recorderId) ? Constants.GLOBAL_NULL_ID : Long.parseLong(recorderId);
        
        // A transient MtMeeting carries only the fields the conflict check receives; this method
        // does not save it.
        MtMeeting meeting = new MtMeeting();
        meeting.setMeetingId(lmeetingId);
        meeting.setEmceeId(lemceeId);
        meeting.setRecorderId(lrecorderId);
        meeting.setConferees(conferees);
        meeting.setLeader(leader);
        
        // beginDatetime and endDatetime are epoch milliseconds and must be non-null, or unboxing
        // throws NullPointerException.
        meeting.setBeginDate(new Date(beginDatetime));
        meeting.setEndDate(new Date(endDatetime));
        
        try {
            return confereesConflictManager.checkConfereesConflict(meeting);
        }catch(Exception e){
        	return true;
        }
    }
    
    /**
     * Returns "null" when the id is blank, the meeting does not exist or MeetingHelper.isWait
     * accepts its state; otherwise it returns "true".
     */
    @Override
    public String checkMeeting(String meetingId) throws BusinessException {
        
        if (!MeetingUtil.isIdBlank(meetingId)) {
            MtMeeting meeting = meetingManager.getMeetingById(Long.parseLong(meetingId));
            if (meeting == null || MeetingHelper.isWait(meeting.getState())) {
                return "null";
            } else {
                return "true";
            }
        } else {
            return "null";
        }
    } 
    
    /**
     * 判断是否是以前的时间
     */
    @Override
    public boolean checkDateIsPast(Long mStartDate,Long mEndDate,String pType,String pScope,
    		String pStartDate,String pEndDate) throws BusinessException{
    	Date now = new Date();
    	Long nowTime = now.getTime();
    	// Without a periodicity type, only the single start time is compared with now.
    	if(Strings.isEmpty(pType)){
    		if(mStartDate<nowTime){
				return true;
			}
    	}else{
    		// The first candidate occurrence joins the recurrence's start date to the meeting's
    		// time of day. pStartDate must be a date string that Datetimes.parseDatetime accepts
    		// once " HH:mm:ss" is appended.
    		String meetingStartDateHHMMSS = Datetimes.format(new Date(mStartDate),"HH:mm:ss");
			Date realStartDate = Datetimes.parseDatetime(pStartDate + " " + meetingStartDateHHMMSS);
			
			// Daily recurrence: the first occurrence is that combined date and time.
			if(Integer.valueOf(pType) == MeetingConstant.PeriodicityTypeEnum.day.key()){
				if(realStartDate.getTime() < nowTime){
					return true;
				}
			}else if(Integer.valueOf(pType) == MeetingConstant.PeriodicityTypeEnum.week.key()){
				Calendar cal = Calendar.getInstance();
				cal.setTime(realStartDate);
				// The weekday is made zero-based by subtracting one from DAY_OF_WEEK and compared
				// with the scope. When it lies past the scope the calendar moves a week ahead
				// before DAY_OF_WEEK is set to the scope value; when it lies before, the day is
				// set within the same week.
				int day = (cal.get(Calendar.DAY_OF_WEEK) - 1);
				int ipScope = Integer.valueOf(pScope);
				if(day > ipScope){
					cal.add(Calendar.WEEK_OF_YEAR, 1);
					cal.set(Calendar.DAY_OF_WEEK, ipScope);
					realStartDate = cal.getTime();
				}else if(day < ipScope){
					cal.set(Calendar.DAY_OF_WEEK, ipScope);
					realStartDate = cal.getTime();
				}
				if(realStartDate.getTime() < nowTime){
					return true;
				}
			}else if(Integer.valueOf(pType) == MeetingConstant.PeriodicityTypeEnum.month.key()){
				Calendar cal = Calendar.getInstance();
				cal.setTime(realStartDate);
				// Monthly: the day of month is compared with the scope day. Example: a start on
				// the 20th with scope 5 moves to the 5th of the next month, and a start on the 3rd
				// with scope 5 moves to the 5th of the same month; equal days leave the date as it
				// is.
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int ipScope = Integer.valueOf(pScope);
				if(day > ipScope){
					cal.add(Calendar.MONTH, 1);
					cal.set(Calendar.DAY_OF_MONTH, ipScope);
					realStartDate = cal.getTime();
				}else if(day < ipScope){
					cal.set(Calendar.DAY_OF_MONTH, ipScope);
					realStartDate = cal.getTime();
				}
				// Past only if that first occurrence is before now.
				if(realStartDate.getTime() < nowTime){
					return true;
				}
			}
    	}
		// Also reached for a periodicity type that matches none of the three branches.
		return false;
    }
    /**
     * 已通过会议室与会议关联时会议时间是否改动
     */
	@Override
	public String permedRoomMeetingIsUpdateTime(String startTime,
			String endTime, String meetingId, String roomId,String roomAppId, String roomAppBeginDate,String roomAppEndDate) {
		// The result is "false" by default, "changeRoom", or the "true"/"false" answer of the
		// three-argument overload. An exception (bad id, missing meeting or application) is
		// swallowed, leaving flag at whatever it held when it was thrown.
		String flag = "false";
		if(Strings.isNotBlank(meetingId) && Strings.isNotBlank(roomId)){
			try{
				MtMeeting mt = meetingManager.getMeetingById(Long.valueOf(Long.parseLong(meetingId)));
				MeetingRoomApp mtApp = meetingRoomAppDao.getRoomAppById(Long.parseLong(roomAppId));
				// A meeting without a room keeps "false".
				if(mt.getRoom()!=null){
					// "changeRoom" is the answer when the meeting's room differs from roomId, or
					// when the stored application's times no longer match roomAppBeginDate and
					// roomAppEndDate. A null mtApp makes the overload throw, and that exception is
					// swallowed below.
					if(mt.getRoom().longValue()==Long.parseLong(roomId) && !"true".equals(permedRoomMeetingIsUpdateTime(roomAppBeginDate,roomAppEndDate,mtApp))){
						if(!String.valueOf(mt.getRoom()).equals(roomId)){
							flag="true";
						}
						// Only for an approved (pass) application are the meeting's new start and
						// end compared with the application's times, giving "true" when either end
						// differs.
						if(mtApp!=null && mtApp.getStatus().intValue()==MeetingConstant.RoomAppStateEnum.pass.key()){
							flag = permedRoomMeetingIsUpdateTime(startTime, endTime, mtApp);
						}
					}else{
						flag = "changeRoom";
					}
				}
			}catch(Exception e){
				
			}
		}
		return flag;
	}
	
	public String permedRoomMeetingIsUpdateTime(String roomAppBeginDate,String roomAppEndDate,MeetingRoomApp app){
		String flag="false";
		
		// Both sides are compared at minute precision as yyyy-MM-dd HH:mm text, so seconds are
		// ignored and callers must send the same format.
		String mtStartTime = Datetimes.format(app.getStartDatetime(),"yyyy-MM-dd HH:mm");
		String mtEndTime = Datetimes.format(app.getEndDatetime(),"yyyy-MM-dd HH:mm");
		// If either input is blank the answer stays "false"; otherwise it is "true" when either
		// end differs. Example: an application starting at 09:00 and a begin string whose time
		// reads 09:30 give "true".
		if(Strings.isNotBlank(roomAppBeginDate) && Strings.isNotBlank(roomAppEndDate)){
			if( !mtStartTime.equals(roomAppBeginDate) || !mtEndTime.equals(roomAppEndDate)){
				flag="true";
			}
		}
		return flag;
	}
	
    /************************Getter和Setter方法*************************************/
    
    public void setMeetingValidationDao(MeetingValidationDao meetingValidationDao) {
        // The setters wire the collaborators, and the methods above use them without null checks.
        this.meetingValidationDao = meetingValidationDao;
    }
    
    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }
    
    public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
    
    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }
    
    public void setMeetingPeriodicityManager(MeetingPeriodicityManager meetingPeriodicityManager) {
        this.meetingPeriodicityManager = meetingPeriodicityManager;
    }
    
    public void setConfereesConflictManager(
            ConfereesConflictManager confereesConflictManager) {
        this.confereesConflictManager = confereesConflictManager;
    }

	/**
	 * Exposes the DAO that permedRoomMeetingIsUpdateTime uses to load room applications.
	 */
	public MeetingRoomAppDao getMeetingRoomAppDao() {
		return meetingRoomAppDao;
	}

	public void setMeetingRoomAppDao(MeetingRoomAppDao meetingRoomAppDao) {
		this.meetingRoomAppDao = meetingRoomAppDao;
	}

	/**
	 * Reply manager that supplies the attendees checked in checkMemberPhoneNumber.
	 */
	public MeetingReplyManager getMeetingReplyManager() {
		return meetingReplyManager;
	}

	public void setMeetingReplyManager(MeetingReplyManager meetingReplyManager) {
		this.meetingReplyManager = meetingReplyManager;
	}
}
