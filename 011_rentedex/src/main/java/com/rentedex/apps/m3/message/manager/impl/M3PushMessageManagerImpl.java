/*
 * Filters user messages and pushes the ones that pass to mobile devices, either through the
 * RongYun channel of the zx plugin or as one HTTP batch to a configured push server. sendMessage
 * drives the path: it checks that a push backend is reachable, then runs each message through the
 * account-level switch check and the user's reminder settings, turns the user's registered device
 * channels into M3PushMessage objects, and routes them. Each dropped or sent message adds an
 * M3PnsMessageLog to one shared list, which is queued for storage only when the log switch config
 * reads push_log_open. Collaborators are injected through setters and must be set before
 * sendMessage runs.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.cip.enums.LinkEnableEnum;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.manager.IM3MessageManager;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.manager.IM3PnsConfigManager;
import com.rentedex.apps.m3.message.manager.IM3PnsMessageLogManager;
import com.rentedex.apps.m3.message.manager.M3MsgSwitchManager;
import com.rentedex.apps.m3.message.manager.M3PushLogManager;
import com.rentedex.apps.m3.message.manager.M3PushMessageManager;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.apps.m3.message.po.PnsConfig;
import com.rentedex.apps.m3.message.utils.M3PnsMessageLogUtils;
import com.rentedex.apps.m3.message.utils.MessageStatusEnum;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.M3MsgSwitchVo;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;
import com.rentedex.apps.m3.message.vo.M3PushMessage;
import com.rentedex.apps.m3.message.vo.MessageEums;
import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.apps.uc.api.ZxApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless apart from the injected managers, so one instance can serve concurrent sendMessage
 * calls as long as the collaborators allow it; all per-call state lives in local lists.
 */
public class M3PushMessageManagerImpl implements M3PushMessageManager {
    private final static Log logger = LogFactory.getLog(M3PushMessageManagerImpl.class);
    /**
     * Keys read from each appList entry of a user's settings JSON by paresAppListSwitch.
     */
    private static final String JSON_KEY_NAME_APPID = "appId";
    private static final String JSON_KEY_NAME_STATUS = "status";
    private static final String JSON_KEY_NAME_BODYTYPE = "bodyType";
    private static final String JSON_KEY_NAME_CHILD_CLASSIFY = "childClassify";
    private static final String REGISTER_DEVICE_PNS_BAIDU = "baidu";
    private static final String REGISTER_DEVICE_PNS_XIAOMI = "xiaomi";
    private static final String REGISTER_DEVICE_PNS_HUAWEI = "huawei";
    /**
     * Service provider tag given to messages routed to RongYun by addMessageToPnsWork.
     */
    private static final String REGISTER_DEVICE_PNS_RONGYUN = "rongyun";
    /**
     * Service provider tag written on the NO_REGIST log when a receiver has no device
     * registration.
     */
    private static final String REGISTER_DEVICE_PNS_HTTP = "M3";
    /**
     * Values of the pns.log.item.switch config item; only the open value turns log storage on, and
     * a missing item or any other value leaves it off.
     */
    private static final String MESSAGE_PUSH_LOG_SAVE_OPEN = "push_log_open";
    private static final String MESSAGE_PUSH_LOG_SAVE_CLOSE = "push_log_close";
    /**
     * Supplies the push server address used by getPushUrl.
     */
    private IM3PNSMsgSettingManager m3PNSMsgSettingManager;
    /**
     * Looks up a user's registered device channels (PnsConfig) by member id.
     */
    private IM3PnsConfigManager m3PnsConfigManager;
    private ZxApi zxApi;
    private M3ConfigManager m3ConfigManager;
    private IM3MessageManager m3MessageManager;
    private OrgManager orgManager;
    private IM3PnsMessageLogManager m3PnsMessageLogManager;
    /**
     * Account-level message switches consulted by checkSystemMessageSettings.
     */
    private M3MsgSwitchManager m3MsgSwitchManager;
    /**
     * Receives the finished log list through putQueue at the end of sendMessage.
     */
    private M3PushLogManager m3PushLogManager;
    /**
     * Optional; when null, isNCReadOnly returns false for NC (appId 101) messages.
     */
    private NCMobileApi ncMobileApi;
    
