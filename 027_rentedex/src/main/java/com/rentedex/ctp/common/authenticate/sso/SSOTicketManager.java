/*
 * Keeps single sign-on tickets in memory in three concurrent maps. tickets is keyed by ticket
 * string, ticketus holds the latest ticket per username, and ticketusList holds every ticket per
 * username for the multi-ticket path. newTicketInfo and removeTicketInfo work on tickets and
 * ticketus and broadcast through NotificationManager so other nodes mirror the change. The List
 * methods work on tickets and ticketusList, and only newTicketInfoList among them sends a
 * notification. Every successful lookup refreshes the ticket's createDate, so
 * TicketInfo.isAvailable measures idle time since last use.
 */
package com.rentedex.ctp.common.authenticate.sso;

import com.rentedex.ctp.cluster.beans.NotificationSSOTicket;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单点登录存储器
 */
public class SSOTicketManager {
	
	/**
	 * Lifetime in minutes; any value below 1, including the default -1, makes every ticket
	 * available forever. It is overwritten from sso.ticket.life the first time getInstance runs,
	 * with the current value passed as fallback.
	 */
	private static int TicketUsefulLife = -1;
	private static SSOTicketManager instance = null;
	private OrgManager orgManager;
	public OrgManager getOrgManager() {
		// Resolved from AppContext on first use and cached in the field afterwards.
		if (orgManager == null) {
			orgManager = (OrgManager)AppContext.getBean("orgManager");
		}
		return orgManager;
	}
	
	private SSOTicketManager() {
		
	}
	
	/**
	 * The synchronized lazy check creates the single instance. The property read sits inside the
	 * same null check, so the lifetime is read once and later property changes are not picked up.
	 */
	public static synchronized SSOTicketManager getInstance(){
		if(instance == null){
			instance = new SSOTicketManager();
			TicketUsefulLife = SystemProperties.getInstance().getIntegerProperty("sso.ticket.life", TicketUsefulLife);
		}
		return instance;
	}
	
	private Map<String, TicketInfo> tickets = new ConcurrentHashMap<String, TicketInfo>();
	/**
	 * Holds one ticket per username. A newer ticket for the same username replaces the entry here
	 * while the older one stays in tickets.
	 */
	private Map<String, TicketInfo> ticketus = new ConcurrentHashMap<String, TicketInfo>();
	/**
	 * Filled only by newTicketInfoList. Its ArrayList values are not thread-safe themselves, and
	 * within this class they are changed only in synchronized methods.
	 */
	private Map<String, ArrayList<TicketInfo>> ticketusList = new ConcurrentHashMap<String, ArrayList<TicketInfo>>();
	
