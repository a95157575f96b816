/*
 * Logs a user into the EAS SOAP login service for a given account set and returns the session id,
 * turning any failure into a BusinessException.
 */
package com.rentedex.apps.easvoucher;

import com.kingdee.eas.login.EASLoginProxyServiceLocator;
import com.kingdee.eas.login.EASLoginSoapBindingStub;
import com.kingdee.eas.login.client.WSContext;
import com.rentedex.apps.voucher.po.UserMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EASVoucherUtil {
	private static Log log = LogFactory.getLog(EASVoucherUtil.class);

	/**
	 * 接口登录方法
	 * 
	 * @param ip
	 *            登录IP
	 * @param extCode
	 *            账套号
	 * @param userMapper
	 *            登录用户及密码
	 * @return sessionid 接口登录成功后返回的SESSION
	 */
	public static String login(String ip, String extCode,
			UserMapper userMapper) throws BusinessException {
		String sessionid = null;

		EASLoginProxyServiceLocator service = null;
		EASLoginSoapBindingStub proxy = null;
		WSContext wsContext = null;

		try {
			service = new EASLoginProxyServiceLocator();
			proxy = new EASLoginSoapBindingStub(new URL(ip
					+ "/ormrpc/services/EASLogin"), service);

			// The stored password is decoded with PwdEncoder before it is sent.
			wsContext = proxy.login(userMapper.getUserCode(), PwdEncoder
					.decode(userMapper.getUserPwd()), "eas", extCode, "L2", 2);
			sessionid = wsContext.getSessionId();
		} catch (Exception e) {
			// Any failure, including a null userMapper or a null returned context, ends here, and
			// the original exception is not passed on.
			log.error("EAS接口登录方法login，失败！");
			throw new BusinessException("EAS接口登录方法login，失败！");
		}
		// A reply without a session id counts as a failed login.
		if (sessionid == null) {
			throw new BusinessException("EAS接口登录方法login，失败！");
		}
		return sessionid;
	}
}