    @Override
    public void sendMessage(Message[] messages) throws BusinessException {
        // 待推送消息
        List<M3PushMessage> awaitSendMessage = new ArrayList<M3PushMessage>(10);
        // Collects messages that must go over HTTP while RongYun is the active channel, for
        // receivers whose RongYun state is not 0.
        List<M3PushMessage> m3PushMessages = new ArrayList<M3PushMessage>(0);
        // 记录下推送结果
        List<M3PnsMessageLog> logs = new ArrayList<M3PnsMessageLog>(10);
        // The log switch decides whether any log collected in this call is stored; when it is off,
        // logs are still built but discarded.
        M3ConfigItem m3ConfigItem = m3ConfigManager.getConfigItem("pns.log.config.group", "pns.log.item.switch");
        Boolean isBatchSaveLog = false;
        if (m3ConfigItem == null) {
            isBatchSaveLog = false;
        } else if (MESSAGE_PUSH_LOG_SAVE_OPEN.equals(m3ConfigItem.getConfigValue())) {
            isBatchSaveLog = true;
        } else if (MESSAGE_PUSH_LOG_SAVE_CLOSE.equals(m3ConfigItem.getConfigValue())) {
            isBatchSaveLog = false;
        }
        // M3服务器关闭状态会做记录日志 其他情况不小
        if (!checkM3ServerIsAvailable()) {
            if (isBatchSaveLog) {
                logs.add(M3PnsMessageLogUtils.getErrorLog(MessageStatusEnum.PUSH_SERVICE_DISABLED, MessageStatusEnum.PUSH_SERVICE_DISABLED.getName()));
                m3PnsMessageLogManager.addLogByBatch(logs);
            }
            return;
        }
        for (Message message : messages) {
            if (message == null) {
                continue;
            }

            // Every later step dereferences the receiver, so messages without one are skipped with
            // only an error in the server log and no push log.
            if (message.getReceiverMember() ==null){
                logger.error("==================Message：message.getReceiverMember()==null");
                continue;
            }
            long memberId = message.getReceiverMember().getId();
            // The category is mapped to an appId once here; the same mapping is repeated inside
            // the helpers for switch keys and read-only flags.
            String appId = AppUtils.getAppIdByCategory(message.getCategory());
            // 单位的系统消息开关判断
            if (!checkSystemMessageSettings(appId, message)) {
                M3PnsMessageLog log = M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.NOT_OPEN_SYSTEM_NOTIFICATION, MessageStatusEnum.NOT_OPEN_SYSTEM_NOTIFICATION.getName());
                logs.add(log);
                continue;
            }
            // 用户设置中的是否开启消息提醒开关等消息判断
            if (!checkUserMessageSetting(memberId, appId, message)) {
                M3PnsMessageLog log = M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.NOT_OPEN_NOTIFICATION, MessageStatusEnum.NOT_OPEN_NOTIFICATION.getName());
                logs.add(log);
                continue;
            }