	public void newTicketInfo(String ticket, String username, String from){
		// A ticket already stored under a different username is rejected. Under the same username
		// it is refreshed, made that user's current ticket and broadcast again; for example,
		// re-registering T for alice after T2 points ticketus back to T.
		TicketInfo s = tickets.get(ticket);
		if(s != null){
			if(!s.getUsername().equals(username)){
				throw new IllegalArgumentException("Ticket '" + ticket + "' already exist, can not be repeated.");
			}
			s.updateCreateDate();
			
			ticketus.put(username, s);
			
			NotificationSSOTicket notificationSSOTicket = new NotificationSSOTicket(s);
	        NotificationManager.getInstance().send(NotificationType.SSOTicketNewTicketInfo, notificationSSOTicket);
			return;
		}
		
		s = new TicketInfo(ticket, username, from);
		
		tickets.put(ticket, s);
		ticketus.put(username, s);
		// The broadcast follows both local puts, so this node already holds the ticket when others
		// are told.
		NotificationSSOTicket notificationSSOTicket = new NotificationSSOTicket(ticket, username, from);
        NotificationManager.getInstance().send(NotificationType.SSOTicketNewTicketInfo, notificationSSOTicket);
	}
	/**
	 * 单点登录账号和token相关联，一个账号对应多个token
	 */
	public synchronized void newTicketInfoList(String ticket, String username, String from){
		TicketInfo s = tickets.get(ticket);
		if(s != null){
			if(!s.getUsername().equals(username)){
				throw new IllegalArgumentException("Ticket '" + ticket + "' already exist, can not be repeated.");
			}
			s.updateCreateDate();
			NotificationSSOTicket notificationSSOTicket = new NotificationSSOTicket(s);
	        NotificationManager.getInstance().send(NotificationType.SSOTicketNewTicketInfo, notificationSSOTicket);
			return;
		}
		s = new TicketInfo(ticket, username, from);
		// i counts list entries not equal to the new ticket, where equality means same ticket and
		// username. i reaches the list size only when none match, and only then is the ticket
		// appended. For a fresh list, i stays 0 against size 1, so the ticket is not added twice;
		// with two non-matching entries, i reaches 2 and it is added.
		int i =0;
		ArrayList<TicketInfo> us=ticketusList.get(username);
		if(us == null || us.size()==0)
		{
			us=new ArrayList<SSOTicketManager.TicketInfo>();
			us.add(s);
			ticketusList.put(username,us);
		}
		else
		{
		 for (TicketInfo getinfo : us) 
         {
			 if(getinfo.equals(s))
			 {
				 getinfo.updateCreateDate();
			 }
			 else
			 {
				 i=i+1;
			 }
         }
		}
		if(i==us.size())
		{
			us.add(s);
		}
		tickets.put(ticket, s);
		ticketusList.put(username,us);
		NotificationSSOTicket notificationSSOTicket = new NotificationSSOTicket(ticket, username, from);
        NotificationManager.getInstance().send(NotificationType.SSOTicketNewTicketInfo, notificationSSOTicket);
	}
	/**
	 * 获取所有ticket
	 */
	public Map<String, TicketInfo> getTickets(){
		// Returns the live map itself, so callers see later changes, and any change they make
		// sends no notification.
		return tickets;
	}
	
	/**
	 * 获取按登录名索引的ticket
	 */
	public Map<String, TicketInfo> getTicketus(){
		return ticketus;
	}
	
	public Map<String, ArrayList<TicketInfo>> getTicketusList(){
		return ticketusList;
	}
	/**
	 * 根据ticket获取用户信息
	 * @param ticket
	 */
	public TicketInfo getTicketInfo(String ticket){
		// Null or empty keys return null without touching the map; a hit also resets the ticket's
		// idle clock.
		if(isBlank(ticket)){
			return null;
		}
		
		TicketInfo s = tickets.get(ticket);
		if(s != null){
			s.updateCreateDate();
		}
		return s;
	}
	
	/**
	 * 根据登录名获取用户信息
	 * @param username
	 */
	public TicketInfo getTicketInfoByUsername(String username){
		if(isBlank(username)){
			return null;
		}
		
		TicketInfo s = ticketus.get(username);
		if(s != null){
			s.updateCreateDate();
		}
		return s;
	}
	/**
	 * 根据登录名和ticket获取用户信息
	 */
	public synchronized TicketInfo getTicketInfoListByUsername(String username, String ticket){
		if(isBlank(username)){
			return null;
		}
		TicketInfo s = null;
		ArrayList<TicketInfo> us=ticketusList.get(username);
		if(us==null)
		{
			return null;
		}
		 // Keeps the last entry matching both username and ticket, so duplicates resolve to the
		 // one added latest.
		 for (TicketInfo getinfo : us) 
         {
			 if(username.equals(getinfo.getUsername())&&ticket.equals(getinfo.getTicket()))
			 {
				s=new TicketInfo(null, null, null);
			    s=getinfo;
			 }
         }
		if(s != null){
			s.updateCreateDate();
		}
		return s;
	}
	/**
	 * 根据登录名和来源获取用户信息
	 */
	public synchronized TicketInfo getTicketInfoList(String username, String from){
		if(isBlank(username)||isBlank(from)){
			return null;
		}
		TicketInfo s = null;
		ArrayList<TicketInfo> us=ticketusList.get(username);
		if(us==null)
		{
			return null;
		}
		 // Several entries may share a source; the loop leaves s at the last one in list order.
		 for (TicketInfo getinfo : us) 
         {
			 if(username.equals(getinfo.getUsername())&&from.equals(getinfo.getFrom()))
			 {
			    s=getinfo;
			 }
         }
		if(s != null){
			s.updateCreateDate();
		}
		return s;
	}
	
