/*
 * Keeps a registry of third-party integration spaces and runs single sign-on against them. The
 * registry has two stores: a cache map obtained from CacheFactory, filled by addAutoSpaces, and an
 * in-process ConcurrentHashMap, filled by addSpaces. Lookups by id check the cache map first and
 * fall back to the local map. The access queries filter spaces by the member's permission
 * (ThirdpartySpace.isCanUse), by third-party type and by access type, then return them sorted.
 * ssoLogin reuses or creates a ticket through ThirdpartyTicketManager and confirms the login with
 * an HTTP GET.
 */
package com.rentedex.ctp.portal.sso.thirdpartyintegration.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.thirdparty.ThirdpartyTicketManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 第三方集成的管理类.
 */
public class ThirdpartySpaceManager {
	private final static Log log = LogFactory.getLog(ThirdpartySpaceManager.class);

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one registry.
	 */
	private static ThirdpartySpaceManager instance;

	private ThirdpartySpaceManager() {

	}

	/**
	 * Field initializers run in textual order, so this must stay above spaces, whose initializer
	 * calls it.
	 */
	private CacheAccessable cacheFactory = CacheFactory.getInstance(ThirdpartySpaceManager.class);

	private CacheMap<String, ThirdpartySpace> spaces = cacheFactory.createMap("thirdpartySpaces");

	private Map<String, ThirdpartySpace> localSpaces = new ConcurrentHashMap<String, ThirdpartySpace>();

	/**
	 * 获得本机实例.
	 * @return
	 */
	public static synchronized ThirdpartySpaceManager getInstance() {
		if (instance == null) {
			instance = new ThirdpartySpaceManager();
		}
		return instance;
	}

	/**
	 * 添加第三方集成的节点.
	 * @param space
	 */
	public void addSpaces(ThirdpartySpace space) {
		// An existing id is overwritten; a null space fails on getId before anything is stored.
		localSpaces.put(space.getId(), space);
		log.info("集成第三方系统 : " + space);
	}

	/**
	 * 添加支持集群的第三方集成的节点.
	 * @param space
	 */
	public void addAutoSpaces(ThirdpartySpace space) {
		spaces.put(space.getId(), space);
		log.info("集成第三方系统-支持集群 : " + space);
	}
	
	public List<ThirdpartySpace> getAccessSpaces(OrgManager orgManager,long memberId){
	    
	    List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
        // Both maps are added without deduplication, so a space stored under the same id in each
        // map appears twice.
        r.addAll(this.isCanUse(orgManager,memberId, spaces.values()));
        r.addAll(this.isCanUse(orgManager,memberId, localSpaces.values()));
        // Sorting uses ThirdpartySpace's natural ordering, as in every query here.
        Collections.sort(r);
        
        return r;
	}
	
	public List<ThirdpartySpace> getAccessSpaces(Integer type){
		List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
		// Only the cache map is scanned, and no permission check is made; a null type or a space
		// with a null third type throws on unboxing.
		Iterator<ThirdpartySpace> iter = spaces.values().iterator();
		while(iter.hasNext()){
			ThirdpartySpace space = iter.next();
			if(type.intValue()==space.getThirdType().intValue()){
				r.add(space);
			}
		}
		Collections.sort(r);
		
		return r;
	}
	
	public List<ThirdpartySpace> getAccessSpaces(Integer type,Integer accesstype){
		List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
		// Same scan as the type-only query, but the space's access type must match as well; a null
		// on either side throws on unboxing.
		Iterator<ThirdpartySpace> iter = spaces.values().iterator();
		while(iter.hasNext()){
			ThirdpartySpace space = iter.next();
			if((type.intValue()==space.getThirdType().intValue())&&(accesstype.intValue()==space.getAccessType().intValue())){
				r.add(space);
			}
		}
		Collections.sort(r);
		
		return r;
	}
	
