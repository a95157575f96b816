/*
 * Static parsing and lookup helpers for the meeting module. Comma-separated strings become lists
 * of states or ids, and request parameters and condition-map entries are read with defaults.
 * In-memory lists are paged either through the shared Pagination settings or into a map of
 * fixed-size pages, and room ids are turned into names through the meetingRoomDao bean. isIdNull
 * and isIdBlank treat null, 0 and -1 as absent. Bad numeric text throws NumberFormatException
 * rather than being skipped.
 */
package com.rentedex.apps.meeting.util;

import com.google.common.collect.Sets;
import com.rentedex.apps.meetingroom.dao.MeetingRoomDao;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;

public class MeetingUtil {

    /**
	 * 状态集合拼接 1,3,5
	 * 
	 * @param statestr
	 * @return
	 * @throws BusinessException
	 */
	public static List<Integer> getStateList(String statestr) throws BusinessException {
		List<Integer> stateList = new ArrayList<Integer>();
		if (Strings.isNotBlank(statestr)) {
			String[] states = statestr.split(",");
			if (states != null && states.length > 0) {
				for (String state : states) {
					// Items are parsed as they are, so "1, 3" fails on the leading space of " 3";
					// a blank string gives an empty list.
					stateList.add(Integer.parseInt(state));
				}
			}
			return stateList;
		}
		return stateList;
	}
	
	/**
	 * ID集合拼接 1|35 返回 35
	 * 
	 * @param idstr
	 * @return
	 * @throws BusinessException
	 */
	public static List<Long> getOrgIdList(String idstr) throws BusinessException {
		List<Long> idList = new ArrayList<Long>();
		if (Strings.isNotBlank(idstr)) {
			String[] ids = idstr.split(",");
			if (ids != null && ids.length > 0) {
				for (String id : ids) {
					// Only entries that contain '|' count, and the part after the first '|' is
					// taken: "a|7,8" gives [7], because "8" has no '|'.
					if (id.split("[|]").length > 1) {
						idList.add(Long.parseLong(id.split("[|]")[1]));
					}
				}
			}
		}
		return idList;
	}

	public static List<Long> getIdList(String idstr) throws BusinessException {
		if (Strings.isNotBlank(idstr)) {
			return getIdList(idstr.split(","));
		}
		// Unlike the other overloads, a blank string yields null, not an empty list.
		return null;
	}