	/**
	 * 删除指定登录名和来源的用户信息
	 */
	public synchronized void removeTicketInfoList(String username, String from){
		if(isBlank(username)||isBlank(from)){
			return;
		}
		ArrayList<TicketInfo> us=ticketusList.get(username);
		if(us==null)
		{
			return ;
		}
		TicketInfo t = null;
		// An explicit Iterator lets matching entries be removed during the scan without
		// ConcurrentModificationException. Every entry with this source is removed and no
		// notification is sent. An emptied list stays in the map, and newTicketInfoList treats an
		// empty list like a missing one.
		for (Iterator<TicketInfo> ticketList = us.iterator(); ticketList.hasNext();) {
			t = ticketList.next();
			if(username.equals(t.getUsername())&&from.equals(t.getFrom()))
			  {
				ticketList.remove();
				tickets.remove(t.getTicket());
			  }
		}
	}
	
	
	/**
	 * 删除指定登录名对应的ticket，并通知其它节点删除指定的ticket
	 * @param username
	 */
	public void removeTicketInfo(String username){
		if(isBlank(username)){
			return;
		}
		
		// Other nodes are told before the local entry is removed. Only the user's current ticket
		// from ticketus is dropped from tickets; earlier tickets of the same user stay there.
		NotificationManager.getInstance().send(NotificationType.SSOTicketRemoveTicketInfo, username);
		
		TicketInfo t = ticketus.remove(username);
		if(t != null){
			tickets.remove(t.getTicket());
		}
	}
	
	
	private boolean isBlank(String s){
		// Only null and the empty string count as blank; a whitespace-only string such as " " is a
		// valid key.
		return s == null || s.length() == 0;
	}
	
	/**
	 * Equality and hash use only ticket and username, so from, memberId and createDate never
	 * affect map or list matching.
	 */
	public static class TicketInfo{
		private String ticket;
		private String from;
		private String username;
		/**
		 * Stays -1 until setMemberId is called; nothing in this class calls it.
		 */
		private long memberId = -1;
		private Date createDate;
		
		public TicketInfo(String ticket, String username, String from){
			this.ticket = ticket;
			this.username = username;
			this.from = from;
			this.createDate = new Date();
		}
		
		public String getTicket() {
			return ticket;
		}
		
		public String getUsername() {
			return username;
		}
		
		public long getMemberId() {
			return memberId;
		}
		
		public void setMemberId(long memberId) {
			this.memberId = memberId;
		}
		

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		protected void updateCreateDate(){
			this.createDate = new Date();
		}
		
		public boolean isAvailable(){
			if(TicketUsefulLife < 1){
				return true;
			}
			// Converts the lifetime from minutes to milliseconds in int arithmetic; for example,
			// 30 gives 1,800,000 ms. The product stays within int range only up to 35791 minutes.
			return (new Date().getTime() - createDate.getTime()) < (TicketUsefulLife * 60 * 1000) ;
		}
		
		@Override
		public int hashCode() {
			final int PRIME = 31;
			int result = 1;
			result = PRIME * result + ((ticket == null) ? 0 : ticket.hashCode());
			result = PRIME * result + ((username == null) ? 0 : username.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final TicketInfo other = (TicketInfo) obj;
			if (ticket == null) {
				if (other.ticket != null)
					return false;
			} else if (!ticket.equals(other.ticket))
				return false;
			if (username == null) {
				if (other.username != null)
					return false;
			} else if (!username.equals(other.username))
				return false;
			return true;
		}

		public Date getCreateDate() {
			return createDate;
		}
	}
}