	public List<ThirdpartySpace> getAccessSpaces(OrgManager orgManager,long memberId,Integer type){
	    List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
        // Only the cache map is scanned; a null type keeps every space the member may use.
        Iterator<ThirdpartySpace> iter = spaces.values().iterator();
        while(iter.hasNext()){
            ThirdpartySpace space = iter.next();
            if(space.isCanUse(orgManager,memberId)){
            	if(null != type){
            		if(space.getThirdType().intValue() == type.intValue()){
                		r.add(space);
                	}
            	}else{
            		r.add(space);
            	}
            }
        }
        Collections.sort(r);
        
        return r;
	}
	
	
	/**
	 * 根据  第三方类型（type）、集成方式（a8、h5） 获取系统集成信息
	 * @param orgManager
	 * @param memberId
	 * @param type：第三方类型
	 * @param accesstype：集成方式（a8、h5）
	 * @return
	 */
	public List<ThirdpartySpace> getAccessSpaces(OrgManager orgManager,long memberId,Integer type,Integer accesstype){
	    List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
        // Filtering rules for null and non-null type and accesstype are applied in the private
        // isCanUse overload.
        r.addAll(this.isCanUse(orgManager,memberId, type,accesstype,spaces.values()));
        r.addAll(this.isCanUse(orgManager,memberId, type,accesstype,localSpaces.values()));
        Collections.sort(r);
        
        return r;
	}
	
	
	public String getH5Url(final String regidterId){
		String h5Url = null;
		Set<String> keys = spaces.keySet();
		for (String key : keys) {
			ThirdpartySpace space = spaces.get(key);
			// Looks for a space whose id is the given id with "1" appended, so "abc" matches id
			// "abc1"; returns null when none matches.
			if((regidterId+"1").equals(space.getId())){
			    h5Url = SystemEnvironment.getContextPath() + "/thirdpartyController.do?method=show&id="+space.getId();
			    break;
			}
			
		}
		
		return h5Url;
	}

	
	/**
	 * 移出第三方集成的节点，同时移出本地节点.
	 * @param partySpace
	 */
	public void removSpace(ThirdpartySpace partySpace) {
		spaces.remove(partySpace.getId());
		localSpaces.remove(partySpace.getId());
	}
	
	public void removLocalSpace(ThirdpartySpace partySpace) {
		localSpaces.remove(partySpace.getId());
	}
	

	/**
	 * 单点登录第三方系统.
	 * @param id 第三方集成节点的id
	 * @param loginName 用户在设定中的登录号.
	 * @param memberId
	 * @param loginAccountId
	 * @return 登录成功时返回ticket，否则返回null
	 * @throws BusinessException 
	 */
	public String ssoLogin(String id,String loginName,long memberId,long loginAccountId) throws BusinessException{
		// Same lookup order as get: the cache map, then the local map; an unknown id yields null
		// before any ticket is created.
		ThirdpartySpace tpSpace = spaces.get(id);
		
		if (tpSpace == null) {
			tpSpace = localSpaces.get(id);
			if (tpSpace == null)
				return null;
		}
		
		ThirdpartyTicketManager.TicketInfo ticketInfo = ThirdpartyTicketManager.getInstance().getTicketInfo(id, loginName);
		
		// A ticket already marked as logged in is returned without contacting the third-party
		// system again.
		if (ticketInfo != null && ticketInfo.isLogin()) {
			return  ticketInfo.getTicket();
		}
		
		// An existing but not-yet-logged-in ticket is reused; otherwise a new ticket is issued for
		// this id and login name.
		String ticket = ticketInfo != null ? ticketInfo.getTicket() : ThirdpartyTicketManager.getInstance().newTicketInfo(id, loginName);
		
		String loginURL = tpSpace.getLoginURL(memberId, loginAccountId);

		// A blank login URL skips the HTTP call and the method returns null.
		if (Strings.isNotBlank(loginURL)) {
			loginURL = doURL(loginURL, tpSpace.getTicketName(), ticket);

			HttpClientUtil u = new HttpClientUtil();
			try {
				u.open(loginURL, "get");
				int status = u.send();
				// Success needs status 200 and no SSOLogoutError response header; only then is the
				// ticket marked as logged in.
				if (status != 200 || u.getResponseHeader().containsKey("SSOLogoutError")) {
					log.warn("登录第三方系统[" + tpSpace + "]不正常，loginURL = " + loginURL );
					return null;
				}
				ThirdpartyTicketManager.getInstance().setLogin(ticket);
				return ticket;
			} catch (Exception e) {
				// Any exception during the request is logged and falls through to the null return,
				// while finally still closes the client.
				log.warn(e.getMessage());
			} finally {
				u.close();
			}
		}
		
		return null;
	}

