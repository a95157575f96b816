package com.rentedex.apps.collaboration.util;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.RentedexPolicy;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.IdentifierUtil;
import com.rentedex.ctp.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协同的工具方法：标题拼接、日期显示、资源权限
 */
public final class ColUtil {

	private ColUtil() {
	}

	/**
	 * 协同标题：重复发起次数、标题（length大于0时截取）、转发人、代理人
	 */
	public static String showSubjectOfSummary(ColSummary summary, boolean isProxy, int length, String proxyName) {
		String subject = mergeSubjectWithForwardMembers(summary.getSubject(), summary.getForwardMember(),
				summary.getResentTime(), null, length);
		if (isProxy && Strings.isNotBlank(proxyName)) {
			subject += "(" + ResourceUtil.getString("collaboration.proxy") + proxyName + ")";
		}
		return subject;
	}

	/**
	 * 已办事项的标题：事项自己的标题，加上重复发起次数和转发人（length大于0时截取）
	 */
	public static String showSubjectOfSummary4Done(CtpAffair affair, int length) {
		return mergeSubjectWithForwardMembers(affair.getSubject(), affair.getForwardMember(), affair.getResentTime(), null,
				length);
	}

	/**
	 * 事项的节点权限
	 */
	public static RentedexPolicy getPolicyByAffair(CtpAffair affair) throws com.rentedex.ctp.common.exceptions.BusinessException {
		return ((CollaborationApi) AppContext.getBean("collaborationApi")).getPolicyByAffair(affair);
	}

	/**
	 * 拼接标题：resentTime大于0时前面加上重复发起次数，forwardMember不为空时后面加上转发人，
	 * proxyName不为空时加上代理人；length大于0时只截取标题本身
	 */
	public static String mergeSubjectWithForwardMembers(String subject, String forwardMember, Integer resentTime,
			String proxyName, int length) {
		StringBuilder sb = new StringBuilder();
		if (resentTime != null && resentTime > 0) {
			sb.append("(").append(ResourceUtil.getString("collaboration.resend")).append(resentTime).append(")");
		}
		String text = subject == null ? "" : subject;
		sb.append(length > 0 ? Strings.getLimitLengthString(text, length, "...") : text);
		if (Strings.isNotBlank(forwardMember)) {
			sb.append("(").append(ResourceUtil.getString("collaboration.forward")).append(forwardMember).append(")");
		}
		if (Strings.isNotBlank(proxyName)) {
			sb.append("(").append(ResourceUtil.getString("collaboration.proxy")).append(proxyName).append(")");
		}
		return sb.toString();
	}

	/**
	 * 按pattern显示日期，没有日期时为空串
	 */
	/**
	 * The text of a node's deadline given in minutes, such as 1天2小时30分钟; "" where there is none (null or 0).
	 */
	public static String getDeadLineName(Long deadlineMinutes) {
		if (deadlineMinutes == null || deadlineMinutes <= 0) {
			return "";
		}
		long days = deadlineMinutes / (24 * 60), hours = deadlineMinutes % (24 * 60) / 60, minutes = deadlineMinutes % 60;
		return (days > 0 ? days + "天" : "") + (hours > 0 ? hours + "小时" : "") + (minutes > 0 ? minutes + "分钟" : "");
	}

	/**
	 * The member's name; "" where there is no such member.
	 */
	public static String getMemberName(Long memberId) throws com.rentedex.ctp.common.exceptions.BusinessException {
		com.rentedex.ctp.organization.bo.V3xOrgMember member = memberId == null ? null
				: ((com.rentedex.ctp.organization.manager.OrgManager) com.rentedex.ctp.common.AppContext.getBean("orgManager")).getMemberById(memberId);
		return member == null ? "" : member.getName();
	}

	/**
	 * 处理期限的显示：期限的时间；无期限时为空
	 */
	public static String getDeadLineName(Date deadline) {
		return getDateTime(deadline, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 删除流程的定时任务：到期和提前提醒（以流程的id命名）
	 */
	public static void deleteQuartzJob(Long summaryId) {
		com.rentedex.ctp.common.quartz.QuartzHolder.deleteQuartzJob("InfoProcessDeadLine" + summaryId);
		com.rentedex.ctp.common.quartz.QuartzHolder.deleteQuartzJob("InfoProcessRemind" + summaryId);
	}

	/**
	 * The text of an advance reminder given in minutes (as getDeadLineName); "" where there is none.
	 */
	public static String getAdvanceRemind(String remindMinutes) {
		return remindMinutes == null || !remindMinutes.trim().matches("\\d+") ? "" : getDeadLineName(Long.valueOf(remindMinutes.trim()));
	}

	public static String getDateTime(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 当前用户的名字（消息里写的操作人）
	 */
	public static String getAccountName() {
		User user = AppContext.getCurrentUser();
		return user == null ? "" : user.getName();
	}

	/**
	 * 当前用户是否有该资源（菜单）权限
	 */
	public static boolean checkByReourceCode(String resourceCode) {
		User user = AppContext.getCurrentUser();
		return user != null && user.hasResourceCode(resourceCode);
	}

	/**
	 * 把重要程度1到5的显示名放进会话，列表页面按重要程度显示
	 */
	public static void putImportantI18n2Session() {
		Map<String, String> labels = new LinkedHashMap<String, String>();
		for (int i = 1; i <= 5; i++) {
			labels.put(String.valueOf(i), ResourceUtil.getString("common.importance.importance" + i));
		}
		AppContext.getRawRequest().getSession().setAttribute("importantLevelI18n", labels);
	}

	/**
	 * 流程是否已经结束（完成或终止）
	 */
	public static boolean isFinshed(ColSummary summary) {
		Integer state = summary.getState();
		return state != null && (state == CollaborationEnum.flowState.finish.ordinal()
				|| state == CollaborationEnum.flowState.terminate.ordinal());
	}

	/**
	 * 协同是否有附件：标志位（identifier）第一位为1
	 */
	public static boolean isHasAttachments(ColSummary summary) {
		return IdentifierUtil.lookupInner(summary.getIdentifier(), 0, '1');
	}

	/**
	 * 两个时间之间的工作时间（分钟，带小数），按单位的工作时间设置
	 */
	public static double getMinutesBetweenDatesByWorkTimehasDecimal(Date start, Date end, Long orgAccountId) {
		try {
			return workTimeManager().getDealWithTimeValue(start, end, orgAccountId) / 60000d;
		} catch (com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption e) {
			throw new IllegalStateException("单位的工作时间设置有误: " + orgAccountId, e);
		}
	}

	/**
	 * 自然时长（分钟）换算为单位的工作时长（分钟）
	 */
	public static Long convert2WorkTime(Long minutes, Long orgAccountId) {
		try {
			return workTimeManager().convert2WorkTime(minutes == null ? 0L : minutes.longValue(), orgAccountId);
		} catch (com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption e) {
			throw new IllegalStateException("单位的工作时间设置有误: " + orgAccountId, e);
		}
	}

	private static com.rentedex.v3x.worktimeset.manager.WorkTimeManager workTimeManager() {
		return (com.rentedex.v3x.worktimeset.manager.WorkTimeManager) AppContext.getBean("workTimeManager");
	}
}
