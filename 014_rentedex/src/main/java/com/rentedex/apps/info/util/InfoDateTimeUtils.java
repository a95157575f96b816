package com.rentedex.apps.info.util;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Datetimes;

import java.sql.Timestamp;
import java.util.Date;

//信息报送的日期时间工具：时间戳转换、流程期限、节点剩余时间
public class InfoDateTimeUtils {

	private InfoDateTimeUtils() {
	}

	/** The date as a Timestamp; null stays null. */
	public static Timestamp caseDate(Date date) {
		if (date == null) {
			return null;
		}
		return date instanceof Timestamp ? (Timestamp) date : new Timestamp(date.getTime());
	}

	/** yyyy-MM-dd HH:mm. */
	public static String formatDatetimeWithoutSecond(Date date) {
		return Datetimes.formatDatetimeWithoutSecond(date);
	}

	/** Reads yyyy-MM-dd HH:mm. */
	public static Date parseDatetimeWithoutSecond(String text) throws BusinessException {
		try {
			return Datetimes.parseDatetimeWithoutSecond(text);
		} catch (IllegalArgumentException e) {
			throw new BusinessException("not a date and time (yyyy-MM-dd HH:mm): " + text, e);
		}
	}

	public static Date getFirstDayInMonth(Date date) {
		return Datetimes.getFirstDayInMonth(date);
	}

	/**
	 * The end of the flow's time limit (the start plus the deadline in minutes), yyyy-MM-dd HH:mm;
	 * the text "infosend.flow.date.none" where the flow has no limit.
	 */
	public static String calculateWorkDatetime(Date startTime, Long deadline) {
		if (startTime == null || deadline == null || deadline.longValue() <= 0) {
			return ResourceUtil.getString("infosend.flow.date.none");
		}
		return formatDatetimeWithoutSecond(new Date(startTime.getTime() + deadline.longValue() * 60000L));
	}

	/**
	 * The time left from now until the node's expected process time, as days, hours and minutes
	 * ("-" before it where it is over); empty where the node has no expected time.
	 */
	public static String getFlowNodeSurplusTimeLocalStr(Date receiveTime, Date expectedProcessTime) {
		if (expectedProcessTime == null) {
			return "";
		}
		long minutes = (expectedProcessTime.getTime() - System.currentTimeMillis()) / 60000L;
		String sign = minutes < 0 ? "-" : "";
		minutes = Math.abs(minutes);
		long days = minutes / (24 * 60);
		long hours = minutes % (24 * 60) / 60;
		StringBuilder text = new StringBuilder(sign);
		if (days > 0) {
			text.append(days).append(ResourceUtil.getString("common.time.day"));
		}
		if (days > 0 || hours > 0) {
			text.append(hours).append(ResourceUtil.getString("common.time.hour"));
		}
		return text.append(minutes % 60).append(ResourceUtil.getString("common.time.minute")).toString();
	}
}
