/*
 * Maintains meeting rooms and the records tied to them. transAdd builds a room from the incoming
 * view object, turns its comma-separated admin ids and "type|id" scope entries into admin and
 * access-scope rows, and on an update calls dealAdminChange before deleting and re-saving those
 * rows. It then logs the change, revokes permissions when a room is stopped, and notifies admins.
 * The view object carries the new room and a cloned copy of the old room from transAdd into
 * dealAdminChange, so both must be set before that call. transDelRoom soft-deletes rooms,
 * getMyCanAppRoomList filters the rooms a user may apply for, and execReminders counts and sends
 * reminders. Most other methods hand off unchanged to the application manager, the permission
 * manager or the DAO, all of which are injected through setters.
 */
package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.dao.MeetingDao;
import com.rentedex.apps.meeting.manager.MeetingBarCodeManager;
import com.rentedex.apps.meeting.manager.MeetingMessageManager;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.apps.meetingroom.dao.MeetingRoomDao;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomAcl;
import com.rentedex.apps.meetingroom.po.MeetingRoomAdmin;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.po.MeetingRoomPerm;
import com.rentedex.apps.meetingroom.util.MeetingRoomRoleUtil;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.apps.meetingroom.vo.MeetingRoomVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.track.enums.TrackEnum;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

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
 * 会议室管理接口实现类
 * 
 */
public class MeetingRoomManagerImpl implements MeetingRoomManager {

    /**
     * Used only in the catch blocks of transAdd and execReminders.
     */
    private static final Log LOGGER = LogFactory.getLog(MeetingRoomManagerImpl.class);

    // 会议室
    private MeetingRoomDao meetingRoomDao;

    // 会议室申请
    private MeetingRoomAppManager meetingRoomAppManager;

    // 会议室授权
    private MeetingRoomPermManager meetingRoomPermManager;

    // 消息相关
    private MeetingMessageManager meetingMessageManager;
    // 日志记录
    private AppLogManager appLogManager;
    // 人员组织
    private OrgManager orgManager;

    /**
     * Reads, deletes and saves pending affairs in dealAdminChange, and updates the reminder count
     * in updateAffairHastenTime.
     */
    private AffairManager affairManager;

    /**
     * Read only by updateAffairHastenTime, to fetch the affairs a reminder applies to.
     */
    private MeetingDao meetingDao;

    /**
     * Called only for new rooms, to generate the room's QR code and short link before the room is
     * first saved.
     */
    private MeetingBarCodeManager meetingBarCodeManager;

