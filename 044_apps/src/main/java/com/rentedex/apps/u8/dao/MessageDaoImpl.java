/*
 * Reads the unread U8 messages addressed to one mapped user from the message database that the
 * bean's data source leads to. The single method binds the account, the receiver and a lower bound
 * on the send time into a parameterized query. It copies the six selected columns of each row as
 * strings into an array and wraps any failure in a BusinessException.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.apps.u8.util.DataSourceUtil;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class MessageDaoImpl implements IMessageDao {

	/**
	 * 获取用户未读消息
	 */
	public  List<Object[]> getU8MessageByMapperBean(U8UserMapperBean bean,String timeStamp) throws BusinessException {
		
		// Message type 9000 is left out, and rows arrive newest first because of the descending
		// order on dSend.
		String sql = "select t.MsgTypeName,m.cMsgTitle,m.cMsgContent,m.cSender,m.cReceiver,m.dSend " +
                             "from UA_Message m,UA_MessageType t where m.nMsgType=t.MsgTypeID and m.bHasRead='0' " +
                                      "and t.MsgTypeID!='9000' and m.Account=? and m.cReceiver=?  and m.dSend > ? order by m.dSend desc";
	
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
	
		List<Object[]> list = new ArrayList<Object[]>();
		
		try {
			conn = DataSourceUtil.getMsgConnection(bean.getU8DataSource());
			// Without a message connection the caller gets the empty list rather than an
			// exception.
			if(conn == null){
				return list;
			}
			ps = conn.prepareStatement(sql);
			ps.setString(1,U8Util.getAccount(bean.getAccountNo()));
			ps.setString(2,bean.getPerator());
			// The timestamp is bound as a string, so it is compared with dSend in whatever format
			// the caller supplies.
			ps.setString(3,timeStamp);
		
			rs =  ps.executeQuery();
			while (rs.next()) {
				Object[] objs = new Object[6];
				objs[0] = rs.getString(1);
				objs[1] = rs.getString(2);
				objs[2] = rs.getString(3);
				objs[3] = rs.getString(4);
				objs[4] = rs.getString(5);
				objs[5] = rs.getString(6);
				list.add(objs);
			}
			
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		} finally{
			// This also runs after the early empty return, so close is reached even when conn is
			// null.
			DataSourceUtil.close(conn,ps,rs);
		}
		return list;
	}
	
}
