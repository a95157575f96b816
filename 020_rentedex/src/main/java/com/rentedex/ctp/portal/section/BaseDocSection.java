/*
 * Shared base for the document portal sections. It grants use to admins or to holders of any one
 * of five document resource codes, sizes the section from the chessboard preference, and hands the
 * resolve function to DocSectionUtil.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.section.util.SectionUtils;

import java.util.Map;

public abstract class BaseDocSection extends BaseSectionImpl {
	
	public boolean isAllowUsed(){
		// The subclasses in this package override this check with narrower code sets.
		boolean libIndexAllowed = AppContext.hasResourceCode("F04_myDocLibIndex") ||
								AppContext.hasResourceCode("F04_accDocLibIndex") ||
								AppContext.hasResourceCode("F04_proDocLibIndex") ||
								AppContext.hasResourceCode("F04_eDocLibIndex");
        return AppContext.hasResourceCode("F04_docIndex") || libIndexAllowed || AppContext.isAdmin();
	}

	@Override
	public int getHeight(Map<String, String> preference) {
		return SectionUtils.getChessboardHeight(preference, "chessboard");
	}
	
	public String getResolveFunction(Map<String, String> preference){
		return DocSectionUtil.getResolveFunction(preference);
	}

}
