package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.message.dao.M3UserMessageDao;
import com.rentedex.apps.m3.message.enums.MessageClassifyEnum;
import com.rentedex.apps.m3.message.manager.IM3MessageManager;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.utils.M3MessageUtils;
import com.rentedex.apps.m3.message.utils.MessageUtil;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;
import com.rentedex.apps.m3.message.vo.MessageClassificationStatistical;
import com.rentedex.apps.m3.message.vo.MessageItem;
import com.rentedex.apps.m3.message.vo.PushMessage;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The member's messages as the mobile client lists them: grouped by M3 app id (a "category" here), unread
 * counts, read marks and deletes, over the message history.
 */
public class M3MessageManagerImpl implements IM3MessageManager {

    private static final Log LOG = LogFactory.getLog(M3MessageManagerImpl.class);

    private M3UserMessageDao m3UserMessageDao;
    private IM3PNSMsgSettingManager m3PNSMsgSettingManager;
    private OrgManager orgManager;

    @Override
    public boolean hasUnreadMessage(long userId) {
        return m3UserMessageDao.queryUnreadMessageByMemberIdAndTimeAfter(userId, 0) > 0;
    }

    /** The newest message of each message category, keyed by the category number; size 0 or less: all categories. */
    @Override
    public Map<String, UserHistoryMessage> getLastMessgeByCategory(long userId, int size) {
        Map<String, UserHistoryMessage> result = new LinkedHashMap<String, UserHistoryMessage>();
        for (UserHistoryMessage m : m3UserMessageDao.queryMessage(userId, null)) {
            String key = String.valueOf(m.getMessageCategory());
            if (!result.containsKey(key)) {
                if (size > 0 && result.size() >= size) {
                    break;
                }
                result.put(key, m);
            }
        }
        return result;
    }

    /** The unread count per M3 app id. */
    @Override
    public Map<String, Long> getCountByCategory(long userId) {
        Map<String, Long> result = new HashMap<String, Long>();
        for (MessageClassificationStatistical s : getUnreadMessageCount(userId)) {
            Long count = result.get(s.getAppId());
            result.put(s.getAppId(), (count == null ? 0L : count) + s.getUnreadCount());
        }
        return result;
    }

    @Override
    public List<MessageClassificationStatistical> getUnreadMessageCount(long userId) {
        return m3UserMessageDao.queryMessageCountByUser(false, userId);
    }

    @Override
    public List<MessageClassificationStatistical> getUnreadNewMessage() throws BusinessException {
        long userId = AppContext.currentUserId();
        return MessageUtil.convertClassification(getCountByCategory(userId), getLastMessgeByCategory(userId, 0));
    }

    /** Posts the messages to the push server's batch address; the server's answer code, -1 where it can't be reached. */
    @Override
    public int sendPushMessage(List<PushMessage> list) {
        String url = PNSPropertyUtils.getInstance().getM3URL(m3PNSMsgSettingManager);
        if (url == null || list == null || list.isEmpty()) {
            return -1;
        }
        PNSPropertyUtils property = PNSPropertyUtils.getInstance();
        M3HttpClient client = new M3HttpClient();
        client.setRequestUrl(url + property.getProperty("pns.server.namespase") + property.getProperty("pns.server.api.send") + "/batch", "POST");
        client.open();
        client.setRequestHeader("Content-Type", "application/json");
        client.addParameter(list, "UTF-8");
        try {
            return client.send();
        } catch (IOException e) {
            LOG.error("M3消息推送失败", e);
            return -1;
        } finally {
            client.close();
        }
    }

    @Override
    public boolean checkM3ServerIsAvailable(PNSPropertyUtils pnsPropertyUtils) {
        return pnsPropertyUtils.getM3URL(m3PNSMsgSettingManager) != null
                && Integer.valueOf(200).equals(testPnsService(new HashMap<String, Object>()).get("code"));
    }

