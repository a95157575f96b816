/*
 * Posts form parameters through HttpClientUtil to the base URL from the SendParameter followed by
 * the fixed path from getURL. The parser's output becomes the value of each parameter named in the
 * SendParameter's list. The call returns the UTF-8 response body on status 200. Any other status,
 * or any exception (which is logged), gives null.
 */
package com.rentedex.apps.cip.adapter.tools.impl;

import com.rentedex.apps.cip.adapter.beans.CIPParam;
import com.rentedex.apps.cip.adapter.beans.SendParameter;
import com.rentedex.apps.cip.adapter.tools.MappingParser;
import com.rentedex.apps.cip.adapter.tools.ThirdpartyAdapter;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.HttpClientUtil;

import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.logging.Log;

public class Rentedex4NCAdapter implements ThirdpartyAdapter {

	private static final Log LOG = CtpLogFactory.getLog(Rentedex4NCAdapter.class);

	@Override
	public String getID() {
		return "seeyon4NCAdapter";
	}

	@Override
	public String getName() {
		return "seeyon为NC开发接口";
	}

	@Override
	public String send(MappingParser parse, SendParameter param) {
		String formData = parse.trans( param );

		List<CIPParam> params = param.getParamList();

		HttpClientUtil client = new HttpClientUtil();
		try {
			client.open(param.getUrl() + getURL(),"post");
			
			// 需要参数
			for (CIPParam cipParam : params) {
				// Every parameter name gets the same value: the whole parser output, URL-encoded
				// as UTF-8. For the single name bx, the form carries bx set to the encoded output.
				// A list of three names sends that output three times under three names.
				String paramName =  cipParam.getParamName();
				client.addParameter(paramName, URLEncoder.encode(formData, "UTF-8"));
			}

			int s = client.send();
			if (200 != s) {
				return null;
			}

			return client.getResponseBodyAsString("UTF-8");
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		} finally {
			// close runs on every path, including the early null return for a status other than
			// 200 and the path after a logged exception.
			client.close();
		}
		return null;
	}

	@Override
	public String getURL() {
		return "/service/OABus";
	}

}
