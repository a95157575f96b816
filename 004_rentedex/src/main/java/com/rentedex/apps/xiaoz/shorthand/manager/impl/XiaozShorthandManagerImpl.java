/*
 * Handles the current user's notes through the injected DAO, which must be set with
 * setXiaozShorthandDao before any call. New notes get a random id and, when untitled, a title cut
 * from the content. Updates and deletes first load the row and stop silently unless it belongs to
 * the user from AppContext. Listing either searches by title or lists everything, then swaps the
 * page rows for view objects. Forwarded-app lookups are routed by app id to adapters held in a
 * static map that is filled at class load.
 */
package com.rentedex.apps.xiaoz.shorthand.manager.impl;

import com.rentedex.apps.xiaoz.shorthand.ForwardAppDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.bo.CalendarDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.bo.CollDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.bo.MeetingDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.bo.TaskDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.bo.TransitShorthand;
import com.rentedex.apps.xiaoz.shorthand.dao.XiaozShorthandDao;
import com.rentedex.apps.xiaoz.shorthand.manager.XiaozShorthandManager;
import com.rentedex.apps.xiaoz.shorthand.po.ShorthandPo;
import com.rentedex.apps.xiaoz.shorthand.vo.ShorthandVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class XiaozShorthandManagerImpl implements XiaozShorthandManager {

	/**
	 * 速记dao
	 */
	private XiaozShorthandDao xiaozShorthandDao;

	/**
	 * 应用适配器缓存
	 */
	private static Map<String, ForwardAppDataAdapter> adapterCache = new LinkedHashMap<String, ForwardAppDataAdapter>();

	/**
	 * 初始化应用适配器
	 */
	static {
		// Runs once when the class loads, so the adapter map is filled before any instance serves
		// a call.
		init();
	}

	@Override
	public long saveShorthand(String title, String content) throws BusinessException {
		ShorthandPo po = new ShorthandPo();
		// A blank title is taken from the first 15 characters of the content: 'Meeting notes for
		// Monday' gives 'Meeting notes f'. Shorter content is used whole. Null content leaves the
		// title as passed.
		if (Strings.isBlank(title) && content != null) {
			title = content.substring(0, Math.min(15, content.length()));
		}
		po.setTitle(title);
		po.setContent(content);
		po.setCreateDate(new Date());
		long uesrId = AppContext.currentUserId();
		po.setUserId(uesrId);
		Random rand = new Random();
		// The id comes from Random, not the DAO, and may be negative; it is returned so the caller
		// can address the new note.
		long id = rand.nextLong();
		po.setId(id);
		xiaozShorthandDao.addShorthand(po);
		return id;
	}

	@Override
	public void updateShorthand(long id, String title, String content, String forwardAppId) throws BusinessException {
		ShorthandPo po = xiaozShorthandDao.getShorthandById(id);
		// A missing row or another user's note ends the call with no change and no exception.
		if (!isOwnedByCurrentUser(po)) {
			return;
		}
		// Blank content leaves content, title and createDate untouched. The title changes only
		// here, and only when the given title is blank.
		if (Strings.isNotBlank(content)) {
			po.setContent(content);
			if (Strings.isBlank(title)) {
				title = content.substring(0, Math.min(15, content.length()));
				po.setTitle(title);
			}
			po.setCreateDate(new Date());
		}
		String forwardAppIds = po.getForwardAppIds();
		if (Strings.isNotBlank(forwardAppId)) {
			if (Strings.isNotBlank(forwardAppIds)) {
				// Adding commas on both sides matches whole entries. With '1,11', adding '1' finds
				// ',1,' and is skipped, while adding '6' gives '1,11,6'.
				if (("," + forwardAppIds + ",").indexOf("," + forwardAppId + ",") == -1) {
					forwardAppIds = forwardAppIds + "," + forwardAppId;
				}
			} else {
				forwardAppIds = forwardAppId;
			}

		}
		po.setForwardAppIds(forwardAppIds);
		xiaozShorthandDao.updateShorthand(po);

	}

	@Override
	public void deleteShorthand(long id) throws BusinessException {
		ShorthandPo po = xiaozShorthandDao.getShorthandById(id);
		if (!isOwnedByCurrentUser(po)) {
			return;
		}
		xiaozShorthandDao.deleteShorthandById(id);
	}

	private boolean isOwnedByCurrentUser(ShorthandPo po) {
		// Boxing the current id lets equals compare it with the stored user id; a null row gives
		// false.
		return po != null && Long.valueOf(AppContext.currentUserId()).equals(po.getUserId());
	}

	@Override
	public FlipInfo getShorthand(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException {
		String title = ParamUtil.getString(params, "title", null);
		// Any non-null title, even an empty one, takes the search path.
		if (null != title) {
			flipInfo = xiaozShorthandDao.searchShorthandByTitle(title, AppContext.currentUserId(), flipInfo);
		} else {
			flipInfo = xiaozShorthandDao.getShorthandByUserId(AppContext.currentUserId(), flipInfo);
		}

		List<ShorthandPo> poList = (List<ShorthandPo>) flipInfo.getData();
		// A null or empty page is returned with its data untouched; otherwise the PO rows are
		// replaced by VOs inside the same FlipInfo.
		if (null != poList && !poList.isEmpty()) {
			List<ShorthandVo> voList = TransitShorthand.transitPo2Vo(poList);
			flipInfo.setData(voList);
		}
		return flipInfo;

	}

	@Override
	public FlipInfo getForwardAppList(long id, String appId, FlipInfo flipInfo) throws BusinessException {
		// Only the four keys registered in init have an adapter.
		ForwardAppDataAdapter appDataAdapter = adapterCache.get(appId);
		FlipInfo result = appDataAdapter.getForwardAppData(id, flipInfo);
		return result;
	}

	/**
	 * 初始化缓存
	 */
	public static void init() {
		ForwardAppDataAdapter collAdapter = new CollDataAdapter();
		ForwardAppDataAdapter calendarAdapter = new CalendarDataAdapter();
		ForwardAppDataAdapter meetingAdapter = new MeetingDataAdapter();
		ForwardAppDataAdapter taskAdapter = new TaskDataAdapter();
		// Keys are compared as exact strings, so '1' and '11' are separate entries.
		adapterCache.put("1", collAdapter);
		adapterCache.put("11", calendarAdapter);
		adapterCache.put("6", meetingAdapter);
		adapterCache.put("30", taskAdapter);
	}

	/**
	 * @return the xiaozShorthandDao
	 */
	public XiaozShorthandDao getXiaozShorthandDao() {
		return xiaozShorthandDao;
	}

	/**
	 * @param xiaozShorthandDao the xiaozShorthandDao to set
	 */
	public void setXiaozShorthandDao(XiaozShorthandDao xiaozShorthandDao) {
		this.xiaozShorthandDao = xiaozShorthandDao;
	}

}
