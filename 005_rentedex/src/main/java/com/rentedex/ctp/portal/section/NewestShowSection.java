/*
 * Portal section for the newest show bars. On the desktop it renders through the base class with
 * the NewestShowSection type. On mobile it overrides mProjection to size the list from the column
 * style and hands the count to ShowUtils. It also allows mobile users to customize it, and it
 * shares the show-post ETag for its last-modified time.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.utils.ShowUtils;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;

import java.util.Map;

public class NewestShowSection extends ShowBaseSection{
    private final String sectionId = "newestShowSection";
    /**
     * Must be injected before getLastModify is called, since that method dereferences it.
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
        return ResourceUtil.getString("show.section.newestshowsection");
    }

	@Override
	public Long getLastModify(Map<String, String> preference) {
		return eTagCacheManager.getETagDate("SHOWPOST_CHANGE_ETAG", "SHOWPOST_CHANGE_ETAG");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> paramMap) {
		// Desktop path; the mobile path is mProjection below.
		return super.renderSectionData(paramMap, ShowConstants.ShowSectionType.NewestShowSection);
	}
	
	 @Override
	  public BaseSectionTemplete mProjection(Map<String, String> paramMap) {
	    	// "old2" is the style used when the preference gives none; it keeps the count at 3.
	    	String columnsStyle = SectionUtils.getColumnStyle("old2", paramMap);
			// Styles "add2" and "add3" pass 3 as the first argument of getSectionCount, and "add5"
			// passes 6. Any other style, the default "old2" included, keeps exactly 3. For
			// example, "add5" calls getSectionCount(6, paramMap).
			int count = 3;
			if ("add2".equals(columnsStyle)) {
				count = SectionUtils.getSectionCount(3, paramMap);
			}else if ("add3".equals(columnsStyle)) {
				count = SectionUtils.getSectionCount(3, paramMap);
			}else if ("add5".equals(columnsStyle)) {
				count = SectionUtils.getSectionCount(6, paramMap);
			}
			// The mobile result comes from ShowUtils.getThreeList with 0 and the count chosen
			// above.
			return ShowUtils.getThreeList(0, count);
	    }
	 
	 @Override
	  public boolean isAllowMobileCustomSet() {
	        // Returning true lets mobile users adjust this section's settings.
	        return true;
	   }
}
