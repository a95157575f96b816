/*
 * Sends a department list to the cloud org sync endpoint and turns every failure into a
 * BusinessException with a readable message. It gets a fresh dev token, posts a JSON body with the
 * list under "data", and maps bad HTTP statuses to error tip resources. It then reads the success
 * flag and msg of the reply, and returns msg, or "" when msg is absent or the reply is blank.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.apps.formtalk.vo.FormtalkDeptVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FormtalkOrgUtil {

    /**
     * The logger is registered under FormtalkUtil's class, so these messages appear under that
     * category.
     */
    private final static Logger LOGGER = Logger.getLogger(FormtalkUtil.class);

    /**
     * 发送 组织机构信息
     *
     * @param dept
     * @throws BusinessException
     */
    public static String syncFormtalkOrg4V1(List<FormtalkDeptVO> dept) throws BusinessException {

        HttpClientUtil h = null;
        int status = 200;
        String msg = "";
        try {
            String syncUrl ="open/v1/org.do?method=synchronousOrg";
            String token = FormtalkIntegrateUrlUtil.getFormtalkToken("");
            String url = FormtalkIntegrateUrlUtil.getformtalkurl(AppContext.getSystemProperty(FormtalkContants.EURLKEY), syncUrl + "&devToken=" + token);
            // This timeout value, 50000, is ten times the one httpGet uses.
            h = new HttpClientUtil(50000);
            // the dev token is left out of the log
            LOGGER.info("formtalk地址：" + StringUtils.substringBefore(url, "&devToken="));
            h.open(url.toString(), "post");
            h.setRequestHeader("Content-Type", "application/json");
            // This serialized string is only logged. The body actually sent is the map below,
            // which wraps dept under "data".
            String json = JSONUtil.toJSONString(dept);
            LOGGER.info("synchronousOrgJson:"+json);
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("data",dept);
            h.setRequestBodyJson(map);
            status = h.send();
            // 404 and 500 each get their own tip key, and any other status that is not 200 gets
            // tip 7. These exceptions are caught below and rethrown with their message.
            if (status == 404) {
                throw new BusinessException(ResourceUtil.getString(FormtalkContants.REASOUCEKEY + status));
            } else if (status == 500) {
                throw new BusinessException(ResourceUtil.getString(FormtalkContants.REASOUCEKEY + status));
            } else if (status != 200) {
                LOGGER.error("同步formtalk出错，网络不通：" + status);
                throw new BusinessException(ResourceUtil.getString(FormtalkContants.REASOUCEKEY + "7"));
            }
            String rs = h.getResponseBodyAsString("UTF-8");
            LOGGER.info("synchronousOrgRS:" + rs);
            // A blank reply counts as success. A success flag of false throws with msg, while a
            // missing flag passes, because isFalse(null) is false.
            if (StringUtils.isNotBlank(rs)) {
                Map<String, Object> formtalkReturnDataMap = (Map<String, Object>) JSONUtil.parseJSONString(rs,Map.class);
                if(BooleanUtils.isFalse((Boolean) formtalkReturnDataMap.get("success"))){
                    throw new BusinessException((String)formtalkReturnDataMap.get("msg"));
                }
                msg = formtalkReturnDataMap.get("msg") == null ? "" : String.valueOf(formtalkReturnDataMap.get("msg"));

            }
        } catch (Exception e) {
            // status still holds 200 here if send never returned. A ConnectException maps to tip
            // 404 and "Read timed out" maps to the service-busy resource. Any other non-blank
            // message is kept as it is, and otherwise tip 6 is used.
            LOGGER.error("同步formtalk出错，请联系系统管理员检查：" + status, e);
            if (e instanceof ConnectException) {
                throw new BusinessException(ResourceUtil.getString(FormtalkContants.REASOUCEKEY + "404"));
            } else if (StringUtils.isNotBlank(e.getMessage())) {
                if("Read timed out".equalsIgnoreCase(e.getMessage())){
                    throw new BusinessException(ResourceUtil.getString("formtalk.exception.servicebusy"));
                }
                throw new BusinessException(e.getMessage());
            } else {
                throw new BusinessException(ResourceUtil.getString(FormtalkContants.REASOUCEKEY + "6"));
            }
        } finally {
            if (h != null) {
                h.close();
            }
        }
        return msg;
    }

}
