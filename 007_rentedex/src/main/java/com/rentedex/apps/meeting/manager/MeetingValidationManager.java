package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

/**
 * Return conventions differ per method. For checkMeetingTypeNameRepeat, checkResourceNameRepeat
 * and checkTemplateNameRepeat, true means no duplicate. For checkMeetingTypeIsUsed, true means not
 * taken by a future meeting, and false blocks stopping the type. checkResourceImpropriated returns
 * null when the resource is free, otherwise text describing the meeting that holds it.
 * checkRoomUsed comes in several overloads: the string form returns the occupying meeting's name
 * and dates, and meetingId or excludeId lets an edited meeting be left out of its own conflict
 * check. The two-date overload ignores room visibility, while the one taking meetingId and
 * accountId accounts for it.
 */
public interface MeetingValidationManager {

    /**
     * 对会议室进行有效性验证
     *
     * @param room：会议室
     * @return
     * @throws BusinessException
     */
    public boolean checkRoom(MeetingRoom room, String roomId) throws BusinessException;

    /**
     * 会议室名称重名性检测
     *
     * @param id：会议室id
     * @param name：会议室名称
     */
    public MeetingRoom checkRoomNameRepeat(Long id, String name) throws BusinessException;

    /**
     * 会议室可停用性检测，即是否被未来会议占用
     *
     * @param roomId：会议室id
     * @return
     */
    public String checkRoomCanStop(Long roomId) throws BusinessException;

    /**
     * 检测会议室是否被占用，并返回占用该会议室的会议名称及起止日期
     *
     * @param roomId：会议室id
     * @param requestStartTime：会议请求开始时间
     * @param requestEndTime：会议请求结束时间
     * @param meetingId：在编辑会议时，检测会议是否占用会议室时需要排除当前会议
     * @param accountId：非系统管理员时需要
     * @param userId：非系统管理员时需要
     * @return
     */
    public String checkRoomUsed(String roomId, String requestStartTime, String requestEndTime, Long meetingId, Long accountId, Long userId, String repeatStartTime, String repeatEndTime, String isRepeat, String repeatType, String repeatEndDate, String repeatTime, String mentIds) throws BusinessException;

    /**
     * 检测会议室在该时间段是否被占用，此处须排除会议室可见范围
     *
     * @param roomId：会议室id
     * @param requestStartTime：会议请求开始时间
     * @param requestEndTime：会议请求结束时间
     * @param meetingId：在编辑会议时，检测会议是否占用会议室时需要排除当前会议
     * @param accountId：非系统管理员时需要
     */
    public boolean checkRoomUsed(Long roomId, Date requestStartTime, Date requestEndTime, Long meetingId, Long accountId) throws BusinessException;

    /**
     * 检测会议室在该时间段是否被占用，此处无需处理会议室可见范围
     *
     * @param roomId：会议室id
     * @param requestStartTime：会议请求开始时间
     * @param requestEndTime：会议请求结束时间
     */
    public boolean checkRoomUsed(Long roomId, Date requestStartTime, Date requestEndTime) throws BusinessException;


    /**
     * 清除会议室空闲时间缓存
     * @param roomId 会议室Id
     * @param meetingStartTime 会议开始时间
     * @param meetingEndTime 会议结束时间
     */
    public void clearMeetingRoomAppCache(Long roomId, Date meetingStartTime, Date meetingEndTime) throws BusinessException;
    /**
     * 清除会议室空闲时间缓存
     * @param vo 要清除空闲时间的会议室信息
     */
    public void clearMeetingRoomAppCache(MeetingRoomAppVO vo) throws BusinessException;

    /**
     * 会议分类名称重名性检测
     *
     * @param id：会议分类id
     * @param name：会议分类名称
     *                     true：名称不重复，false：名称重复
     */
    public boolean checkMeetingTypeNameRepeat(Long id, String name, Long accountId) throws BusinessException;

    /**
     * 检测会议分类是否系统预留
     *
     * @param idList：会议分类id列表
     * @return true：为系统预留，false：非系统预留
     */
    public boolean checkMeetingTypeIsSystem(List<Long> idList) throws BusinessException;

    /**
     * 检测会议分类是否被未来会议占用
     *
     * @param meetingTypeId：分类id
     * @param systemNowDatetime：当前时间
     * @return true: 未占用，false: 占用
     */
    public boolean checkMeetingTypeIsUsed(Long meetingTypeId, Date systemNowDatetime) throws BusinessException;

    /**
     * 会议资源名称重名性检测
     *
     * @param id：资源id
     * @param name：资源名称
     * @return true：名称不重复，false：名称重复
     */
    public boolean checkResourceNameRepeat(Long id, String name, Long accountId) throws BusinessException;

    /**
     * 待删除会议资源是否被未来会议占用
     *
     * @param resourceId：资源id
     * @return null:未占用，否则返回占用该资源的会议信息
     */
    public String checkResourceImpropriated(Long resourceId) throws BusinessException;

    /**
     * 会议通知中与会人员长短信提醒：验证手机号码是否合法
     *
     * @param conferees：与会人员包含的手机信息
     * @return
     */
    public String checkMemberPhoneNumber(Long conferees) throws BusinessException;

    /**
     * 会议通知中与会人员长短信提醒：验证手机号码是否合法
     *
     * @param phoneNumber 会议与会人员手机号
     * @return
     */
    public String checkMemberPhoneNumber(String phoneNumber) throws BusinessException;

    /**
     * 检测会议模板信息重名性
     *
     * @param templateName：模板信息
     *                             true：无重复，false：重复
     */
    public boolean checkTemplateNameRepeat(String templateName, Long id) throws BusinessException;

    /**
     * 互斥与会人员是否在该时间段有会议安排
     *
     * @param conferees
     * @param currentMeetingId
     * @param accountId
     * @param requestStartTime
     * @param requestEndTime
     * @param startTime
     * @param meetingTime
     * @return
     */
    boolean checkConfereesConflict(String conferees, Long currentMeetingId, Long accountId, String requestStartTime, String requestEndTime, String startTime, String meetingTime) throws BusinessException;

    /**
     * 会议保存提交验证
     *
     * @param info
     * @return
     */
    String checkMeeting(String info) throws BusinessException;

    /**
     * 验证会议时间与中心的起始时间
     * @param meetingId 会议id
     * @param accountId 单位id
     * @param meetingDate 会议召开日期
     * @param startTime 会议开始时间
     * @param endTime 会议结束时间
     * @param accountCenterTime 中心起始时间
     * @return
     */
    boolean checkDateIsPast(Long meetingId, Long accountId, String meetingDate, String startTime, String endTime, String accountCenterTime) throws BusinessException;

    /**
     * 会议室占用类型，会议室管理人员更改会议室占用类型或占用时间，需要验证被占用的会议时间是否占用
     * @param roomId 更新会议室id
     * @param newDate 新日期
     * @param newStartTime 新开始时间
     * @param newEndTime 新结束时间
     * @param oldDate 旧日期
     * @param oldStartTime 旧开始时间
     * @param oldEndTime 旧结束时间
     * @return 返回被占用会议信息
     */
    String permedRoomMeetingIsUpdateTime(String roomId, String newDate, String newStartTime, String newEndTime, String oldDate, String oldStartTime, String oldEndTime);

    /**
     * 检测会议室在该时间段是否被占用，此处无需处理会议室可见范围
     */
    public boolean checkRoomUsed(Long roomId, Date requestStartTime, Date requestEndTime, Long meetingId, Long accountId, Long excludeId) throws BusinessException;
}
