/*
 * Implements the ERP user service for version "nc6" by passing each call, with the base URL, to
 * static NCAxisClient methods, then mapping or returning the result. Failures follow the same
 * pattern as the NC5 class: the password check logs and returns -1, and the other methods rethrow
 * as BusinessException with the cause attached.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.nc.util.NCAxisClient;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * NC6新接口支持实现类
 *
 */
public class NC6UserMapperServiceImpl implements ERPUserMapperServiceInterface{

	private static final Log logger = LogFactory.getLog(NC6UserMapperServiceImpl.class);

	@Override
	public int checkUserPassword(String accountCode, String userCode, String password, String url) throws BusinessException {
		try {
			Integer res = NCAxisClient.checkPassword(accountCode, userCode, password, url);
			if(res == null){
				return -1;
			}else{
				return res.intValue();
			}
		} catch (Exception e) {
			logger.error("调用NC接口验证NC用户密码出错:"+NCConstants.ncServiceUrl,e);
		}
		return -1;
	}

	@Override
	public ERPOrgSmUser findUser(String accountCode, String userCode, String url) throws BusinessException {
		ERPOrgSmUser ncSmUser = null;
		try {
			// The reply uses the same positional layout as NC5 (id, code, name, corp key), and the
			// password field again gets the string "null".
			String[] res = NCAxisClient.findUser(accountCode, userCode, url);
			if(res != null){
				ncSmUser = new ERPOrgSmUser();
				ncSmUser.setCuserid(res[0]);
				ncSmUser.setUserCode(res[1]);
				ncSmUser.setUserName(res[2]);
				ncSmUser.setPkCorp(res[3]);
				ncSmUser.setUserPassword("null");
			}
		} catch (Exception e) {
			logger.error("查找NC用户出错:"+url+"/uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness "+e.getMessage(),e);
			throw new BusinessException(ResourceUtil.getString("ntp.user.mapper.exception")+url, e);
		}
		return ncSmUser;
	}

	@Override
	public String getVersionImpl() {
		return "nc6";
	}

	public List<NCPendingOrMsg> readPending(String url, String[] userPK, Date timeStamp, String accoutCode) throws BusinessException {
		try{
			// Sends an empty string as the handled flag and the scan time as text formatted by
			// Datetimes.formatDatetime, rather than as milliseconds.
			List<NCPendingOrMsg> erpPendingOrMsgList = NCAxisClient.readNcPeding(userPK, accoutCode, "", Datetimes.formatDatetime(timeStamp), url);
			return erpPendingOrMsgList;
		}catch(Exception e){
			logger.error("取NC6消息服务异常",e);
			throw new BusinessException("取NC6消息服务异常："+e.getMessage());
		}
	}

	@Override
	public Integer getPendingTotal(String url, String[] userPk, String accountCode, String hasPending) throws BusinessException {
		try {
			// The flag is fixed at "N" and hasPending is not used; a non-numeric reply fails in
			// parseInt and is wrapped.
			String total = NCAxisClient.readNcPedingTotal(userPk, accountCode, "N", url);
			if(total != null){
				return Integer.parseInt(total);
			}
		} catch (Exception e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
		return 0;
	}

	@Override
	public List<NCPendingOrMsg> getERPPending(String url, String[] userPk, String accountCode, boolean has) throws BusinessException {
		// true maps to "Y" and false to "N". The time argument is null here, unlike readPending,
		// which sends a time with an empty flag.
		String ishandled = has ? "Y" : "N";
		try {
			List<NCPendingOrMsg> beans = NCAxisClient.readNcPeding(userPk, accountCode, ishandled, null, url);
			return beans;
		} catch (Exception e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
	}
}
