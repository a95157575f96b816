/*
 * Builds a portal section showing other people's calendar events in a date window around today, in
 * one or two columns. projection calls getCalEventInfoBO, which stores the loaded events in the
 * calEventInfoBOs field; projection then reads that field, so the load has to come first in each
 * call. getTemplete reloads each event by id, adds the cells selected by the digits of
 * columnproperty, and pads an odd number of rows with one blank row. Both layouts end with a
 * "more" button linking to the calendar index.
 */
package com.rentedex.ctp.portal.section;

import com.ibm.icu.text.SimpleDateFormat;
import com.rentedex.apps.calendar.bo.CalEventInfoBO;
import com.rentedex.apps.calendar.enums.StatesEnum;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.util.CalEventUtil;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 其他日程
 *
 *
 */
public class OtherSection extends GenericIframeSection {
	private static final Log logger = LogFactory.getLog(OtherSection.class);

	private CalEventUtil calEventUtil;

	private CalEventManager calEventManager;

	/**
	 * Written by getCalEventInfoBO or the error branch of projection, and read by projection; it
	 * holds the result of the latest load.
	 */
	private List<CalEventInfoBO> calEventInfoBOs;

	public CalEventUtil getCalEventUtil() {
		return calEventUtil;
	}

	public void setCalEventUtil(CalEventUtil calEventUtil) {
		this.calEventUtil = calEventUtil;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	/**
	 * 判断板块是否可用
	 */
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		// 设置是否有显示资源
		if (user.hasResourceCode("F02_eventlist") || user.isAdmin() || user.isGroupAdmin()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAllowUsed(String spaceType) {
		return this.isAllowUsed();
	}

	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		return this.isAllowUsed();
	}

	@Override
	public String getIcon() {

		return null;
	}

	@Override
	public String getId() {
		return "eventotherSection";
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.share.event.other");
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name = ResourceUtil.getString("calendar.share.event.other");
		// A configured title wins over the localized default; only null is tested, so an empty
		// string also counts as set.
		if (preference.get("columnsName") != null) {
			return preference.get("columnsName");
		}
		return name;
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("calendar.share.event.other");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		BaseSectionTemplete v = null;
		int style = 1;
		// Two-column mode is used for any columnstyle other than null or "0".
		if (preference.get("columnstyle") == null || "0".equals(preference.get("columnstyle"))) {
			style = 0;
		}
		// On failure the error is logged and calEventInfoBOs is reset to an empty list.
		try {
			// Must run before either layout is built, because both read calEventInfoBOs.
			this.getCalEventInfoBO(preference);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(), e);
			calEventInfoBOs = new ArrayList<CalEventInfoBO>();
		}

		if (Strings.equals(style, 1)) {
			MultiListTemplete c = new MultiListTemplete();
			List<CalEventInfoBO> list1 = new ArrayList<CalEventInfoBO>();
			List<CalEventInfoBO> list2 = new ArrayList<CalEventInfoBO>();
			int i = 0;
			if (CollectionUtils.isNotEmpty(calEventInfoBOs)) {
				for (CalEventInfoBO calEventInfoBO : calEventInfoBOs) {
					// Even positions go to list1 and odd positions to list2, e.g. five events give
					// three on the left and two on the right.
					if (i % 2 == 0) {
						list1.add(calEventInfoBO);
					} else {
						list2.add(calEventInfoBO);
					}
					i++;
				}
			}
			// getTemplete is called again for each name registration, so every event in that list
			// is looked up by id once more per call.
			c.addTemplete(this.getTemplete(list1, preference));
			c.addTempleteName(this.getTemplete(list1, preference).getResolveFunction());
			c.addTemplete(this.getTemplete(list2, preference));
			c.addTempleteName(this.getTemplete(list2, preference).getResolveFunction());

			c.addBottomButton(ResourceUtil.getString("calendar.more"),
					"/calendar/calEvent.do?method=calEventIndex&otherMore=true", null, "sectionMoreIco");
			v = c;
			return v;
		} else {
			MultiRowVariableColumnTemplete c = getTemplete(calEventInfoBOs, preference);
			c.addBottomButton(ResourceUtil.getString("calendar.more"),
					"/calendar/calEvent.do?method=calEventIndex&otherMore=true", null, "sectionMoreIco");
			v = c;
			return v;
		}
	}

	/**
	 * 获取前台所需数据
	 *
	 * @param preference
	 * @throws BusinessException
	 */
	private void getCalEventInfoBO(Map<String, String> preference) throws BusinessException {
		String source = preference.get("columnsource");
		String selectPersonID = preference.get("designatedPersonnel_value");

		FlipInfo fi = new FlipInfo();

		// The same preference is read again in getTemplete to cap the number of rows.
		int count = ParamUtil.getInt(preference, "columnscount", 8);

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("search", "other");
		params.put("fiCount", count);
		// The dates come from Datetimes.addDate with offsets -7 and 7 applied to the current time,
		// formatted as yyyy-MM-dd.
		params.put("beginDate", sDateFormat.format(Datetimes.addDate(Calendar.getInstance().getTime(), -7)));
		params.put("endDate", sDateFormat.format(Datetimes.addDate(Calendar.getInstance().getTime(), 7)));

		// The key is added only when the source is "1", and its value is that same string.
		if (source != null && "1".equals(source)) {
			params.put("createUserID", source);
		}
		// A blank or whitespace-only person selection adds no member filter.
		if (selectPersonID != null && !"".equals(selectPersonID.trim())) {
			params.put("tranMemberIds", selectPersonID);
		}
		// 当为板块时，需要使用
		params.put("dataSource", "otherSetion");

		// The manager fills fi instead of returning a list; the events are read back from
		// fi.getData().
		calEventManager.getMyOwnCalEventInfoBO(fi, params);
		// 获取需要的数据
		calEventInfoBOs = fi.getData();
	}