    /**
     * Creates the room when roomVo.isNew() is true and updates it otherwise. Every path that does
     * not throw returns true. appLog_Type starts at 1 and is replaced by the create or update key
     * in both branches.
     */
    @Override
    public boolean transAdd(MeetingRoomVO roomVo) throws BusinessException {
        // 当前用户
        User currentUser = roomVo.getCurrentUser();
        // 类型：增加 修改
        Integer appLog_Type = 1;

        MeetingRoom room = this.getRoomById(roomVo.getId());
        // The new room takes its id from the view object rather than generating one, so the admin
        // and scope rows built below can reference roomVo.getId() before the room is saved.
        if (roomVo.isNew()) {
            room = new MeetingRoom();
            // 设置主键
            room.setId(roomVo.getId());
            // 创建时间
            room.setCreateDatetime(roomVo.getSystemNowDatetime());
            // 是否删除
            room.setDelFlag(MeetingConstant.RoomDeleteEnum.no.key());
            // 创建人
            room.setPerId(currentUser.getId());
            // 生成二维码
            meetingBarCodeManager.createMeetingRoomBarCode(room);
            // 生成短链接
            meetingBarCodeManager.createMeetingRoomShortURL(room);
            // 记录日志类型
            appLog_Type = MeetingConstant.AppLog_MeetingRoomEnum.create.key();
        }
        else {
            // The update branch needs a persisted room with this id. If the lookup returns null,
            // the setters that follow throw.
            room = this.getRoomById(roomVo.getId());
            // 克隆旧会议室信息
            try {
                // The snapshot is taken before any setter below changes the room, so
                // dealAdminChange can compare the old admin list with the new one. If cloning
                // throws, the error is logged and the update carries on.
                MeetingRoom oldRoom = (MeetingRoom) room.clone();
                oldRoom.setId(room.getId());
                roomVo.setOldRoom(oldRoom);
            }
            catch (Exception e) {
                LOGGER.error("修改会议室出错:", e);
            }
            // 记录日志类型
            appLog_Type = MeetingConstant.AppLog_MeetingRoomEnum.update.key();
        }
        // 最后修改时间
        room.setModifyDatetime(roomVo.getSystemNowDatetime());
        // 创建单位
        room.setAccountId(currentUser.getLoginAccount());
        // 需要申请
        room.setNeedApp(roomVo.getNeedApp());
        // 设置名称
        room.setName(roomVo.getName());
        // 设置内容说明
        room.setContent(roomVo.getContent());
        // 设置会议室说明
        room.setDescription(roomVo.getDescription());
        // 设置辅助设备
        room.setEqdescription(roomVo.getEqdescription());
        // 设置会议室地点
        room.setPlace(roomVo.getPlace());
        // 设置会议室容纳人数
        room.setSeatCount(roomVo.getSeatCount());
        // 设置状态
        room.setStatus(roomVo.getStatus());
        // 设置管理员
        room.setAdmin(roomVo.getAdmin());
        // 设置管理范围
        room.setMngdepId(roomVo.getMngdepId());
        // 会议室图片
        room.setImage(roomVo.getImage());
        // The image value doubles as a file id. A non-blank value is parsed with Long.valueOf, so
        // a non-numeric string throws NumberFormatException, and a blank value clears fileUrl.
        if (!MeetingUtil.isIdBlank(roomVo.getImage())) {
            room.setFileUrl(Long.valueOf(roomVo.getImage()));
        }
        else {
            room.setFileUrl(null);
        }

        // Stored on the view object so dealAdminChange and sendRoomAdminMessage read the room's
        // new values.
        roomVo.setMeetingRoom(room);

        // 多管理员
        List<MeetingRoomAdmin> adminList = new ArrayList<MeetingRoomAdmin>();
        // Admins are a comma-separated list of member ids, and empty segments are skipped. For
        // example, "101,,205" yields rows for 101 and 205. Each row takes the member's org
        // account, or the current user's login account when the member lookup returns null.
        if (Strings.isNotBlank(room.getAdmin())) {
            MeetingRoomAdmin roomAdmin = null;
            String[] adminIdArr = room.getAdmin().split(",");
            for (String adminId : adminIdArr) {
                if (null != adminId && !"".equals(adminId)) {
                    V3xOrgMember member = orgManager.getMemberById(Long.parseLong(adminId));
                    roomAdmin = new MeetingRoomAdmin();
                    roomAdmin.setRoomId(roomVo.getId());
                    roomAdmin.setUserId(Long.parseLong(adminId));
                    roomAdmin.setAccountId(member == null ? currentUser.getLoginAccount() : member.getOrgAccountId());
                    roomAdmin.setIdIfNew();
                    adminList.add(roomAdmin);
                }
            }
        }
        // 管理范围
        List<MeetingRoomAcl> aclList = new ArrayList<MeetingRoomAcl>();
        // Each scope entry has the form "type|id". For example, "A|300" gives entityType "A" and
        // entityId 300. An entry without '|' throws ArrayIndexOutOfBoundsException, and a
        // non-numeric id throws NumberFormatException.
        if (Strings.isNotBlank(room.getMngdepId())) {
            MeetingRoomAcl roomAcl = null;
            String[] mngdepIdArr = room.getMngdepId().split(",");
            for (String mngdep : mngdepIdArr) {
                roomAcl = new MeetingRoomAcl();
                roomAcl.setRoomId(roomVo.getId());
                roomAcl.setEntityId(Long.parseLong(mngdep.split("\\|")[1]));
                roomAcl.setEntityType(mngdep.split("\\|")[0]);
                roomAcl.setIdIfNew();
                aclList.add(roomAcl);
            }
        }
        // 删除多余管理员和授权范围
        if (!roomVo.isNew()) {
            // 处理管理员变更
            this.dealAdminChange(roomVo);
            // 删除原多管理员和授权人员
            meetingRoomDao.deleteRoomAdmin(roomVo.getId());
            // On update, the old admin and scope rows are removed entirely and the freshly built
            // lists are inserted below, so the rows are replaced rather than merged.
            // dealAdminChange must run before this step, while roomVo still holds both the old and
            // new admin strings.
            meetingRoomDao.deleteRoomAcl(roomVo.getId());
        }
        // 更新会议室数据
        meetingRoomDao.saveOrUpdate(room);
        // The room row is written first, then the admin and scope rows that reference its id.
        // Empty lists are passed through unchanged.
        meetingRoomDao.saveRoomAdmin(adminList);
        meetingRoomDao.saveRoomAcl(aclList);
        // 操作日志
        appLogManager.insertLog(currentUser, appLog_Type, new String[] {currentUser.getName(), room.getName()});
        // 会议室设置为停用，撤消已生成的权限
        if (!roomVo.isNew() && room.getStatus().intValue() == MeetingConstant.RoomStatusEnum.stop.key() && roomVo.isHasMeetingRoomApp()) {
            // Permissions are revoked only when an existing room is set to the stop status and the
            // view object reports that the room has applications. New rooms never reach this call.
            meetingRoomPermManager.transRefuseRoomPerm(room);
        }
        // 发送消息给管理员
        meetingMessageManager.sendRoomAdminMessage(roomVo);
        // Reached on every path that does not throw.
        return true;
    }

