/*
 * Contract for the Yunlian link: get a ticket, send the version with a ticket, fetch Baidu app
 * keys and read the loaded configuration map.
 */
package com.rentedex.apps.xiaoz.yunlian.manager;

import com.rentedex.apps.xiaoz.yunlian.exceptions.BaiduAppException;
import com.rentedex.apps.xiaoz.yunlian.exceptions.TicketException;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;

import java.util.Map;

public interface XiaozYunlianManager {
	
	String getTicket() throws TicketException;
	
	void sendXiazVersion(String ticket);
	
	BaiduAppKeyVo getBaiduAppKey() throws BaiduAppException;
	
	Map<String, Object> getYunlianConfig();
}