	/**
	 * 按id获取第三方集成节点，先查集群缓存，再查本地.
	 * @param id
	 * @return
	 */
	public ThirdpartySpace get(String id) {
		// Cache map wins when the same id exists in both maps.
		ThirdpartySpace space = spaces.get(id);
		if (space == null) {
			space = localSpaces.get(id);
		}
		return space;
	}
	
	private static String doURL(String loginURL,String ticketName,String ticket){
		
		try{
			// Splitting on '?' puts the ticket parameter first in the query. For example,
			// "/login?a=1" with ticketName t and ticket X becomes "/login?t=X&a=1". A URL without
			// '?' becomes "/login?from=A8&t=X". Later '?' separators are dropped when the pieces
			// are re-joined.
			String[] us = loginURL.split("[?]");
			
			if(us.length < 2){
				return loginURL+"?from=A8&"+ticketName+"="+ticket;
			}
			
			StringBuilder sb = new StringBuilder(us[0]+"?"+ticketName+"="+ticket + "&");
			
			for(int i=1;i<us.length;i++){
				sb.append(us[i]);
			}
			
			return sb.toString();
		
		}catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * Keeps only the spaces whose isCanUse accepts this member, in the collection's iteration
	 * order.
	 */
	private List<ThirdpartySpace> isCanUse(OrgManager orgManager,long memberId,Collection<ThirdpartySpace> spaces){
		List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
		Iterator<ThirdpartySpace> iter = spaces.iterator();
        while(iter.hasNext()){
            ThirdpartySpace space = iter.next();
            if(space.isCanUse(orgManager,memberId)){
                r.add(space);
            }
        }
        return r;
	}
	
	/**
	 * When both type and accesstype are given, a space must match both; if either is null, type is
	 * ignored and the access-type rules below apply.
	 */
	private List<ThirdpartySpace> isCanUse(OrgManager orgManager,long memberId,Integer type,Integer accesstype,Collection<ThirdpartySpace> spaces){
		List<ThirdpartySpace> r = new ArrayList<ThirdpartySpace>();
		Iterator<ThirdpartySpace> iter = spaces.iterator();
        while(iter.hasNext()){
            ThirdpartySpace space = iter.next();
            if(space.isCanUse(orgManager,memberId)){
            	if(null != type && null != accesstype){
            		if(space.getThirdType().intValue() == type.intValue() && space.getAccessType().intValue()==accesstype.intValue()){
                		r.add(space);
                	}
            	}else{
            		// Spaces without an access type are kept. The exception is the "nc" plugin
            		// when its configured open type is "2".
            		if(null == space.getAccessType()){
                		
            			if("nc".equals(space.getPluginId())){//NC系统集成
            				String open = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.space.opentype");
            				//打开方式为2时不显示
            				if("2".equals(open)){
            					continue;
            				}
            				r.add(space);
            			}else{
            				r.add(space);
            			}
            		}else{
            			// Spaces with an access type are kept only when that access type is 0.
            			//其余情况只取集成方式为0的节点
            			if(space.getAccessType().intValue() == 0){
            				r.add(space);
            			}
            		}
            	}
            }
        }
        return r;
	}

}
