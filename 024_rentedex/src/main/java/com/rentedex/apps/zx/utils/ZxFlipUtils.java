/*
 * Builds paging info from the page and size request parameters, defaulting to page 1 with size 10
 * when either one is blank.
 */
package com.rentedex.apps.zx.utils;

import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import javax.servlet.http.HttpServletRequest;

public class ZxFlipUtils {
	
	public static FlipInfo parse(HttpServletRequest request){
		String page = request.getParameter("page");
		String size = request.getParameter("size");
		if(Strings.isBlank(page) || Strings.isBlank(size)){
			return new FlipInfo(1,10);
		}else{
			// A non-numeric value throws NumberFormatException to the caller.
			return new FlipInfo(Integer.parseInt(page), Integer.parseInt(size));
		}
	}

}
