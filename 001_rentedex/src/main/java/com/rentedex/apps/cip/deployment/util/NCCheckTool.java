/*
 * Compares and validates NC server URLs, treating a missing port and an explicit port 80 as the
 * same.
 */
package com.rentedex.apps.cip.deployment.util;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public final class NCCheckTool {

	public static boolean checkURL(String url,String accoutURL ){
		if(StringUtils.isNotBlank(url) && StringUtils.isNotBlank(accoutURL)){
			if(url.equalsIgnoreCase(accoutURL)){
				return true;
			}else {
				int intPort1= NumberUtils.toInt(StringUtils.substringAfterLast(url,":"));
				int intPort2= NumberUtils.toInt(StringUtils.substringAfterLast(accoutURL,":"));
				if( (intPort1 == 0 || intPort2 == 0) && (intPort1 == 80 || intPort2 == 80)){
					String base1 = intPort1 == 80 ? StringUtils.substringBeforeLast(url,":") : url;
					String base2 = intPort2 == 80 ? StringUtils.substringBeforeLast(accoutURL,":") : accoutURL;
					return base1.equalsIgnoreCase(base2);
				}else {
					return false;
				}
			}
		}else{
			return false;
		}
	}

	/**
	 * A blank URL gives false. A URL without a port has the default port 80; a port that is not a
	 * number gives false.
	 */
	public static boolean checkPortRight(String accoutURL){
		if(StringUtils.isNotBlank(accoutURL)){
			String ipport= StringUtils.substringAfterLast(accoutURL,":");
			int intPort= ipport.startsWith("//") ? 80 : NumberUtils.toInt(StringUtils.substringBefore(ipport,"/"), -1);
			return intPort>=0?intPort<=65535?true:false:false;
		}
		return false;
	}
}
