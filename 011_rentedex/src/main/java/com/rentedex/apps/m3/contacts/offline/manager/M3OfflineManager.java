/*
 * Declares the contacts operations an implementation must provide for offline use. There are init
 * and update methods for members, posts, units, levels and teams, plus an init method for related
 * members; each takes a contacts string and returns a String. The same interface also checks
 * download files, removes a user's cache and initialises related members from a map keyed by
 * RelationType. Every method declares BusinessException.
 */
package com.rentedex.apps.m3.contacts.offline.manager;

import com.rentedex.apps.m3.contacts.offline.vo.OfflineDownloadFileCheck;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.peoplerelate.enums.RelationType;

import java.util.List;
import java.util.Map;

public interface M3OfflineManager {
	
	public String initMembers(String contacts,Map<String,Object> userSetting , Long accountId) throws BusinessException;
		
	public String initPosts(String contacts,Map<String,Object> userSetting, Long accountId) throws BusinessException;
	
	/**
	 * Unlike the other init methods, this one takes two setting maps: one for the current user and
	 * one for the address book.
	 */
	public String initUnits(String contacts,
			Map<String, Object> curUsersetting,
			Map<String, Object> addressbookSetting, Long accountId)
			throws BusinessException;
	
	public String initLevels(String contacts,Map<String,Object> userSetting, Long accountId) throws BusinessException;
	
	public String initTeam(String contacts,
			Map<String, Object> userSettingMap, Long accountId) throws BusinessException;
	
	/**
	 * Takes a list of OfflineDownloadFileCheck and returns a list of the same type, together with
	 * an exchange user string.
	 */
	public List<OfflineDownloadFileCheck> checkFileExit(List<OfflineDownloadFileCheck> offlineCheckList, String exchangeUser) throws BusinessException;
	
	public String updateMembers(String contacts, Map<String, Object> userSetting,
			Long accountId) throws BusinessException;
	
	public boolean removeCache(String user) throws BusinessException;
	
	public String updatePost(String contacts,
			Map<String, Object> postTypeUserSetMap, Long accountId) throws BusinessException;
	
	public String updateLevels(String contacts, Map<String, Object> userSetting,
			Long accountId) throws BusinessException;
	
	public String updateUnits(String contacts,
			Map<String, Object> userSetting,
			Map<String, Object> addressbookSetting, Long accountId) throws BusinessException;
	
	public String updateTeam(String contacts,
			Map<String, Object> userSetting, Long accountId)
			throws BusinessException;

	/**
	 * Takes no account id and no setting map, only the contacts string and members already grouped
	 * by RelationType.
	 */
	public String initRelatedMember(String contacts, Map<RelationType,List<V3xOrgMember>> listMap)
			throws BusinessException;
	
}
