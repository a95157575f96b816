/*
 * Implements the ERP user service for version "nc5" through dynamic Apache Axis calls to the
 * ReadBusinessService endpoint under the given base URL. Each method builds a new Service and
 * Call, invokes one named operation with positional arguments, and maps the returned string arrays
 * into ERPOrgSmUser or NCPendingOrMsg beans. The password check swallows failures and answers -1;
 * the other methods wrap failures in BusinessException. A null reply yields null from the user
 * lookup and the lists, and 0 from the total.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * NC5版本支持类
 *
 */
public class NC5UserMapperServiceImpl implements
        ERPUserMapperServiceInterface {
    private static final Log logger = LogFactory.getLog(NC5UserMapperServiceImpl.class);
    /**
     * 用户密码校验
     */
    @Override
    public int checkUserPassword(String accountCode, String userCode, String password,String url) throws BusinessException {
        // -1 covers both a null reply and any failure, which is only logged.
        int returnInfo = -1;
        try {
            Service service = new Service();
            Call call = (Call) service.createCall();
            // Unlike the other calls, this endpoint address carries a ?wsdl suffix.
            call.setTargetEndpointAddress(new java.net.URL(url+"/user/services/ReadBusinessService?wsdl"));
            Integer res = (Integer) call.invoke("checkPassword", new Object[] { accountCode, userCode, password });
            if(res!=null){
                returnInfo = res.intValue();
            }
        } catch (Exception e) {
            logger.error("调用NC接口验证NC用户密码出错:"+url+"/user/services/ReadBusinessService?wsdl",e);
        }
        return returnInfo;
    }

    /**
     * 查找用户是否存在
     */
    @Override
    public ERPOrgSmUser findUser(String accountCode, String userCode,String url)
            throws BusinessException {
        Service service = new Service();
        ERPOrgSmUser erpUser = null;
        try {
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new java.net.URL(url+"/user/services/ReadBusinessService"));
            // The reply is positional: index 0 is the user id, 1 the code, 2 the name and 3 the
            // corp key. A shorter array throws, and the catch turns that into a BusinessException.
            String[] res = (String[])call.invoke("findUser", new Object[]{accountCode, userCode});
            if(res != null){
                erpUser = new ERPOrgSmUser();
                erpUser.setCuserid(res[0]);
                erpUser.setUserCode(res[1]);
                erpUser.setUserName(res[2]);
                erpUser.setPkCorp(res[3]);
                // The password field gets the four-letter string "null", not a null reference.
                erpUser.setUserPassword("null");
            }
            return erpUser;
        } catch (Exception e) {
            logger.error("查找NC用户出错:"+url+" "+e.getMessage(),e);
            throw new BusinessException(ResourceUtil.getString("ntp.user.mapper.exception")+url);
        }
    }

    @Override
    public String getVersionImpl() {
        return "nc5";
    }

    public List<NCPendingOrMsg> readPending(String url, String[] userPk, Date timeStamp, String accountCode) throws BusinessException {
        try {
            Service service = new Service();
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new java.net.URL(url+"/user/services/ReadBusinessService"));
            // The timeout is 600000 ms, that is, ten minutes.
            call.setTimeout(600000);
            // The scan time is sent as epoch milliseconds; a null timeStamp throws here and is
            // rethrown as a BusinessException.
            String[][] ncPendings = (String[][])call.invoke("readNCPeding", new Object[]{userPk, timeStamp.getTime(), accountCode});
            List<NCPendingOrMsg> ncPendingOrMsgList = null;
            if(ncPendings!=null){
                ncPendingOrMsgList = new ArrayList<NCPendingOrMsg>();
                // Each row needs at least nine columns, and column 2 is parsed as a long of epoch
                // milliseconds and formatted as yyyy-MM-dd HH:mm:ss. Column 5 fills both checkman
                // and userPK, and column 4 is not read.
                for(String[] s : ncPendings){
                    NCPendingOrMsg bean = new NCPendingOrMsg();
                    bean.setMessagePK(s[0]);
                    bean.setTitle(s[1]);
                    bean.setSentDate(DateUtil.format(new Date(Long.parseLong(s[2])),"yyyy-MM-dd HH:mm:ss"));
                    bean.setSenderPK(s[3]);
                    bean.setCheckman(s[5]);
                    bean.setUserPK(s[5]);
                    bean.setType(s[6]);
                    bean.setContent(s[7]);
                    bean.setCorpPK(s[8]);
                    ncPendingOrMsgList.add(bean);
                }
            }
            return ncPendingOrMsgList;
        } catch (Exception e) {
            logger.error("取NC5消息服务异常",e);
            throw new BusinessException("取NC5消息服务异常："+e.getMessage());
        }
    }

    @Override
    public Integer getPendingTotal(String url, String[] userPk, String accountCode, String hasPending) throws BusinessException {
        try {
            Service service = new Service();
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new java.net.URL(url+"/user/services/ReadBusinessService"));
            call.setTimeout(NCConstants.TIMEOUT);
            String total =(String) call.invoke("readNCPendingTotal", new Object[]{userPk, accountCode});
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
        try {
            Service service = new Service();
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new java.net.URL(url+"/user/services/ReadBusinessService"));
            call.setTimeout(NCConstants.TIMEOUT);
            // Uses the same readNCPeding operation as readPending, but sends the boolean has in
            // the second slot instead of a time.
            String[][] xml = (String[][])call.invoke("readNCPeding", new Object[]{userPk, has, accountCode});
            List<NCPendingOrMsg> ncPendingOrMsgList = null;
            if(xml!=null){
                ncPendingOrMsgList = new ArrayList<NCPendingOrMsg>();
                for(String[] strings : xml){
                    NCPendingOrMsg bean = new NCPendingOrMsg();
                    bean.setMessagePK(strings[0]);
                    bean.setTitle(strings[1]);
                    bean.setSentDate(DateUtil.format(new Date(Long.parseLong(strings[2])),"yyyy-MM-dd HH:mm:ss"));
                    bean.setSenderName(strings[3]);
                    bean.setType(strings[4]);
                    bean.setUserPK(strings[5]);
                    bean.setCorpPK(strings[6]);
                    // Rows are read up to column 6, so each row needs seven columns, and only rows
                    // with fewer than eight are kept. For example, a seven-column row is added and
                    // an eight-column row is skipped.
                    if(strings.length<8){
                        ncPendingOrMsgList.add(bean);
                    }
                }
            }
            return ncPendingOrMsgList;
        } catch (Exception e) {
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }
}
