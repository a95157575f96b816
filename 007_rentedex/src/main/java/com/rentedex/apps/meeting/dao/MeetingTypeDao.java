/*
 * Manages meeting types per account: saving, fetching by id, bulk deletion, and several filtered
 * lists. Most reads keep only types whose delflag is the not-deleted key. The active lists also
 * require the system-normal state and split types into form and non-form categories.
 * findMeetingTypeList builds a search query from a condition map and runs it through the inherited
 * BaseHibernateDao find, while every other method goes through DBAgent.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description : 会议类型相关操作
 */
public class MeetingTypeDao extends BaseHibernateDao<MtMeeting>{
    private static final Log LOGGER = LogFactory.getLog(MeetingTypeDao.class);

    public void saveOrUpdate(MeetingType po) throws BusinessException{
        DBAgent.saveOrUpdate(po);
    }

    public MeetingType getMeetingTypeById(Long id) throws BusinessException{
        return (MeetingType)DBAgent.get(MeetingType.class,id);
    }

    public void deleteMeetingType(List<Long> idList) throws BusinessException{
        // An empty list is skipped, so no bulk delete with an empty IN list runs.
        if(Strings.isNotEmpty(idList)){
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("idList", idList);
            DBAgent.bulkUpdate("delete from MeetingType where id in (:idList)", parameterMap);
        }
    }

    public List<MeetingType> getMeetingTypeList(List<Long> idList) {
        // An empty id list returns null without querying, not an empty list.
        if(Strings.isNotEmpty(idList)){
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("idList", idList);
            return DBAgent.find("from MeetingType where id in (:idList)",parameterMap);
        }
        return null;
    }

    public List<MeetingType> getMeetingTypeList(Long accountId) throws BusinessException{
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("accountId", accountId);
        parameterMap.put("delflag", MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        parameterMap.put("state", MeetingConstant.MeetingTypeSystemEnum.systemNormal.key());
        // types comes from MeetingHelper's list of non-form categories, so form types are left out
        // here and are served by getFormMeetingTypeList. Results are ordered by sortId.
        parameterMap.put("types", MeetingHelper.getNotFormMeetingTypeCategoryList());
        return DBAgent.find("from MeetingType where accountId = :accountId and delflag = :delflag and state = :state and type in (:types) order by sortId",parameterMap);
    }

    public List<MeetingType> getAllMeetingTypeList(Long accountId) throws BusinessException{
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("accountId", accountId);
        parameterMap.put("delflag", MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        // Only the delete flag filters here, so types in any state or category are returned, with
        // no ordering.
        return DBAgent.find("from MeetingType where accountId = :accountId and delflag = :delflag ",parameterMap);
    }

    @SuppressWarnings("unchecked")
	public List<Integer> findMeetingTypeSort(Long accountId) throws BusinessException{
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("accountId", accountId);
        parameterMap.put("delflag", MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        parameterMap.put("state", MeetingConstant.MeetingTypeSystemEnum.systemNormal.key());
        // Returns only the sortId values of active, undeleted types of every category, with no
        // ordering.
        List<Integer> sortList = DBAgent.find("select sortId from MeetingType where accountId = :accountId and delflag = :delflag and state = :state ",parameterMap);
        return sortList;
    }

	public List<MeetingType> getFormMeetingTypeList(Long accountId) {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("accountId", accountId);
        parameterMap.put("delflag", MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        parameterMap.put("state", MeetingConstant.MeetingTypeSystemEnum.systemNormal.key());
        parameterMap.put("type", MeetingConstant.MeetingTypeCategoryEnum.form.key());
        return DBAgent.find("from MeetingType where accountId = :accountId and delflag = :delflag and state = :state and type=:type",parameterMap);
	}

    @SuppressWarnings("unchecked")
    public List<MeetingType> findMeetingTypeList(Map<String, Object> conditionMap) {

        // textfield is the search value, and condition names what it applies to: name, state or
        // createUser. Any other condition, or a blank textfield, adds no filter beyond the account
        // and the delete flag.
        final String textfield = ParamUtil.getString(conditionMap,"textfield",null);
        final String condition = ParamUtil.getString(conditionMap,"condition",null);
        final Long accountId = ParamUtil.getLong(conditionMap,"accountId",null);
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        StringBuilder buffer = new StringBuilder();
        buffer.append("select mt from MeetingType mt");
        if (Strings.isNotBlank(textfield) && "createUser".equals(condition)) {
            // The member entity is joined only for a createUser search, matching the clause added
            // below.
            buffer.append(", V3xOrgMember m");
        }
        buffer.append(" where mt.accountId = :accountId");
        buffer.append(" and mt.delflag = :delflag");

        if (Strings.isNotBlank(textfield)) {
            if ("name".equals(condition)) {
                // For name searches textfield itself is not put in the query. The ids of the
                // matching types must already be in conditionMap under meetingTypeIdList.
                List<Long> meetingTypeIdList = (List<Long>)conditionMap.get("meetingTypeIdList");
                if(Strings.isEmpty(meetingTypeIdList)){
                    // placeholder id so that no type matches
                    meetingTypeIdList = new ArrayList<Long>();
                    meetingTypeIdList.add(-1L);
                }
                buffer.append(" and mt.id in (:meetingTypeIdList) ");
                parameterMap.put("meetingTypeIdList", meetingTypeIdList);
            }else if ("state".equals(condition)) {
                buffer.append(" and mt.state = :state");
                // textfield must parse as an integer here, or Integer.parseInt throws
                // NumberFormatException.
                parameterMap.put("state",Integer.parseInt(textfield));
            }else if ("createUser".equals(condition)) {
                buffer.append(" and m.name like :createUser and mt.createUserId = m.id");
                // The member name is matched as an escaped substring. The join condition ties the
                // type's createUserId to the member id.
                parameterMap.put("createUser","%"+SQLWildcardUtil.escape(textfield)+"%");
            }
        }
        buffer.append(" order by mt.sortId,mt.createTime ");
        // accountId and delflag are bound after the optional filters because the query text uses
        // them whichever branch was taken. A missing accountId gives null, which the equality test
        // never matches.
        parameterMap.put("accountId", accountId);
        parameterMap.put("delflag", MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
        return super.find(buffer.toString(), parameterMap);
    }
    public void saveMeetingType(List<MeetingType> poList){
        DBAgent.saveAll(poList);
    }
}