	public static List<Long> getIdList(String[] ids) throws BusinessException {
		List<Long> idList = new ArrayList<Long>();
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				idList.add(Long.parseLong(id));
			}
		}
		return idList;
	}

	public static List<Long> getIdList(Long id) throws BusinessException {
		List<Long> idList = new ArrayList<Long>();
		if (!isIdNull(id)) {
			idList.add(id);
		}

		return idList;
	}

	/**
	 * 判断ID是否为空
	 * 
	 * @param objectId
	 * @return
	 */
	public static Boolean isIdNull(Long objectId) {
		if (objectId == null) {
			return true;
		}
		if (objectId == 0L) {
			return true;
		}
		if (objectId == -1L) {
			return true;
		}
		return false;
	}

	/**
	 * 判断ID是否为空
	 * 
	 * @param objectId
	 * @return
	 * @throws NumberFormatException
	 */
	public static Boolean isIdBlank(String objectId) {
		if (Strings.isBlank(objectId)) {
			return true;
		}
		// A non-blank value that is not a whole number throws NumberFormatException here.
		if (Long.parseLong(objectId) == 0l) {
			return true;
		}
		if (Long.parseLong(objectId) == -1l) {
			return true;
		}
		return false;
	}

	/**
	 * 取出String型值，如果为空，取默认值
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static String getString(HttpServletRequest request, String name, String defaultValue) {
		return Strings.isBlank(request.getParameter(name)) ? defaultValue : request.getParameter(name);
	}

	/**
	 * 取出Long型值，如果为空，取默认值
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static Long getLong(HttpServletRequest request, String name, Long defaultValue) {
		return Strings.isBlank(request.getParameter(name)) ? defaultValue : Long.parseLong(request.getParameter(name));
	}

	/**
	 * 取出Boolean型值，如果为空，取默认值
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static Boolean getBoolean(HttpServletRequest request, String name, Boolean defaultValue) {
		return Strings.isBlank(request.getParameter(name)) ? defaultValue : Boolean.parseBoolean(request
				.getParameter(name));
	}

	/**
	 * 取出Boolean型值，如果为空，取默认值
	 * 
	 * @param conditionMap
	 * @param name
	 * @return
	 */
	public static Boolean getBoolean(Map<String, Object> conditionMap, String name, Boolean defaultValue) {
		// The value's toString() goes through Boolean.parseBoolean, so only text equal to "true",
		// ignoring case, gives true; any other non-null value gives false.
		return conditionMap.get(name) == null ? defaultValue : Boolean.parseBoolean(conditionMap.get(name).toString());
	}

	/**
	 * 取出List型值，如果为空，取默认值
	 * 
	 * @param conditionMap
	 * @param name
	 * @return
	 */
	public static List getList(Map<String, Object> conditionMap, String name, Object member) {
		List list = new ArrayList();
		if (conditionMap.get(name) == null) {
			if (member != null) {
				list.add(member);
			}
		} else {
			// The stored list itself is returned, not a copy, so changes to it show in the map; a
			// value that is not a List throws ClassCastException.
			list = (List) conditionMap.get(name);
		}
		return list;
	}

	/**
	 * 分页方法，与Pagination类结合使用
	 * 
	 * @param <T>
	 * @param list
	 * @return
	 */
	public static <T> List<T> pagenate(List<T> list) {
		if (null != list && list.size() != 0) {
			Pagination.setRowCount(list.size());
			Integer first = Pagination.getFirstResult();
			Integer pageSize = Pagination.getMaxResults();
			Pagination.setRowCount(list.size());
			List<T> subList = null;
			// With 25 rows, first 20 and size 10, the window runs past the end, so the page is cut
			// to rows 20 to 24; a first offset beyond the list size makes subList throw
			// IndexOutOfBoundsException.
			if (first + pageSize > list.size()) {
				subList = list.subList(first, list.size());

			} else {
				subList = list.subList(first, first + pageSize);
			}
			return subList;
		}
		return new ArrayList<T>();
	}

	/**
	 * 判断是否有视频会议插件
	 * 
	 * @return
	 */
	public static Boolean hasMeetingVideoPlugin() {
		return AppContext.hasPlugin("videoconference") || AppContext.hasPlugin("mplus");
	}

	public static String convertRoomIds2Name(String roomScope) throws BusinessException {

		StringBuilder roomNames = new StringBuilder();

		if (Strings.isNotBlank(roomScope)) {
			String[] roomIdsArray = roomScope.split(",");
			Set<Long> roomIdList = Sets.newHashSet();
			if (ArrayUtils.isNotEmpty(roomIdsArray)) {
				for (String roomId : roomIdsArray) {
					roomIdList.add(Long.valueOf(roomId));
				}
			}
			// Duplicate ids collapse in the set. Names are joined in the order the DAO returns
			// them, and the result is empty if the bean is missing or finds no rooms.
			MeetingRoomDao meetingRoomDao = (MeetingRoomDao) AppContext.getBean("meetingRoomDao");
			if (meetingRoomDao != null) {
				List<MeetingRoom> rooms = meetingRoomDao.getRoomListById2(roomIdList);
				if (rooms != null) {
					for (MeetingRoom r : rooms) {
						roomNames.append(r.getName() + ",");
					}
				}
			}
			if (roomNames.toString().endsWith(","))
				roomNames.deleteCharAt(roomNames.length() - 1);
		}

		return roomNames.toString();
	}

	/**
	 * 分页函数，对list进行分页
	 * 
	 * @param <T>
	 * @param list
	 * @param pageSize
	 * @return
	 */
	public static <T> Map<String, List<T>> splitList(List<T> list, int pageSize) {
		Map<String, List<T>> listMap = new HashMap<String, List<T>>();
		int totalNums = list.size();// 总数
		// Ceiling division: 7 items with pageSize 3 give 3 pages, keyed "pageNo-1" to "pageNo-3",
		// with the last page holding only item 6; pageSize 0 throws ArithmeticException, and an
		// empty list gives an empty map.
		int totalPageNum = (totalNums + (pageSize - 1)) / pageSize;// 总页数
		for (int i = 0; i < totalPageNum; i++) {
			List<T> subList = new ArrayList<T>();
			for (int j = 0; j < totalNums; j++) {
				// pageNo is the 1-based page of item j; the break at the last index of page i+1
				// keeps each pass from scanning beyond that page's end.
				Integer pageNo = (j + 1 + (pageSize - 1)) / pageSize;
				if (pageNo == i + 1) {
					subList.add(list.get(j));
					listMap.put("pageNo-" + pageNo, subList);
				}
				if ((j + 1) == ((i + 1) * pageSize)) {
					break;
				}
			}
		}
		return listMap;
	}

}
