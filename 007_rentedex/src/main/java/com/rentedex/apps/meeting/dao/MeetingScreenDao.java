/*
 * Reads and writes the screen-settings record of an account. save and update are separate calls,
 * so the caller decides whether a row already exists. getScreenSetByAccountId returns the first
 * match or null.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingScreenSet;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MeetingScreenDao {

    public void saveScreenSet(MeetingScreenSet screenSet){
        DBAgent.save(screenSet);
    }
    public void updateScreenSet(MeetingScreenSet screenSet){
        DBAgent.update(screenSet);
    }

    public MeetingScreenSet getScreenSetByAccountId(Long accountId){
        Map<String,Object> hqlPramMap = new HashMap<String,Object>();
        String hql  = "from MeetingScreenSet where accountId = :accountId";
        hqlPramMap.put("accountId",accountId);


        List<MeetingScreenSet> resultList = DBAgent.find(hql,hqlPramMap);
        // If an account has several rows, only the first one returned is used.
        if(CollectionUtils.isNotEmpty(resultList)) {
            return resultList.get(0);
        }else {
            return null;
        }
    }
}
