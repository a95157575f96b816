package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.apps.meetingroom.dao.MeetingRoomAppDao;
import com.rentedex.apps.meetingroom.dao.MeetingRoomDao;
import com.rentedex.apps.meetingroom.dao.MeetingRoomPermDao;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bookings of meeting rooms: a booking holds its room for its time while it waits for approval or is approved.
 * A room that needs approval gets a pending affair for each of its admins; one that does not is approved at once.
 */
public class MeetingRoomAppManagerImpl implements MeetingRoomAppManager {

    private MeetingRoomAppDao meetingRoomAppDao;
    private MeetingRoomDao meetingRoomDao;
    private MeetingRoomPermDao meetingRoomPermDao;
    private MeetingRoomRecordManager meetingRoomRecordManager;
    private AffairManager affairManager;

    @Override
    public boolean transApp(MeetingRoomAppVO vo) throws BusinessException {
        MeetingRoom room = meetingRoomDao.getRoomById(vo.getRoomId());
        if (room == null || Integer.valueOf(MeetingConstant.RoomDeleteEnum.yes.key()).equals(room.getDelFlag())
                || !Integer.valueOf(MeetingConstant.RoomStatusEnum.normal.key()).equals(room.getStatus())) {
            vo.setMsg(ResourceUtil.getString("meeting.meetingroom.delete"));
            return false;
        }
        Date start = vo.getStartDatetime();
        Date end = vo.getEndDatetime();
        if (start == null || end == null || !end.after(start)) {
            vo.setMsg(ResourceUtil.getString("mr.alert.time.error"));
            return false;
        }
        List<MeetingRoomApp> used = meetingRoomAppDao.getUsedRoomAppListByDate(start, end, Collections.singletonList(room.getId()), false);
        for (MeetingRoomApp other : used) {
            if (!other.getId().equals(vo.getRoomAppId())) {
                vo.setMsg(ResourceUtil.getString("mr.alert.roomIsUsed", room.getName()));
                return false;
            }
        }
        User user = vo.getCurrentUser() != null ? vo.getCurrentUser() : AppContext.getCurrentUser();
        Date now = vo.getSystemNowDatetime() != null ? vo.getSystemNowDatetime() : new Date();
        MeetingRoomApp app = new MeetingRoomApp();
        app.setIdIfNew();
        app.setRoomId(room.getId());
        app.setPerId(vo.getPerId() != null ? vo.getPerId() : user.getId());
        app.setDepartmentId(vo.getDepartmentId() != null ? vo.getDepartmentId() : user.getDepartmentId());
        app.setAccountId(room.getAccountId());
        app.setMeetingId(vo.getMeetingId());
        app.setPeriodicityId(vo.getPeriodicityId());
        app.setAppDatetime(now);
        app.setStartDatetime(start);
        app.setEndDatetime(end);
        app.setDescription(vo.getDescription());
        app.setUsedStatus(MeetingConstant.RoomAppUsedStateEnum.normal.key());
        List<Long> admins = adminIds(room);
        boolean needApp = Integer.valueOf(MeetingConstant.RoomNeedAppEnum.yes.key()).equals(room.getNeedApp())
                && !admins.contains(app.getPerId()) && !admins.isEmpty();
        app.setStatus(needApp ? MeetingConstant.RoomAppStateEnum.wait.key() : MeetingConstant.RoomAppStateEnum.pass.key());
        meetingRoomAppDao.saveOrUpdate(app);
        vo.setRoomAppId(app.getId());
        vo.setMeetingRoomApp(app);
        vo.setMeetingRoom(room);
        if (needApp) {
            List<CtpAffair> affairs = new ArrayList<CtpAffair>();
            for (Long adminId : admins) {
                CtpAffair affair = new CtpAffair();
                affair.setIdIfNew();
                affair.setDelete(Boolean.FALSE);
                affair.setState(StateEnum.col_pending.key());
                affair.setSubState(SubStateEnum.col_normal.key());
                affair.setApp(ApplicationCategoryEnum.meetingroom.key());
                affair.setSubApp(ApplicationSubCategoryEnum.meetingRoomAudit.key());
                affair.setObjectId(app.getId());
                affair.setSenderId(app.getPerId());
                affair.setMemberId(adminId);
                affair.setSubject(room.getName() + ResourceUtil.getString("mr.label.application"));
                affair.setCreateDate(now);
                affair.setReceiveTime(start);
                affair.setCompleteTime(end);
                affair.setUpdateDate(now);
                affairs.add(affair);
            }
            affairManager.saveAffairs(affairs);
        } else {
            meetingRoomRecordManager.saveOrUpdate(app);
        }
        return true;
    }

