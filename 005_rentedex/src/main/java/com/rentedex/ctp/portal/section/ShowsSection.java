/*
 * Provides a portal section whose content is built by the parent class's renderSectionData for the
 * ShowsSection type and rendered on the client by a fixed resolve function. Its last-modified time
 * comes from an ETag cache entry, and isAllowUsed decides which users can use the section.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

/**
 * <p>Title       : 图说栏目实体</p>
 */
public class ShowsSection extends ShowBaseSection {

	private final String sectionId = "showsSection";

	/**
	 * Set through seteTagCacheManager, and it must be set before getLastModify is called, because
	 * that method uses it without a null check.
	 */
	private ETagCacheManager eTagCacheManager;

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	public String getId() {
		return sectionId;
	}

	public Long getLastModify(Map<String, String> preference) {
		// The same key is passed as both arguments, and the preference map is ignored.
		return eTagCacheManager.getETagDate("SHOWPOST_CHANGE_ETAG","SHOWPOST_CHANGE_ETAG");
	}

	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		// Group admins are refused before the user check, even if they are admins or hold the
		// resource code.
		if (AppContext.isGroupAdmin()) {
			return false;
		}
		boolean access = false;
		// A user gets access if they are an admin or hold the "F05_show" resource code.
		if ((user.isAdmin() || AppContext.hasResourceCode("F05_show"))) {
			access = true;
		}
		return access;
	}

	public String getDefaultName() {
		return ResourceUtil.getString("show.section.showssection");
	}

	public BaseSectionTemplete projection(Map<String, String> paramMap) {
		return super.renderSectionData(paramMap, ShowConstants.ShowSectionType.ShowsSection);
	}

	public String getResolveFunction(Map<String, String> preference) {
		return "showPictureCardTemplete";
	}
}