    /**
     * 处理管理员变更：删除被移除管理员的待审事项，为新增管理员生成待审事项
     */
    @SuppressWarnings("unchecked")
    private void dealAdminChange(MeetingRoomVO roomVo) throws BusinessException {
        // 当前管理员ID列表
        String currentAdminStr = roomVo.getMeetingRoom().getAdmin();
        // Every comma-separated segment of the new admin string must parse as a long, or
        // Long.parseLong throws NumberFormatException. A blank string gives an empty list.
        List<Long> currentAdminIds = new ArrayList<Long>();
        if (Strings.isNotBlank(currentAdminStr)) {
            String[] currentAdminIdArray = currentAdminStr.split(",");
            for (String adminId : currentAdminIdArray) {
                currentAdminIds.add(Long.valueOf(Long.parseLong(adminId)));
            }
        }
        // 会议室原管理员
        String lastAdminStr = roomVo.getOldRoom().getAdmin();
        // The old admin ids come from the clone that transAdd stored with setOldRoom.
        List<Long> lastAdminIds = new ArrayList<Long>();
        if (Strings.isNotBlank(lastAdminStr)) {
            String[] lastAdminIdArray = lastAdminStr.split(",");
            for (String adminId : lastAdminIdArray) {
                lastAdminIds.add(Long.valueOf(Long.parseLong(adminId)));
            }
        }
        // 新增加的管理员ID
        List<Long> addedAdminIds = new ArrayList<Long>();
        // The added and removed sets are list differences made with removeAll, which drops every
        // occurrence. For example, current [1,2,3] and previous [2,4] give added [1,3] and deleted
        // [4].
        addedAdminIds.addAll(currentAdminIds);
        addedAdminIds.removeAll(lastAdminIds);
        // 删除的管理员ID
        List<Long> deletedAdminIds = new ArrayList<Long>();
        deletedAdminIds.addAll(lastAdminIds);
        deletedAdminIds.removeAll(currentAdminIds);
        // 会议室审核中的申请记录列表
        List<MeetingRoomApp> roomApps = meetingRoomAppManager.findAuditingApps(roomVo.getRoomId());
        // 申请ID列表和申请Map
        List<Long> appIds = new ArrayList<Long>();
        // Keyed by application id so the loop that creates affairs can look up each application's
        // sender and time window.
        Map<Long, MeetingRoomApp> roomAppMap = new HashMap<Long, MeetingRoomApp>(16);
        for (MeetingRoomApp app : roomApps) {
            appIds.add(app.getId());
            roomAppMap.put(app.getId(), app);
        }
        // 这些申请的待审事项
        List<CtpAffair> affairs = new ArrayList<CtpAffair>();
        // The query runs only when there are auditing applications. It filters on meeting-room
        // affairs in the pending state, not deleted, whose object id is one of these applications.
        if (!appIds.isEmpty()) {
            FlipInfo flipInfo = new FlipInfo();
            flipInfo.setPage(-1);
            flipInfo.setSize(-1);
            Map<String, Object> queryMap = new HashMap<String, Object>(16);
            queryMap.put("app", ApplicationCategoryEnum.meetingroom.key());
            queryMap.put("state", StateEnum.col_pending.key());
            queryMap.put("delete", false);
            queryMap.put("objectId", appIds.toArray());
            affairs = affairManager.getByConditions(flipInfo, queryMap);
        }
        // 待删除的事项ID列表
        List<Long> deleteAffairIds = new ArrayList<Long>();
        // 待增加事项的申请ID集合
        Set<Long> addRoomAppIds = new HashSet<Long>();
        // An application gets new affairs only if at least one pending affair is found for it.
        // Pending affairs owned by removed admins are marked for deletion.
        for (CtpAffair affair : affairs) {
            addRoomAppIds.add(affair.getObjectId());
            if (deletedAdminIds.contains(affair.getMemberId())) {
                deleteAffairIds.add(affair.getId());
            }
        }
        // 删除被移除管理员的待审事项
        if (!deleteAffairIds.isEmpty()) {
            // Deletion happens before the new affairs are saved and only when there is something
            // to delete.
            affairManager.deleteByIds(deleteAffairIds);
        }
        // 增加待审事项
        List<CtpAffair> addAffairs = new ArrayList<CtpAffair>();
        CtpAffair affair = null;
        // One affair is created for each pair of application and added admin. For example, 2
        // applications and 3 added admins give 6 new affairs. If no admins were added, nothing is
        // created.
        for (Long appId : addRoomAppIds) {
            MeetingRoomApp app = roomAppMap.get(appId);
            for (Long adminId : addedAdminIds) { // 依据管理员数生成待审事项
                affair = new CtpAffair();
                affair.setIdIfNew();
                affair.setTrack(TrackEnum.no.ordinal());
                affair.setDelete(Boolean.FALSE);
                affair.setState(StateEnum.col_pending.key());
                affair.setSubState(SubStateEnum.col_normal.key());
                affair.setApp(ApplicationCategoryEnum.meetingroom.key());
                affair.setSubApp(ApplicationSubCategoryEnum.meetingRoomAudit.key());
                affair.setObjectId(appId);
                // Every object id here came from the affair query, which was limited to appIds, so
                // the map lookup finds the application.
                affair.setSenderId(app.getPerId());
                affair.setMemberId(adminId);
                // The subject is the room's new name followed by the localized application label.
                affair.setSubject(roomVo.getMeetingRoom().getName() + ResourceUtil.getString("mr.label.application"));
                affair.setCreateDate(app.getAppDatetime());
                // 设置待审事项的开始时间和结束时间
                affair.setReceiveTime(app.getStartDatetime());
                // The receive and complete times mirror the application's start and end.
                affair.setCompleteTime(app.getEndDatetime());
                affair.setUpdateDate(new Date());
                // If the added admin has an agent whose end date falls after the application's
                // start, the affair also gets that agent as proxy member. A non-null agent must
                // have a non-null end date.
                AgentModel agentModel = MeetingHelper.getMeetingAgent(adminId);
                Date beginDate = app.getStartDatetime();
                if (agentModel != null && agentModel.getEndDate().after(beginDate)) {
                    affair.setProxyMemberId(agentModel.getAgentId());
                }
                addAffairs.add(affair);
            }
        }
        // 保存待审事项
        if (!addAffairs.isEmpty()) {
            // All new affairs are saved in one call, and only when there is at least one.
            affairManager.saveAffairs(addAffairs);
        }
    }