    /** The room's admins, from its comma-separated member ids. */
    private List<Long> adminIds(MeetingRoom room) {
        List<Long> ids = new ArrayList<Long>();
        if (Strings.isNotBlank(room.getAdmin())) {
            for (String id : room.getAdmin().split(",")) {
                if (Strings.isNotBlank(id)) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        return ids;
    }

    @Override
    public boolean transAppInMeeting(MeetingRoomAppVO vo) throws BusinessException {
        MeetingRoomApp old = meetingRoomAppDao.getRoomAppByMeetingId(vo.getMeetingId());
        if (old != null && vo.getRoomAppId() == null) {
            vo.setRoomAppId(old.getId());
        }
        if (!transApp(vo)) {
            return false;
        }
        if (old != null) {
            cancel(Collections.singletonList(old.getId()));
        }
        return true;
    }

    @Override
    public boolean transAddRoomAppDesc(MeetingRoomAppVO vo) throws BusinessException {
        MeetingRoomApp app = meetingRoomAppDao.getRoomAppById(vo.getRoomAppId());
        if (app == null) {
            return false;
        }
        app.setDescription(vo.getDescription());
        meetingRoomAppDao.updateRoomApp(app);
        meetingRoomRecordManager.saveOrUpdate(app);
        return true;
    }

    /** Cancels the bookings named by roomAppId, or the one of the meeting meetingId. */
    @Override
    public boolean transCancelRoomApp(Map<String, Object> params) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        for (MeetingRoomApp app : appsOf(params)) {
            ids.add(app.getId());
        }
        if (ids.isEmpty()) {
            return false;
        }
        cancel(ids);
        return true;
    }

    private List<MeetingRoomApp> appsOf(Map<String, Object> params) throws BusinessException {
        List<MeetingRoomApp> apps = new ArrayList<MeetingRoomApp>();
        Object appId = params.get("roomAppId");
        Object meetingId = params.get("meetingId");
        MeetingRoomApp app = null;
        if (appId != null && Strings.isNotBlank(appId.toString())) {
            app = meetingRoomAppDao.getRoomAppById(Long.valueOf(appId.toString()));
        } else if (meetingId != null && Strings.isNotBlank(meetingId.toString())) {
            app = meetingRoomAppDao.getRoomAppByMeetingId(Long.valueOf(meetingId.toString()));
        }
        if (app != null) {
            apps.add(app);
        }
        return apps;
    }

    private void cancel(List<Long> ids) throws BusinessException {
        for (Long id : ids) {
            affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meetingroom, id);
        }
        meetingRoomPermDao.deleteRoomPermByAppIdPhysical(ids);
        meetingRoomRecordManager.deleteByRoomAppId(ids);
        meetingRoomAppDao.deleteRoomApp(ids);
    }

    /** Ends the booking of the meeting (meetingId) or the booking roomAppId now, freeing the room from now on. */
    @Override
    public boolean transFinishAdvanceRoomApp(Map<String, Object> params) throws BusinessException {
        boolean done = false;
        Date now = new Date();
        for (MeetingRoomApp app : appsOf(params)) {
            if (app.getEndDatetime() != null && app.getEndDatetime().after(now)) {
                app.setEndDatetime(now.before(app.getStartDatetime()) ? app.getStartDatetime() : now);
                meetingRoomAppDao.updateRoomApp(app);
                meetingRoomRecordManager.saveOrUpdate(app);
                done = true;
            }
        }
        return done;
    }

    /** The next booking of the periodicity after the VO's next date, given to the VO's meeting. */
    @Override
    public MeetingRoomApp transGenerateNextRoomAppInMeeting(MeetingRoomAppVO vo) throws BusinessException {
        MeetingRoomApp app = meetingRoomAppDao.getNextRoomAppByPeriodicityId(vo.getPeriodicityId(),
                vo.getNextDate() != null ? vo.getNextDate() : new Date());
        if (app != null) {
            app.setMeetingId(vo.getMeetingId());
            meetingRoomAppDao.updateRoomApp(app);
            meetingRoomRecordManager.saveOrUpdate(app);
        }
        return app;
    }

    @Override
    public void saveOrUpdate(MeetingRoomApp po) throws BusinessException {
        meetingRoomAppDao.saveOrUpdate(po);
    }

    @Override
    public void updateRoomApp(List<MeetingRoomApp> roomAppList) throws BusinessException {
        meetingRoomAppDao.updateRoomApp(roomAppList);
    }

    /** The member's approved bookings without a meeting that are not over, as "room (start -- end)". */
    @Override
    public List<MeetingOptionListVO> getRoomAppedNameListByUserId(Long userId) throws BusinessException {
        return names(meetingRoomAppDao.getRoomAppedListByUserId(userId));
    }

    @Override
    public List<MeetingOptionListVO> getRoomAppedNameByRoomAppId(Long roomAppId) throws BusinessException {
        MeetingRoomApp app = meetingRoomAppDao.getRoomAppById(roomAppId);
        return names(app == null ? new ArrayList<MeetingRoomApp>() : Collections.singletonList(app));
    }

