package com.rentedex.apps.info.util;

import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.enums.FormOpinionDisplayEnum.FormOpinionDisplayDateFormatEnum;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.vo.InfoOpinionVO;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息处理单上意见的展现：按意见位置把意见排成文字(按报送单的意见显示设置)，转成页面的脚本数据
 */
public class InfoOpinionDisplayUtil {

	private InfoOpinionDisplayUtil() {
	}

	/**
	 * "1" where the current affair's last opinion at its own location is a step-back opinion (the affair was sent
	 * back and comes again), else "0".
	 */
	public static String getAffairStepBackState(Map<String, InfoOpinionVO> opinionMap, String policy, CtpAffair affair) {
		if (affair == null || opinionMap == null) {
			return "0";
		}
		InfoOpinion last = null;
		for (InfoOpinionVO vo : opinionMap.values()) {
			for (InfoOpinion opinion : vo.getOpinions()) {
				if (affair.getId().equals(opinion.getAffairId()) && (last == null || later(opinion, last))) {
					last = opinion;
				}
			}
		}
		return last != null && last.getOpinionType() != null
				&& last.getOpinionType().intValue() == InfoOpinion.OpinionType.backOpinion.ordinal() ? "1" : "0";
	}

	/**
	 * The opinions of each location written out as the display setting says (the last one of each person only, with
	 * unit and department, signer, date); hidden opinions show only to their writer unless showHidden. The
	 * sender's opinions go under senderOpinionList and their attachments' names under senderOpinionAttStr.
	 */
	public static Map<String, Object> convertOpinionToString(Map<String, InfoOpinionVO> opinionMap, FormOpinionDisplayConfig config,
			CtpAffair currentAffair, boolean showAttitude, boolean showHidden, EnumManager enumManager, OrgManager orgManager)
			throws BusinessException {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Long viewerId = currentAffair == null ? null : currentAffair.getMemberId();
		for (Map.Entry<String, InfoOpinionVO> entry : opinionMap.entrySet()) {
			List<InfoOpinion> opinions = entry.getValue().getOpinions();
			if (config.isOnlyShowLastOpinion()) {
				opinions = lastOfEachWriter(opinions);
			}
			if ("senderOpinion".equals(entry.getKey())) {
				result.put("senderOpinionList", opinions);
				StringBuilder atts = new StringBuilder();
				for (InfoOpinion opinion : opinions) {
					if (opinion.getOpinionAttachments() != null) {
						for (Attachment att : opinion.getOpinionAttachments()) {
							atts.append(atts.length() == 0 ? "" : ",").append(att.getFilename());
						}
					}
				}
				result.put("senderOpinionAttStr", atts.toString());
			}
			StringBuilder text = new StringBuilder();
			for (InfoOpinion opinion : opinions) {
				if (Boolean.TRUE.equals(opinion.getIsHidden()) && !showHidden && !opinion.getCreateUserId().equals(viewerId)) {
					continue;
				}
				text.append("<div class=\"opinion\">");
				if (showAttitude && opinion.getAttribute() != null) {
					String attitude = enumManager.getEnumItemLabel(EnumNameEnum.collaboration_attitude, opinion.getAttribute().toString());
					if (Strings.isNotBlank(attitude)) {
						text.append("【").append(attitude).append("】");
					}
				}
				text.append(Strings.toHTML(opinion.getContent() == null ? "" : opinion.getContent()));
				text.append("<div class=\"opinion-sign\">");
				if (config.isShowUnitName() && Strings.isNotBlank(opinion.getUnitName())) {
					text.append(opinion.getUnitName()).append(" ");
				}
				if ((config.isShowDeptName() || config.isShowUnitName()) && Strings.isNotBlank(opinion.getDeptName())) {
					text.append(opinion.getDeptName()).append(" ");
				}
				if (config.isShowSingInfo()) {
					V3xOrgMember member = orgManager.getMemberById(opinion.getCreateUserId());
					text.append(member == null ? "" : member.getName()).append(" ");
				}
				if (opinion.getCreateTime() != null) {
					if (config.getShowDate() == FormOpinionDisplayDateFormatEnum.dateTime.ordinal()) {
						text.append(Datetimes.formatDatetimeWithoutSecond(opinion.getCreateTime()));
					} else if (config.getShowDate() == FormOpinionDisplayDateFormatEnum.date.ordinal()) {
						text.append(Datetimes.format(opinion.getCreateTime(), "yyyy-MM-dd"));
					}
				}
				text.append("</div></div>");
			}
			result.put(entry.getKey(), text.toString());
		}
		return result;
	}

	/** The locations' texts as a script object: {"location":"text",...}. */
	public static String optionToJs(Map<String, Object> strMap) {
		StringBuilder js = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : strMap.entrySet()) {
			if (entry.getValue() instanceof String && !entry.getKey().startsWith("senderOpinion")) {
				js.append(js.length() == 1 ? "" : ",").append(quote(entry.getKey())).append(":").append(quote((String) entry.getValue()));
			}
		}
		return js.append("}").toString();
	}

	/** The field names of the form's opinion elements (type 6) as a script array. */
	public static String optionElementsToJs(List<FormElementBO> elements) {
		StringBuilder js = new StringBuilder("[");
		if (elements != null) {
			for (FormElementBO element : elements) {
				if (element.getType() != null && element.getType().intValue() == 6) {
					js.append(js.length() == 1 ? "" : ",").append(quote(element.getFieldName()));
				}
			}
		}
		return js.append("]").toString();
	}

	private static List<InfoOpinion> lastOfEachWriter(List<InfoOpinion> opinions) {
		Map<Long, InfoOpinion> last = new LinkedHashMap<Long, InfoOpinion>();
		for (InfoOpinion opinion : opinions) {
			InfoOpinion before = last.get(opinion.getCreateUserId());
			if (before == null || later(opinion, before)) {
				last.remove(opinion.getCreateUserId());
				last.put(opinion.getCreateUserId(), opinion);
			}
		}
		return new ArrayList<InfoOpinion>(last.values());
	}

	private static boolean later(InfoOpinion one, InfoOpinion other) {
		return other.getCreateTime() == null || (one.getCreateTime() != null && !one.getCreateTime().before(other.getCreateTime()));
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : (text == null ? "" : text).toCharArray()) {
			switch (c) {
			case '"': quoted.append("\\\""); break;
			case '\\': quoted.append("\\\\"); break;
			case '\n': quoted.append("\\n"); break;
			case '\r': quoted.append("\\r"); break;
			case '<': quoted.append("\\u003c"); break;
			default: quoted.append(c);
			}
		}
		return quoted.append("\"").toString();
	}
}
