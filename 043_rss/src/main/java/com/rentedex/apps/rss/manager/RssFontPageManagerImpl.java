/*
 * Serves the RSS front page's AJAX calls. It builds category and channel trees, creates, edits and
 * deletes categories and channels, subscribes or unsubscribes the current user, and records read
 * flags. Public methods usually parse ids out of request maps and check for duplicate or dependent
 * rows through rssDao.exist. They then hand the write to rssManager, rssChannelManager or rssDao.
 * Both tree endpoints share buildChannelTreeMap, which flattens categories and channels into
 * id/pid maps under a root whose id is 0.
 */
package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.dao.RssCategoryDao;
import com.rentedex.apps.rss.dao.RssDao;
import com.rentedex.apps.rss.dao.RssItemStatuDao;
import com.rentedex.apps.rss.dao.RssSubscribeDao;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssItemStatus;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-request state; every collaborator is injected through the setters at the end of the
 * class.
 */
public class RssFontPageManagerImpl implements RssFontPageManager {
	private RssDao rssDao;
	private RssItemStatuDao rssItemStatuDao;
	private RssManager rssManager;
	private RssChannelManager rssChannelManager;
	private OrgManager orgManager;
	private RssCategoryDao rssCategoryDao;
	private RssSubscribeDao rssSubscribeDao;
	private AppLogManager appLogManager;

	/**
	 * Builds the current user's tree: root, then the user's own categories, then their subscribed
	 * channels hung under each channel's categoryId; params is not read.
	 */
	@Override
	@AjaxAccess
	public List<Map<String, Object>> getCategoryChannelTreeList(Map<String, Object> params) throws BusinessException {
		
		User user = AppContext.getCurrentUser();
		
		List<RssCategory> rssCategoryList = rssManager.getMyCategories(user.getId());
		
		List<RssCategoryChannel> categoryChannel = rssManager.getMySubscriptions(user.getId());
		
		String rootName=ResourceUtil.getString("rss.mysubscribe.label.rep");
		
		return buildChannelTreeMap(rootName,rssCategoryList,categoryChannel);
		
	}
	
	@Override
	@AjaxAccess
	public List<Map<String, Object>> getCategoryTreeList(Map<String, Object> params) throws BusinessException {
		
		
		String rootName = ResourceUtil.getString("rss.category.label");
		
		// A null filter loads every category, ordered by createDate; no channels are passed on, so
		// this tree has only the root and categories.
		List<RssCategory> rssCategoryList = rssDao.findBy(RssCategory.class, null,"order by createDate",null);
		
		return buildChannelTreeMap(rootName,rssCategoryList,null);
	}
	
	@Override
	@AjaxAccess
	public RssCategory getCategoryById(Map<String, Object> params) {
		// categoryId is required: a missing key fails with NullPointerException on toString, a
		// non-numeric value with NumberFormatException.
		Long categoryId = Long.parseLong(params.get("categoryId").toString());
		
		return rssDao.getById(RssCategory.class, categoryId);
	}
	
	@Override
	@AjaxAccess
	public FlipInfo getCategoryChannelByCategory(FlipInfo flipInfo, Map<String, Object> params)	throws BusinessException {
		// Replaces a string id with a Long in the caller's map so the channel query gets a numeric
		// value; an absent key stays absent.
		Object oid = params.get("categoryId");
		
		if (oid != null) {
			Long categoryId = Long.valueOf(oid.toString());
			params.put("categoryId", categoryId);
		}
		
		rssChannelManager.getChannelByCategoryId(flipInfo, params);
		
		// Returns the same FlipInfo object that was handed to getChannelByCategoryId.
		return flipInfo;
	}
	
	@Override
	@AjaxAccess
	public void insertReadFlag(Map<String, Object> params) throws BusinessException {
		long itemId = Long.parseLong(params.get("itemId").toString());
		
		long channelId = Long.parseLong(params.get("channelId").toString());
		
		User user = AppContext.getCurrentUser();
		
		// The member's entity type, user id and channel id together locate this user's
		// subscription, whose id keys the read flag.
		RssSubscribe sub = rssManager.getSubscribeById(orgManager.getMemberById(user.getId()).getEntityType(),
													   user.getId(), channelId);
		
		long subscribeId = sub.getId();
		
		List<RssItemStatus> list = rssItemStatuDao.getRssItemStatus(user.getId(), subscribeId, itemId);
		
		// Any existing status row for this user, subscription and item means the flag is already
		// stored, so no second row is saved.
		if (list != null && !list.isEmpty()) {
			return ;
		}
		
		RssItemStatus status = buildRssItemStatus(itemId, subscribeId, user.getId());
		
		rssDao.save(status);
	}
	
