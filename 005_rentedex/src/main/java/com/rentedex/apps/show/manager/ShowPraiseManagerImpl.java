/*
 * Records, lists, counts and removes praises on show posts, and keeps the showbar like counter in
 * ShowManager in step with them. Each add or delete first writes through ShowPraiseDao. It then
 * finds the post's showbar with getShowbarByPostId and records an addLike or subLike operation
 * against it. Adding a praise also sends a system message to the post's publisher, unless the
 * publisher is the current user. The read methods turn DAO rows into ShowPraiseVO lists or into
 * maps keyed by the post id as a string.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.ShowConstants.ShowoperatEnum;
import com.rentedex.apps.show.dao.ShowPraiseDao;
import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.vo.ShowPraiseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ShowPraiseManagerImpl implements ShowPraiseManager {
	private ShowPraiseDao showPraiseDao;
	private UserMessageManager userMessageManager;
	private ShowManager showManager;
	
	@Override
	public void addNewPraise(Map<String, String> params) throws BusinessException {
		// The praised post's id arrives under the key moduleId, and the praising user is always
		// the logged-in user.
		Long praiseId = ParamUtil.getLong(params, "moduleId");
		Long userId = AppContext.currentUserId();
		Long publishId = ParamUtil.getLong(params, "publishId");
		addNewPraise(praiseId, userId,publishId);
	}

	/**
	 * praiseId is the id of the praised post, not of the praise row. It is stored as the row's
	 * praiseId and is also used to find the post's showbar.
	 */
	@Override
	public void addNewPraise(Long praiseId, Long userId, Long publishId) throws BusinessException {
		ShowPraise praise = new ShowPraise();
		praise.setIdIfNew();
		praise.setPraiseId(praiseId);
		praise.setCreateId(userId);
		praise.setCreateTime(new Date());
		praise.setPraiseType(1);
		showPraiseDao.addNewPraise(praise);

		// The praise row is inserted first, then the like counter of the post's showbar is raised
		// for this user.
		ShowbarInfo showbarInfo = showManager.getShowbarByPostId(praiseId);
		showManager.recordShowoperatNum(ShowoperatEnum.addLike, showbarInfo.getId(), userId);

		// No message is sent when users praise their own post. publishId must not be null, since
		// equals is called on it.
		if (!publishId.equals(userId)) {
			Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
			MessageReceiver messageReceiver = new MessageReceiver(showbarInfo.getId(), publishId, "message.link.show.showPraise",
					Constants.LinkOpenType.open, showbarInfo.getId(), praiseId,
					ShowConstants.WhereFromEnum.messagePraise.getKey());
			messageReceiver.setReply(true);

			receivers.add(messageReceiver);
			MessageContent messageContent = new MessageContent("show.showPraise.praise.label",
					AppContext.currentUserName(), showbarInfo.getShowbarName());
			userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.show, userId, receivers,
					new Object[] { 5 });
		}
	}

	/**
	 * Lists everyone who praised the given post. Each DAO row's createId becomes a VO holding that
	 * id and the member's display name. A null or empty DAO result gives an empty list, never
	 * null.
	 */
	@Override
	public List<ShowPraiseVO> findShowPraise(Long praiseId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("praiseId", praiseId);
		
		List<Map<String, String>> praiseList = showPraiseDao.findShowPraise(params);
		List<ShowPraiseVO> list = new ArrayList<ShowPraiseVO>();

		if (CollectionUtils.isNotEmpty(praiseList)) {
			for (Map<String, String> map : praiseList) {
				ShowPraiseVO vo = new ShowPraiseVO();
				vo.setCreateId(ParamUtil.getLong(map, "createId"));
				vo.setCreateName(Functions.showMemberName(ParamUtil.getLong(map, "createId")));
				list.add(vo);
			}
		}
		return list;
	}

	/**
	 * Removes only the current user's praise on the post, matched by praiseId and createId, then
	 * records one subLike for that user on the post's showbar.
	 */
	@Override
	public void deletePraise(Long praiseId) throws BusinessException {
		Long userId = AppContext.currentUserId();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("praiseId", praiseId);
		params.put("createId", userId);
		showPraiseDao.deletePraise(params);

		ShowbarInfo showbarInfo = showManager.getShowbarByPostId(praiseId);
		showManager.recordShowoperatNum(ShowoperatEnum.subLike, showbarInfo.getId(), userId);
	}

	/**
	 * Returns null when the user has not praised the post; otherwise it wraps the row in a VO.
	 */
	@Override
	public ShowPraiseVO getShowPraise(Long praiseId, Long userId) throws BusinessException {
		ShowPraise showPraise = getShowPraisePO(praiseId, userId);
		ShowPraiseVO vo = null;

		if (showPraise != null) {
			vo = new ShowPraiseVO(showPraise);
		}
		return vo;
	}

	@Override
	public ShowPraise getShowPraisePO(Long praiseId, Long userId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("praiseId", praiseId);
		params.put("createId", userId);
		
		ShowPraise showPraise = showPraiseDao.getShowPraise(params);
		return showPraise;
	}

	/**
	 * Maps each requested post id, as a string, to the current user's praise on it. Posts the user
	 * has not praised map to an empty ShowPraise, so every requested id is present. For ids [3, 8]
	 * with only post 3 praised, the result is {"3": row, "8": new ShowPraise()}. A null or empty
	 * id list returns an empty map.
	 */
	@Override
	public Map<String, Object> findShowPraiseList(List<Long> showPostIds, long currentUserId) {
		Map<String, Object> result = new HashMap<String, Object>();

		if (CollectionUtils.isNotEmpty(showPostIds)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("praiseId", showPostIds);
			params.put("createId", currentUserId);
			List<ShowPraise> showPraise = showPraiseDao.findShowPraiseList(params);
			
			for(ShowPraise praise:showPraise){
			    result.put(praise.getPraiseId().toString(), praise);
			}

			// Gaps are filled after the DAO rows are loaded, so real praises are never overwritten
			// by placeholders.
			for (int i = 0; i < showPostIds.size(); i++) {
				Long praiseId = showPostIds.get(i);
				if (!result.containsKey(praiseId.toString())) {
					result.put(praiseId.toString(), new ShowPraise());
				}
			}
		}
		return result;
	}

	/**
	 * Maps each post id string to its count, taken from the DAO rows' praiseId and num columns.
	 * Posts for which the DAO returns no row are absent from the map rather than zero.
	 */
	@Override
	public Map<String, Integer> getShowPraiseNum(List<Long> praiseId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("praiseId", praiseId);
		
		List<Map<String, Integer>> list = showPraiseDao.getShowPraiseNums(params);

		Map<String, Integer> result = new HashMap<String, Integer>();
		if (CollectionUtils.isNotEmpty(list)) {
			for (Map<String, Integer> map : list) {
				result.put(ParamUtil.getString(map, "praiseId"), ParamUtil.getInt(map, "num"));
			}
		}
		return result;
	}

	/**
	 * Deletes every praise on a post and lowers the showbar's like counter by the number removed.
	 */
	@Override
	public void deleteShowPraisebyPraiseId(Long praiseId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("praiseId", praiseId);
		// The count must be read before the delete; afterwards it would be zero and the counter
		// would not drop.
		int praiseNum = getShowPraiseNum(praiseId);
		showPraiseDao.deleteShowPraisebyPraiseId(params);
		
		ShowbarInfo showbarInfo = showManager.getShowbarByPostId(praiseId);
		// The operation is recorded under the current user but carries the full count: deleting 4
		// praises subtracts 4.
		showManager.recordShowoperatNum(ShowoperatEnum.subLike, showbarInfo.getId(), AppContext.currentUserId(), praiseNum);
	}

	@Override
	public int getShowPraiseNum(Long praiseId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("praiseId", praiseId);
		return showPraiseDao.getShowPraiseNum(params);
	}

	@Override
	public ShowPraise getShowPraiseById(Long praiseId) {
		return showPraiseDao.getShowPraiseById(praiseId);
	}

	/**
	 * Turns the DAO's per-showbar rows into a map from showbar id to praise count. The showbarid
	 * and num values are read through toString, so any numeric column type parses. Showbars with
	 * no row are left out.
	 */
	@Override
	public Map<Long, Integer> countPraiseByShowbarIds(List<Long> showbarIds) throws BusinessException {
		Map<Long, Integer> result = new HashMap<Long, Integer>();
		List<Map> counts = showPraiseDao.countPraiseByShowbarIds(showbarIds);
		if (CollectionUtils.isNotEmpty(counts)) {
			for (Map map : counts) {
				Long showbarId = Long.valueOf(map.get("showbarid").toString());
				Integer count = Integer.valueOf(map.get("num").toString());
				result.put(showbarId, count);
			}
		}
		return result;
	}

	/**
	 * -------------------------------------------manager依赖注入----------------------------
	 */
	public void setShowPraiseDao(ShowPraiseDao showPraiseDao) {
		this.showPraiseDao = showPraiseDao;
	}

	public void setShowManager(ShowManager showManager) {
		this.showManager = showManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	/**
	 * -------------------------------------------manager依赖注入----------------------------
	 */
}
