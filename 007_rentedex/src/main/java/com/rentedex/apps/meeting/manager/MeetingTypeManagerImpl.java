/*
 * Adds, edits, deletes and queries meeting types for an account, validates edits through
 * MeetingValidationManager and persists through MeetingTypeDao. transAdd and transDel report their
 * outcome twice: as a boolean, and as "msgType" and "msg" entries written back into the caller's
 * parameter map. Type names are passed through ResourceUtil before display or search, so the
 * default types can store resource keys. A type's content is a comma-separated list of integers,
 * which getMeetingTypeContentList parses and getTypeContentString serializes to JSON.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.dao.MeetingTypeDao;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 会议分类接口实现类
 */
public class MeetingTypeManagerImpl implements MeetingTypeManager {

    /**
     * Used only by getMeetingTypeMaxSort to log a failed sort lookup.
     */
    private static final Log LOGGER = LogFactory.getLog(MeetingTypeManagerImpl.class);
    /**
     * Injected by its setter, or looked up lazily in findMeetingTypeList when still null.
     */
    private MeetingTypeDao meetingTypeDao;
    private MeetingValidationManager meetingValidationManager;

    /**
     * Creates a type when no id is given, otherwise updates the stored one; returns false with
     * msgType "hasMeeting" or "isRepeat" when validation fails.
     */
    @Override
    public boolean transAdd(Map<String, Object> parameterMap) throws BusinessException {
        // Defaults to GLOBAL_NULL_ID when absent, which selects create mode below.
        Long meetingTypeId = ParamUtil.getLong(parameterMap, "id", Constants.GLOBAL_NULL_ID);
        Long accountId = ParamUtil.getLong(parameterMap, "accountId");
        Long userId = ParamUtil.getLong(parameterMap, "userId");
        // Defaults to 0, so a new type without a sort number is stored with 0.
        Integer sortId = ParamUtil.getInt(parameterMap, "sortId", 0);
        Integer type = ParamUtil.getInt(parameterMap, "type", 0);
        Integer state = ParamUtil.getInt(parameterMap, "state");
        String name = ParamUtil.getString(parameterMap, "name");
        String content = ParamUtil.getString(parameterMap, "content");
        // Parsed with the yyyyMMddHHmm pattern and used only as the create time of a new type.
        Date systemNowDatetime = ParamUtil.getDate(parameterMap, "systemNowDatetime", null, MeetingConstant.DateFormatEnum.yyyyMMddHHmm.key(), false);
        // Stopping an existing type is refused when checkMeetingTypeIsUsed returns false, meaning
        // meetings from the current date on still use it; new types skip this check.
        if (!MeetingUtil.isIdNull(meetingTypeId) && state == MeetingConstant.MeetingTypeStateEnum.stop.key() && !meetingValidationManager.checkMeetingTypeIsUsed(meetingTypeId, DateUtil.currentDate())) {
            parameterMap.put("msgType", "hasMeeting");
            parameterMap.put("msg", ResourceUtil.getString("admin.meetingtype.enabled.failure"));
            return false;
        }
        // Runs for both create and update; a false result means the name already exists within
        // accountId.
        if (!meetingValidationManager.checkMeetingTypeNameRepeat(meetingTypeId, name, accountId)) {
            parameterMap.put("msgType", "isRepeat");
            parameterMap.put("msg", ResourceUtil.getString("admin.meetingtype.alert.modify.confirm"));
            return false;
        }
        MeetingType meetingType = null;
        // Compares with longValue() because both sides are Long objects, and == on them would
        // compare references.
        if (meetingTypeId.longValue() == Constants.GLOBAL_NULL_ID.longValue()) {
            meetingType = new MeetingType();
            meetingType.setIdIfNew();
            meetingType.setName(name);
            meetingType.setState(state);
            meetingType.setContent(content);
            meetingType.setCreateUserId(userId);
            meetingType.setCreateTime(systemNowDatetime);
            meetingType.setDelflag(MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());//默认都为未删除状态
            meetingType.setAccountId(accountId);
            meetingType.setSortId(sortId);
            meetingType.setType(type);
        } else {//更新模式
            // Update mode keeps the stored creator, create time, account, type and delete flag;
            // only the four fields below can change.
            meetingType = meetingTypeDao.getMeetingTypeById(meetingTypeId);
            // With sortId -1 the loaded entity is saved back unchanged, though the call still
            // reports success.
            if (sortId >= 0) {//排序号非负时才修改
                //修改
                meetingType.setName(name);
                meetingType.setState(state);
                meetingType.setContent(content);
                meetingType.setSortId(sortId);
            }
        }
        //保存分类信息
        meetingTypeDao.saveOrUpdate(meetingType);
        //返回信息
        parameterMap.put("msgType", "success");
        parameterMap.put("msg", ResourceUtil.getString("admin.meetingtype.alert.operateSuccess.confirm"));
        return true;
    }

