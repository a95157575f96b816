/*
 * Adapts a work-arrangement message API for meetings, tasks and calendar entries. It fills request
 * parameters with defaults, and turns a response list of items into one of three shapes: a grouped
 * view object with a spoken-style summary, a list of MessageTemp records, or a map keyed by item
 * id. getDefaultParams and transeRequestParamsBySearchAction both build date ranges and then pass
 * through transeRequestParams to get the remaining defaults. The search response path sets the
 * shared isSearchAction flag and then delegates to transeResponseData. Both of those methods are
 * synchronized on the instance, so the flag cannot change while a normal conversion runs.
 */
package com.rentedex.apps.xiaoz.message.bo;

import com.rentedex.apps.xiaoz.common.utils.PrototypeUtils;
import com.rentedex.apps.xiaoz.message.MessageDataAdapter;
import com.rentedex.apps.xiaoz.message.po.MessageTemp;
import com.rentedex.apps.xiaoz.message.vo.ArrangeMessageListVo;
import com.rentedex.apps.xiaoz.message.vo.ArrangeMessageVo;
import com.rentedex.apps.xiaoz.message.vo.ArrangerMessageItemVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ArrangeMessageDataAdapter extends MessageDataAdapter {
	private static Log log = LogFactory.getLog(ArrangeMessageDataAdapter.class);
	private static final String MUST_INVOKE_PARAM_START_DATE = "startDate";
	private static final String MUST_INVOKE_PARAM_END_DATE = "endDate";
	private static final String NEED_INVOKE_PARAM_APPS = "apps";
	private static final String NEED_INVOKE_PARAM_USER = "user";
	private static final String NEED_INVOKE_PARAM_STATUS = "status";
	private static final String NEED_INVOKE_PARAM_FLIPINFO = "flipInfo";
	private static final String NEED_FLIPINFO_PARAM_CREATE_TIME = "create_time";
	private static final String NEED_FLIPINFO_PARAM_SORT_ORDER = "asc";
	private static final String DATA_TO_MAP_MESSAGE_KEY = "id";
	/**
	 * Shared per-instance state read by transeResponseData. It is true only while
	 * transeResponseDataBySearchAction runs, and in that case ended items and in-progress meetings
	 * are kept.
	 */
	private boolean isSearchAction = false;
	
	@Override
	public Map<String, Object> transeRequestParams(Map<String, Object> params)
			throws Exception {
		// Only the presence of the startDate and endDate keys is checked, so a key mapped to null
		// passes. The caller's map is changed in place and the same instance is returned.
		if(null == params) {
			throw new Exception("Arrange message api params is null");
		}
		if(!params.containsKey(MUST_INVOKE_PARAM_START_DATE)) {
			throw new Exception("Arrange message api miss param [" + MUST_INVOKE_PARAM_START_DATE + "]");
		}
		if(!params.containsKey(MUST_INVOKE_PARAM_END_DATE)) {
			throw new Exception("Arrange message api miss param [" + MUST_INVOKE_PARAM_END_DATE + "]");
		}
		// Both bounds are replaced by whatever PrototypeUtils.transitObj2Date returns, so later
		// steps receive converted values whatever form the caller passed.
		params.put(MUST_INVOKE_PARAM_START_DATE, PrototypeUtils.transitObj2Date(params.get(MUST_INVOKE_PARAM_START_DATE)));
		params.put(MUST_INVOKE_PARAM_END_DATE, PrototypeUtils.transitObj2Date(params.get(MUST_INVOKE_PARAM_END_DATE)));
		// Each default below is applied only when its key is absent; a key explicitly mapped to
		// null is left as it is.
		if(!params.containsKey(NEED_INVOKE_PARAM_APPS)) {
			List<ApplicationCategoryEnum> apps = new ArrayList<ApplicationCategoryEnum>();
			apps.add(ApplicationCategoryEnum.meeting);
			apps.add(ApplicationCategoryEnum.taskManage);
			apps.add(ApplicationCategoryEnum.calendar);
			params.put(NEED_INVOKE_PARAM_APPS, apps);
		}
		// The default status filter is the single value 0; the search path passes 0 and 1 instead.
		if(!params.containsKey(NEED_INVOKE_PARAM_STATUS)) {
			List status = new ArrayList();
			status.add(0);
			params.put(NEED_INVOKE_PARAM_STATUS, status);
		}
		if(!params.containsKey(NEED_INVOKE_PARAM_USER)) {
			params.put(NEED_INVOKE_PARAM_USER, AppContext.getCurrentUser());
		}
		// Results are ordered by create_time ascending when the caller supplies no FlipInfo of its
		// own.
		if(!params.containsKey(NEED_INVOKE_PARAM_FLIPINFO)) {
			FlipInfo flipInfo = new FlipInfo(0, -1);
			flipInfo.setSortField(NEED_FLIPINFO_PARAM_CREATE_TIME);
			flipInfo.setSortOrder(NEED_FLIPINFO_PARAM_SORT_ORDER);
			params.put(NEED_INVOKE_PARAM_FLIPINFO, flipInfo);
		}
		return params;
	}

	@Override
	public Map<String, Object> getDefaultParams() throws Exception {
		Map<String, Object> apiParams = new HashMap<String, Object>();
		// The range covers today from 00:00:00.000 to 23:59:59. The end keeps the current
		// millisecond, so a call at 14:30:12.345 gives an end of 23:59:59.345.
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(new Date());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(new Date());
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		apiParams.put(MUST_INVOKE_PARAM_START_DATE, startCal.getTime());
		apiParams.put(MUST_INVOKE_PARAM_END_DATE, endCal.getTime());
		return this.transeRequestParams(apiParams);
	}

	@Override
	public synchronized Object transeResponseData(Object responseData) throws Exception {
		// Anything other than a non-null List yields null. The JSON round trip turns each element
		// into a plain map that can be read with ParamUtil.
		if (null != responseData && responseData instanceof List) {
			String jsonStr = JSONUtil.toJSONString(responseData);
			List jsonArr = (List) JSONUtil.parseJSONString(jsonStr, List.class);
			// Each category has its own counter, its own remark list and its own list view object,
			// which is already wired to its item list.
			int calendarNo = 0;
			List<String> calendarRemarkList = new LinkedList<String>();
			ArrangeMessageListVo calendarListVo = new ArrangeMessageListVo();
			List<ArrangerMessageItemVo> calendarItemList = new ArrayList<ArrangerMessageItemVo>();
			calendarListVo.setType("calendar");
			calendarListVo.setItems(calendarItemList);
			int meetingNo = 0;
			List<String> meetingRemarkList = new LinkedList<String>();
			ArrangeMessageListVo meetingListVo = new ArrangeMessageListVo();
			List<ArrangerMessageItemVo> meetingItemList = new ArrayList<ArrangerMessageItemVo>();
			meetingListVo.setType("meeting");
			meetingListVo.setItems(meetingItemList);
			int taskManagerNo = 0;
			List<String> taskRemarkList = new LinkedList<String>();
			ArrangeMessageListVo taskManageListVo = new ArrangeMessageListVo();
			List<ArrangerMessageItemVo> taskManageItemList = new ArrayList<ArrangerMessageItemVo>();
			taskManageListVo.setType("taskManage");
			taskManageListVo.setItems(taskManageItemList);
			for (int i = 0; i < jsonArr.size(); i++) {
				Map<String, Object> data = (Map<String, Object>) jsonArr.get(i);
				// A missing title, category or appId falls back to "", while the start and end
				// times have no default.
				String content = ParamUtil.getString(data, "title", "");
				String appCategory = ParamUtil.getString(data, "appCategory", "");
				String id = ParamUtil.getString(data, "appId", "");
				String startTimeStr = ParamUtil.getString(data, "startTime");
				String endTimeStr = ParamUtil.getString(data, "endTime");
				Date startTime = Datetimes.parseDatetime(startTimeStr);
				Date endTime = Datetimes.parseDatetime(endTimeStr);
				
				//过滤已结束的日程或会议
				long currentTimeStamp;
				// Outside search, items whose end is already past are skipped before any counting,
				// so they appear neither in the lists nor in the summary.
				if(!isSearchAction) {
					currentTimeStamp = new Date().getTime();
					if(currentTimeStamp > endTime.getTime()) {
						//如果当前时间大于结束时间，代表改项已结束
						continue;
					}
				}
				
				Map<String, Object> exts = (Map<String, Object>) data.get("exts");
				// appCategory must be the exact name of an ApplicationCategoryEnum constant.
				// valueOf throws IllegalArgumentException for any other value, including "", and
				// that exception ends the whole conversion.
				String appId = String.valueOf(ApplicationCategoryEnum.valueOf(appCategory).getKey());
				ArrangerMessageItemVo itemVo = new ArrangerMessageItemVo();
				// Every item points at the same fixed transit page and carries the item id and the
				// numeric application key needed to open it.
				Map<String, Object> gotoParams = new HashMap<String, Object>();
				gotoParams.put("id", id);
				gotoParams.put("appId", appId);
				itemVo.setContent(content);
				itemVo.setGotoParams(gotoParams);
				itemVo.setGotoUrl("http://xiaoz.v5.cmp/v/html/transit-page.html");

				Map<String, Object> extData = new HashMap<String, Object>();
				Map<String, Object> formatTime = this.getDisplayFormatDate(startTime, endTime);
				extData.put("startTime",
						ParamUtil.getString(formatTime, "startTime"));
				extData.put("endTime",
						ParamUtil.getString(formatTime, "endTime"));
				// Each item gets a fresh builder; mergeRemark fills it with one summary fragment
				// starting with ";".
				StringBuilder sb = new StringBuilder();
				if ("calendar".equals(appCategory)) {
					calendarItemList.add(itemVo);
					calendarNo++;
					this.mergeRemark(sb, content, startTime, endTime);
					calendarRemarkList.add(sb.toString());
				} else if ("meeting".equals(appCategory)) {
					// The in-progress check runs after the item is built but before it is added,
					// so a skipped meeting is neither listed nor counted.
					if(!isSearchAction && this.checkInMeeting(startTime, endTime)) {
						//当前时间在会议时间段内
						continue;
					}
					String meetingRoomRemark = "";
					// meetPlace is copied into extData only when exts is non-empty, and it is
					// added to the spoken remark only when it is non-empty.
					if (null != exts && !exts.isEmpty()) {
						String meetingRoom = ParamUtil.getString(exts,
								"meetPlace");
						extData.put("meetingRoom", meetingRoom);
						if (!"".equals(meetingRoom)) {
							meetingRoomRemark = ("会议地点," + meetingRoom + ",");
						}
					}
					meetingItemList.add(itemVo);
					meetingNo++;
					this.mergeRemark(sb, content, startTime, endTime,
							meetingRoomRemark);
					meetingRemarkList.add(sb.toString());
				} else if ("taskManage".equals(appCategory)) {
					taskManageItemList.add(itemVo);
					taskManagerNo++;
					this.mergeRemark(sb, content, startTime, endTime);
					taskRemarkList.add(sb.toString());
				}
				// extData is attached whichever branch ran. An item whose category matches none of
				// the three branches is built but never added to any list.
				itemVo.setExtData(extData);
			}
			// Groups are always output in the order meeting, task, calendar, and empty groups are
			// left out; if all three are empty the method returns null.
			List<ArrangeMessageListVo> dataList = new LinkedList<ArrangeMessageListVo>();
			if(!meetingItemList.isEmpty()) dataList.add(meetingListVo);
			if(!taskManageItemList.isEmpty()) dataList.add(taskManageListVo);
			if(!calendarItemList.isEmpty()) dataList.add(calendarListVo);
			if(!dataList.isEmpty()) {
				StringBuilder remarkSb = new StringBuilder();
				String remarks = "";
				// The summary lists the counts first and then the details. For 1 meeting and 2
				// tasks it is "1个会议,2个任务," followed by "会议," and the meeting fragment, then
				// "任务1,", the first task fragment, "任务2," and the second task fragment.
				if(meetingNo > 0) {
					remarkSb.append(meetingNo + "个会议,");
				}
				if(taskManagerNo > 0) {
					remarkSb.append(taskManagerNo + "个任务,");
				}
				if(calendarNo > 0) {
					remarkSb.append(calendarNo + "个日程,");
				}
				if(meetingNo > 0) {
					// A single item gets its category label only when other categories are
					// present. When there are several items, each one is numbered instead.
					if(meetingRemarkList.size() == 1) {
						if(taskManagerNo != 0 || calendarNo != 0) {
							//不是只有一种事项
							remarkSb.append("会议,");
						}
						remarkSb.append(meetingRemarkList.get(0));
					} else {
						for(int i = 0; i < meetingRemarkList.size(); i++) {
							remarkSb.append("会议" + (i+1)).append(",").append(meetingRemarkList.get(i));
						}
					}
				}
				if(taskManagerNo > 0) {
					if(taskRemarkList.size() == 1) {
						if(meetingNo != 0 || calendarNo != 0) {
							remarkSb.append("任务,");
						}
						remarkSb.append(taskRemarkList.get(0));
					} else {
						for(int i = 0; i < taskRemarkList.size(); i++) {
							remarkSb.append("任务" + (i+1)).append(",").append(taskRemarkList.get(i));
						}
					}
				}
				if(calendarNo > 0) {
					if(calendarRemarkList.size() == 1) {
						if(meetingNo != 0 || taskManagerNo != 0) {
							remarkSb.append("日程,");
						}
						remarkSb.append(calendarRemarkList.get(0));
					} else {
						for(int i = 0; i < calendarRemarkList.size(); i++) {
							remarkSb.append("日程" + (i+1)).append(",").append(calendarRemarkList.get(i));
						}
					}
				}
				// remarkSb is never empty here, because dataList being non-empty means at least
				// one counter is above zero.
				String remarkSbStr = remarkSb.toString();
				if(!"".equals(remarkSbStr)) {
					remarks += "您当前有" + remarkSbStr + ",请注意合理安排时间哦";
				}
				ArrangeMessageVo messageVo = new ArrangeMessageVo();
				messageVo.setType(MessageEnum.TypeEnum.ARRANGE.getName());
				messageVo.setTitle("工作安排");
				// The creation date is left as an empty string.
				messageVo.setCreateDate("");
				messageVo.setRemarks(remarks);
				messageVo.setDataList(dataList);
				messageVo.setRemarks(remarks);
				return messageVo;
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public List<MessageTemp> transeResponseData2MessageTemp(Object responseData, long userId)
			throws Exception {
		// A non-List or null input returns null rather than an empty list. Otherwise there is
		// exactly one record per element.
		List<MessageTemp> result = null;
		if(null != responseData && responseData instanceof List) {
			result = new ArrayList<MessageTemp>();
			String jsonStr = JSONUtil.toJSONString(responseData);
			List jsonArr = (List) JSONUtil.parseJSONString(jsonStr, List.class);
			for (int i = 0; i < jsonArr.size(); i++) {
				MessageTemp messageTemp = new MessageTemp();
				Map<String, Object> data = (Map<String, Object>) jsonArr.get(i);
				String messageId = ParamUtil.getString(data, DATA_TO_MAP_MESSAGE_KEY);
				String createTimeStr = ParamUtil.getString(data, "createTime");
				Date createTime = Datetimes.parseDatetime(createTimeStr);
				// The record id comes from a new Random each time and not from the data, so
				// converting the same response twice gives different ids.
				messageTemp.setId(new Random().nextLong());
				messageTemp.setCreateTime(createTime);
				// createTime is parsed from the item, while createDate is the moment of
				// conversion.
				messageTemp.setCreateDate(new Date());
				messageTemp.setMessageId(messageId);
				messageTemp.setUserId(userId);
				messageTemp.setExt2(MessageEnum.TypeEnum.ARRANGE.getName());
				result.add(messageTemp);
			}
		}
		return result;
	}

	@Override
	public Map<String, Object> transeResponseData2Map(Object responseData)
			throws Exception {
		// Entries are keyed by the item's "id" value. If two elements share an id, the later one
		// replaces the earlier.
		Map<String, Object> result = null;
		if(null != responseData && responseData instanceof List) {
			result = new HashMap<String, Object>();
			String jsonStr = JSONUtil.toJSONString(responseData);
			List jsonArr = (List) JSONUtil.parseJSONString(jsonStr, List.class);
			for (int i = 0; i < jsonArr.size(); i++) {
				Map<String, Object> data = (Map<String, Object>) jsonArr.get(i);
				String messageId = ParamUtil.getString(data, DATA_TO_MAP_MESSAGE_KEY);
				result.put(messageId, data);
			}
		}
		return result;
	}

	@Override
	public Map<String, Object> transeRequestParamsBySearchAction(
			Map<String, Object> searchParams) throws Exception {
		// A new map is built, so searchParams itself is not changed.
		Map<String, Object> result = new HashMap<String, Object>();
		String startDate = ParamUtil.getString(searchParams, "startDate");
		String endDate = ParamUtil.getString(searchParams, "endDate");
		// 根据传进来的参数，判断日期是否包含时间
		boolean isDateFormat = PrototypeUtils.isDateFormatStr(startDate);
		Date formatStartDate, formatEndDate;
		// The date-only check on startDate chooses the parser for both bounds, so endDate is
		// expected to use the same format.
		if (isDateFormat) {
			formatStartDate = Datetimes.parseDate(startDate);
			formatEndDate = Datetimes.parseDate(endDate);
		} else {
			formatStartDate = Datetimes.parseDatetime(startDate);
			formatEndDate = Datetimes.parseDatetime(endDate);
		}
		// A date-only range is widened to whole days; for example, 2 to 4 becomes day 2 at
		// 00:00:00.000 through day 4 at 23:59:59.
		if (PrototypeUtils.isDateFormatStr(startDate)) {
			// 只有开始结束日期没有包含时分秒的情况下，结束时间拼成一天的最后
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(formatStartDate);
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.SECOND, 0);
			startCal.set(Calendar.MILLISECOND, 0);
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(formatEndDate);
			endCal.set(Calendar.HOUR_OF_DAY, 23);
			endCal.set(Calendar.MINUTE, 59);
			endCal.set(Calendar.SECOND, 59);
			result.put(MUST_INVOKE_PARAM_START_DATE, startCal.getTime());
			result.put(MUST_INVOKE_PARAM_END_DATE, endCal.getTime());
		} else if (PrototypeUtils.isDateTimeFormatStr(startDate)) {
			result.put(MUST_INVOKE_PARAM_START_DATE, formatStartDate);
			result.put(MUST_INVOKE_PARAM_END_DATE, formatEndDate);
		}
		// Search asks for statuses 0 and 1; apps, user and flipInfo are then defaulted by
		// transeRequestParams.
		List status = new ArrayList();
		status.add(0);
		status.add(1);
		result.put("status", status);
		result = this.transeRequestParams(result);
		return result;
	}

	@Override
	public synchronized Object transeResponseDataBySearchAction(Object searchResponseData)
			throws Exception {
		// The flag makes transeResponseData keep items that have already ended and meetings in
		// progress; it is set on this instance before delegating and cleared afterwards.
		isSearchAction = true;
		// The finally block clears the flag even when conversion throws, so later normal calls
		// still filter.
		try {
			return this.transeResponseData(searchResponseData);
		} finally {
			isSearchAction = false;
		}
	}

	/**
	 * Builds ";content,开始时间,<start>,结束时间,<end>" and then appends any extras. For example, a
	 * meeting today from 9:00 to 10:30 in room A gives ";周会,开始时间,9点整,,结束时间,10点30分,会议地点,A,".
	 */
	private void mergeRemark(StringBuilder sb, String content, Date startDate,
			Date endTime, String... extRemarks) {
		int[] startYMDHM = this.getYMDHMByDate(startDate);
		int[] endYMDHM = this.getYMDHMByDate(endTime);
		sb.append(";").append(content).append(",开始时间,");
		this.mergeYMDHMByCurrentDate(sb, startYMDHM);
		sb.append(",结束时间,");
		this.mergeYMDHMByCurrentDate(sb, endYMDHM);
		if (extRemarks.length > 0) {
			for (String extRemark : extRemarks) {
				sb.append(extRemark);
			}
		}
	}
	
	/**
	 * Dates are phrased relative to now. A different year gives "Y年M月D日,", and a different month
	 * gives "M月D日,". Within the same month, the day-of-month difference picks nothing for today,
	 * 昨天/明天 for ±1, 前天/后天 for ±2, or else "D日". For example, today the 15th and a date of the 17th
	 * gives a difference of -2, which produces 后天.
	 */
	private void mergeYMDHMByCurrentDate(StringBuilder sb, int[] ymdhm) {
		int[] currentYMDHM = this.getYMDHMByDate(new Date());
		if (ymdhm[0] != currentYMDHM[0]) {
			sb.append(ymdhm[0]).append("年").append(ymdhm[1]).append("月")
					.append(ymdhm[2]).append("日,");
		} else if (ymdhm[1] != currentYMDHM[1]) {
			sb.append(ymdhm[1]).append("月").append(ymdhm[2]).append("日,");
		} else {
			int dateDiff = currentYMDHM[2] - ymdhm[2];
			switch (dateDiff) {
			case 0:
				break;
			case 1:
				sb.append("昨天");
				break;
			case -1:
				sb.append("明天");
				break;
			case 2:
				sb.append("前天");
				break;
			case -2:
				sb.append("后天");
				break;
			default:
				sb.append(ymdhm[2]).append("日");
				break;
			}
		}
		// The hour is on a 24-hour clock with no padding. Minute 0 becomes "整," and any other
		// minute becomes, say, "30分,".
		sb.append(ymdhm[3]).append("点");
		String endMM = (ymdhm[4]) == 0 ? "整," : (ymdhm[4]) + "分,";
		sb.append(endMM);
	}

	/**
	 * The date prefix depends on how the two ends differ. Different years put "Y/M/D " before both
	 * times. The same year with a different month or day gives an "M月D日" prefix with no space, so
	 * 3月5日 9:00 becomes "3月5日9:00". On the same day, only times are shown.
	 */
	private Map<String, Object> getDisplayFormatDate(Date startDate,
			Date endDate) {
		int[] startYMDHM = this.getYMDHMByDate(startDate);
		int[] endYMDHM = this.getYMDHMByDate(endDate);
		StringBuilder ssb = new StringBuilder();
		StringBuilder esb = new StringBuilder();
		if (startYMDHM[0] != endYMDHM[0]) {
			ssb.append(startYMDHM[0]).append("/").append(startYMDHM[1])
					.append("/").append(startYMDHM[2]).append(" ");
			esb.append(endYMDHM[0]).append("/").append(endYMDHM[1])
					.append("/").append(endYMDHM[2]).append(" ");
		} else if (startYMDHM[1] != endYMDHM[1] || startYMDHM[2] != endYMDHM[2]) {
			ssb.append(startYMDHM[1]).append("月").append(startYMDHM[2])
					.append("日");
			esb.append(endYMDHM[1]).append("月").append(endYMDHM[2]).append("日");
		}
		String shm = this.transitHM(startYMDHM[3], startYMDHM[4]);
		String ehm = this.transitHM(endYMDHM[3], endYMDHM[4]);
		ssb.append(shm);
		esb.append(ehm);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("startTime", ssb.toString());
		result.put("endTime", esb.toString());
		return result;
	}

	/**
	 * Only hour 0 is padded, as "00". The minute is always two digits, so (0,5) gives "00:05" and
	 * (9,30) gives "9:30".
	 */
	private String transitHM(int h, int m) {
		StringBuilder sb = new StringBuilder();
		if (h == 0) {
			sb.append("00");
		} else {
			sb.append(h);
		}
		sb.append(":");
		if (m < 10) {
			sb.append("0").append(m);
		} else {
			sb.append(m);
		}
		return sb.toString();
	}

	/**
	 * Calendar months are zero-based, hence the +1. Fields are read in the default time zone and
	 * locale.
	 */
	private int[] getYMDHMByDate(Date dateTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTime);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int[] ymdhm = { year, month, date, hour, minute };
		return ymdhm;
	}
	
	/**
	 * Both ends are inclusive, so a meeting counts as in progress at exactly its start or end
	 * time.
	 */
	private boolean checkInMeeting(Date startTime, Date endTime) {
		long currentTime = new Date().getTime();
		return (currentTime >= startTime.getTime() && currentTime <= endTime.getTime());
	}
	
}
