/*
 * Turns a body-type name into the key of the matching MainbodyType.
 */
package com.rentedex.v3x.meeting.util;

import com.rentedex.ctp.common.content.mainbody.MainbodyType;

public class MeetingUtils {
	
	/**
	 * Names must match exactly and case-sensitively. Null, unknown names, or a differently cased
	 * one such as "text", all fall back to the HTML key.
	 */
	public static Integer convertBodyType(String bodyType){
        Integer type = MainbodyType.HTML.getKey();
        if("FORM".equals(bodyType)) {
        	type = MainbodyType.FORM.getKey();
        }else if("TEXT".equals(bodyType)) {
        	type = MainbodyType.TXT.getKey();
        }else if("OfficeWord".equals(bodyType)) {
        	type = MainbodyType.OfficeWord.getKey();
        }else if("OfficeExcel".equals(bodyType)) {
        	type = MainbodyType.OfficeExcel.getKey();
        }else if("WpsWord".equals(bodyType)) {
        	type = MainbodyType.WpsWord.getKey();
        }else if("WpsExcel".equals(bodyType)) {
        	type = MainbodyType.WpsExcel.getKey();
        }else if("Pdf".equals(bodyType)) {
        	type = MainbodyType.Pdf.getKey();
        }
        return type;
	}
}
