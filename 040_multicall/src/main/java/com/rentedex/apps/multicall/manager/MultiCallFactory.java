/*
 * Calls the conference service's HTTP API for three actions: registering a company, changing its
 * status and getting a meeting link. Each method posts a form string with the action, the company
 * id, a 14-digit call time and an MD5 signature of the company id plus *&* plus that time. It then
 * parses the JSON reply and treats code 1 as success. Any failure, including the method's own
 * BusinessException, is caught and rethrown as a new BusinessException carrying only the message.
 */
package com.rentedex.apps.multicall.manager;

import com.rentedex.apps.multicall.util.MultiCallUtils;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;

public class MultiCallFactory {
    private static MultiCallFactory instance;
    private static Log log = CtpLogFactory.getLog(MultiCallFactory.class);

    /**
     * Read once when the class loads, so later changes to the multicall.url property are not
     * picked up; every action posts to this one endpoint.
     */
    private static String url = SystemProperties.getInstance().getProperty("multicall.url", "http://meeting.example/api/agent_api.php");

    private MultiCallFactory() {

    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; the class
     * holds no per-instance state.
     */
    public static MultiCallFactory getInstance() {
        if (instance == null) {
            instance = new MultiCallFactory();
        }
        return instance;
    }

    /**
     * 注册合作公司，请求参数：
     * action=registerCompany
     * company_id ....合作公司提供的唯一编号
     * company_name ...合作公司提供的名字
     * call_time 调用时间精确到秒,格式为 yyyyMMddHHmmss
     * signature 签名，由 company_id+"*&*"+call_time 计算 MD5 得到
     * <p/>
     * 注册成功后返回 jsh_cid（创建的企业id）。
     *
     * @param companyId
     * @param companyName
     * @return jsh_cid
     * @throws BusinessException
     */
    public String registerCompany(String companyId, String companyName) throws BusinessException {
        String action = "registerCompany";
        String callTime = DateUtil.format(new Date(), "yyyyMMddHHmmss");
        try {
            String signature = MultiCallUtils.getMD5((companyId + "*&*" + callTime).getBytes("UTF-8"));
            // Only company_name is URL-encoded; company_id and the signature go in as they are.
            String content = "action="+action + "&company_id="+companyId + "&company_name="+URLEncoder.encode(companyName, "UTF-8") + "&call_time="+callTime + "&signature="+signature;
            String returnVal = MultiCallUtils.sendHttpRequest(content, url);
            Map<String, Object> jo = (Map<String, Object>) JSONUtil.parseJSONString(returnVal);
            Object code = jo.get("code");
            // String.valueOf lets both a numeric 1 and a string "1" count as success, while a
            // missing code becomes "null" and fails. On failure, code_msg is decoded with
            // ascii2native before it becomes the message.
            if (!"1".equals(String.valueOf(code))) {
                String msg = (String) jo.get("code_msg");
                throw new BusinessException(MultiCallUtils.ascii2native(msg));
            } else {
                log.info("创建成功！");
                return (String) jo.get("jsh_cid");
            }
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * 停用合作公司，第三方接口管理用户是否可用
     * @param companyId
     * @param status
     * @throws BusinessException
     */
    public void setCompanyStatus(String companyId, int status) throws BusinessException {
        String action = "setCompanyStatus";
        String callTime = DateUtil.format(new Date(), "yyyyMMddHHmmss");
        try {
            String signature = MultiCallUtils.getMD5((companyId + "*&*" + callTime).getBytes("UTF-8"));
            String content = "action="+action + "&company_id="+companyId + "&status="+status + "&call_time="+callTime + "&signature="+signature;
            String returnVal = MultiCallUtils.sendHttpRequest(content, url);
            // Here the whole reply passes through ascii2native before parsing, so code_msg needs
            // no separate decoding.
            returnVal = MultiCallUtils.ascii2native(returnVal);
            Map<String, Object> jo = (Map<String, Object>) JSONUtil.parseJSONString(returnVal);
            Object code = jo.get("code");
            if (!"1".equals(String.valueOf(code))) {
                String msg = (String) jo.get("code_msg");
                throw new BusinessException(msg);
            } else {
                log.info("更新状态成功！");
            }
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * 会议跳转·获取会议链接
     * @param companyId
     * @param userName
     * @param userPhone
     * @return meeting_url
     * @throws BusinessException
     */
    public String inMeeting(String companyId, String userName, String userPhone) throws BusinessException {
        String action = "inMeeting";
        String callTime = DateUtil.format(new Date(), "yyyyMMddHHmmss");
        // The role is fixed at 3 for every meeting link request.
        String userRole = "3";
        try {
            String signature = MultiCallUtils.getMD5((companyId + "*&*" + callTime).getBytes("UTF-8"));
            // A null userPhone becomes the text null before encoding. A null userName makes
            // URLEncoder.encode throw, and the catch below rewraps that exception.
            String content = "action="+action + "&company_id="+companyId + "&user_name="+URLEncoder.encode(userName, "UTF-8")+ "&user_phone="+URLEncoder.encode(String.valueOf(userPhone), "UTF-8")+ "&user_role="+userRole+"&call_time="+callTime + "&signature="+signature;
            String returnVal = MultiCallUtils.sendHttpRequest(content, url);
            Map<String, Object> jo = (Map<String, Object>) JSONUtil.parseJSONString(returnVal);
            Object code = jo.get("code");
            if ("1".equals(String.valueOf(code))) {
                log.info("创建成功！");
                return (String) jo.get("meeting_url");
            } else if ("2".equals(String.valueOf(code))) {
                return null;
            } else {
                String msg = (String) jo.get("code_msg");
                throw new BusinessException(MultiCallUtils.ascii2native(msg));
            }
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
    }
}