    /**
     * Input and output both travel through parameterMap. The method reads "idList" and writes
     * "msgType" and "msg". It returns false with "isUsed" if any room is in use, true with
     * "success" after deleting, and false with "isNull" if no room matched.
     */
    @Override
    public boolean transDelRoom(Map<String, Object> parameterMap) throws BusinessException {
        // 会议室列表
        List<Long> idList = (List<Long>) parameterMap.get("idList");
        // 需要删除的会议室列表
        List<MeetingRoom> roomList = meetingRoomDao.getRoomListById(idList);

        // 是否有正在使用的会议室
        List<MeetingRoomApp> roomAppedList = meetingRoomAppManager.getUsedRoomAppList(idList);
        // If any room in the batch has an application in use, nothing is deleted, including rooms
        // that are free.
        if (Strings.isNotEmpty(roomAppedList)) {
            parameterMap.put("msgType", "isUsed");
            parameterMap.put("msg", ResourceUtil.getString("mr.alert.cannotdel"));
            return false;
        }

        if (Strings.isNotEmpty(roomList)) {
            List<MeetingRoom> delRoomList = new ArrayList<MeetingRoom>();
            // 当前用户
            User currentUser = AppContext.getCurrentUser();
            // 记录日志
            List<String[]> delLogList = new ArrayList<String[]>();
            // Deletion is a soft delete. Each room's delete flag is set to yes and written back
            // with updateRoom. One log entry holding the user name and room name is added for each
            // room.
            for (MeetingRoom bean : roomList) {
                bean.setDelFlag(MeetingConstant.RoomDeleteEnum.yes.key());
                delRoomList.add(bean);
                String[] delLogs = new String[2];
                delLogs[0] = currentUser.getName();
                delLogs[1] = bean.getName();
                delLogList.add(delLogs);
            }
            // 删除会议室
            meetingRoomDao.updateRoom(delRoomList);
            // 注销日志
            appLogManager.insertLogs(currentUser, Integer.valueOf(MeetingConstant.AppLog_MeetingRoomEnum.delete.key()), delLogList);

            parameterMap.put("msgType", "success");
            parameterMap.put("msg", ResourceUtil.getString("mr.alert.success"));
            return true;
        }
        // Reached when none of the ids matched a stored room.
        parameterMap.put("msgType", "isNull");
        parameterMap.put("msg", ResourceUtil.getString("meeting.meetingroom.delete"));
        return false;
    }