	@Override
	@AjaxAccess
	public void updateSubscribe(Map<String, Object> params) throws BusinessException {
		User user = AppContext.getCurrentUser();
		
		V3xOrgEntity entity = orgManager.getEntityById(V3xOrgMember.class, user.getId());
		
		String userType = entity.getEntityType();
		
		Long userId = user.getId();
		
		// channelId here is a category channel id, later used as categoryChannelId in the
		// subscription filter.
		Long categoryChannelId = Long.parseLong(params.get("channelId").toString());
		
		String addOne = params.get("addOne").toString();
		
		// Only the exact string "true" subscribes; any other value unsubscribes, and a missing
		// addOne key throws before either branch.
		if ("true".equals(addOne)) {
			// The request map is reused as the query filter, so it is cleared first; otherwise
			// keys such as addOne would be sent along with the three criteria.
			params.clear();
			params.put("userType", userType);
			params.put("userId", userId);
			params.put("categoryChannelId", categoryChannelId);
			
			List<RssSubscribe> list = rssDao.findBy(RssSubscribe.class, params);
			
			// Inserting only when no row matches makes repeated subscribe requests leave a single
			// subscription.
			if (list.isEmpty()) {
				insertSubscribe(categoryChannelId, userId, userType);
			}
		} else {
			deleteSubscribe(userId,userType,categoryChannelId);
		}
	}

	@Override
	@AjaxAccess
	public void updateCategoryChannel(RssCategoryChannel categoryChannel) throws BusinessException {
		// A missing order number falls back to getMaxChannelOrder; a given one is unboxed and
		// reboxed unchanged.
		Integer orderNum = categoryChannel.getOrderNum() == null ? 
								rssChannelManager.getMaxChannelOrder() : categoryChannel.getOrderNum().intValue();
		
		rssChannelManager.updateRssChannel(categoryChannel.getId(), categoryChannel.getName(),
												 categoryChannel.getUrl(), orderNum,
												 categoryChannel.getDescription(),categoryChannel.getCategoryId());
		
		User user = AppContext.getCurrentUser();
		
		// The log entry is written only after updateRssChannel returns without throwing, and
		// records the channel's name.
		appLogManager.insertLog(user, AppLogAction.RssChanelChange_Update, new String[]{categoryChannel.getName()});
	}
	
	@Override
	@AjaxAccess
	public RssCategory updateCategory(RssCategory rssCategory)throws BusinessException {
		
		return rssChannelManager.updateCategory(rssCategory.getId(),rssCategory.getName());
	}
	
	@Override
	@AjaxAccess
	public RssCategory insertCategory(RssCategory rssCategory) throws BusinessException {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", rssCategory.getName());
		
		// Names must be unique among categories; an exact name match aborts with a localized
		// message before anything is added.
		if (rssDao.exist(RssCategory.class, params)) {
			throw new BusinessException(ResourceUtil.getString("rss.exception.name"));
		}
		
		return rssChannelManager.addCategory(rssCategory.getName());
	}
	
	@Override
	@AjaxAccess
	public RssCategoryChannel insertCategoryChannel( RssCategoryChannel categoryChannel)throws BusinessException {
		
		String name = categoryChannel.getName();
		String description = categoryChannel.getDescription();
		// Unboxed to long, so a channel without a categoryId throws NullPointerException here.
		long categoryId = categoryChannel.getCategoryId();
		String url = categoryChannel.getUrl();
		Integer orderNum = categoryChannel.getOrderNum() == null ? 
				rssChannelManager.getMaxChannelOrder() : categoryChannel.getOrderNum().intValue();
		User user = AppContext.getCurrentUser();
		
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("name", name);
		
		// The filter holds only the name, so a duplicate is rejected even when the existing
		// channel sits in another category.
		if (rssDao.exist(RssCategoryChannel.class, parmas)) {
			throw new BusinessException(ResourceUtil.getString("rss.exception.name"));
		}
		
		RssCategoryChannel created = rssChannelManager.addRssChannel(url, name, orderNum, description, categoryId);
		appLogManager.insertLog(user, AppLogAction.RssChanelChange_Create, new String[]{name});
		return created;
	}
	
	@Override
	@AjaxAccess
	public boolean deleteCategory(RssCategory rssCategory) throws BusinessException {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("categoryId", rssCategory.getId());
		
		// A category that still has any channel cannot be deleted; the channels must be removed
		// first.
		if (rssDao.exist(RssCategoryChannel.class, param)) {
			throw new BusinessException(ResourceUtil.getString("rss.category.alter.contain.channel"));
		}
		
		rssDao.deleteById(RssCategory.class, rssCategory.getId());
		
		return true;
	}
	
