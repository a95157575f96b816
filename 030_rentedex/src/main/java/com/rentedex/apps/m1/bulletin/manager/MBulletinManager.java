/*
 * Declares the bulletin service: column and type lookups per account, paged bulletin lists
 * (refresh, load more, search, latest), single bulletin detail, and portal data. Paged calls
 * return MPageData of MBulletinListItem, while the detail calls return MBulletin, which extends
 * that list item. Every method can throw BusinessException.
 */
package com.rentedex.apps.m1.bulletin.manager;

import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MBulletinManager {
	
	public static final int cGetBulletinListOPTypeLasted = 1;
	public static final int ciGetBulletinistOPTypeTyped = 2;
	
	
	public List<MPortalColumnItem> getBulletinColumns(int accountID) throws BusinessException;

	public MPageData<MPublicInfoType> getBulletinTypeList(int accountID) throws BusinessException;

	public MPageData<MBulletinListItem> refreshBulletinList(
			int startIndex, long bulTypeId, long orgID, int size)
			throws BusinessException;


	public MPageData<MBulletinListItem> loadMoreBulletinList(int startIndex,
			long bulTypeId, long orgID, int listType, int size)
			throws BusinessException;

	/**
	 * Unlike the other list methods, this one takes the page size as numberInOnce, and from and to
	 * arrive as strings whose format the implementation must parse.
	 */
	public MPageData<MBulletinListItem> searchBulList(int   startIndex , long bulTypeId, int numberInOnce, String  from, String to , int bulstate, int listType)
			throws BusinessException;

	
	public MBulletin getBulletin(long bulletinId) throws BusinessException;
	
	public MBulletin getBulletinStandard(Map<String, Object> parameterMap)
			throws BusinessException;


	public MPageData<MBulletinListItem> getLatestBulletinList(
			Map<String, Object> parameterMap) throws BusinessException;

	/**
	 * Returns a plain map rather than MPageData, so callers depend on the key names the
	 * implementation puts in it.
	 */
	public Map<String, Object> getPortalBulletinList(int width , int height, long selectedColumnDataID, int minCount, int maxCount)
			throws BusinessException;

	public List<MPortalColumnItem> getPortalColumns(int indexCount)
			throws BusinessException;
	
	
}