    /**
     * Writes the room directly, without rebuilding admin or scope rows, logging or sending
     * messages as transAdd does.
     */
    @Override
    public void saveOrUpdate(MeetingRoom po) throws BusinessException {
        meetingRoomDao.saveOrUpdate(po);
    }

    /**
     * May return null, which getRoomNameById treats as not found.
     */
    @Override
    public MeetingRoom getRoomById(Long id) throws BusinessException {
        return meetingRoomDao.getRoomById(id);
    }

    /**
     * 通过id获取会议室, 同时需要验证会议室权限
     */
    @Override
    public MeetingRoom getRoomByIdWithAuth(Long roomId) throws BusinessException {
        // 查询当前登录人的所有上级单位 和 团队
        V3xOrgMember user = orgManager.getMemberById(AppContext.currentUserId());
        // Visitors are authorized by their own member id alone. Other users are authorized by the
        // full list of units that MeetingHelper returns, which replaces this list.
        List<Long> authIds = new ArrayList<Long>();
        if (user.isVisitor()) {
            authIds.add(user.getId());
        }
        else {
            authIds = MeetingHelper.getAllUnitIdList(AppContext.getCurrentUser());
        }
        return meetingRoomDao.getRoomByIdWithAuth(roomId, authIds);
    }

    @Override
    public String getRoomNameById(Long id, String defaultValue) throws BusinessException {
        // Returns the default without a query when MeetingUtil.isIdNull judges the id null. It
        // does the same when no room is found.
        if (MeetingUtil.isIdNull(id)) {
            return defaultValue;
        }
        MeetingRoom room = this.getRoomById(id);
        return room == null ? defaultValue : room.getName();
    }

    @Override
    public List<Long> getRoomIdListByName(String name) throws BusinessException {
        return meetingRoomDao.getRoomIdListByName(name);
    }