    // 数据操作
    @Override
    public void saveOrUpdate(MeetingType po) throws BusinessException {
        // Plain pass-through with no validation or message handling.
        meetingTypeDao.saveOrUpdate(po);
    }

    /**
     * Deletes only stopped types; enabled ones are reported back by name, and any system type
     * aborts the whole request.
     */
    @Override
    public boolean transDel(Map<String, Object> parameterMap) throws BusinessException {
        List<Long> deleteIdList = new ArrayList<Long>();
        // Unchecked cast: the caller must put a List<Long> under "idList".
        List<Long> idList = (List<Long>) parameterMap.get("idList");
        //获取选中的待删除分类信息
        List<MeetingType> typeList = meetingTypeDao.getMeetingTypeList(idList);
        // An empty selection, or ids matching no stored type, returns false with msgType "isNull".
        if (Strings.isNotEmpty(typeList)) {//至少选中一条
            StringBuilder buffer = new StringBuilder();
            StringBuilder bufferName = new StringBuilder();
            for (MeetingType bean : typeList) {
                // Checked per type during the loop, so one system type among the selection returns
                // before any deletion happens.
                if (bean.getType() == MeetingConstant.MeetingTypeCategoryEnum.normal.key() || bean.getType() == MeetingConstant.MeetingTypeCategoryEnum.important.key()) {
                    parameterMap.put("msgType", "isSystem");
                    parameterMap.put("msg", ResourceUtil.getString("admin.meetingtype.alert.delete.unsuccessful"));
                    return false;
                } else if (bean.getState() == MeetingConstant.MeetingTypeStateEnum.normal.key()) {//分类启用，则提醒用户确认后再删除
                    // Adds a comma only between names, never before the first.
                    if (Strings.isNotBlank(bufferName.toString())) {
                        bufferName.append(",");
                    }
                    bufferName.append(ResourceUtil.getString(bean.getName()));
                } else {
                    deleteIdList.add(bean.getId());
                }
            }
            // Example: selecting stopped type A and enabled type B deletes A, sets msgType
            // "isEnable" with a message naming B, and returns true.
            if (Strings.isNotBlank(bufferName.toString())) {
                buffer.append(ResourceUtil.getString("admin.meetingtype.alert.name.confirm"));
                buffer.append(bufferName.toString());
                buffer.append(ResourceUtil.getString("admin.meetingtype.alert.enable"));
                parameterMap.put("msgType", "isEnable");
                parameterMap.put("msg", buffer.toString());
            } else {
                buffer.append(ResourceUtil.getString("admin.meetingtype.alert.deletesuccess.confirm"));
                parameterMap.put("msgType", "success");
                parameterMap.put("msg", buffer.toString());
            }
            //删除分类信息
            meetingTypeDao.deleteMeetingType(deleteIdList);
            // 返回信息
            return true;
        } else {
            // 返回提示信息
            parameterMap.put("msgType", "isNull");
            parameterMap.put("msg", ResourceUtil.getString("admin.meetingtype.alert.delete.confirm"));
            return false;
        }
    }

    // 数据查询
    @Override
    public MeetingType getMeetingTypeById(Long id) throws BusinessException {
        // Returns null without a DAO call when MeetingUtil.isIdNull treats the id as absent.
        if (!MeetingUtil.isIdNull(id)) {
            return meetingTypeDao.getMeetingTypeById(id);
        } else {
            return null;
        }
    }

