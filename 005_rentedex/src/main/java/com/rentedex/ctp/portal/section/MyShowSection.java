/*
 * Portal section for show bars the current user created. It follows the same pattern as the other
 * show sections: a fixed id, a localized default name, a last-modified time from the shared
 * show-post ETag, and rendering delegated to the base with the MyShowSection type.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

public class MyShowSection extends ShowBaseSection{
    private final String sectionId = "myShowSection";
    /**
     * Injected only through the setter; getLastModify needs it to be non-null.
     */
    private ETagCacheManager eTagCacheManager;

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public String getId() {
        return sectionId;
    }

    @Override
    public String getDefaultName() {
        return ResourceUtil.getString("show.section.myshowsection");
    }

    @Override
    public Long getLastModify(Map<String, String> preference) {
            return eTagCacheManager.getETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
    }

	@Override
	public BaseSectionTemplete projection(Map<String, String> paramMap) {
		// MyShowSection selects the MyCreated list in table mode, and its "more" link targets
		// method myShow with tab iCreated.
		return super.renderSectionData(paramMap, ShowConstants.ShowSectionType.MyShowSection);
	}
}