            // A null config means the receiver never registered a device; addMessage then records
            // NO_REGIST instead of building messages.
            PnsConfig config = this.m3PnsConfigManager.findConfigByUserId(String.valueOf(memberId));
            // Passes null user push settings, so ring and shake stay at their defaults. In the
            // non-RongYun case the returned list is awaitSendMessage itself, and m3PushMessages is
            // read only in the RongYun branch below.
            List<M3PushMessage> pushMessages =  addMessageToPnsWork(message, config, null, awaitSendMessage, logs);
            if (pushMessages != null) {
                m3PushMessages.addAll(pushMessages);
            }
        }

        //把消息推送给融云，并记录消息日志
        if(checkUCRongYunAvailable()){
            //发送给融云
            sendBatchToRongYun(awaitSendMessage, logs);
            // 如果有走http请求发送给A8的进行
            if (m3PushMessages != null && !m3PushMessages.isEmpty()) {
                if(m3PushMessages.size() > 0){
                    // getPushUrl may add a config-disabled error log and return null, in which
                    // case sendBatch logs each message as config-disabled instead of sending.
                    sendBatch(getPushUrl(logs), m3PushMessages, logs);
                }
            }
        }else{
            // 按顺序一次性推送消息
            sendBatch(getPushUrl(logs), awaitSendMessage, logs);
        }
        //队列存储日志
        if (isBatchSaveLog) {
            // Logs are queued for storage and not written in this call.
            m3PushLogManager.putQueue(logs);
        }
    }

    /**
     * Sends one RongYun call per message, each to its single receiver, and appends one log per
     * message: SEND for result code 200, ERROR carrying the code for anything else.
     */
    private void sendBatchToRongYun(List<M3PushMessage> awaitSendMessage, List<M3PnsMessageLog> logs) {
        for(M3PushMessage message:awaitSendMessage){
            String sendId = message.getSendId();
            String[] toIds = {message.getToId()};
            String pushData = buildPushData(message);
            // The content is passed twice and pushData twice, followed by "0" and four zero
            // arguments.
            int resultCode = zxApi.publishMobilePrivateDonotPush(sendId, toIds, message.getContent(), pushData, message.getContent(), pushData, "0", 0, 0, 0, 0);
            if(resultCode == 200){
                logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.SEND, "RongYun Send Success 200"));
            }else{
                logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.ERROR, "RongYun Send Error ResultCode:" + resultCode));
            }
        }
    }
    
    /**
     * Serialises the fields a device needs to open the message into a JSON object string with the
     * keys messageId, appId, readOnly, serverId and ext.
     */
    private String buildPushData(M3PushMessage message) {
        Map<String, Object> options = new HashMap<>();
        options.put("messageId",message.getUserMessageId());
        options.put("appId",message.getAppId());
        options.put("readOnly",message.getReadOnly());
        options.put("serverId",message.getServerId());
        options.put("ext",message.getExtValue());
        return JSONUtil.toJSONString(options);
    }
    
    /**
     * 检测UC是否可用
     * @return
     */
    private boolean checkUCRongYunAvailable() {
        // RongYun counts as available only when the zx plugin is installed, zxApi is injected, the
        // cached uc_Channel value equals "rong" ignoring case, and business push is open. Any
        // failing condition sends all traffic down the HTTP path.
        if (!AppContext.hasPlugin("zx")) {
            return false;
        }
        if(this.zxApi == null){
            return false;
        }
    	String channel = zxApi.getUcRongCacheValue("uc_Channel");
        if (channel != null && "rong".equals(channel.toLowerCase()) && zxApi.isOpenBusinessPush()) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取每人的单个消息推送设置
     * @param m3PNSMsgSettings
     * @param settingName
     * @return
     */
    private Map<String, Object> getUserSettings(M3PNSMsgSettings m3PNSMsgSettings, String settingName) {
        // The content must be non-blank, not the text "null", and start with '{' and end with '}'
        // before it is parsed; anything else yields null and the callers fall back to defaults.
        // The returned map is the whole top-level object parsed from the content.
        if (m3PNSMsgSettings != null) {
            String settingsContent = m3PNSMsgSettings.getSettingContent();
            if (settingsContent != null && !"".equals(settingsContent.trim()) && !"null".equals(settingsContent.trim()) && settingsContent.charAt(0) == '{' && settingsContent.charAt(settingsContent.length() - 1) == '}') {
                return (Map<String, Object>)JSONUtil.parseJSONString(settingsContent);
            }
        }
        return null;
    }
    
    /**
     * Returns 1 when there are no parsable settings; otherwise reads "ring" from the top-level map
     * as an Integer, so a missing or non-integer value fails at the cast or unboxing.
     */
    private int getRing(M3PNSMsgSettings m3PNSMsgSettings) {
        Map<String, Object> mainSettings = this.getUserSettings(m3PNSMsgSettings, "main");
        if (mainSettings != null) {
            return (Integer)mainSettings.get("ring");
        }
        return 1;
    }
    
    /**
     * Same lookup as getRing but for "shake", with the same default of 1.
     */
    private int getShake(M3PNSMsgSettings m3PNSMsgSettings) {
        Map<String, Object> mainSettings = this.getUserSettings(m3PNSMsgSettings, "main");
        if (mainSettings != null) {
            return (Integer)mainSettings.get("shake");
        }
        return 1;
    }
    
    /**
     * Ring and shake are always set to 1 here, whatever settings object is passed. The sender and
     * receiver ids become the from and to ids used by the RongYun call.
     */
    private M3PushMessage pushMessage(Message message, PnsConfig config, M3PNSMsgSettings m3PNSMsgSettings, String channelId, String serviceProvider) {
        M3PushMessage pushMessage = getPushMessage(message, config, channelId, serviceProvider);
        pushMessage.setRing(1);
        pushMessage.setShake(1);
        pushMessage.setSendId(String.valueOf(message.getSenderMemberId()));
        pushMessage.setToId(String.valueOf(message.getReceiverMember().getId()));
        return pushMessage;
    }
    
    // 这里汇集不同的推送消息
    private List<M3PushMessage> addMessageToPnsWork(Message message, PnsConfig config, M3PNSMsgSettings m3PNSMsgSettings, List<M3PushMessage> awaitSendMessage, List<M3PnsMessageLog> logs) {
        if(checkUCRongYunAvailable()){
            int state = zxApi.getRongState(String.valueOf(message.getReceiverMember().getId()));
            if (state == 0) {
                //给融云推消息
                awaitSendMessage.add(pushMessage(message, config, m3PNSMsgSettings, null, REGISTER_DEVICE_PNS_RONGYUN));
                //由于已给融云推送，这里就不用给HTTP重复推送了
                return null;
            } else {
                // 如果不是0，那么走普通的通道
            	return addMessage(message, config,  m3PNSMsgSettings, logs);
            }
        }else{
            awaitSendMessage.addAll(addMessage(message, config,  m3PNSMsgSettings, logs));
            return awaitSendMessage;
        }
    }

    /* 格式化消息发送集合 */
    private List<M3PushMessage> addMessage(Message message, PnsConfig config, M3PNSMsgSettings m3PNSMsgSettings, List<M3PnsMessageLog> logs){
    	//取出消息发送列表
    	List<M3PushMessage> awaitSendMessage = new ArrayList<M3PushMessage>(0);
    	if (config != null) {
            String baiduChannelId = config.getBaiduChannelId();
            String huaweiChannelId = config.getHuaweiChannelId();
            String miChannelId = config.getMiChannelId();
            // 如果注册地址设备信息有百度ChannelID存在，进行百度推送
            if (!StringUtils.isBlank(baiduChannelId)) {
                //OPPO  VIVO  走百度推送通道
                if("vivo".equals(config.getDeviceFirm()) || "oppo".equals(config.getDeviceFirm())){
                    awaitSendMessage.add(pushMessage(message, config, m3PNSMsgSettings, baiduChannelId, config.getDeviceFirm()));
                }else{
                    awaitSendMessage.add(pushMessage(message, config, m3PNSMsgSettings, baiduChannelId, "baidu"));
                }
            }
            // 华为
            if (!StringUtils.isBlank(huaweiChannelId)) {
                awaitSendMessage.add(pushMessage(message, config, m3PNSMsgSettings, huaweiChannelId, "huawei"));
            }
            // 如果注册地址设备信息有小米ChannelID存在，进行小米推送
            if (!StringUtils.isBlank(miChannelId)) {
                awaitSendMessage.add(pushMessage(message, config, m3PNSMsgSettings, miChannelId, "xiaomi"));
            }

        } else {
            // 记录一个M3推送的日志
            M3PnsMessageLog log = M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.NO_REGIST, MessageStatusEnum.NO_REGIST.getName());
            log.setServiceProvider(REGISTER_DEVICE_PNS_HTTP);
            logs.add(log);
        }
        
        return awaitSendMessage;
    }

    /**
     * Decides the boolean that getPushMessage turns into the readOnly status. A null or "0" appId
     * gives false. Messages from a real sender (non-null, id not 2) go through the link-type
     * rules; messages with no sender or sender id 2 go through the appId rules.
     */
    private boolean gerReadOnly(Message message) {
        String linkType = message.getLinkType();
        String appId = AppUtils.getAppIdByCategory(message.getCategory());
        if (appId == null || "0".equals(appId)) {
            return false;
        }
        if (message.getSenderMember() != null && message.getSenderMember().getId() != 2) {
            // parseInt maps a non-numeric appId to 0, which matches no case and falls through to
            // the link-type checks.
            switch (parseInt(appId)) {
                case 5:
                case 12:
                case 14:
                // For these four appIds, only the four audit link types return true; every other
                // link type returns false without reaching the general link-type list.
                case 26: {
                	// 增加消息穿透
                    if("message.link.office.stockN.audit".equals(linkType)){//库存管理新建:入库单/出库单审批通过/拒绝
                        return true;
                    }else if("message.link.office.assetN.audit".equals(linkType)){//固定资产新建及卡片领用流程审核
                        return true;
                    }else if("message.link.office.bookN.audit".equals(linkType)){//预约详情页面
                        return true;
                    }else if("message.link.office.autoN.audit".equals(linkType)){//打开用车单详情页面
                        return true;
                    }
                    return false;
                }
                case 101: {
                    return this.isNCReadOnly(message);
                }
            }
            // For other appIds, a non-empty link type returns true unless it is one of the ten
            // listed types; an empty or null link type falls through to false.
            if (linkType != null && !"".equals(linkType)) {//只读权限
                if ("message.link.doc.folder.open".equals(linkType)) {//全文检索
                    return false;
                }
                if ("message.link.edoc.supervise.detail".equals(linkType)) {//督办
                    return false;
                }
                if ("message.link.exchange.send".equals(linkType)) {//待发送
                    return false;
                }
                if ("message.link.mt.room_perm".equals(linkType)) {//会议室申请单审批
                    return false;
                }
                if ("message.link.col.supervise".equals(linkType)) {
                    return false;
                }
                if ("message.link.mt.summary".equals(linkType)) {//待会议纪要
                    return false;
                }
                if ("message.link.exchange.receive".equals(linkType)) {//待签收
                    return false;
                }
                if ("message.link.exchange.receive.hasten".equals(linkType)) {//签收督办
                    return false;
                }
                if ("message.link.formtrigger.msg.flow".equals(linkType)) {//表单触发流程版本枚举
                    return false;
                }
                if ("message.link.exchange.register.pending".equals(linkType)) {//待登记
                    return false;
                }
                return true;
            }

        } else {
            // Unlike the branch above, this parses appId directly, so a non-numeric appId throws
            // NumberFormatException here.
            int appid = Integer.parseInt(appId);
            if (AppUtils.isThirdApp(appid)) {
                // For third-party apps, element 4 of the link params holds the enable flag; it
                // must exist or the array access fails.
                String[] params = message.getLinkParams();
                String isReadOnly = params[4];
                // NumberUtils.toInt turns a missing or non-numeric flag into 0 before the
                // comparison.
                if (NumberUtils.toInt(isReadOnly) == LinkEnableEnum.NO.getKey()) {
                    return true;
                }
            }
            if (101 == appid) {
                return this.isNCReadOnly(message);
            }
            // 系统消息默认可以穿透
            if(appid < 2000){
            	return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for input that isNumber rejects; digit-only input goes to Integer.parseInt
     * unchanged, so a value beyond the int range still throws.
     */
    private int parseInt(String str) {
        return Integer.parseInt(isNumber(str) ? str : "0");
    }

    private boolean isNumber(String str) {
        if (str == null) {
            return false;
        }
        // The pattern accepts digit-only strings, including the empty string, since '*' allows
        // zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
    
    /**
     * Fills the fields every channel needs: appId, content, readOnly status, server id, localised
     * title and the user history message id as a string. The channel id and provider come from the
     * caller; device details come from config when it is present.
     */
    private M3PushMessage getPushMessage(Message message, PnsConfig config, String channelId, String serviceProvider) {
        String appId = AppUtils.getAppIdByCategory(message.getCategory());
        long userHistoryMessageId = message.getUserHistoryMessageId();
        String userMessageId = String.valueOf(userHistoryMessageId);
        boolean readOnly = gerReadOnly(message);
        M3PushMessage pushMessage = new M3PushMessage();
        pushMessage.setAppId(appId);
        pushMessage.setContent(message.getContent());
        pushMessage.setReadOnly(MessageEums.ReadOnlyStatus.readOnly(readOnly).getStatus());
        pushMessage.setServerId(M3AppContextUtils.getServerIdentifier());
        pushMessage.setChannelId(channelId);
        pushMessage.setServiceProvider(serviceProvider);
        // The title is the same for every message, read from the m3.pns.title resource.
        pushMessage.setTitle(ResourceUtil.getString("m3.pns.title"));
        pushMessage.setUserMessageId(userMessageId);

        if (config != null) {
            pushMessage.setDeviceFirm(config.getDeviceFirm());
            pushMessage.setDeviceType(config.getDeviceType());
            pushMessage.setDeviceId(config.getDeviceId());
        }
        
        V3xOrgMember sendMember = message.getSenderMember();
        if (sendMember != null) {
            pushMessage.setSendMember(sendMember.getName());
        }
        V3xOrgMember receiverMember = message.getReceiverMember();
        if (receiverMember != null) {
            pushMessage.setReceiverMember(receiverMember.getName());
        }
        
        return pushMessage;
    }
    
    /**
     * A null settings object or content that is not a JSON object means no preferences are set,
     * and the message is allowed. Otherwise the message must fall inside the time window, the main
     * switch must be 1, and the appList switch for this message's key must be exactly 1.
     */
    private boolean checkUserSettings(Message message, M3PNSMsgSettings m3PNSMsgSettings) {
        String userAppSwitchKey = getAppSwitchKey(message);
        //从数据库中读取到有这个人的设置数据
        if (m3PNSMsgSettings != null) {

            // 检查推送开启时间段
            Date msgCreateDate = message.getCreateDate();
            if (!checkDate(msgCreateDate, m3PNSMsgSettings.getStartDate(), m3PNSMsgSettings.getEndDate())) {
                return false;
            }
            // 获取用户的设置内容
            String settingsContent = m3PNSMsgSettings.getSettingContent();
            if (settingsContent != null && !"".equals(settingsContent.trim()) && !"null".equals(settingsContent.trim()) && settingsContent.charAt(0) == '{' && settingsContent.charAt(settingsContent.length() - 1) == '}') {
                // 解析到应用具体配置页面中
                Map<String, Integer> appSwitch = new HashMap<String, Integer>();
                Map<String, Object> settingsJson = (Map<String, Object>)JSONUtil.parseJSONString(settingsContent);
                // settingsJson must contain a "main" object holding an integer mainSwitch;
                // isOpenSwitch unboxes it, so a missing value throws rather than returning false.
                Map<String, Object> mainJson = (Map<String, Object>)settingsJson.get("main");
                // 检查总开关是否关闭
                if (!this.isOpenSwitch(mainJson, "mainSwitch")) {
                    return false;
                } else {
                    // A missing appList leaves the map holding only "1"→1 from paresAppListSwitch,
                    // so only messages keyed "1" pass.
                    appSwitch.putAll(paresAppListSwitch((List)settingsJson.get("appList")));
                    // 确认用户消息是否允许推送
                    if (!isOpenUserAppSwitch(appSwitch, userAppSwitchKey)) {
                        return false;
                    }
                }
                // 消息没被拦截
                return true;
            } else {
                // 用户未设置详细配置，默认开启全部配置
                return true;
            }
        } else {
            // 用户没有设置配置，默认开启
            return true;
        }
    }
    
    // 判断消息是否在推送的日期段内
    private boolean checkDate(Date msgDate, String startDate, String endDate) {
        // Formats the message time to HH:mm:ss and parses it back, so only the time of day is
        // compared, with both bounds inclusive. For example, with the window 08:00:00 to 22:00:00,
        // a message at 23:15:00 gives false and one at 22:00:00 gives true.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            long msgDateTime = format.parse(format.format(msgDate)).getTime();
            long startDateTime = format.parse(startDate).getTime();
            long endDateTime = format.parse(endDate).getTime();
            if (msgDateTime < startDateTime || msgDateTime > endDateTime) {
                // 不在规定的推送日期段内，不推送
                return false;
            }
        } catch (ParseException e) {
            logger.error(e);
            return false;
        }
        return true;
    }
    
    /**
     * description : 判断配置是否开启
     *
     * @param appSwitch
     * @param key
     * @return boolean
     */
    private boolean isOpenUserAppSwitch(Map<String, Integer> appSwitch, String key) {
        // Only the value 1 allows a push; a missing key, a null key, 0, or the -1 that
        // paresAppListSwitch stores for a disabled parent all give false.
        Integer status = appSwitch.get(key);
        return status != null && status == 1;
    }
    
    /**
     * description : 根据消息类型、消息子类型获取appId
     *
     * @param message
     * @return String
     */
    private String getAppSwitchKey(Message message) {
        // The returned key must match the format built by paresAppListSwitch,
        // appId_bodyType_childKey, for the switch lookup to find it.
        String key = null;
        String appId = AppUtils.getAppIdByCategory(message.getCategory());
        //根据appId，匹配userApp的开关键值
        if ("1".equals(appId)) {
            // With appId "1" and no filter args the key stays null, which isOpenUserAppSwitch
            // treats as closed. The first filter arg must be an Integer, or the cast fails.
            Object[] filterArgs = message.getMessageFilterArgs();
            if (filterArgs != null && filterArgs.length > 0) {
                int filterArg = (Integer)filterArgs[0];
                switch (filterArg) {
                    case 1:
                        key = "1_10_1";
                        break;
                    case 2:
                        key = "1_10_2";
                        break;
                    case 3:
                        key = "1_10_3";
                        break;
                    case 4:
                        key = "1_20_1";
                        break;
                    case 5:
                        key = "1_20_2";
                        break;
                    case 6:
                        key = "1_20_3";
                        break;
                    default:
                        // The plain "1" key is always forced to 1 by paresAppListSwitch, so
                        // unknown filter values are always allowed.
                        key = "1";
                        break;
                }
            }
        } else if ("4".equals(appId)) {
            // valueOf here is assumed to map the category number to its enum constant; the send,
            // receive and sign categories get their own sub-keys.
            switch (ApplicationCategoryEnum.valueOf(message.getCategory())) {
                case edocSend:
                    key = "4_30_1";
                    break;
                case edocRec:
                    key = "4_30_2";
                    break;
                case edocSign:
                    key = "4_30_3";
                    break;
                default:
                    key = "4";
                    break;
            }
        } else {
            key = appId;
            //第三方应用
            if (AppUtils.isThirdApp(message.getCategory())) {
                // Third-party apps share the prefix 39_1_, matching keys built from an appList
                // entry with appId "39" and bodyType "1".
                return "39_1_" + appId;
            }
        }
        return key;
    }
    
    @SuppressWarnings("unchecked")
    private Map<String, Integer> paresAppListSwitch(List list) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        if (list != null) {
            int len = list.size();

            for (int i = 0; i < len; i++) {
                Map<String, Object> json = (Map<String, Object>)list.get(i);
                String appId = (String)json.get(JSON_KEY_NAME_APPID);
                String bodyType = (String)json.get(JSON_KEY_NAME_BODYTYPE);
                Map<String, Object> classify = (Map<String, Object>)json.get(JSON_KEY_NAME_CHILD_CLASSIFY);
                // Each entry must carry an integer status and, for appIds 1, 4 and 39, a non-null
                // childClassify map; otherwise the cast, unboxing or loop throws.
                int status = (Integer)json.get(JSON_KEY_NAME_STATUS);
                if ("1".equals(appId) || "4".equals(appId) || "39".equals(appId)) {
                    for (Map.Entry<String, Object> entry : classify.entrySet()) {
                        String key = entry.getKey();
                        StringBuilder appSettingMapKey = new StringBuilder(appId);
                        appSettingMapKey.append("_").append(bodyType);
                        appSettingMapKey.append("_").append(key);
                        if (status == 1) {
                            map.put(appSettingMapKey.toString(), Integer.parseInt(String.valueOf(entry.getValue())));
                        } else {
                            map.put(appSettingMapKey.toString(), -1);
                        }
                    }
                    if ("4".equals(appId)) {
                        // 公文
                        map.put("4", status);
                    }
                } else {
                    map.put(appId, status);
                }
            }
        }
        // Written last, so it overrides any "1" entry from the list and keeps the generic
        // collaboration key open.
        map.put("1", 1);
        return map;
    }
    
    /*判断开关是否开启*/
    private boolean isOpenSwitch(Map<String, Object> setting, String switchName) {
        int switchValue = (Integer)setting.get(switchName);
        return switchValue == 1;
    }
    
    /*发送消息推送*/
    private void sendBatch(String pnsUrl, List<M3PushMessage> messageList, List<M3PnsMessageLog> logs) {
        if (messageList != null && messageList.size() > 0) {
            if (pnsUrl == null) {
                for (M3PushMessage message : messageList) {
                    logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED, MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED.getName()));
                }
                return;
            }
            M3HttpClient client = new M3HttpClient();
            // Stays -1 if an IOException happens before send returns, so getStatusByCode receives
            // -1 for every message in that case.
            int code = -1;
            String remark;
            try {
                client.setRequestUrl(pnsUrl, "POST");
                client.open();
                client.setRequestHeader("Accept-Charset", "UTF-8");
                client.setRequestHeader("Content-Type", "application/json");
                client.addParameter(messageList, "UTF-8");
                code = client.send();
                if (code == 200) {
                    remark = MessageStatusEnum.SEND.getName();
                } else {
                    remark = MessageStatusEnum.SEND_FAIL.getName() + "   M3 server send http response code:" + code;
                }
            } catch (IOException e) {
                logger.error("M3消息发送状态：" + code + "   M3消息推送 :", e);
                remark = "Exception ：" + e.getClass().getName();
            } finally {
                // Runs whether or not the request failed, so the connection is released before the
                // logs are written.
                client.close();
            }
            // 记录日志
            for (M3PushMessage message : messageList) {
                logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.getStatusByCode(code), remark));
            }
        } else {
            return;
        }
    }
    
    private String getPushUrl(List<M3PnsMessageLog> logs) {
        M3PnsServerVo m3PnsServerVo = m3PNSMsgSettingManager.getM3PnsServer();
        if (StringUtils.isBlank(m3PnsServerVo.getType()) || StringUtils.isBlank(m3PnsServerVo.getIp()) || StringUtils.isBlank(m3PnsServerVo.getPort())) {
            logs.add(M3PnsMessageLogUtils.getErrorLog(MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED, MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED.getName()));
            return null;
        }
        StringBuilder url = new StringBuilder(m3PnsServerVo.getType())
                .append("://")
                .append(m3PnsServerVo.getIp())
                .append(":")
                .append(m3PnsServerVo.getPort())
                .append("/mobile_portal/api/pns/message/send/batch/6_1sp1");
        return url.toString();
    }
    
    /**
     * With RongYun available the M3 server is not needed. Otherwise the pns.server.hasM3 property
     * must read true and pns.server.last.update.time must be less than 35 minutes (2,100,000 ms)
     * ago; an update 20 minutes ago (1,200,000 ms) passes. A blank update time leaves
     * lastUpdateTime at -1, so the check fails.
     */
    private boolean checkM3ServerIsAvailable() {
        if(checkUCRongYunAvailable()){
            return true;
        }
        PNSPropertyUtils property = PNSPropertyUtils.getInstance();
        String strHasM3 = property.getProperty("pns.server.hasM3");
        String updateTime = property.getProperty("pns.server.last.update.time");
        long lastUpdateTime = -1;
        long currentTime = System.currentTimeMillis();
        if (!StringUtils.isBlank(updateTime)) {
            // A non-numeric timestamp makes Long.parseLong throw, which propagates out of
            // sendMessage.
            lastUpdateTime = Long.parseLong(updateTime);
        }
        return  strHasM3 != null && Boolean.valueOf(strHasM3) &&((currentTime - lastUpdateTime) < 35 * 60 * 1000) ;
    }
    
    /**
     * 判断用户新版本的消息提醒配置
     * 1、是否接收消息提醒
     * 2、时间设置
     * @param memberId
     * @return true 可以推送 false 不能推送
     */
    private boolean checkUserNewMessageSetting(long memberId, Message message) {
        String group = "USER_MSG_SETTING_GROUP";
        String item = "USER_MSG_SETTING_ITEM";
        // Items are keyed by config type; if one type appears twice, the later value replaces the
        // earlier one.
        List<M3ConfigItem> configItemList = this.getM3ConfigManager().getUserMsgConfigItem2CacheByMemberId(memberId);
        Map<String, String> configMap = new HashMap<String, String>(0);
        if (configItemList != null && !configItemList.isEmpty()) {
            for (M3ConfigItem configItem : configItemList) {
                configMap.put(configItem.getConfigType(), configItem.getConfigValue());
            }
        }
        // A user with no cached items has never saved these settings and is allowed by default.
        if (configMap.isEmpty()) {
            return true;
        }
        
        
        if(!userSwicth("mainSwitch", configMap)) {
            return false;
        }
        String startDate = configMap.get("startDate");
        String endDate = configMap.get("endDate");
        // The window comes from the startDate and endDate items; checkDate returns false when
        // either one is not a parsable time.
        return checkDate(message.getCreateDate(), startDate,  endDate);
        
        
    }
    
    private boolean userSwicth(String type, Map<String, String> configMap) {
        String value = configMap.get(type);
        return value != null && "1".equals(value);
    }
    
    /**
     * Runs after the account-level check. The user's main switch and time window must pass first.
     * After that, the message passes if its app reminder is unset or on, or as an @ message, track
     * message or message from one of the user's leaders whose matching reminder is unset or on.
     */
    private boolean checkUserMessageSetting(long memberId, String appId, Message message) throws BusinessException {
        
        //判断新版的总开关
        if (!checkUserNewMessageSetting(memberId, message)) {
            return false;
        }
        
        Map<String, Boolean> userMsgSettingMap = getUserMessageSettings(memberId);
        
        Boolean isAppRemind = userMsgSettingMap.get(appId);
        Boolean isAtMeRemind = userMsgSettingMap.get("at_me");
        Boolean isLeaderRemind = userMsgSettingMap.get("leadership");
        Boolean isTrackRemind = userMsgSettingMap.get("track");
        
        //应用终端消息开启
        if (isAppRemind == null || isAppRemind) {//没有针对该应用进行手动消息推送设置 或 已经开启推送
            return true;
        }
        
        // -- @ 我的消息
        if (message.getIsAt() == 1 && (isAtMeRemind == null || isAtMeRemind)) {
            return true;
        }
        
        // -- 跟踪消息
        if (message.getIsTrack() == 1 && (isTrackRemind == null || isTrackRemind)) {//开启推送
            return true;
        }
        
        // -- 领导消息
        boolean isLeader = false;
        // The sender counts as a leader if its id is among the ids this call returns for the
        // receiver; a null list would fail the loop.
        List<Long> rList = m3MessageManager.getUserManagerRolesByMemberID(memberId);
        for (Long id : rList) {
            if (id == message.getSenderMemberId()) {
                isLeader = true;
                break;
            }
        }
        if (isLeader && (isLeaderRemind == null || isLeaderRemind)) {//开启推送
            return true;
        }
        
        return false;
    }
    
    /**
     * Builds an appId→reminder map from the user's remind items. Only the value "1" means on, and
     * when one appId has several items, the first one listed wins.
     */
    private Map<String, Boolean> getUserMessageSettings(long memberId) {
        Map<String, Boolean> userAppMsgSetting = new HashMap<String, Boolean>(0);
        List<M3ConfigItem> m3ConfigItemList = m3ConfigManager.getConfigItemList(Long.valueOf(memberId), Long.valueOf(-1L), null, null, "USER_APP_MSG_SETTING_GROUP", "USER_APP_MSG_SETTING_ITEM", "remind");
        
        for (M3ConfigItem item : m3ConfigItemList) {
            Boolean isRemind = userAppMsgSetting.get(item.getConfigAppId());
            if (isRemind == null) {
                if (item.getConfigValue() != null && "1".equals(item.getConfigValue())) {
                    isRemind = true;
                } else {
                    isRemind = false;
                }
                userAppMsgSetting.put(item.getConfigAppId(), isRemind);
            }
        }
        return userAppMsgSetting;
    }
    
    /**
     * Returns true when the account lets this app's messages through. appIds above 2000 (2000
     * itself does not count) and the NC appId 101 always pass, and an account with no switches at
     * all passes everything. Otherwise the app must have an entry with a non-zero status.
     */
    private boolean checkSystemMessageSettings(String appId, Message message) {
        // 1、appId>2000的时候，可直接穿透；
        if (NumberUtils.isNumber(appId) && Integer.valueOf(appId) > 2000) {
            return true;
        }
        // 2、101是nc消息 也可以直接穿透
        if ("101".equals(appId)) {
            return true;
        }
        // 3、获取系统消息开关Map，如果没有值，则可以穿透；如果有值，判断其类型状态
        try {
            Map<String, M3MsgSwitchVo> switchMap = m3MsgSwitchManager.getAccountMsgSwitchSettings(message.getReceiverMember().getOrgAccountId());
            if (switchMap == null || switchMap.isEmpty()) {
                return true;
            }
            // 4、如果其类型中单位关闭，此单位人员stamp中未缓存此消息中的类型，则不能推送此消息
            if (switchMap.get(appId) == null) {// 没有该应用的设置，不推送消息
                return false;
            }else{// 有该应用的设置，则判断是否打开
                if (switchMap.get(appId).getStatus() != 0) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            logger.error("", e);
            return false;
        }
        return false;
    }
    
    /**
     * Asks the NC mobile API whether the message has a link, based on link params 8 and 9; the
     * params array must have at least 10 elements. The LinkedHashMap keeps linkParam8 ahead of
     * linkParam9.
     */
    private boolean isNCReadOnly(Message message) {
        Map<String, Object> msgParams = new LinkedHashMap<String, Object>();
        msgParams.put("linkParam8", message.getLinkParams()[8]);
        msgParams.put("linkParam9", message.getLinkParams()[9]);
        if (ncMobileApi != null) {
            return ncMobileApi.isMessageHasLink(msgParams);
        }
        return false;
    }
    
    /**
     * Getters and setters for the injected collaborators; sendMessage relies on all of them except
     * orgManager, and ncMobileApi may be left null.
     */
    public IM3PNSMsgSettingManager getM3PNSMsgSettingManager() {
        return m3PNSMsgSettingManager;
    }
    
    public void setM3PNSMsgSettingManager(IM3PNSMsgSettingManager m3pnsMsgSettingManager) {
        m3PNSMsgSettingManager = m3pnsMsgSettingManager;
    }
    
    public IM3PnsConfigManager getM3PnsConfigManager() {
        return m3PnsConfigManager;
    }
    
    public void setM3PnsConfigManager(IM3PnsConfigManager m3PnsConfigManager) {
        this.m3PnsConfigManager = m3PnsConfigManager;
    }
    
    public IM3PnsMessageLogManager getM3PnsMessageLogManager() {
        return m3PnsMessageLogManager;
    }
    
    public void setM3PnsMessageLogManager(IM3PnsMessageLogManager m3PnsMessageLogManager) {
        this.m3PnsMessageLogManager = m3PnsMessageLogManager;
    }

    public ZxApi getZxApi() {
        return zxApi;
    }

    public void setZxApi(ZxApi zxApi) {
        this.zxApi = zxApi;
    }

    public M3ConfigManager getM3ConfigManager() {
        return m3ConfigManager;
    }

    public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
        this.m3ConfigManager = m3ConfigManager;
    }

    public IM3MessageManager getM3MessageManager() {
        return m3MessageManager;
    }

    public void setM3MessageManager(IM3MessageManager m3MessageManager) {
        this.m3MessageManager = m3MessageManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public M3MsgSwitchManager getM3MsgSwitchManager() {
        return m3MsgSwitchManager;
    }

    public void setM3MsgSwitchManager(M3MsgSwitchManager m3MsgSwitchManager) {
        this.m3MsgSwitchManager = m3MsgSwitchManager;
    }
    
    public M3PushLogManager getM3PushLogManager() {
        return m3PushLogManager;
    }
    
    public void setM3PushLogManager(M3PushLogManager m3PushLogManager) {
        this.m3PushLogManager = m3PushLogManager;
    }

    public void setNcMobileApi(NCMobileApi ncMobileApi) {
        this.ncMobileApi = ncMobileApi;
    }

}
