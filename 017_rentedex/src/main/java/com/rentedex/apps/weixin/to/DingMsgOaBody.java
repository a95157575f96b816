/*
 * Carries the body of a Ding OA message: a content string and a form list of untyped HashMap
 * entries.
 */
package com.rentedex.apps.weixin.to;

import java.util.HashMap;
import java.util.List;

public class DingMsgOaBody {
	
	private String content;
	
	private List<HashMap> form;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<HashMap> getForm() {
		return form;
	}

	public void setForm(List<HashMap> form) {
		this.form = form;
	}

}
