/*
 * Builds the meeting, record-sheet and quote lists for a user by filling a shared condition map,
 * querying MeetingListDao and turning each returned Object[] row into a MeetingListVO. Every
 * public list method first runs setMeetingListCondition, which mutates the caller's map in place;
 * the agent lookup and the DAO reads then depend on the keys it adds (memberId, stateList,
 * affairState, type). Rows are enriched with creator names, room and meeting-type names and
 * record-sheet flags. When the user has agents, the agents' meetings are merged in, re-sorted and
 * paged by hand. The REST variants copy each VO into a MeetingBO.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingCondition;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.constants.MeetingListConstant;
import com.rentedex.apps.meeting.dao.MeetingListDao;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingListVO;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.taskmanage.api.TaskmanageApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.meeting.contants.MeetingQueryCondition;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The collaborators below are set through the public setters at the end of the class; none is
 * created here.
 */
public class MeetingListManagerImpl implements MeetingListManager {

    private static final Log LOGGER = LogFactory.getLog(MeetingListManagerImpl.class);

    private MeetingListDao meetingListDao;
    private MeetingRoomManager meetingRoomManager;
    /**
     * Used only by bindListDataToMeetingVO, to expand a record sheet's conferee string into member
     * ids.
     */
    private MeetingManager meetingManager;
    private MeetingTypeManager meetingTypeManager;
    private OrgManager orgManager;
    private TaskmanageApi taskmanageApi;

    @Override
    public int findMeetingListCount(Map<String, Object> conditionMap) throws BusinessException {
        // The flag is added before setMeetingListCondition runs, so it reaches the DAO in the same
        // map as the derived conditions; no FlipInfo is passed because only a count is read.
        conditionMap.put("onlyCount", Boolean.TRUE); // 只需要统计数目
        conditionMap = setMeetingListCondition(conditionMap);

        return this.meetingListDao.findMeetingListCount(conditionMap, null);
    }

    @Override
    public List<MeetingListVO> findMeetingVoList(Map<String, Object> conditionMap) throws BusinessException {
        // Passes a null FlipInfo, so the DAO decides how much to return, and only its data list is
        // handed back.
        return this.findMeetingVoList(conditionMap, null).getData();
    }

