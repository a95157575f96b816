/*
 * Template for pulling third-party messages in bulk. startPull checks that the subclass returns a
 * register code, looks up the bound users for the given system code, registers them with the
 * shared pull thread pool, calls the subclass's pull, fills in any missing register code on the
 * returned messages and queues them in the same pool. The user mapper comes lazily from the
 * application context and is cached in a static field shared by every subclass. Any exception
 * after the code check is logged, not thrown.
 */
package com.rentedex.apps.cip.api.message;

import com.rentedex.apps.cip.binding.manager.ThirdpartyUserMapperManager;
import com.rentedex.apps.cip.messageandpending.manager.ThirdpartMessagePullThreadPool;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * <ul>
 * 第三方消息拉取接口，
 * <li>在startPull方法中，步骤如下：
 * <li>首先通过getRegisterCode获取第三方系统编码，若为空，则结束执行。
 * <li>根据第三方系统编码获取绑定用户，并将用户添加至拉取线程池。
 * <li>通过pull方法获得第三方消息，并将消息添加至拉取线程池。
 * </ul>
 */
public abstract class ThirdpartyMessagePullProvider {
    private static final Log LOG = CtpLogFactory.getLog(ThirdpartyMessagePullProvider.class);

    /**
     * Static, so the first startPull on any subclass fills it and later calls reuse it.
     */
    private static ThirdpartyUserMapperManager mapper = null;

    /**
     * 具体拉取消息实现
     * @param userList 用户集合
     * @param systemCode 系统编码
     * @param serviceURL 用户可选的服务器路径
     * @return 消息推送实体
     */
    protected abstract List<MessageReceiveVo> pull(List<String> userList, String systemCode, String... serviceURL);

    /**
     * 回调接口,用于第三方编写获得code的代码
     * @return 第三方消息系统编码
     */
    public abstract String getRegisterCode();

    /**
     * 开始拉取消息
     * @param systemCode 系统编码
     * @param serviceURL 用户可选的服务器路径
     */
    public void startPull(String systemCode, String... serviceURL) {
        // Only the subclass's own code is tested here; the lookup below uses the systemCode
        // argument instead.
        if (StringUtils.isBlank(getRegisterCode())) {
            LOG.warn("警告：ThirdpartyMessagePullProvider返回注册系统编码为空");
            return;
        }

        try {
            if (mapper == null) {
                mapper = (ThirdpartyUserMapperManager) AppContext.getBean("thirdpartyUserMapperManager");
            }

            List<String> users = mapper.getAllUserMapperByRegisterId(systemCode);
            // Users go to the pool before pull runs, so they are registered even when pull returns
            // nothing or throws.
            ThirdpartMessagePullThreadPool.getInstance().addNeedUsers(users);
            List<MessageReceiveVo> messageList = pull(users, systemCode, serviceURL);

            // A null or empty result ends the call without queueing anything.
            if (messageList != null && messageList.size() > 0) {
                for (MessageReceiveVo messageReceiveVo : messageList) {
                    // A message pulled for system "A" with a blank register code leaves this loop
                    // carrying "A"; a message with a non-blank code keeps it.
                    if (Strings.isBlank(messageReceiveVo.getThirdpartyRegisterCode())) {
                        messageReceiveVo.setThirdpartyRegisterCode(systemCode);
                    }
                }
                callBack(messageList);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private void callBack(List<MessageReceiveVo> messageList) {
        ThirdpartMessagePullThreadPool.getInstance().addThirdMessages(messageList);
    }
}
