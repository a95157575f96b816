/*
 * Resolves the display name of a form binding from an id of the form "formId|bindKey". The form is
 * fetched through the formApi4Cap4 bean taken from AppContext in the constructor. The result is
 * empty when the form is not enabled or has no binding for that key.
 */
package com.rentedex.apps.vjoin.util;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormBindAuthBean;
import com.rentedex.ctp.common.AppContext;

public class PortalSectionUtil {
    private FormApi4Cap4 formApi4Cap4;
    
    public PortalSectionUtil() {
    	this.formApi4Cap4 = (FormApi4Cap4)AppContext.getBean("formApi4Cap4");
    }

    public String getUnflowName(String id) { 
    	// A non-numeric first part throws NumberFormatException; an id without "|" fails on ids[1]
    	// once the form is enabled.
    	String[] ids = id.split("[|]");
    	FormBean formBean = formApi4Cap4.getForm(Long.parseLong(ids[0]));
		if(formApi4Cap4.isEnabled(formBean)){
			FormBindAuthBean bindAuthBean = formBean.getBind().getFormBindAuthBean(ids[1]);
			if(bindAuthBean!=null){
				return bindAuthBean.getName();
			}
		}
		return "";
	}
}
