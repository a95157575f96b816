/*
 * Stores and removes the rows that link a meeting to its conferees. One string of selected people
 * becomes one MeetingConferee row per entry, and all of a meeting's rows can be removed in one
 * bulk delete by meeting ID.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingConferee;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议与参会人关系的数据操作类
 *
 */
public class MeetingConfereeDao {

    /**
     * 保存会议与参会人关系
     *
     * @param meetingId
     * @param conferees
     */
    public void saveConferees(Long meetingId, String conferees) {
        List<MeetingConferee> confereeList = new ArrayList<MeetingConferee>();
        // Each element is a pair: [0] is the conferee type and [1] is its numeric ID. A
        // non-numeric ID makes Long.parseLong throw before saveAll runs, so nothing from the call
        // is saved.
        String[][] typeAndIds = Strings.getSelectPeopleElements(conferees);
        for (int i = 0; i < typeAndIds.length; i++) {
            MeetingConferee po = new MeetingConferee();
            po.setConfereeType(typeAndIds[i][0]);
            po.setConfereeId(Long.parseLong(typeAndIds[i][1]));
            po.setMeetingId(meetingId);
            // Sort order follows the entry's position in the input string, starting at 0.
            po.setSortId(i);
            po.setIdIfNew();
            po.setType(1);
            confereeList.add(po);
        }
        DBAgent.saveAll(confereeList);
    }


    /**
     * 根据会议ID删除会议与参会人之间的关系
     * @param MeetingId
     */
    public void deleteConferees(Long MeetingId) {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", MeetingId);
        DBAgent.bulkUpdate("delete MeetingConferee where meetingId = :meetingId", parameterMap);
    }
}