    @Override
    public Map<Long, MeetingRoom> getRoomMap(List<Long> idList) throws BusinessException {
        // Returns an empty map for a null or empty id list. If rows share an id, the later one
        // wins.
        Map<Long, MeetingRoom> roomMap = new HashMap<Long, MeetingRoom>();
        if (Strings.isNotEmpty(idList)) {
            List<MeetingRoom> list = meetingRoomDao.getRoomListById(idList);
            for (MeetingRoom po : list) {
                roomMap.put(po.getId(), po);
            }
        }
        return roomMap;
    }

    @Override
    public List<MeetingRoom> getRoomListById2(Set<Long> idList) throws BusinessException {
        // Forwards the set unchanged to the DAO.
        return meetingRoomDao.getRoomListById2(idList);
    }

    @Override
    public List<MeetingRoom> getMyCanAppRoomList(User currentUser, int sortType, String roomName, FlipInfo flipInfo)
            throws BusinessException {
        // Paging is applied in the DAO query before the filter below, so the returned list can be
        // shorter than the page size.
        List<MeetingRoom> roomList = new ArrayList<MeetingRoom>();
        // 查询当前登录人的所有上级单位 和 团队
        List<Long> deptIdList = MeetingHelper.getAllUnitIdList(currentUser);
        // 查询会议室可申请列表
        List<MeetingRoom> myCanAppRoomList = meetingRoomDao.getMyCanAppRoomList(deptIdList, sortType, roomName,
                flipInfo);
        for (MeetingRoom bean : myCanAppRoomList) {
            boolean isValid = false;
            // A room is kept only if at least one of its listed admins is in the meeting-room
            // admin list for the room's account and is a valid member. For example, admins "5,9"
            // with role list [9] and member 9 valid keep the room. Rooms with a null admin string
            // are skipped.
            List<Long> roomAdminIdList = MeetingRoomRoleUtil.getMeetingRoomAdminIdList(bean.getAccountId());
            if (bean.getAdmin() == null) {
                continue;
            }
            String[] admins = bean.getAdmin().split(",");
            for (String admin : admins) {
                if (Strings.isNotBlank(admin) && roomAdminIdList.contains(Long.parseLong(admin))) {
                    V3xOrgMember member = orgManager.getMemberById(Long.valueOf(admin));
                    if (member.isValid()) {
                        isValid = true;
                        break;
                    }
                }
            }
            if (isValid) {
                roomList.add(bean);
            }
        }
        return roomList;
    }

    @Override
    public boolean transApp(MeetingRoomAppVO appVo) throws BusinessException {
        // From here through getAllRoomAppByRoomId, each call forwards unchanged to
        // meetingRoomAppManager, except transClearRoomPerm, which forwards to
        // meetingRoomPermManager.
        return meetingRoomAppManager.transApp(appVo);
    }

    /**
     * 会议已生成，再新增会议室申请
     */
    @Override
    public boolean transAppInMeeting(MeetingRoomAppVO appVo) throws BusinessException {
        return meetingRoomAppManager.transAppInMeeting(appVo);
    }

    @Override
    public boolean transAddRoomAppDesc(MeetingRoomAppVO appVo) throws BusinessException {
        return meetingRoomAppManager.transAddRoomAppDesc(appVo);
    }

    /**
     * 取消会议室申请 或 取消预约
     */
    @Override
    public boolean transCancelRoomApp(Map<String, Object> parameterMap) throws BusinessException {
        return meetingRoomAppManager.transCancelRoomApp(parameterMap);
    }

    /**
     * 清除会议室授权
     */
    @Override
    public boolean transClearRoomPerm(Map<String, Object> parameterMap) throws BusinessException {
        return meetingRoomPermManager.transClearRoomPerm(parameterMap);
    }

    /**
     * 提前结束会议室申请
     */
    @Override
    public boolean transFinishAdvanceRoomApp(Map<String, Object> parameterMap) throws BusinessException {
        return meetingRoomAppManager.transFinishAdvanceRoomApp(parameterMap);
    }

    @Override
    public MeetingRoomApp transGenerateNextRoomAppInMeeting(MeetingRoomAppVO meetingRoomAppVo) throws BusinessException {
        return meetingRoomAppManager.transGenerateNextRoomAppInMeeting(meetingRoomAppVo);
    }

