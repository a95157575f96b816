/*
 * Static wrappers over a SOAP endpoint of the query service. Each call builds a fresh locator and
 * endpoint from the given base URL plus a fixed service path, then forwards its arguments
 * unchanged. Only readNcPeding does work of its own: it turns the reply into NCPendingOrMsg beans
 * sorted by sent date, latest first.
 */
package com.rentedex.apps.nc.util;

import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.client.IqueryBusinessLocator;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NCAxisClient {
	/**
	 * Appended as-is to each caller's base URL, with no slash handling.
	 */
	private static final String NCWS = "/uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness";

	/**
	 * 根据单位编码和用户编码返回单位,部门,用户的PK
	 * 
	 * @param String
	 *            accountCode
	 * @param String
	 *            userCode
	 * @return String[]
	 */
	public static String[] findUser(String accountCode, String userCode, String url) throws Exception {
		return new IqueryBusinessLocator().getIqueryBusinessHttpSoap11Endpoint(new URL(url + NCWS)).findUser(accountCode, userCode);
	}

	/**
	 * 验证用户的某一个单位下的密码
	 * 
	 * @param String
	 *            accountCode
	 * @param String
	 *            userCode
	 * @param String
	 *            password
	 * @return Integer
	 */
	public static Integer checkPassword(String accountCode, String userCode, String password, String url) throws Exception {
		return new IqueryBusinessLocator().getIqueryBusinessHttpSoap11Endpoint(new URL(url + NCWS)).checkPassword(accountCode, userCode, password);
	}

	/**
	 * 根据用户PK读取NC待办，按发送时间倒序
	 * 
	 * @param String[]
	 *            userPks
	 * @return List 无结果时为null
	 */
	public static List<NCPendingOrMsg> readNcPeding(String[] userPks, String accountCode, final String ishandled, String datatime, String url) throws Exception {
		String[][] pendings = new IqueryBusinessLocator().getIqueryBusinessHttpSoap11Endpoint(new URL(url + NCWS))
				.readNCPeding(userPks, accountCode, ishandled, datatime);
		if (pendings != null) {
			// Only the first cell of the returned two-dimensional array is read; it is parsed as a
			// JSON list of maps, then mapped onto NCPendingOrMsg beans.
			List<Map<String, Object>> pendingList = (List<Map<String, Object>>) JSONUtil.parseJSONString(pendings[0][0]);
			List<NCPendingOrMsg> list = ParamUtil.mapsToBeans(pendingList, NCPendingOrMsg.class, false);
			Collections.sort(list, new Comparator<NCPendingOrMsg>() {
				@Override
				public int compare(NCPendingOrMsg o1, NCPendingOrMsg o2) {
					// Comparing o2 to o1 reverses the natural order, so an item sent later sorts
					// ahead of an earlier one.
					return o2.getSentDate().compareTo(o1.getSentDate());
				}
			});
			return list;
		}
		// A null array from the endpoint gives null rather than an empty list.
		return null;
	}

	public static String readNcPedingTotal(String[] userPks, String accountCode, final String hasPending, String url) throws Exception {
		// Returns the endpoint's total as the string it sends, without parsing it.
		return new IqueryBusinessLocator().getIqueryBusinessHttpSoap11Endpoint(new URL(url + NCWS))
				.readNCPendingTotal(userPks, accountCode, hasPending);

	}

}
