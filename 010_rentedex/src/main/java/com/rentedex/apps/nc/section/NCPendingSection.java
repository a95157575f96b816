/*
 * Renders a portal section listing the current user's pending items from one NC provider. The
 * provider id comes from the board's singleBoardId preference with the "NCPendingSection_" prefix
 * stripped. getTotal and projection both hand that id to the injected ScheduleSectionManager, and
 * projection turns the returned items into rows whose links call a page-side openNCPending
 * function with escaped arguments. isAllowUserUsed decides per board whether the user may see it,
 * and the selector uses it to filter its tree. The three managers arrive through setters and must
 * be injected before any of these methods run.
 */
package com.rentedex.apps.nc.section;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.manager.ScheduleSectionManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCPendingSection extends BaseSectionImpl {
	private static final Log log = LogFactory.getLog(NCPendingSection.class);

	private ScheduleSectionManager scheduleSectionManager;
	private NCUserMapperManager ncUserMapperManager;
	private OrgManager orgManager;

	public OrgManager getOrgManager() {
		return orgManager;
	}



	public ScheduleSectionManager getScheduleSectionManager() {
		return scheduleSectionManager;
	}


	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		return getSectionName(preference);
	}

	@Override
	public String getName(Map<String, String> preference) {
		return getSectionName(preference);
	}

	public NCUserMapperManager getNcUserMapperManager() {
		return ncUserMapperManager;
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
		return "NCPendingSection";
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		String sectionProviderId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
		// removeStart leaves the value unchanged when the prefix is absent, so
		// "NCPendingSection_0001" gives "0001" while a bare "0001" passes through as is.
		String providerId = StringUtils.removeStart(sectionProviderId, "NCPendingSection_");

		return scheduleSectionManager.getPendingTotal(CurrentUser.get().getId(), providerId);
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String sectionProviderId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
		String providerId = StringUtils.removeStart(sectionProviderId, "NCPendingSection_");

		MultiRowFourColumnTemplete c = new MultiRowFourColumnTemplete();

		User user = AppContext.getCurrentUser();
		long userId = user.getId();
		// Eight rows by default. A countNum preference overrides the count and also fills
		// columnsName, so the "more" links carry the section name.
		int count = 8;
		String columnsName = "";
		String countNum = preference.get("countNum");
		if (Strings.isNotBlank(countNum)) {
			// countNum is parsed with Integer.parseInt, so it has to be a plain decimal integer.
			count = Integer.parseInt(countNum);
			columnsName = getName(preference);
		}

		c.addRowName("publishDate");
		c.addRowName("createMemberName");
		c.addRowName("type");
		try {

			// The provider object looked up from the id is passed here, not the id string itself.
			List<NCPendingOrMsg> ps = this.scheduleSectionManager.getNCPending(userId, false,
					NCMultiManager.getInstance().getProvider(providerId));

			// A row is added on every pass, so the template always holds exactly count rows. With
			// count 8 and 3 items, rows 4 to 8 stay blank padding, and an empty or null list
			// yields 8 blank rows.
			for (int i = 0; i < count; i++) {

				MultiRowFourColumnTemplete.Row row = c.addRow();
				if (!CollectionUtils.isEmpty(ps) && i < ps.size()) {
					NCPendingOrMsg p = ps.get(i);

					row.setSubject(p.getTitle());
					String nodeID = p.getNodeId();
					String pk_billtype = p.getBillType();
					String pk_bill = p.getBillPK();
					String pk_org = p.getOrgPK();
					// Every value goes through jsArg so quotes or backslashes in NC data cannot
					// end the single-quoted JavaScript literals early.
					row.setLink("javascript:openNCPending('" + jsArg(providerId) + "','" + jsArg(p.getMessagePK()) + "', '"
							+ jsArg(p.getUserCode()) + "', '" + jsArg(p.getCorpPK()) + "', '" + jsArg(nodeID) + "', '"
							+ jsArg(pk_billtype) + "', '" + jsArg(pk_bill) + "', '" + jsArg(pk_org) + "')");
					row.setCreateMemberName(p.getSenderName());
					// sentDate arrives as a string and is turned into a date for the row's create
					// date.
					row.setCreateDate(DateUtil.parse(p.getSentDate()));
					row.setCategory(p.getType(), null);
				}
			}

		} catch (Exception e) {
			// Any failure while fetching or filling rows is only logged. Rows added before it
			// stay, and the bottom buttons below are still attached, so the section still renders.
			log.error(e.getMessage(), e);
		}
		// columnsName is URL-encoded while providerId is appended as is. The second button differs
		// only by param=has.
		c.addBottomButton(ResourceUtil.getString("ntp.schedule.common_more_label"),
				"/ncScheduleSection.do?method=morePending&columnsName=" + urlArg(columnsName) + "&providerId=" + providerId,
				null, "sectionMoreIco");
		c.addBottomButton(ResourceUtil.getString("ntp.schedule.collaboration_listDone"),
				"/ncScheduleSection.do?method=morePending&param=has&columnsName=" + urlArg(columnsName) + "&providerId="
						+ providerId,
				null, "sectionYiBanIco");
		return c;
	}

	@Override
	public boolean isAllowUsed() {
		// The section is offered only when the "nc" plugin is present.
		if (SystemEnvironment.hasPlugin("nc")) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		User user = AppContext.getCurrentUser();
		long memberId = user.getId();

		String providerId = StringUtils.removeStart(singleBoardId, "NCPendingSection_");
		NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(providerId);
		// The checks run in order: unknown provider, then the global switch, then admin, then user
		// mapping. Each check can end the decision.
		if (provider == null) {
			return false;
		}

		String pending = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,
				"nc.pending.isopen");
		// Only the exact value "N" turns the section off; any other value, including null, leaves
		// it on.
		if ("N".equals(pending)) {
			return false;
		}

		if (user.isAdmin()) {
			return true;
		}

		// Non-admins see the board only when their member id maps to an NC user PK for this
		// provider.
		return this.ncUserMapperManager.getNCUserPK(memberId, providerId) != null;
	}

	private static String jsArg(String value) {
		// commons-lang returns null for null input, and the caller's concatenation then inserts
		// the text "null".
		return StringEscapeUtils.escapeJavaScript(value);
	}

	private static String urlArg(String value) {
		// Null passes through unchanged. Otherwise spaces become "+" and non-ASCII characters
		// become UTF-8 percent escapes, e.g. "a b" gives "a+b".
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is guaranteed by the Java platform, so this branch does not occur in
			// practice.
			throw new IllegalStateException(e);
		}
	}

	private String getSectionName(Map<String, String> preference) {
		// An explicit columnsName preference wins. Otherwise the name is the provider name plus
		// the localized suffix, or null when the provider id is unknown.
		String name = preference.get("columnsName");
		if (Strings.isBlank(name)) {
			String sectionProviderId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
			String providerId = StringUtils.removeStart(sectionProviderId, "NCPendingSection_");
			NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(providerId);
			if (provider == null) {
				return null;
			}

			return provider.getName() + ResourceUtil.getString("nc.section.ehr.title");
		}
		return name;
	}

	@Override
	public boolean isShowTotal() {
		return true;
	}
}
