/*
 * Reads and writes MessageTemp rows through HQL, where each row records a message already sent to
 * a user. The queries are run by DBAgent with named parameters, and saving goes through
 * BaseHibernateDao. The manager uses these methods to load a user's sent message ids, store new
 * records, delete older rows and look up reference records by type and date.
 */
package com.rentedex.apps.xiaoz.message.dao.impl;

import com.rentedex.apps.xiaoz.message.dao.XiaozMessageDao;
import com.rentedex.apps.xiaoz.message.po.MessageTemp;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaozMessageDaoImpl extends BaseHibernateDao<MessageTemp> implements XiaozMessageDao {


    /**
     * 根据用户id查询已经发送过的消息的页面显示信息
     *
     * @param userId
     * @return
     */
    @Override
    public List<MessageTemp> getSentMessageByUserId(long userId) {
        // This returns every sent record of the user with no date limit, and the manager builds
        // its already-sent filter from the result.
        String hql = "from MessageTemp where userId=:userId";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId", userId);
        return DBAgent.find(hql, parameters);
    }

    /**
     * 添加发送过的消息数据
     *
     * @param messageList
     */
    @Override
    public void addSentMessageData(List<MessageTemp> messageList) {
        // The whole list goes to the inherited saveAll in one call.
        this.saveAll(messageList);
    }

    /**
     * 清理当前用户无效的消息数据
     *
     * @param toDelDate 不晚于此日期
     * @param userId    当前用户id
     */
    @Override
    public boolean clearOlderMessageData(Date toDelDate, long userId) {
        // The bound is inclusive, so rows created exactly at toDelDate are deleted too. The delete
        // is limited to one user and to rows matching ext1=null.
        String hql = "delete from MessageTemp where createDate<= :toDelDate and userId=:userId and ext1=null";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("toDelDate", toDelDate);
        parameters.put("userId", userId);
        int row = DBAgent.bulkUpdate(hql, parameters);
        // bulkUpdate returns the affected row count, so the result is true only if at least one
        // row was deleted.
        return row > 0;
    }

    /**
     * 查询参考消息信息
     *
     * @param messageType
     * @param userId
     * @return
     */
    @Override
    public List<MessageTemp> getSearchReferenceDataByMessageTypeAndUserAndSearchDate(String messageType, long userId, Date searchDate) {
        // createDate is compared for exact equality with searchDate, and ext2 holds the message
        // type name set when the record was written.
        String hql = "from MessageTemp where userId=:userId and ext2=:ext2 and createDate =:createDate";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId", userId);
        parameters.put("createDate", searchDate);
        parameters.put("ext2", messageType);
        return DBAgent.find(hql, parameters);
    }
}
