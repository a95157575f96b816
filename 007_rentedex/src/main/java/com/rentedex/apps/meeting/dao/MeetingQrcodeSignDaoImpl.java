/*
 * Persists QR-code sign records and reads them back by meeting, member and account, all through
 * DBAgent with named HQL parameters. save and update pass the entity straight through. The finders
 * build HQL strings with parameter maps. delete removes every record of one meeting in a single
 * bulk statement.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingQrcodeSign;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingQrcodeSignDaoImpl implements MeetingQrcodeSignDao {

    @Override
    public void save(MeetingQrcodeSign meetingQrcodeSign) {
        DBAgent.save(meetingQrcodeSign);
    }

    @Override
    public void update(MeetingQrcodeSign meetingQrcodeSign) {
        DBAgent.update(meetingQrcodeSign);
    }

    @Override
    public List<MeetingQrcodeSign> findByMeetingId(Long meetingId, Long accountId) {
        Map<String, Object> hqlPramMap = new HashMap<String, Object>();
        String hql = "from MeetingQrcodeSign where meetingId = :meetingId and accountId = :accountId";
        hqlPramMap.put("meetingId", meetingId);
        hqlPramMap.put("accountId", accountId);
        return DBAgent.find(hql, hqlPramMap);
    }

    @Override
    public List<MeetingQrcodeSign> findByParams(FlipInfo flipInfo, Map<String, Object> params) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParam = new HashMap<String, Object>(16);
        // The constant 1=1 lets each optional filter below start with " and". With an empty params
        // map the query matches all sign records, and it is handed to DBAgent.find together with
        // flipInfo. Only the three keys below are read. A key that is present with a null value
        // binds null, which an equality test never matches.
        hql.append("from MeetingQrcodeSign where 1=1");
        if (params.containsKey("meetingId")) {
            hql.append(" and meetingId = :meetingId");
            queryParam.put("meetingId",params.get("meetingId"));
        }

        if (params.containsKey("memberId")) {
            hql.append(" and memberId = :memberId");
            queryParam.put("memberId",params.get("memberId"));
        }
        if (params.containsKey("accountId")) {
            hql.append(" and accountId = :accountId");
            queryParam.put("accountId",params.get("accountId"));
        }

        return DBAgent.find(hql.toString(),queryParam,flipInfo);
    }

    @Override
    public void delete(Long meetingId) {
        Map<String, Object> parameterMap = new HashMap<String, Object>(16);
        parameterMap.put("meetingId", meetingId);
        DBAgent.bulkUpdate("delete from MeetingQrcodeSign where meetingId = :meetingId", parameterMap);
    }

}