    @Override
    public FlipInfo findMeetingVoList(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        // ret is replaced by the DAO result below and, in the agent loop, by each agent query, so
        // the FlipInfo returned is the one from the last query run.
        FlipInfo ret = flipInfo;

        conditionMap = setMeetingListCondition(conditionMap);
        Long userId = (Long) conditionMap.get("userId"); // 获取当前用户Id
        // Agent handling is opt-in: without a containAgent entry nothing is merged and no
        // agentList is looked up here.
        boolean containAgent = MeetingUtil.getBoolean(conditionMap, "containAgent", false);
        if (containAgent) { // 需要获取代理列表情况
            conditionMap = this.getMeetingAgentInfo(conditionMap); // 设置代理列表条件信息
        }
        ret = this.meetingListDao.findList(conditionMap, flipInfo); // 根据设置的SQL条件查询数据，返回Object集合

        List<MeetingListVO> selfMeetingList = this.bindListDataToMeetingVO(conditionMap, ret.getData()); // Object集合=>MeetingListVO集合
        // The agent branch runs only if containAgent was set and getMeetingAgentInfo actually
        // stored a non-empty agentList for a meeting-type list.
        if (containAgent && Strings.isNotEmpty(MeetingUtil.getList(conditionMap, "agentList", null))) { // 设置代理列表

            List<AgentModel> agentList = MeetingUtil.getList(conditionMap, "agentList", null);
            for (AgentModel agent : agentList) {
                if (agent != null) {
                    // When the user is the agent's getAgentId side, a second query runs with
                    // memberId switched to getAgentToId and limited to the agent's start and end
                    // dates; those rows are marked by convertToMeetingAgentList and appended to
                    // the user's own list.
                    if (agent.getAgentId().equals(userId)) { // 我是被代理，被代理人显示的内容（包含我的会议和我代理人的会议）
                        // This overwrites the memberId that setMeetingListCondition placed in the
                        // shared map, so later iterations and the task-count step read the changed
                        // map.
                        conditionMap.put("memberId", agent.getAgentToId());
                        conditionMap.put("agentStartDate", agent.getStartDate()); // 设置代理开始时间
                        conditionMap.put("agentEndDate", agent.getEndDate()); // 设置代理结束时间
                        ret = this.meetingListDao.findList(conditionMap, flipInfo); // 代理人的数据
                        List<MeetingListVO> agentMeetingList = this.bindListDataToMeetingVO(conditionMap, ret.getData()); // 代理人的数据
                        agentMeetingList = MeetingHelper.convertToMeetingAgentList(agentMeetingList, userId, agent); // 代理人的数据设为代理人的标志
                        Strings.addAllIgnoreEmpty(selfMeetingList, agentMeetingList);
                    }
                    // The two checks are separate ifs, so one agent entry can trigger both
                    // branches if both ids equal userId.
                    if (agent.getAgentToId().equals(userId)) { // 我是代理人，被代理人的会议显示处理等功能（包含我的会议和我代理人的会议）
                        selfMeetingList = MeetingHelper.convertToMeetingAgentList(selfMeetingList, userId, agent);
                    }
                } else {
                    LOGGER.warn("用户[id=" + userId + "]代理对象集合中存在无效元素！");
                }
            }

            if (Strings.isNotEmpty(selfMeetingList)) {
                // The merged list mixes results from several queries, so it is sorted again using
                // MeetingListVO's natural order.
                Collections.sort(selfMeetingList); // 重新按照代理人进行排序

                Integer type = (Integer) conditionMap.get("type");
                // For pending lists, meetings in the start state are moved ahead of the rest; the
                // sorted order within each of the two groups is kept.
                if (MeetingHelper.isPendingList(type)) { // 待开会议列表
                    List<MeetingListVO> selfMeetingStartList = new ArrayList<MeetingListVO>();
                    List<MeetingListVO> selfMeetingPendingList = new ArrayList<MeetingListVO>();
                    for (MeetingListVO vo : selfMeetingList) {
                        if (vo.getState() == MeetingConstant.MeetingStateEnum.start.key()) {
                            selfMeetingStartList.add(vo);
                        } else {
                            selfMeetingPendingList.add(vo);
                        }
                    }
                    selfMeetingList.clear();
                    selfMeetingList.addAll(selfMeetingStartList);
                    selfMeetingList.addAll(selfMeetingPendingList);
                }
                
            }
        }
        
        // 判断会议是否有被任务关联
        if (CollectionUtils.isNotEmpty(selfMeetingList)) {
            List<Long> meetingIds = new ArrayList<Long>();
            for (MeetingListVO meetingListVO : selfMeetingList) {
                meetingIds.add(meetingListVO.getId());
            }
            
            // Task counts are read only when the taskmanage plugin is present; otherwise taskTotal
            // is left unset.
            if (AppContext.hasPlugin("taskmanage")) {
                // A single batch call returns a map from meeting id to task count; a meeting with
                // no entry gets a null taskTotal.
                Map<Long, Long> taskMeetingMap = taskmanageApi.countTaskSources(ApplicationCategoryEnum.meeting.getKey(), meetingIds, null);
                for (MeetingListVO meetingListVO : selfMeetingList) {
                    Long taskTotal = taskMeetingMap.get(meetingListVO.getId());
                    meetingListVO.setTaskTotal(taskTotal);
                }
            }
            
            
        }

        // Agent results were collected from several unpaged merges, so the combined list is paged
        // by MeetingUtil.pagenate; without agents the DAO page is used as returned.
        List agentList = MeetingUtil.getList(conditionMap, "agentList", null);
        if (Strings.isNotEmpty(agentList)) { // 只有代理的情况才需要特殊处理列表
            ret.setData(MeetingUtil.pagenate(selfMeetingList)); // 需要手工分页
        } else {
            ret.setData(selfMeetingList);
        }

        return ret;
    }

    @Override
    public List<MeetingBO> findMeetingListForRest(Map<String, Object> conditionMap) throws BusinessException {
        return this.findMeetingListForRest(conditionMap, null).getData();
    }