    @Override
    public List<MeetingOptionListVO> getRoomAppedNameListByUserId(Long userId) throws BusinessException {
        return meetingRoomAppManager.getRoomAppedNameListByUserId(userId);
    }

    @Override
    public List<MeetingOptionListVO> getRoomAppedNameByRoomAppId(Long roomAppId) throws BusinessException {
        return meetingRoomAppManager.getRoomAppedNameByRoomAppId(roomAppId);
    }

    @Override
    public MeetingRoomApp getRoomAppById(Long roomAppId) throws BusinessException {
        return meetingRoomAppManager.getRoomAppById(roomAppId);
    }

    @Override
    public MeetingRoomApp getRoomAppByMeetingId(Long meetingId) throws BusinessException {
        return meetingRoomAppManager.getRoomAppByMeetingId(meetingId);
    }

    @Override
    public MeetingRoomApp getRoomAppByRoomAndMeetingId(Long roomId, Long meetingId) throws BusinessException {
        return meetingRoomAppManager.getRoomAppByRoomAndMeetingId(roomId, meetingId);
    }

    @Override
    public List<MeetingRoomApp> getRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException {
        return meetingRoomAppManager.getRoomAppListByPeriodicityId(periodicityId);
    }

    @Override
    public List<MeetingRoomApp> getWaitRoomAppListByPeriodicityId(Long periodicityId) throws BusinessException {
        return meetingRoomAppManager.getWaitRoomAppListByPeriodicityId(periodicityId);
    }

    @Override
    public MeetingRoomApp getNextRoomAppByPeriodicityId(Long periodicityId, Date beginDate) throws BusinessException {
        return meetingRoomAppManager.getNextRoomAppByPeriodicityId(periodicityId, beginDate);
    }

    @Override
    public List<MeetingRoomApp> getUsedRoomAppListByDate(Date datetime, List<Long> roomIdList) throws BusinessException {
        return meetingRoomAppManager.getUsedRoomAppListByDate(datetime, roomIdList);
    }

    @Override
    public List<MeetingRoomApp> getUsedRoomAppListByDate(Date startDate, Date endDate, List<Long> roomIdList,
            boolean include) throws BusinessException {
        return meetingRoomAppManager.getUsedRoomAppListByDate(startDate, endDate, roomIdList, include);
    }

    @Override
    public List<MeetingRoomApp> getAllRoomAppByRoomId(Long roomId) throws BusinessException {
        return meetingRoomAppManager.getAllRoomAppByRoomId(roomId);
    }

    @Override
    public boolean transPerm(MeetingRoomAppVO appVo) throws BusinessException {
        // The permission calls from here down forward to meetingRoomPermManager.
        return meetingRoomPermManager.transPerm(appVo);
    }

    @Override
    public MeetingRoomPerm getRoomPermById(Long permId) throws BusinessException {
        return meetingRoomPermManager.getRoomPermById(permId);
    }

    @Override
    public MeetingRoomPerm getRoomPermByAppId(Long appId) throws BusinessException {
        return meetingRoomPermManager.getRoomPermByAppId(appId);
    }

    /**
     * 清理会议室已授权的待办数据
     */
    @Override
    public void clearRoomPermedAffairData() throws BusinessException {
        // Forwards to the manager method clearMeetingRoomPermedAffairData.
        meetingRoomPermManager.clearMeetingRoomPermedAffairData();
    }