    @Override
    public String getMeetingTypeNameById(Long id) throws BusinessException {
        // Yields "" rather than null both for an absent id and for an id with no stored type.
        if (MeetingUtil.isIdNull(id)) {
            return "";
        } else {
            MeetingType type = getMeetingTypeById(id);
            return type == null ? "" : ResourceUtil.getString(type.getName());
        }
    }

    @Override
    public List<MeetingType> getMeetingTypeList(Long accountId) throws BusinessException {
        return meetingTypeDao.getMeetingTypeList(accountId);
    }

    /**
     * Example: stored sort numbers [1, 3, 2] give 3; no types give 0.
     */
    @Override
    public int getMeetingTypeMaxSort(Long accountId) throws BusinessException {
        int maxSort = 0;
        try {
            List<Integer> sortList = meetingTypeDao.findMeetingTypeSort(accountId);
            if (Strings.isNotEmpty(sortList)) {
                maxSort = Collections.max(sortList);
            }
        } catch (BusinessException e) {
            LOGGER.error("获取会议分类最大排序号异常", e);
        }
        return maxSort;
    }

    @Override
    public List<MeetingType> getFormMeetingTypeList(Long accountId) throws BusinessException {
        return meetingTypeDao.getFormMeetingTypeList(accountId);
    }

    @Override
    public Map<Long, MeetingType> getMeetingTypeMap(List<Long> idList) throws BusinessException {
        // Keyed by id, so duplicate ids in the input produce one entry; an empty input returns an
        // empty map without a DAO call.
        Map<Long, MeetingType> typeMap = new HashMap<Long, MeetingType>();
        if (Strings.isNotEmpty(idList)) {
            List<MeetingType> list = meetingTypeDao.getMeetingTypeList(idList);
            for (MeetingType po : list) {
                typeMap.put(po.getId(), po);
            }
        }
        return typeMap;
    }

    @Override
    public List<MeetingType> findMeetingTypeList(Map<String, Object> conditionMap) throws BusinessException {
        // 注入
        if (null == meetingTypeDao) {
            // Lazy lookup, so this method works even when the setter was never called.
            meetingTypeDao = (MeetingTypeDao) AppContext.getBean("meetingTypeDao");
        }
        String textfield = ParamUtil.getString(conditionMap, "textfield", null);//查询条件
        String condition = ParamUtil.getString(conditionMap, "condition", null);
        // Names are matched on localized text, which the DAO cannot see, so matching ids are
        // resolved in memory and added to the caller's conditionMap as "meetingTypeIdList".
        if (Strings.isNotBlank(textfield) && "name".equals(condition)) {//按国际化后的分类名称匹配
            List<Long> typeIds = this.getMeetingTypeIdByName(textfield);
            conditionMap.put("meetingTypeIdList", typeIds);
        }
        List<MeetingType> typeList = meetingTypeDao.findMeetingTypeList(conditionMap);
        if (Strings.isNotEmpty(typeList)) {
            // 转换
            for (MeetingType type : typeList) {
                // Fills the display-only showName and showContent fields; content is converted
                // only when non-blank.
                type.setShowName(ResourceUtil.getString(type.getName()));
                if (Strings.isNotBlank(type.getContent())) {
                    type.setShowContent(MeetingHelper.convertMeetingTypeContent(type.getContent()));
                }
            }
            return typeList;
        } else {
            return typeList;
        }
    }