    @Override
    public FlipInfo findMeetingListForRest(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        // Unlike findMeetingVoList, the agent lookup here runs by default and is skipped only when
        // the map already has an "agent" key; the agent rows themselves are not queried here.
        FlipInfo ret = flipInfo;

        conditionMap = setMeetingListCondition(conditionMap);
        if (!conditionMap.containsKey("agent")) // 代理列表另行处理
            conditionMap = this.getMeetingAgentInfo(conditionMap);

        ret = this.meetingListDao.findList(conditionMap, flipInfo); // 根据设置的SQL条件查询数据，返回Object集合
        List<MeetingListVO> voList = this.bindListDataToMeetingVO(conditionMap, ret.getData()); // Object集合=>MeetingListVO集合
        // Conversion happens after binding, so each BO gets the names and flags already filled
        // into the VO.
        List<MeetingBO> boList = this.bindListDataToMeetingBO(voList); // MeetingListVO集合==>MeetingBO集合

        ret.setData(boList);

        return ret;
    }

    /**
     * 根据查询条件设置具体的查询条件参数
     * 
     * @param conditionMap
     * @return
     * @throws BusinessException
     */
    private Map<String, Object> setMeetingListCondition(Map<String, Object> conditionMap) throws BusinessException {
        // userId must be in the map, because toString is called on it; memberId may come as any
        // value whose toString parses as a long and is stored back as a Long.
        String listType = (String) conditionMap.get("listType");
        Long userId = Long.valueOf(conditionMap.get(MeetingCondition.userId.name()).toString());
        if (conditionMap.get(MeetingCondition.memberId.name()) == null) { // memberId为空则直接使用userId
            conditionMap.put(MeetingCondition.memberId.name(), userId);
        } else {
            conditionMap.put(MeetingCondition.memberId.name(), Long.valueOf(conditionMap.get(MeetingCondition.memberId.name()).toString()));
        }

        String state = conditionMap.get(MeetingCondition.state.name()) == null ? null : (String) conditionMap.get(MeetingCondition.state.name());
        // An explicit affairState wins; only a blank one falls back to the value derived from
        // listType.
        String affairState = ParamUtil.getString(conditionMap, MeetingCondition.affairState.name()); // affairState比较特殊，可能是指定的动态值
        if (Strings.isBlank(affairState)) { // 没有指定动态值，则
            affairState = MeetingListConstant.MeetingListTypeEnum.getAffairStateName(listType); // 默认使用枚举中的定义
        }
        // Both state strings are turned into integer lists under stateList and affairState,
        // replacing the string form of affairState in the map.
        conditionMap.put(MeetingCondition.stateList.name(), MeetingUtil.getStateList(state)); // 需要将String类型转为int类型
        conditionMap.put(MeetingCondition.affairState.name(), MeetingUtil.getStateList(affairState)); // 需要将String类型转为int类型

        int type = MeetingListConstant.MeetingListTypeEnum.getTypeName(listType); // 根据新的系列取对应的旧的type类型
        // A caller-supplied Integer type overrides the one mapped from listType; otherwise the
        // mapped type is stored so later steps can read it from the map.
        if (conditionMap.get("type") != null) { // 已指定type则直接使用
            type = (Integer) conditionMap.get("type");
        } else {
            conditionMap.put("type", type);
        }

        // 设置具体条件查询，如果有
        String textfield = ParamUtil.getString(conditionMap, "textfield", "");
        String condition = ParamUtil.getString(conditionMap, "condition", "");
        // A room-name search is turned into room ids only for send-type lists; for other list
        // types a "room" condition adds no roomIdList.
        if (MeetingHelper.isSendList(type)) { // 查询条件中，会议室比较特殊，仅发起类型列表查询才需要涉及查找会议室
            if (MeetingCondition.room.name().equals(condition) && Strings.isNotBlank(textfield)) {
                conditionMap.put("roomIdList", this.meetingRoomManager.getRoomIdListByName(textfield));
            }
        }
        // A meeting-type search is resolved to type ids for every list type, given non-blank text.
        if (MeetingCondition.meetingTypeId.name().equals(condition) && Strings.isNotBlank(textfield)) {
            List<Long> typeIds = this.meetingTypeManager.getMeetingTypeIdByName(textfield);
            conditionMap.put("meetingTypeIdList", typeIds);
        }

        return conditionMap;
    }