    /**
     * The setters below inject the collaborators. Only affairManager and meetingDao also have
     * getters.
     */
    public void setMeetingRoomDao(MeetingRoomDao meetingRoomDao) {
        this.meetingRoomDao = meetingRoomDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setMeetingRoomAppManager(MeetingRoomAppManager meetingRoomAppManager) {
        this.meetingRoomAppManager = meetingRoomAppManager;
    }

    public void setMeetingRoomPermManager(MeetingRoomPermManager meetingRoomPermManager) {
        this.meetingRoomPermManager = meetingRoomPermManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setMeetingMessageManager(MeetingMessageManager meetingMessageManager) {
        this.meetingMessageManager = meetingMessageManager;
    }

    public AffairManager getAffairManager() {
        return affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public MeetingDao getMeetingDao() {
        return meetingDao;
    }

    public void setMeetingDao(MeetingDao meetingDao) {
        this.meetingDao = meetingDao;
    }

    public void setMeetingBarCodeManager(MeetingBarCodeManager meetingBarCodeManager) {
        this.meetingBarCodeManager = meetingBarCodeManager;
    }

    /**
     * Increments the reminder count first, then builds the message map and sends it. Any
     * exception, including BusinessException, is caught and logged, so callers never see a
     * failure.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void execReminders(List<Long> memberIds, String content, boolean sendPhoneMessage, long roomAppId, User user)
            throws BusinessException {
        try {
            // 处理催办
            updateAffairHastenTime(roomAppId, memberIds);

            Map<String, Object> messageMap = new HashMap<String, Object>();
            // 是否发送手机短信
            messageMap.put("sendPhoneMessage", sendPhoneMessage);
            // 发消息的用户ID
            messageMap.put("senderId", user.getId());
            // 会议室申请 ID
            messageMap.put("roomAppId", roomAppId);
            // 催办内容
            messageMap.put("content", content);
            // 接收人列表
            Collection receiverIds = new ArrayList<Long>();
            // The receivers are copied into a new collection before being placed in the message
            // map.
            receiverIds.addAll(memberIds);
            messageMap.put("receiverIds", receiverIds);
            // 会议室申请
            MeetingRoomApp mra = meetingRoomAppManager.getRoomAppById(roomAppId);
            // The room is looked up through the application's room id. Its object and its name
            // both go into the message map.
            MeetingRoom mr = meetingRoomDao.getRoomById(mra.getRoomId());
            // 会议室
            messageMap.put("meetingroom", mr);
            V3xOrgMember v3xOrgMember = orgManager.getMemberById(user.getId());
            // 发件人姓名
            messageMap.put("sendname", v3xOrgMember.getName());
            // 会议室名称
            messageMap.put("roomname", mr.getName());
            // "-1" stands for a missing periodicity id. Otherwise the id is converted to a string.
            String periodicityId = "-1";
            if (!MeetingUtil.isIdNull(mra.getPeriodicityId())) {
                periodicityId = String.valueOf(mra.getPeriodicityId());
            }
            messageMap.put("periodicityId", periodicityId);
            // 开始发消息
            meetingMessageManager.sendRoomAppRemindersMessage(messageMap);

        }
        catch (Exception e) {
            LOGGER.error("会议室催办失败" + e);
        }

    }

    /**
     * Each affair from the lookup has its reminder count raised by one and is written back
     * individually. A null count is treated as 0, so null becomes 1 and 2 becomes 3. The empty
     * list created first is replaced by the DAO result.
     */
    private void updateAffairHastenTime(Long meetingId, List<Long> memberIdList) throws BusinessException {
        List<CtpAffair> affairList = new ArrayList<CtpAffair>();
        affairList = meetingDao.getAffairForHasten(meetingId, memberIdList);
        for (CtpAffair affair : affairList) {
            Integer hastenTimes = affair.getHastenTimes();
            if (hastenTimes == null) {
                hastenTimes = 0;
            }
            // 催办次数加一
            hastenTimes += 1;
            affair.setHastenTimes(hastenTimes);
            affairManager.updateAffair(affair);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MeetingRoom> findRoomsByAccountId(Long accountId) throws BusinessException {
        // The finder methods from here on forward their arguments unchanged to meetingRoomDao.
        return meetingRoomDao.findRoomsByAccountId(accountId);
    }

    @Override
    public List<MeetingRoom> findRoomsByAdminId(Long memberId) throws BusinessException {
        return meetingRoomDao.findRoomsByAdminId(memberId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Map> findRoomIdsByAdminIds(List<Long> memberIds) throws BusinessException {
        return meetingRoomDao.findRoomIdsByAdminIds(memberIds);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MeetingRoom> findMeetingRoomsByName(Map<String, Object> params) throws BusinessException {
        return meetingRoomDao.findMeetingRoomsByName(params);
    }
}
