package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meetingroom.dao.MeetingRoomAppDao;
import com.rentedex.apps.meetingroom.dao.MeetingRoomPermDao;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.po.MeetingRoomPerm;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The approval of meeting room bookings by the rooms' admins: an approved booking holds the room (it gets a use
 * record), a refused one frees it; either way the admins' pending affairs on it are done with.
 */
public class MeetingRoomPermManagerImpl implements MeetingRoomPermManager {

    private MeetingRoomPermDao meetingRoomPermDao;
    private MeetingRoomAppDao meetingRoomAppDao;
    private MeetingRoomRecordManager meetingRoomRecordManager;
    private AffairManager affairManager;

    /** Approves (status pass) or refuses (status notpass) the booking roomAppId that waits for approval. */
    @Override
    public boolean transPerm(MeetingRoomAppVO vo) throws BusinessException {
        MeetingRoomApp app = meetingRoomAppDao.getRoomAppById(vo.getRoomAppId());
        Integer status = vo.getStatus();
        if (app == null || !Integer.valueOf(MeetingConstant.RoomAppStateEnum.wait.key()).equals(app.getStatus())) {
            vo.setMsg(ResourceUtil.getString("mr.alert.app.handled"));
            return false;
        }
        if (status == null || (status.intValue() != MeetingConstant.RoomAppStateEnum.pass.key()
                && status.intValue() != MeetingConstant.RoomAppStateEnum.notpass.key())) {
            vo.setMsg(ResourceUtil.getString("mr.alert.perm.status"));
            return false;
        }
        app.setStatus(status);
        app.setAuditingId(AppContext.currentUserId());
        meetingRoomAppDao.updateRoomApp(app);
        saveOrUpdate(perm(app, vo.getDescription()));
        affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meetingroom, app.getId());
        if (MeetingHelper.isRoomPass(status)) {
            meetingRoomRecordManager.saveOrUpdate(app);
        } else {
            meetingRoomRecordManager.deleteByRoomAppId(app.getId());
        }
        vo.setMeetingRoomApp(app);
        return true;
    }

    /** The approval of the booking in its present state, by the member signed in, now. */
    private MeetingRoomPerm perm(MeetingRoomApp app, String description) throws BusinessException {
        MeetingRoomPerm perm = meetingRoomPermDao.getRoomPermByAppId(app.getId());
        if (perm == null) {
            perm = new MeetingRoomPerm();
            perm.setIdIfNew();
            perm.setRoomAppId(app.getId());
        }
        perm.setRoomId(app.getRoomId());
        perm.setMeetingId(app.getMeetingId());
        perm.setIsAllowed(app.getStatus());
        perm.setAuditingId(AppContext.currentUserId());
        perm.setProDatetime(new Date());
        perm.setDescription(description);
        perm.setDelFlag(MeetingConstant.RoomPermDeleteEnum.no.key());
        perm.setIsPeriodicity(app.getPeriodicityId() == null ? 0 : 1);
        return perm;
    }

    /** Refuses every booking of the room that waits or holds it from now on (the room was stopped). */
    @Override
    public boolean transRefuseRoomPerm(MeetingRoom meetingRoom) throws BusinessException {
        List<MeetingRoomApp> apps = meetingRoomAppDao.getUsedRoomAppList(Collections.singletonList(meetingRoom.getId()));
        for (MeetingRoomApp app : apps) {
            app.setStatus(MeetingConstant.RoomAppStateEnum.notpass.key());
            meetingRoomAppDao.updateRoomApp(app);
            saveOrUpdate(perm(app, null));
            affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.meetingroom, app.getId());
            meetingRoomRecordManager.deleteByRoomAppId(app.getId());
        }
        return !apps.isEmpty();
    }

    /** Removes the approvals of the bookings roomAppId (one id or several, comma-separated). */
    @Override
    public boolean transClearRoomPerm(Map<String, Object> params) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        Object value = params.get("roomAppId");
        if (value != null) {
            for (String id : value.toString().split(",")) {
                if (Strings.isNotBlank(id)) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        if (ids.isEmpty()) {
            return false;
        }
        deleteRoomPermByAppId(ids, true);
        return true;
    }

    @Override
    public void saveOrUpdate(MeetingRoomPerm meetingRoomPerm) throws BusinessException {
        meetingRoomPermDao.saveOrUpdate(meetingRoomPerm);
    }

    @Override
    public void saveRoomPerm(List<MeetingRoomPerm> roomPermList) throws BusinessException {
        meetingRoomPermDao.saveRoomPerm(roomPermList);
    }

    /** Deletes the approvals of the bookings: for good where isDelete, else marks them deleted. */
    @Override
    public void deleteRoomPermByAppId(List<Long> appIdList, boolean isDelete) throws BusinessException {
        if (isDelete) {
            meetingRoomPermDao.deleteRoomPermByAppIdPhysical(appIdList);
        } else {
            meetingRoomPermDao.deleteRoomPermByAppId(appIdList);
        }
    }

    @Override
    public MeetingRoomPerm getRoomPermById(Long permId) throws BusinessException {
        return meetingRoomPermDao.getRoomPermById(permId);
    }

    @Override
    public MeetingRoomPerm getRoomPermByAppId(Long appId) throws BusinessException {
        return meetingRoomPermDao.getRoomPermByAppId(appId);
    }

    @Override
    public List<MeetingRoomPerm> getRoomPermListByAppId(List<Long> appIdList) throws BusinessException {
        return meetingRoomPermDao.getRoomPermListByAppId(appIdList);
    }

    @Override
    public List<MeetingRoomPerm> getRoomPermWaitList(Long roomId) throws BusinessException {
        return meetingRoomPermDao.getRoomPermWaitList(roomId);
    }

    /** Deletes the pending audit affairs of bookings that no longer wait for approval. */
    @Override
    public void clearMeetingRoomPermedAffairData() throws BusinessException {
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("app", ApplicationCategoryEnum.meetingroom.key());
        conditions.put("state", StateEnum.col_pending.key());
        List<CtpAffair> affairs = affairManager.getByConditions(conditions);
        List<Long> appIds = new ArrayList<Long>();
        for (CtpAffair affair : affairs) {
            appIds.add(affair.getObjectId());
        }
        if (appIds.isEmpty()) {
            return;
        }
        List<Long> handled = meetingRoomPermDao.getRoomPermedAppIdList(appIds);
        List<Long> deleted = new ArrayList<Long>();
        for (CtpAffair affair : affairs) {
            if (handled.contains(affair.getObjectId())) {
                deleted.add(affair.getId());
            }
        }
        affairManager.deleteByIds(deleted);
    }

    public void setMeetingRoomPermDao(MeetingRoomPermDao meetingRoomPermDao) {
        this.meetingRoomPermDao = meetingRoomPermDao;
    }

    public void setMeetingRoomAppDao(MeetingRoomAppDao meetingRoomAppDao) {
        this.meetingRoomAppDao = meetingRoomAppDao;
    }

    public void setMeetingRoomRecordManager(MeetingRoomRecordManager meetingRoomRecordManager) {
        this.meetingRoomRecordManager = meetingRoomRecordManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
}
