/*
 * This base class supplies data for a new collaboration. Subclasses give a handler name and build
 * a param map from a template id and data id. The getters read that map, and by default they
 * return an empty subject, an HTML body and empty content.
 */
package com.rentedex.apps.collaboration.api;

import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.List;
import java.util.Map;

public abstract class NewCollDataHandler {
	
	public abstract String getHandlerName();
	
	public abstract Map<String, Object> getParams(String templeteId, String dataId);
	
	public String getSubject(Map<String, Object> param) {
		return "";
	}
	
	public int getBodyType(Map<String, Object> param) {
		return MainbodyType.HTML.getKey();
	}
	
	public String getBodyContent(Map<String, Object> param) {
		return "";
	}
	
	public List<Attachment> getAttachments(Map<String, Object> param) {
		// The default returns null rather than an empty list, so callers must handle null.
		return null;
	}
}