    private List<MeetingOptionListVO> names(List<MeetingRoomApp> apps) throws BusinessException {
        List<MeetingOptionListVO> options = new ArrayList<MeetingOptionListVO>();
        for (MeetingRoomApp app : apps) {
            MeetingRoom room = meetingRoomDao.getRoomById(app.getRoomId());
            MeetingOptionListVO option = new MeetingOptionListVO();
            option.setOptionId(app.getId());
            option.setOptionName((room == null ? "" : room.getName()) + "("
                    + DateUtil.format(app.getStartDatetime(), MeetingConstant.DateFormatEnum.yyyyMMddHHmm.key()) + " -- "
                    + DateUtil.format(app.getEndDatetime(), MeetingConstant.DateFormatEnum.yyyyMMddHHmm.key()) + ")");
            options.add(option);
        }
        return options;
    }

    @Override
    public Map<Long, MeetingRoomApp> getRoomAppMap(List<Long> appIdList) throws BusinessException {
        Map<Long, MeetingRoomApp> map = new HashMap<Long, MeetingRoomApp>();
        if (Strings.isNotEmpty(appIdList)) {
            for (MeetingRoomApp app : meetingRoomAppDao.getRoomAppListById(appIdList)) {
                map.put(app.getId(), app);
            }
        }
        return map;
    }

    @Override
    public List<MeetingRoomApp> getRoomAppListById(List<Long> appIdList) throws BusinessException {
        return meetingRoomAppDao.getRoomAppListById(appIdList);
    }

    @Override
    public MeetingRoomApp getRoomAppById(Long appId) throws BusinessException {
        return meetingRoomAppDao.getRoomAppById(appId);
    }

    @Override
    public MeetingRoomApp getRoomAppByMeetingId(Long meetingId) throws BusinessException {
        return meetingRoomAppDao.getRoomAppByMeetingId(meetingId);
    }

    @Override
    public MeetingRoomApp getRoomAppByRoomAndMeetingId(Long roomId, Long meetingId) throws BusinessException {
        return meetingRoomAppDao.getRoomAppByRoomAndMeetingId(roomId, meetingId);
    }

    @Override
    public List<MeetingRoomApp> getRoomAppWaitList(Long roomId) throws BusinessException {
        return meetingRoomAppDao.getRoomAppWaitList(roomId);
    }

    @Override
    public List<MeetingRoomApp> getUsedRoomAppList(List<Long> roomIdList) throws BusinessException {
        return meetingRoomAppDao.getUsedRoomAppList(roomIdList);
    }

    @Override
    public List<MeetingRoomApp> getRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException {
        return meetingRoomAppDao.getRoomAppListByPeriodicityId(periodicityId);
    }

    @Override
    public List<MeetingRoomApp> getWaitRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException {
        return meetingRoomAppDao.getWaitRoomAppListByPeriodicityId(periodicityId);
    }

    @Override
    public MeetingRoomApp getNextRoomAppByPeriodicityId(Long periodicityId, Date nowDate) throws BusinessException {
        return meetingRoomAppDao.getNextRoomAppByPeriodicityId(periodicityId, nowDate);
    }

    @Override
    public List<MeetingRoomApp> getUsedRoomAppListByDate(Date date, List<Long> list) throws BusinessException {
        return meetingRoomAppDao.getUsedRoomAppListByDate(date, list);
    }

    @Override
    public List<MeetingRoomApp> getUsedRoomAppListByDate(Date startDate, Date endDate, List<Long> roomIdList, boolean isStriction)
            throws BusinessException {
        return meetingRoomAppDao.getUsedRoomAppListByDate(startDate, endDate, roomIdList, isStriction);
    }

    @Override
    public List<MeetingRoomApp> getAllRoomAppByRoomId(Long roomId) throws BusinessException {
        return meetingRoomAppDao.getAllRoomAppByRoomId(roomId);
    }

    @Override
    public void findRoomAppByParam(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException {
        meetingRoomAppDao.findRoomAppByParam(params, flipInfo);
    }

    @Override
    public List<MeetingRoomApp> findAuditingApps(Long meetingRoomId) throws BusinessException {
        return meetingRoomAppDao.findAuditingApps(meetingRoomId);
    }

    @Override
    public List<MeetingRoomApp> findMeetingRoomApps(Map<String, Object> params) throws BusinessException {
        return meetingRoomAppDao.findMeetingRoomApps(params);
    }

    public void setMeetingRoomAppDao(MeetingRoomAppDao meetingRoomAppDao) {
        this.meetingRoomAppDao = meetingRoomAppDao;
    }

    public void setMeetingRoomDao(MeetingRoomDao meetingRoomDao) {
        this.meetingRoomDao = meetingRoomDao;
    }

    public void setMeetingRoomPermDao(MeetingRoomPermDao meetingRoomPermDao) {
        this.meetingRoomPermDao = meetingRoomPermDao;
    }

    public void setMeetingRoomRecordManager(MeetingRoomRecordManager meetingRoomRecordManager) {
        this.meetingRoomRecordManager = meetingRoomRecordManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
}