    /** The messages of the member named by "userId", newest first, each as id, category, content, time and read flag. */
    @Override
    public List<Map<String, Object>> getUserHistoryMessage(Map<String, Object> listMap) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (UserHistoryMessage m : m3UserMessageDao.queryMessage(Long.parseLong(String.valueOf(listMap.get("userId"))), null)) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", m.getId());
            item.put("messageCategory", m.getMessageCategory());
            item.put("messageContent", m.getMessageContent());
            item.put("creationDate", m.getCreationDate());
            item.put("isRead", m.getIsRead());
            result.add(item);
        }
        return result;
    }

    /** The codes of the message classes the client shows. */
    @Override
    public List<Integer> getMessageClass() {
        List<Integer> result = new ArrayList<Integer>();
        for (MessageClassifyEnum e : new MessageClassifyEnum[] {MessageClassifyEnum.INTELLIGENT, MessageClassifyEnum.LEADERSHIP,
                MessageClassifyEnum.AT_ME, MessageClassifyEnum.APPLICATION, MessageClassifyEnum.TRACK}) {
            result.add(e.getCode());
        }
        return result;
    }

    @Override
    public Pagination<MessageItem> getUserMessageByClassifiy(String category, int currentPage, int pageSize) throws BusinessException {
        FlipInfo fi = new FlipInfo(currentPage, pageSize);
        m3UserMessageDao.queryMessagePage(AppContext.currentUserId(), categoryParams(category), fi);
        return MessageUtil.convertHistory(fi);
    }

    @Override
    public boolean deleteUserMessageByClassifiy(String category) throws BusinessException {
        return m3UserMessageDao.deleteUserMessageByAppId(AppContext.currentUserId(), category, categoryParams(category));
    }

    @Override
    public boolean markUserMessageByClassify(String category) throws BusinessException {
        return m3UserMessageDao.updateUnreadUserMessage(AppContext.currentUserId(), categoryParams(category));
    }

    /** The members who lead this member: the managers of the member's department. */
    @Override
    public List<Long> getUserManagerRolesByMemberID(Long userId) throws BusinessException {
        List<Long> result = new ArrayList<Long>();
        V3xOrgMember member = orgManager.getMemberById(userId);
        if (member != null && member.getOrgDepartmentId() != null) {
            for (V3xOrgMember m : orgManager.getMembersByDepartmentRole(member.getOrgDepartmentId(), OrgConstants.Role_NAME.DepManager.name())) {
                result.add(m.getId());
            }
        }
        return result;
    }

    @Override
    public boolean updateMessageStatusById(Long id) {
        return m3UserMessageDao.updateMessageStatusById(id);
    }

    /** Checks the push server: the one in params (type, serverIp, serverPort), else the one saved. */
    @Override
    public Map<String, Object> testPnsService(Map<String, Object> params) {
        Map<String, Object> args = new HashMap<String, Object>(params);
        if (args.get("serverIp") == null) {
            M3PnsServerVo server = m3PNSMsgSettingManager.getM3PnsServer();
            args.put("type", server.getType());
            args.put("serverIp", server.getIp());
            args.put("serverPort", server.getPort());
        }
        return m3PNSMsgSettingManager.checkM3Server(args);
    }

    /** The member's unread messages, all or those since after (milliseconds). */
    @Override
    public Map<String, Object> getUnreadMessageCountByMemberId(String memberId, String after) {
        long since = Strings.isBlank(after) ? 0 : Long.parseLong(after);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("count", m3UserMessageDao.queryUnreadMessageByMemberIdAndTimeAfter(Long.parseLong(memberId), since));
        return result;
    }

    /** How the client opens the message: its goto parameters, actionType ("0" read-only, "1" editable) and mobilePassURL. */
    @Override
    public Map<String, Object> getBusinessMessageData(String messageId) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        UserHistoryMessage message = DBAgent.get(UserHistoryMessage.class, Long.parseLong(messageId));
        if (message == null) {
            return result;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> gotoParams = (Map<String, String>) M3MessageUtils.getGotoParams(message);
        result.put("gotoParams", gotoParams);
        result.put("actionType", MessageUtil.messageReadonlyFilter(message) ? "0" : "1");
        result.put("mobilePassURL", gotoParams.get("entry"));
        return result;
    }

    /** The message categories of an M3 app id: each category that maps to it, or the number itself (a third-party app). */
    private static Map<String, Object> categoryParams(String appId) {
        List<Integer> categories = new ArrayList<Integer>();
        for (ApplicationCategoryEnum c : ApplicationCategoryEnum.values()) {
            if (appId.equals(AppUtils.getAppIdByCategory(c.getKey()))) {
                categories.add(c.getKey());
            }
        }
        if (categories.isEmpty()) {
            categories.add(Integer.parseInt(appId));
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("messageCategory", categories);
        return params;
    }

    public void setM3UserMessageDao(M3UserMessageDao m3UserMessageDao) {
        this.m3UserMessageDao = m3UserMessageDao;
    }

    public void setM3PNSMsgSettingManager(IM3PNSMsgSettingManager m3PNSMsgSettingManager) {
        this.m3PNSMsgSettingManager = m3PNSMsgSettingManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
}
