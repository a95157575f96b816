/*
 * Pending-items section fixed to the NC provider with register code "0001". Its name, total,
 * availability and mobile list all use that code. projection returns null, so content comes only
 * from mProjection, which builds up to countNum rows (default 3). Each row links through a JSON
 * descriptor to the item's mobile URL, and a "more" link points to the mobile pending list page
 * for the same code. getResolveFunction picks the mobile list template only when requestFrom is
 * "mobile".
 */
package com.rentedex.apps.nc.section;

import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.manager.ScheduleSectionManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MListTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCmobilesection extends BaseSectionImpl {

	private static final String REGISTER_CODE = "0001";
	private static final Log log = LogFactory.getLog(NCmobilesection.class);
	private ScheduleSectionManager scheduleSectionManager;
	private NCMobileApi ncMobileApi;

	public NCMobileApi getNcMobileApi() {
		return ncMobileApi;
	}

	public void setNcMobileApi(NCMobileApi ncMobileApi) {
		this.ncMobileApi = ncMobileApi;
	}

	public ScheduleSectionManager getScheduleSectionManager() {
		return scheduleSectionManager;
	}

	public void setScheduleSectionManager(ScheduleSectionManager scheduleSectionManager) {
		this.scheduleSectionManager = scheduleSectionManager;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "NCmobilesection";
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		String requestFrom = preference.get("requestFrom");
		// 如果是移动端
		if (Strings.isNotBlank(requestFrom) && "mobile".equals(requestFrom)) {
			return "mListTemplete";
		}
		return "multiRowVariableColumnTemplete";
	}

	@Override
	public String getName(Map<String, String> map) {
		return getSectionName(map);
	}

	@Override
	public String getBaseName(Map<String, String> map) {
		return getSectionName(map);
	}

	private String getSectionName(Map<String, String> map) {
		// A non-blank columnsName preference wins. Otherwise the name is provider "0001"'s name
		// plus the localized suffix, which requires that provider to be registered.
		if (MapUtils.isNotEmpty(map)) {
			String name = map.get("columnsName");
			if (Strings.isNotBlank(name)) {
				return name;
			}
		}
		NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(REGISTER_CODE);
		return provider.getName() + ResourceUtil.getString("nc.section.ehr.title");
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return scheduleSectionManager.getPendingTotal(CurrentUser.get().getId(), REGISTER_CODE);
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> map) {
		return null;
	}

	@Override
	public boolean isAllowUsed() {
		// Availability is decided per current user by the mobile API for the fixed register code.
		return ncMobileApi.isEnableMobile(AppContext.getCurrentUser().getId(), REGISTER_CODE);
	}

	@Override
	public boolean isShowTotal() {
		return true;
	}

	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		User user = AppContext.getCurrentUser();
		MListTemplete c = new MListTemplete();

		int count = 3;
		String countNum = preference.get("countNum");
		if (Strings.isNotBlank(countNum)) {
			count = Integer.parseInt(countNum);
		}

		FlipInfo fi = new FlipInfo();
		fi.setNeedTotal(false);
		fi.setSize(count);

		// This call uses only the user id and register code; count limits rows afterwards.
		List<NCPendingOrMsg> ps = this.scheduleSectionManager.getNCPending4Mobile(user.getId(), REGISTER_CODE);
		if (ps == null) {
			// A null list returns an empty template with no data count and no more link.
			return c;
		}

		// Rows are added only for existing items, so count 3 with 2 items gives 2 rows, unlike the
		// padded PC view.
		for (int i = 0; i < count; i++) {
			if (!CollectionUtils.isEmpty(ps) && i < ps.size()) {
				MListTemplete.Row row = c.addRow();

				NCPendingOrMsg p = ps.get(i);
				row.setSubject(p.getTitle());
				row.setCreateMember(p.getSenderName());
				// The link is a JSON object such as
				// {"appType":"integration_remote_url","entry":<mobile URL>}, read by the mobile
				// client rather than a plain URL.
				Map<String, String> params = new HashMap<String, String>();
				params.put("appType", "integration_remote_url");
				params.put("entry", p.getMobileLinkURL());
				row.setLink(JSONUtil.toJSONString(params));
				row.setCreateDate(p.getSentDate());
			}
		}
		// dataNum is the full list size, not the rows shown: with 10 items and count 3 it is 10.
		c.setDataNum(ps.size());
		// The more link passes the same register code as appCode.
		c.setMoreLink("/rentedex/m3/apps/v5/portal/html/ncPendingList.html?VJoinOpen=VJoin&appCode=" + REGISTER_CODE);
		return c;
	}
}
