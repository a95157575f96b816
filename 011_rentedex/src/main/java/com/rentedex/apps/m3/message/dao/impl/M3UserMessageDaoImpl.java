/*
 * Reads and updates a user's history messages in CTP_USER_HISTORY_MESSAGE for the M3 app. The two
 * listing methods run plain SQL through JDBCAgent and map the raw rows themselves, while the paged
 * query, bulk updates and counts use HQL on UserHistoryMessage through DBAgent. Filter maps from
 * callers become AND clauses in setHqlByParams, whose keys must pass isPropertyName. A non-null
 * map from a caller is changed in place: sourceType is converted and userId is added. SQL errors
 * in the two JDBC methods are logged and give an empty result instead of an exception.
 */
package com.rentedex.apps.m3.message.dao.impl;

import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.common.enums.SourceTypeEnum;
import com.rentedex.apps.m3.message.dao.M3UserMessageDao;
import com.rentedex.apps.m3.message.enums.MessageClassifyEnum;
import com.rentedex.apps.m3.message.utils.MessageUtil;
import com.rentedex.apps.m3.message.vo.MessageClassificationStatistical;
import com.rentedex.apps.m3.message.vo.MessageItem;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3UserMessageDaoImpl extends BaseDao implements M3UserMessageDao {

	private static final Log logger = LogFactory.getLog(M3UserMessageDaoImpl.class);

	/**
	 * Builds one latest message per app for the user's first-level list. The inner query finds the
	 * newest creation date for each message category, and the outer join returns the full rows at
	 * that date, so a category whose newest timestamp is shared by several rows returns each of
	 * them. Rows are converted to MessageItem and keyed by app id. When several categories map to
	 * one app id, the later creation time wins: 10:00 then 11:00 keeps 11:00, and an equal time
	 * keeps the first row.
	 */
	@Override
	public Map<String, MessageItem> queryUserAppMessage(boolean hasThird,long userId, int pageSize) {
		Map<String,MessageItem> result=new LinkedHashMap<>();
		StringBuilder sql=new StringBuilder();
		sql.append("SELECT S.* FROM CTP_USER_HISTORY_MESSAGE S, (");
		sql.append("SELECT MAX(D.CREATION_DATE) CREATION_DATE, D.MESSAGE_CATEGORY MESSAGE_CATEGORY ");
		sql.append("FROM CTP_USER_HISTORY_MESSAGE D ");
		sql.append("WHERE D.USER_ID=");
		sql.append(userId).append(" ");
		// With hasThird set, only categories below 2000 are considered; the outer query needs no
		// such filter because it joins on the inner query's categories.
		if(hasThird==true){
			sql.append(" AND D.MESSAGE_CATEGORY<2000 ");
		}
		sql.append("GROUP BY D.MESSAGE_CATEGORY) R ");
		sql.append("WHERE S.USER_ID=");
		sql.append(userId).append(" ");
		sql.append("AND S.MESSAGE_CATEGORY=R.MESSAGE_CATEGORY ");
		sql.append("AND S.CREATION_DATE=R.CREATION_DATE");
		JDBCAgent jdbc = new JDBCAgent(true);
		FlipInfo fpi=new FlipInfo();
		// Only the page of data is wanted, not a total row count.
		fpi.setNeedTotal(false);
		List<Map<String,Object>> data=null;
		try {
			fpi=jdbc.findByPaging(sql.toString(),fpi);
			data = fpi.getData();
		} catch (Exception e) {
			logger.error("查询m3一级列表出错:", e);
		}finally{
			// The connection is closed whether or not the query failed; on failure data stays null
			// and an empty map is returned.
			jdbc.close();
		}
		if(data!=null && !data.isEmpty()){
			for(Map<String,Object> t:data){
		    	UserHistoryMessage userHistoryMessage = parseMessage(t);
				MessageItem messageItem=new MessageItem();
				try {
					MessageUtil.convertVO(userHistoryMessage, messageItem);
				} catch (BusinessException e) {
					logger.error("查询m3一级列表出错", e);
				}
				// LinkedHashMap keeps app ids in the order they were first seen, even when a later
				// row replaces the stored item.
				String appId=messageItem.getAppId();
				MessageItem storedItem= result.get(appId);
				if(storedItem==null){
					result.put(appId, messageItem);
				}else {
					// Both create times are strings in yyyy-MM-dd HH:mm:ss, parsed back to
					// milliseconds so they can be compared.
					long storedCreateTime=Datetimes.parse(storedItem.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
					long iCreateTime=Datetimes.parse(messageItem.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
					if(storedCreateTime<iCreateTime){
						result.put(appId, messageItem);
					}
				}
		    }
		}
		return result;
	}

	@Override
	public UserHistoryMessage queryNewUserAtMeMessage(long userId) {
		return null;
	}

	/**
	 * Counts unread messages per category for the user. The sum adds 1 for each row with
	 * is_read=0, so a category whose messages are all read still appears with count 0. Each
	 * category is mapped to an app id and wrapped as an APPLICATION classification entry.
	 */
	@Override
	public List<MessageClassificationStatistical> queryMessageCountByUser(boolean hasThird,long userId) {
		List<MessageClassificationStatistical> resultList=new ArrayList<>(0);
		StringBuilder sql=new StringBuilder();
		sql.append("SELECT MESSAGE_CATEGORY, sum(case when is_read=0 then 1 else 0 end) msg_count FROM CTP_USER_HISTORY_MESSAGE");
		sql.append(" WHERE USER_ID=").append(userId);
		if(hasThird==true){
			sql.append(" AND MESSAGE_CATEGORY<2000 ");
		}
		sql.append(" GROUP BY MESSAGE_CATEGORY ");
		JDBCAgent jdbc = new JDBCAgent(false);
        try {
			FlipInfo flipInfo=jdbc.findByPaging(sql.toString(), new FlipInfo());
			List<Object> list = flipInfo.getData();
			if(list!=null && !list.isEmpty()){
				for(Object t:list){
					Map<String, Object> item = (Map<String, Object>)t;
					// Row maps are keyed by lower-case column names.
					String appId=AppUtils.getAppIdByCategory(Integer.parseInt(String.valueOf(item.get("message_category"))));
					Long count=Long.parseLong(String.valueOf(item.get("msg_count")));
					MessageClassificationStatistical mcs=new MessageClassificationStatistical(appId, count.intValue(), MessageClassifyEnum.APPLICATION.getName(), null);
					resultList.add(mcs);
				}
			}
		} catch (BusinessException e) {
			// Query errors are logged, and the list built so far, usually empty, is returned.
			logger.error("", e);
		} catch (SQLException e) {
			logger.error("", e);
		}finally{
			jdbc.close();
		}
        return resultList;
	}

	@Override
	public long queryNewMessageDate() {
		return -1l;
	}

	@Override
	public Map<Long, Long> queryNewMessageDateMap() {
		return null;
	}

	/**
	 * Runs queryMessagePage with a FlipInfo of size 0 and returns only its data list; the same
	 * params rules and in-place changes apply.
	 */
	@Override
	public List<UserHistoryMessage> queryMessage(long userId,Map<String, Object> params) {
		FlipInfo flipInfo=new FlipInfo();
		flipInfo.setSize(0);
		flipInfo=queryMessagePage(userId,params,flipInfo);
		return flipInfo.getData();
	}

	/**
	 * Lists the user's messages newest first, one page into flipInfo.
	 */
	@Override
	public FlipInfo queryMessagePage(long userId, Map<String, Object> params, FlipInfo flipInfo) {
		if(params==null){
			params=new HashMap<>(0);
		}
		StringBuilder hql=new StringBuilder("from UserHistoryMessage where userId=:userId");
		// sourceType has to be converted before setHqlByParams runs. A given value becomes a
		// single code: exactly the AI enum name maps to AI, and any other value maps to NON_AI. A
		// missing value becomes a list of both codes, which setHqlByParams renders as an in
		// clause.
		if(params.containsKey("sourceType")){
			if(SourceTypeEnum.AI.name().equals(params.get("sourceType"))){
				params.put("sourceType", SourceTypeEnum.AI.getValue());
			}else {
				params.put("sourceType", SourceTypeEnum.NON_AI.getValue());
			}
		}else {
			List<Integer> sourceTypes = new ArrayList<>();
			sourceTypes.add(SourceTypeEnum.AI.getValue());
			sourceTypes.add(SourceTypeEnum.NON_AI.getValue());
			params.put("sourceType",sourceTypes );
		}
		setHqlByParams(hql, params);
		// userId is added after the clauses are built, so it binds only the fixed userId=:userId
		// condition and does not produce a second one.
		params.put("userId", userId);
		hql.append(" order by creationDate desc");
		DBAgent.find(hql.toString(), params, flipInfo);
		return flipInfo;
	}

	/**
	 * Appends one AND condition per map entry, using the key both as the entity property and as
	 * the named parameter. For example, {messageCategory=5} adds ' and
	 * messageCategory=:messageCategory', and a List value adds ' and messageCategory in
	 * (:messageCategory) '. A null or empty map adds nothing. A key that is not a Java identifier
	 * throws IllegalArgumentException, which the calling methods pass on.
	 */
	private void setHqlByParams(StringBuilder hql,Map<String, Object> params) {

		if(params!=null&&!params.isEmpty()){
			Iterator<Entry<String, Object>> ite=params.entrySet().iterator();
			while(ite.hasNext()){
				Entry<String, Object> entry=ite.next();
				if(!isPropertyName(entry.getKey())){
					throw new IllegalArgumentException("Invalid query property: " + entry.getKey());
				}
				hql.append(" and ").append(entry.getKey());
				//为了支持多条件
				if(entry.getValue() instanceof List){
					hql.append(" in (:").append(entry.getKey()).append(") ");
				}else {
					hql.append("=:").append(entry.getKey());
				}
			}
		}

	}

	/**
	 * Accepts a name only if it is a Java identifier. Keys such as linkType pass, while empty keys
	 * or keys containing dots, spaces or quotes are rejected.
	 */
	private static boolean isPropertyName(String name) {
		if(name==null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))){
			return false;
		}
		for(int i=1; i<name.length(); i++){
			if(!Character.isJavaIdentifierPart(name.charAt(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps one raw row, keyed by lower-case column names, onto a UserHistoryMessage. Id columns
	 * stay null when absent, but message_category must be present or toString fails. Numeric codes
	 * go through BigDecimal, so any numeric type or decimal text is accepted; a missing value
	 * reads as 0, and intValue drops any fraction.
	 */
	private UserHistoryMessage parseMessage(Map<String, Object> dbRowData) {
		UserHistoryMessage m = new UserHistoryMessage();
		m.setId(dbRowData.get("id") != null ? Long.valueOf(Long.parseLong(dbRowData.get("id").toString())) : null);
		m.setUserId(dbRowData.get("user_id") != null ? Long.valueOf(Long.parseLong(dbRowData.get("user_id").toString())) : null);

		m.setReferenceId(dbRowData.get("reference_id") != null ? Long.valueOf(Long.parseLong(dbRowData.get("reference_id").toString())) : null);
		m.setSenderId(dbRowData.get("sender_id") != null ? Long.valueOf(Long.parseLong(dbRowData.get("sender_id").toString())) : null);
		m.setReceiverId(dbRowData.get("receiver_id") != null ? Long.valueOf(Long.parseLong(dbRowData.get("receiver_id").toString())) : null);

		m.setMessageCategory(Integer.parseInt(dbRowData.get("message_category").toString()));
		m.setMessageType(new BigDecimal(dbRowData.get("message_type") == null?"0":dbRowData.get("message_type").toString()).intValue());
		m.setMessageContent((String)dbRowData.get("message_content"));
		m.setCreationDate((Date)dbRowData.get("creation_date"));
		m.setLinkType((String)dbRowData.get("link_type"));
		m.setLinkParam0((String)dbRowData.get("link_param_0"));
		m.setLinkParam1((String)dbRowData.get("link_param_1"));
		m.setLinkParam2((String)dbRowData.get("link_param_2"));
		m.setLinkParam3((String)dbRowData.get("link_param_3"));
		m.setLinkParam4((String)dbRowData.get("link_param_4"));
		m.setLinkParam5((String)dbRowData.get("link_param_5"));
		m.setLinkParam6((String)dbRowData.get("link_param_6"));
		m.setLinkParam7((String)dbRowData.get("link_param_7"));
		m.setLinkParam8((String)dbRowData.get("link_param_8"));
		m.setLinkParam9((String)dbRowData.get("link_param_9"));
		m.setOpenType(new BigDecimal(dbRowData.get("open_type")== null?"0":dbRowData.get("open_type").toString()).intValue());
		// A message counts as read only when is_read equals 1; a missing value means unread.
		BigDecimal isRead=new BigDecimal(dbRowData.get("is_read") == null?"0":dbRowData.get("is_read").toString());
		m.setIsRead(new BigDecimal(1).equals(isRead));
		m.setImportantLevel(new BigDecimal(dbRowData.get("important_level") == null?"0":dbRowData.get("important_level").toString()).intValue());
		return m;
	}

	/**
	 * Deletes the user's messages that match params and reports whether any row was deleted.
	 */
	@Override
	public boolean deleteUserMessageByAppId(long userId,String appId,Map<String, Object> params) {
		if(params==null){
			params=new HashMap<>(0);
		}
		StringBuilder hql=new StringBuilder("delete from UserHistoryMessage where userId=:userId");
		setHqlByParams(hql, params);
		// userId is added after setHqlByParams so it binds only the fixed condition. sourceType is
		// turned into a single AI or NON_AI code after its clause text is written, as in
		// queryMessagePage but with no default when it is absent.
		params.put("userId", userId);
		if(params.containsKey("sourceType")){
			if(SourceTypeEnum.AI.name().equals(params.get("sourceType"))){
				params.put("sourceType", SourceTypeEnum.AI.getValue());
			}else {
				params.put("sourceType", SourceTypeEnum.NON_AI.getValue());
			}
		}
		int row=DBAgent.bulkUpdate(hql.toString(), params);
        return row>0;
	}

	/**
	 * Marks the user's unread messages that match params as read. Because of the isRead=0
	 * condition, false comes back when nothing was unread.
	 */
	@Override
	public boolean updateUnreadUserMessage(long userId, Map<String, Object> params) {
		if(params==null){
			params=new HashMap<>(0);
		}
		StringBuilder hql=new StringBuilder("update UserHistoryMessage set isRead=1 where userId=:userId and isRead=0 ");
		setHqlByParams(hql, params);
		params.put("userId", userId);
		if(params.containsKey("sourceType")){
			if(SourceTypeEnum.AI.name().equals(params.get("sourceType"))){
				params.put("sourceType", SourceTypeEnum.AI.getValue());
			}else {
				params.put("sourceType", SourceTypeEnum.NON_AI.getValue());
			}
		}
		int row=DBAgent.bulkUpdate(hql.toString(), params);
		return row>0;
	}

	/**
	 * Marks one message read by id and returns whether the update reported any row.
	 */
	@Override
	public boolean updateMessageStatusById(Long messageId) {
		Map<String, Object> params=new HashMap<>(1);
		params.put("messageId", messageId);
		int row=DBAgent.bulkUpdate("update UserHistoryMessage set isRead=1 where id=:messageId", params);
        return row>0;
	}

	/**
	 * Counts the member's unread messages. timeAfter is epoch milliseconds; 0 or less skips the
	 * date filter, otherwise only messages created at or after that instant are counted.
	 */
	@Override
	public int queryUnreadMessageByMemberIdAndTimeAfter(long memberId, long timeAfter) {
		Map<String, Object> params=new HashMap<>(0);
		params.put("memberId", memberId);
		String hql="from UserHistoryMessage where isRead=0 and userId=:memberId";
		if(timeAfter>0){
			hql=hql+" and creationDate>=:creationDate";
			params.put("creationDate", new Date(timeAfter));
		}
		return DBAgent.count(hql, params);
	}

}
