/*
 * Portal section that lists the hottest show bars. It supplies its id and a localized default
 * name, takes its last-modified time from the ETag cache, and passes rendering to the shared base
 * with the HotShowSection type. The ETag manager arrives only through its setter and must be set
 * before getLastModify runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

public class HotShowSection extends ShowBaseSection {
    /**
     * Assigned only by the setter below; getLastModify dereferences it, so injection has to happen
     * first.
     */
    private ETagCacheManager eTagCacheManager;
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }
    private final String sectionId = "hotShowSection";

    @Override
    public String getId() {
        return sectionId;
    }

	@Override
	public Long getLastModify(Map<String, String> preference) {
		// The same change key is passed for both arguments, as in the other two show sections, so
		// all of them report one shared modification time.
		return eTagCacheManager.getETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
	}

    @Override
    public String getDefaultName() {
        return ResourceUtil.getString("show.section.hotshowsection");
    }

	@Override
	public Integer getTotal(Map<String, String> paramMap) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> paramMap) {
		// In table mode the base maps HotShowSection to the Hottest list, and its "more" button
		// opens the show index on the newest tab.
		return super.renderSectionData(paramMap, ShowConstants.ShowSectionType.HotShowSection);
	}
}
