/*
 * Static helpers for the cloud app. One reads a product number by calling getDogNo on the
 * ProductInfo class through reflection and decoding the result with TextEncoder; the other
 * rebuilds the application's base URL from a servlet request.
 */
package com.rentedex.apps.cloudapp.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.TextEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;

public class CAPBusinessUtil {
	
	private static final Log logger = CtpLogFactory.getLog(CAPBusinessUtil.class);

	public static String getDogNo(){
		String dogNumber = null;
		Class<?> productInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");
		Object dogNoValue = MclclzUtil.invoke(productInfoClass, "getDogNo");
		// A null result leaves dogNumber null, and that null is still passed to
		// TextEncoder.decode.
		if(dogNoValue != null){
			dogNumber = String.valueOf(dogNoValue);
		}
		return TextEncoder.decode(dogNumber);
	}

	public static String getCtxServerHost(HttpServletRequest request, boolean ignore80443) {
		if (request == null) {
			request = AppContext.getRawRequest();
		}
		
		String host = request.getScheme() + "://" + request.getServerName();
		// With ignore80443 true, ports 80 and 443 are left out. For example, scheme http, port
		// 8080 and context /ctx give the scheme, "://", the server name, ":8080" and "/ctx/" in
		// that order, while port 443 would drop the port part.
		if (ignore80443) {
			if (request.getServerPort() != 80 && request.getServerPort() != 443)
				host += ":" + request.getServerPort();
		} else {
			host += ":" + request.getServerPort();
		}
		host += request.getContextPath();
		if (!host.endsWith("/")) {
			host += "/";
		}
		return host;
	}
	
}