	@Override
	@AjaxAccess
	public boolean deleteCategoryChannel(List<String> idList) throws BusinessException {
		
		// A Set drops repeated ids, e.g. ["7","7","9"] becomes {7, 9}; a non-numeric id throws
		// before any check or delete.
		Set<Long> ids = new HashSet<Long>();
		
		for (String id : idList) {
			ids.add(Long.valueOf(id));
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryChannelId", ids);
		
		// If any one of the channels has a subscriber, the whole batch is refused and nothing is
		// deleted.
		if (rssDao.exist(RssSubscribe.class, params)) {
			throw new BusinessException(ResourceUtil.getString("rss.channel.has.subscribed"));
		}
		
		// Items and channel info are deleted by categoryChannelId before the channels themselves,
		// which match on their own id after the map is cleared and rekeyed.
		rssDao.deleteBy(RssChannelItems.class, params);
		rssDao.deleteBy(RssChannelInfo.class, params);
		params.clear();
		params.put("id", ids);
		rssDao.deleteBy(RssCategoryChannel.class, params);
		
		return true;
	}
	
	/**
	 * Copies name and url from the channel and appends the subscription after the user's current
	 * highest order number, with deploy off and a show count of 5.
	 */
	private void insertSubscribe(Long categoryChannelId, Long userId, String userType){
		RssCategoryChannel rssChannel = rssDao.getById(RssCategoryChannel.class, categoryChannelId);
		RssSubscribe rssSub = new RssSubscribe();
		rssSub.setName(rssChannel.getName());
		rssSub.setUrl(rssChannel.getUrl());
		rssSub.setIdIfNew();
		rssSub.setUserId(userId);
		rssSub.setUserType(userType);
		rssSub.setCreateDate(new Date());
		rssSub.setCreateUserId(userId);
		rssSub.setLastUpdate(new Date());
		rssSub.setLastUserId(userId);
		rssSub.setDeploy(false);		
		// The order number is computed per userType and userId, so each user's subscriptions are
		// numbered separately.
		rssSub.setOrderNum(rssManager.getSubscribeMaxOrderNumber(userType,userId));
		rssSub.setShowNum(5);
		rssSub.setCategoryChannelId(categoryChannelId);
		
		rssDao.save(rssSub);
	}
	
	/**
	 * The row saved by insertReadFlag always carries status 1 for the given item, subscription and
	 * user.
	 */
	private RssItemStatus buildRssItemStatus(long itemId, long subscribeId, long userId) {
		RssItemStatus status = new RssItemStatus();
		
		status.setIdIfNew();
		status.setRssItemId(itemId);
		status.setRssSubscribeId(subscribeId);
		status.setUesrId(userId);
		status.setStatus(1);
		
		return status;
	}
	
	/**
	 * Produces one tree node with the keys id, pid, name and isParant, exactly as spelled here.
	 */
	private Map<String, Object> buildTreeMap(Long id, Long pid, String name, Boolean isParant){
		Map<String,Object> map = new HashMap<String,Object>();
		
		map.put("id", id);
		map.put("pid", pid);
		map.put("name", name);
		map.put("isParant", isParant);
		
		return map;
	}
	
	/**
	 * Returns a flat list in which nesting comes only from pid. For example, category 5 holding
	 * channel 12 yields {0,-1}, {5,0}, {12,5}. A null list adds nothing, so the root is always
	 * present.
	 */
	private List<Map<String,Object>> buildChannelTreeMap(String rootName,List<RssCategory> rssCategories,List<RssCategoryChannel> rssCategoryChannels){
		List<Map<String,Object>> treeVo = new ArrayList<Map<String,Object>>();
		treeVo.add(buildTreeMap(0L,-1L,rootName,true));
		
		if(rssCategories!=null){
			for(int i=0;i<rssCategories.size();i++){
				RssCategory rssCategory = rssCategories.get(i);
				Map<String,Object> map = buildTreeMap(rssCategory.getId(),0L,rssCategory.getName(),true);
				treeVo.add(map);
			}
		}
		
		if(rssCategoryChannels!=null){
			for(int i=0;i<rssCategoryChannels.size();i++){
				RssCategoryChannel rssCategoryChannel = rssCategoryChannels.get(i);
				Map<String,Object> map = buildTreeMap(rssCategoryChannel.getId(),rssCategoryChannel.getCategoryId(),rssCategoryChannel.getName(),false);
				treeVo.add(map);
			}
		}
		
		return treeVo;
	}
	
	/**
	 * deleteSubscribes takes a set of channel ids, so the single id is wrapped in a one-element
	 * set.
	 */
	private void deleteSubscribe(Long userId,String userType,Long channelId) {
		Set<Long> ids = new HashSet<Long>(); 
		ids.add(channelId);
		this.rssManager.deleteSubscribes(userId, userType, ids);
	}
	
	public void setRssDao(RssDao rssDao) {
		this.rssDao = rssDao;
	}
	
	public void setRssItemStatuDao(RssItemStatuDao rssItemStatuDao) {
		this.rssItemStatuDao = rssItemStatuDao;
	}
	
	public void setRssManager(RssManager rssManager) {
		this.rssManager = rssManager;
	}

	public void setRssChannelManager(RssChannelManager rssChannelManager) {
		this.rssChannelManager = rssChannelManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setRssSubscribeDao(RssSubscribeDao rssSubscribeDao) {
		this.rssSubscribeDao = rssSubscribeDao;
	}

	public void setRssCategoryDao(RssCategoryDao rssCategoryDao) {
		this.rssCategoryDao = rssCategoryDao;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
}
