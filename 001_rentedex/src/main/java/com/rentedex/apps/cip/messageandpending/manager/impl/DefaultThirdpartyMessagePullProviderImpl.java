/*
 * Pulls third-party messages for a list of accounts from a remote REST service and turns each
 * returned record into a MessageReceiveVo. The username and password are read from system
 * properties, the password is decoded with TextEncoder, and each value is then resolved against
 * the register code through CIPUtil.getParam before authenticating. A failed authentication
 * returns null. A blank service address, an exception or an empty response each return an empty
 * list.
 */
package com.rentedex.apps.cip.messageandpending.manager.impl;

import com.rentedex.apps.cip.api.message.ThirdpartyMessagePullProvider;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.TextEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultThirdpartyMessagePullProviderImpl extends ThirdpartyMessagePullProvider {
    private static Log LOGGER = LogFactory.getLog(DefaultThirdpartyMessagePullProviderImpl.class);
    /**
     * Path relative to the service address; the account list is posted here.
     */
    private static final String URI = "thirdpartymessage/pull/messagelist";

    @Override
    public String getRegisterCode() {
        return "defaultPullThirdpartyMessageImpl";
    }

    @Override
    protected List<MessageReceiveVo> pull(List<String> thirdAccountList, String registerCode, String... serviceURL) {
        try {
            // Only the first service address is used, and a blank one stops the pull before any
            // credentials are read.
            if (StringUtils.isBlank(serviceURL[0])) {
                LOGGER.warn("内置第三方消息抓取实现：" + registerCode + " " + serviceURL[0] + " 没有配置服务地址,请管理员检查配置");
                return new ArrayList(0);
            }
            LOGGER.info("内置第三方消息抓取实现：" + registerCode + " " + serviceURL[0]);
            String username = AppContext.getSystemProperty("cip.thirdparty.username");
            username = CIPUtil.getParam(username, registerCode);

            String password = TextEncoder.decode(AppContext.getSystemProperty("cip.thirdparty.password"));
            password = CIPUtil.getParam(password, registerCode);

            CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance(serviceURL[0]);

            CTPRestClient client = clientManager.getRestClient();
            // Authentication failure returns null, while every other failure path returns an empty
            // list, so callers must handle both results.
            if (!client.authenticate(username, password)) {
                LOGGER.warn("消息内置实现用户信息验证不通过！");
                return null;
            }

            // The response is expected to be a list of maps, one per message; a null response
            // skips the loop and ends in the empty list at the bottom.
            List<Map<String, Object>> map = (List) client.post(URI, thirdAccountList, List.class);
            if (null != map) {
                List<MessageReceiveVo> list = new ArrayList<MessageReceiveVo>();
                for (Map<String, Object> messageMap : map) {
                    MessageReceiveVo voOld = new MessageReceiveVo();
                    // The register code is written into each map before binding, so every VO
                    // records which provider produced it.
                    messageMap.put("thirdpartyRegisterCode", registerCode);
                    MessageReceiveVo vo = (MessageReceiveVo) ParamUtil.mapToBean(messageMap, voOld, false);
                    list.add(vo);
                }
                return list;
            }
        } catch (Exception e) {
            // Any exception, including one from a missing service-address element, is logged and
            // swallowed, and the caller gets an empty list.
            LOGGER.error(e.getMessage(), e);
        }
        return new ArrayList(0);
    }

}