    /**
     * Creates three types for the account in fixed sort order 1, 2, 3, each enabled with state 1
     * and with no creator.
     */
    @Override
    public void generateAccountDefaultMeetingType(Long accountId) throws BusinessException {
        List<MeetingType> meetingtypeList = new ArrayList<MeetingType>();
        //为每个新单位生成默认分类：普通会议
        MeetingType meetingType_1 = new MeetingType();
        meetingType_1.setIdIfNew();
        meetingType_1.setName("meeting.type.ordinary");
        meetingType_1.setAccountId(accountId);
        meetingType_1.setContent(null);
        meetingType_1.setCreateTime(new Date());
        meetingType_1.setCreateUserId(null);
        meetingType_1.setDelflag(MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        meetingType_1.setSortId(1);
        meetingType_1.setType(MeetingConstant.MeetingTypeCategoryEnum.normal.key());
        meetingType_1.setState(1);
        meetingtypeList.add(meetingType_1);
        //为每个新单位生成默认分类：重要会议
        MeetingType meetingType_2 = new MeetingType();
        meetingType_2.setIdIfNew();
        meetingType_2.setName("meeting.type.important");
        meetingType_2.setAccountId(accountId);
        // getMeetingTypeContentList later parses this into [1, 2, 3, 4, 5, 6].
        meetingType_2.setContent("1,2,3,4,5,6");
        meetingType_2.setCreateTime(new Date());
        meetingType_2.setCreateUserId(null);
        meetingType_2.setDelflag(MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        meetingType_2.setSortId(2);
        meetingType_2.setType(MeetingConstant.MeetingTypeCategoryEnum.important.key());
        meetingType_2.setState(1);
        meetingtypeList.add(meetingType_2);
        //为每个新单位生成默认分类：表单会议
        MeetingType meetingType_3 = new MeetingType();
        meetingType_3.setIdIfNew();
        meetingType_3.setName("meeting.type.form");
        meetingType_3.setAccountId(accountId);
        meetingType_3.setContent("1,2,3,4,5,6");
        meetingType_3.setCreateTime(new Date());
        meetingType_3.setCreateUserId(null);
        meetingType_3.setDelflag(MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        meetingType_3.setSortId(3);
        meetingType_3.setType(MeetingConstant.MeetingTypeCategoryEnum.form.key());
        meetingType_3.setState(1);
        meetingtypeList.add(meetingType_3);
        // All three are saved together in a single DAO call.
        meetingTypeDao.saveMeetingType(meetingtypeList);
    }

    @Override
    public String getTypeContentString(Long meetingTypeId) throws BusinessException {
        if (MeetingUtil.isIdNull(meetingTypeId)) {
            // An absent id gives the JSON of an empty list instead of a DAO lookup.
            return JSONUtil.toJSONString(new ArrayList<Integer>());
        }
        List<Integer> contentList = this.getMeetingTypeContentList(meetingTypeId);
        return JSONUtil.toJSONString(contentList);
    }

    @Override
    public List<Long> getMeetingTypeIdByName(String name) throws BusinessException {
        List<Long> typeIds = new ArrayList<Long>();
        // Requires a logged-in user, since the search covers only the current user's login
        // account.
        List<MeetingType> meetingTypeList = meetingTypeDao.getAllMeetingTypeList(AppContext.getCurrentUser().getLoginAccount());
        for (MeetingType meetingType : meetingTypeList) {
            // Case-sensitive substring match on the localized name; every type whose name contains
            // the text is returned.
            if (ResourceUtil.getString(meetingType.getName()).contains(name)) {
                typeIds.add(meetingType.getId());
            }
        }
        return typeIds;
    }

    /**
     * 获取会议类型内容包含的id列表
     *
     * @param id：会议类型id
     * @return
     * @throws BusinessException
     */
    private List<Integer> getMeetingTypeContentList(Long id) throws BusinessException {
        // A missing type or empty content yields an empty list; content "1,2,3" yields [1, 2, 3],
        // and a non-numeric token makes Integer.parseInt throw NumberFormatException.
        List<Integer> contentList = new ArrayList<Integer>();
        MeetingType type = meetingTypeDao.getMeetingTypeById(id);
        if (null != type && Strings.isNotEmpty(type.getContent())) {
            String[] contents = type.getContent().split(",");
            for (int i = 0; i < contents.length; i++) {
                int key = Integer.parseInt(contents[i]);
                contentList.add(key);
            }
        }
        return contentList;
    }

    // getter / setter
    public void setMeetingTypeDao(MeetingTypeDao meetingTypeDao) {
        // Setter injection; findMeetingTypeList also falls back to a lookup when this was never
        // set.
        this.meetingTypeDao = meetingTypeDao;
    }

    public void setMeetingValidationManager(MeetingValidationManager meetingValidationManager) {
        this.meetingValidationManager = meetingValidationManager;
    }
}