    /**
     * 获取代理列表
     * 
     * @param conditionMap
     */
    private Map<String, Object> getMeetingAgentInfo(Map<String, Object> conditionMap) throws BusinessException {
        // Unboxes the "type" entry, so setMeetingListCondition must run first to guarantee it is
        // present.
        int type = (Integer) conditionMap.get("type");
        Long userId = Long.valueOf(conditionMap.get(MeetingCondition.userId.name()).toString());
        if (MeetingHelper.isMeetingList(type)) { // 只有会议数据的列表才需要查找代理列表信息
            List<AgentModel> agentList = MeetingHelper.getMeetingAgents(userId); // 获取当前用户的代理列表情况
            // agentList is stored only when non-empty, so callers can test for the key or use
            // isNotEmpty to decide whether agent handling applies.
            if (Strings.isNotEmpty(agentList)) {
                conditionMap.put("agentList", agentList);
            }
        }

        return conditionMap;
    }

    /**
     * 将返回的Object[]集合转换为MeetingListVO，方便后期的再组装拼接数据
     * 
     * @param conditionMap
     * @param result
     * @return
     * @throws BusinessException
     */
    private List<MeetingListVO> bindListDataToMeetingVO(Map<String, Object> conditionMap, List<Object[]> result) throws BusinessException {
        List<MeetingListVO> selfMeetingList = new ArrayList<MeetingListVO>();
        if (Strings.isNotEmpty(result)) {
            // type and userId are read back from the map filled in by setMeetingListCondition.
            int type = ParamUtil.getInt(conditionMap, "type");
            Long userId = ParamUtil.getLong(conditionMap, "userId");

            List<MeetingListVO> meetingList = new ArrayList<MeetingListVO>();
            List<Long> roomIdList = new ArrayList<Long>(); // 记录会议所属会议室
            List<Long> typeIdList = new ArrayList<Long>(); // 记录会议所属会议类型
            List<Long> needSummaryIds = new ArrayList<Long>(); // 公告类型会议需要查看当前用户是否为记录单的执行人
            Map<Long, String> summaryConfereeMap = new HashMap<Long, String>();
            // Done lists need an extra pass first: the conferee strings of record sheets for
            // "inform" meetings are fetched in one query and kept by record id for the main loop.
            if (MeetingHelper.isDoneList(type)) {
                for (int i = 0; i < result.size(); i++) { // 找出有记录单关联的会议
                    Object[] object = result.get(i);

                    // Column 19 holds the record id and column 32 the node policy; the length
                    // check allows rows that stop before column 32.
                    Long recordId = (Long) object[19];
                    if (!MeetingUtil.isIdNull(recordId) && object.length > 32) {
                        String nodePolicy = (String) object[32];
                        if ("inform".equals(nodePolicy)) { // 公告类型会议
                            needSummaryIds.add(recordId);
                        }
                    }
                }
                if (Strings.isNotEmpty(needSummaryIds)) {
                    List<Object[]> summaryConferees = this.meetingListDao.findSummaryListByIds(needSummaryIds); // 查询会议记录单
                    for (int i = 0; i < summaryConferees.size(); i++) {
                        Object[] object = summaryConferees.get(i);
                        // Each summary row is read as [recordId, conferee string]; shorter rows
                        // are skipped.
                        if (object.length > 1)
                            summaryConfereeMap.put((Long) object[0], (String) object[1]);
                    }
                }
            }

            for (int i = 0; i < result.size(); i++) {
                MeetingListVO listVo = new MeetingListVO();
                // makeMeeting fills the VO from the same column layout read above.
                listVo.makeMeeting(result.get(i)); // Object[]=>MeetingListVO
                if (MeetingHelper.isMeetingList(type)) {
                    // A row whose memberId differs from the current user belongs to someone else,
                    // so that member is kept as proxyId; for example userId 100 and memberId 200
                    // gives proxyId 200.
                    if (!userId.equals(listVo.getMemberId()))
                        listVo.setProxyId(listVo.getMemberId()); // 代理人
                    
                    // 会议类型
                    listVo.setIsImpart("inform".equals(listVo.getNodePolicy())); // 是否为公告类型

                    // 创建人名字
                    V3xOrgMember member = this.orgManager.getMemberById(listVo.getCreateUser());
                    // A creator not found in the organization gets an empty name rather than null.
                    listVo.setCreateUserName(member == null ? "" : member.getName());

                    if (MeetingHelper.isDoneList(type)) { // 已开会议需要处理记录单的执行人
                        String conferees = summaryConfereeMap.get(listVo.getRecordId());
                        if (Strings.isNotBlank(conferees)) {
                            List<Long> recordConferees = this.meetingManager.getDetailMembers(conferees);
                            // The current user is flagged as a record conferee only if the
                            // record's conferee string, expanded by getDetailMembers, contains the
                            // user's id.
                            if (Strings.isNotEmpty(recordConferees) && recordConferees.contains(userId)) {
                                listVo.setIsRecordConferees(true);
                            }
                        }
                    }
                }
                // For meetings with a record sheet, the title is reused as the record name.
                if (MeetingHelper.isRecord(listVo.getRecordId(), listVo.getRecordState())) { // 有记录单的会议，记录单名称直接使用标题
                    listVo.setRecordName(listVo.getTitle());
                }
                meetingList.add(listVo);
                if (!MeetingUtil.isIdNull(listVo.getRoom())) { // 会议室
                    roomIdList.add(listVo.getRoom());
                }
                if (!MeetingUtil.isIdNull(listVo.getMeetingTypeId())) { // 会议类型
                    typeIdList.add(listVo.getMeetingTypeId());
                }
                if (!MeetingUtil.isIdNull(listVo.getRecorderId())) { // 记录人
                }
                    
            }
            // Room and type names are filled in two batch lookups after the loop rather than one
            // lookup per row.
            this.setMeetingExtName(meetingList, roomIdList, typeIdList);

            selfMeetingList = meetingList;
        }

        return selfMeetingList;
    }