	/**
	 * 获取VO对象
	 *
	 * @param calEventInfoBOs
	 * @return
	 */
	private MultiRowVariableColumnTemplete getTemplete(List<CalEventInfoBO> calEventInfoBOs,
			Map<String, String> preference) {
		String property = preference.get("columnproperty");

		// Counts the rows actually added, so it decides whether a blank row is appended for an
		// even layout.
		int dataFlag = 0;
		if (property == null) {
			property = "0,1,2,3";
		}
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		int count = ParamUtil.getInt(preference, "columnscount", 8);
		Date curDate = calEventManager.getCurDate();
		// Stops at count or at the end of the list, whichever comes first; size() is called on the
		// list, so it must be non-null.
		for (int i = 0; i < count; i++) {
			CalEventInfoBO calEventInfoBO = null;
			if (i < calEventInfoBOs.size()) {
				calEventInfoBO = calEventInfoBOs.get(i);
			} else {
				break;
			}
			CalEvent calEvent = null;
			try {
				// Any exception during the reload is logged, and the event is then treated as not
				// found.
				calEvent = calEventManager.getCalEventById(calEventInfoBO.getCalEvent().getId(), false);
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			// An event that cannot be loaded is skipped; the events after it are still listed.
			if (calEvent == null) {
				continue;
			}
			MultiRowVariableColumnTemplete.Row row = c.addRow();

			if (property.contains("0")) {
				MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
				StringBuffer button = new StringBuffer();
				// 显示附件
				if (calEvent.getAttachmentsFlag()) {
					subjectCell.addExtClasses("ico16 affix_16");
				}
				subjectCell.setCellContent(calEvent.getSubject());
				subjectCell.setAlt(calEvent.getSubject());
				// 拼写
				button.append(calEvent.getId());
				button.append("','");
				button.append(calEvent.getShareType());
				button.append("','");
				button.append(calEvent.getReceiveMemberId());
				button.append("','");
				// The argument string joins its parts with "','", so the link becomes
				// openCalEvent('id','shareType','receiverId','true','eventotherSection'), where
				// the flag is true only for events the current user created.
				if (calEvent.getCreateUserId().longValue() == AppContext.getCurrentUser().getId().longValue()) {
					button.append("true");
				} else {
					button.append("false");
				}
				subjectCell.setLinkURL("javascript:openCalEvent('" + button.toString() + "','" + "eventotherSection" + "')");
				subjectCell.setCellContentWidth(40);
			}

			if (property.contains("1")) {
				MultiRowVariableColumnTemplete.Cell timeShowCell = row.addCell();
				// 构造时间
				StringBuilder stringBuffer = calEventUtil.getTimeShowStr(calEventInfoBO, curDate);
				timeShowCell.setCellContent(stringBuffer.toString());
			}

			if (property.contains("2")) {
				MultiRowVariableColumnTemplete.Cell createUserNameCell = row.addCell();
				StringBuffer createName = new StringBuffer();
				if (calEventInfoBO.getCreateUserName() != null) {
					createName.append(ConvertUtil.cutMemberName(calEventInfoBO.getCreateUserName(), 8));
				}
				createUserNameCell.setCellContent(createName.toString());
				createUserNameCell.setAlt(calEventInfoBO.getCreateUserName());
			}

			if (property.contains("3")) {
				MultiRowVariableColumnTemplete.Cell statesCell = row.addCell();
				// The state comes from the event held in the list entry, not from the reloaded
				// calEvent.
				statesCell.setCellContent(StatesEnum.findByKey(calEventInfoBO.getCalEvent().getStates()).getText());
			}

			if (property.contains("4")) {
				MultiRowVariableColumnTemplete.Cell completeRateCell = row.addCell();

				float completeRateFloat = calEvent.getCompleteRate();

				// The cast truncates toward zero, so 66.7 is shown as "66%".
				int completeRate = (int) completeRateFloat;

				completeRateCell.setCellContent(completeRate + "%");
			}
			dataFlag++;
		}
		// 数据条数为奇数时补一个空行
		if (dataFlag % 2 != 0) {
			// 获取显示属性数量，增加一行，有几个显示属性，添加几个单元格
			int propertyFlag = c.getRows().get(0).getCells().size();
			MultiRowVariableColumnTemplete.Row row = c.addRow();
			for (int i = 0; i < propertyFlag; i++) {
				MultiRowVariableColumnTemplete.Cell temp0 = row.addCell();
				temp0.setCellContent("");
			}
		}
		// The data number is the configured count, even when fewer rows were added.
		c.setDataNum(count);
		return c;
	}
}