    /**
     * 将MeetingListVO集合转换为MeetingBO集合，供接口方法统一使用
     * 
     * @param voList
     * @return
     * @throws BusinessException
     */
    private List<MeetingBO> bindListDataToMeetingBO(List<MeetingListVO> voList) throws BusinessException {
        List<MeetingBO> meetingList = new ArrayList<MeetingBO>();
        if (Strings.isNotEmpty(voList)) {
            for (MeetingListVO listVo : voList) {
                MeetingBO bo = new MeetingBO();
                try {
                    // Properties are copied by matching name from the VO into the BO.
                    BeanUtils.copyProperties(bo, listVo);
                } catch (Exception e) {
                }
                meetingList.add(bo);
            }
        }

        return meetingList;
    }

    /**
     * 根据查询条件查询会议记录单列表
     * 
     * @param conditionMap
     * @return
     * @throws BusinessException
     */
    @Override
    public List<MeetingListVO> findSummaryVoList(Map<String, Object> conditionMap) throws BusinessException {
        // Uses the same condition preparation as the meeting lists, but the summary query returns
        // rows built with makeSummary and no agent or task handling.
        conditionMap = setMeetingListCondition(conditionMap);

        List<Object[]> result = this.meetingListDao.findSummaryList(conditionMap); // 根据SQL条件查询数据
        List<MeetingListVO> summaryList = new ArrayList<MeetingListVO>();
        if (Strings.isNotEmpty(result)) {
            for (Object[] object : result) {
                MeetingListVO listVo = new MeetingListVO();
                listVo.makeSummary(object);
                summaryList.add(listVo);
            }
        }

        return summaryList;
    }

    /**
     * 设置列表中的会议室名称和会议类型名称
     * 
     * @param meetingList
     * @param roomIdList
     * @param typeIdList
     * @throws BusinessException
     */
    private void setMeetingExtName(List<MeetingListVO> meetingList, List<Long> roomIdList, List<Long> typeIdList) throws BusinessException {
        // Both maps are fetched once for all ids gathered during binding; ids that are missing
        // from a map leave the corresponding name unset.
        Map<Long, MeetingRoom> roomMap = this.meetingRoomManager.getRoomMap(roomIdList);
        Map<Long, MeetingType> typeMap = this.meetingTypeManager.getMeetingTypeMap(typeIdList);

        for (MeetingListVO listVo : meetingList) {
            if (!MeetingUtil.isIdNull(listVo.getRoom())) { // 会议室
                MeetingRoom room = roomMap.get(listVo.getRoom());
                if (room != null) {
                    listVo.setRoomName(room.getName());
                }
            }
            if (!MeetingUtil.isIdNull(listVo.getMeetingTypeId())) { // 会议类型
                MeetingType meetingType = typeMap.get(listVo.getMeetingTypeId());
                if (meetingType != null) {
                    // The stored type name is passed through ResourceUtil.getString, so it is
                    // treated as a resource key that is resolved to display text.
                    listVo.setMeetingTypeName(ResourceUtil.getString(meetingType.getName())); // 获取名字
                }
            }

        }
    }

    @Override
    @AjaxAccess
    public FlipInfo getList6Quote(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        User user = AppContext.getCurrentUser();
        // A blank or absent listType falls back to the pending-meeting list.
        String listType = Strings.isBlank(query.get("listType")) ? MeetingListConstant.ListTypeEnum.listPendingMeeting.name() : query.get("listType");
        // 设置查询参数
        Map<String, Object> conditionMap = new HashMap<String, Object>();
        conditionMap.put(MeetingQueryCondition.type.name(), MeetingListConstant.MeetingListTypeEnum.getTypeName(listType));
        conditionMap.put(MeetingQueryCondition.userId.name(), user.getId());
        conditionMap.put(MeetingQueryCondition.accountId.name(), user.getLoginAccount());

        conditionMap.put(MeetingQueryCondition.listType.name(), listType);
        conditionMap.put(MeetingQueryCondition.state.name(), MeetingListConstant.MeetingListTypeEnum.getStateName(listType));
        conditionMap.put(MeetingQueryCondition.affairState.name(), MeetingListConstant.MeetingListTypeEnum.getAffairStateName(listType));

        Set<String> set = query.keySet();
        // Only the first matching key is used because each match breaks out of the loop; which one
        // wins when several are present depends on the key set's iteration order.
        for (String condition : set) {
            if (MeetingQueryCondition.title.name().equals(condition)) {
                conditionMap.put(MeetingQueryCondition.condition.name(), condition);
                conditionMap.put(MeetingQueryCondition.textfield.name(), query.get(condition));
                break;
            }

            if (MeetingQueryCondition.createUser.name().equals(condition)) {
                conditionMap.put(MeetingQueryCondition.condition.name(), condition);
                conditionMap.put(MeetingQueryCondition.textfield.name(), query.get(condition));
                break;
            }

            if (MeetingQueryCondition.beginDate.name().equals(condition)) {
                conditionMap.put(MeetingQueryCondition.condition.name(), condition);
                String date = query.get(condition);
                // The beginDate value is split on "#": for "a#b", textfield gets "a" and
                // textfield1 gets "b"; a value with no "#" sets only textfield.
                if (date.split("#").length > 0) {
                    conditionMap.put(MeetingQueryCondition.textfield.name(), date.split("#")[0]);
                }
                if (date.split("#").length > 1) {
                    conditionMap.put(MeetingQueryCondition.textfield1.name(), date.split("#")[1]);
                }
                break;
            }
        }
        // findMeetingVoList reads containAgent rather than this key, so with containAgent absent
        // no agent lookup or merge happens for the quote list.
        conditionMap.put("returnAgentData", Boolean.FALSE); // 不返回代理数据

        flipInfo = this.findMeetingVoList(conditionMap, flipInfo);

        return flipInfo;
    }

    /***
     * 根据会议状态统计数量
     */
    @Override
    public int countMeetingByState(Map<String, Object> params) throws BusinessException {
        // Passes the map directly to the DAO without setMeetingListCondition, so the caller must
        // supply the final query keys.
        return this.meetingListDao.countMeetingByState(params);
    }

    @Override
    public void findMeetingsByParam(Map<String, Object> params, FlipInfo flipInfo) {
        // Returns nothing; any results are left to the DAO's handling of the given FlipInfo.
        this.meetingListDao.findMeetingByParam(params, flipInfo);
    }

    /**
     * 搜索会议管理员权限的会议列表
     */
    @Override
    public List<MtMeeting> findCommonMeetingList(Map<String, Object> params, FlipInfo flipInfo) {
        // Delegates to the DAO with the arguments in reverse order and without preparing the
        // condition map.
        return meetingListDao.findCommonMeetings(flipInfo, params);
    }

    public void setMeetingListDao(MeetingListDao meetingListDao) {
        this.meetingListDao = meetingListDao;
    }

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
        this.meetingTypeManager = meetingTypeManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setTaskmanageApi(TaskmanageApi taskmanageApi) {
        this.taskmanageApi = taskmanageApi;
    }

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }
}
