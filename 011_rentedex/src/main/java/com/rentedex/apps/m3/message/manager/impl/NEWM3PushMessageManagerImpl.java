/*
 * Delivers a batch of user messages as mobile push notifications over two routes. One is the zx
 * plugin's RongYun channel, which sends one call per message; the other is an M3 push server,
 * which gets the whole batch in a single JSON HTTP POST. sendMessage first checks that at least
 * one route is available, and that check also sets the shared static hasZx flag. It then drops
 * receivers whose push setting is off and sorts each remaining message into a map keyed by route,
 * which doSend drains. Every outcome becomes an M3PnsMessageLog in one list, which addLogs queues
 * for storage only when the log switch is open.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.cip.enums.LinkEnableEnum;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.manager.IM3PnsConfigManager;
import com.rentedex.apps.m3.message.manager.M3PushLogManager;
import com.rentedex.apps.m3.message.manager.M3PushMessageManager;
import com.rentedex.apps.m3.message.manager.M3UserMessageSetting;
import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.apps.m3.message.po.PnsConfig;
import com.rentedex.apps.m3.message.utils.M3PnsMessageLogUtils;
import com.rentedex.apps.m3.message.utils.MessageStatusEnum;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;
import com.rentedex.apps.m3.message.vo.M3PushMessage;
import com.rentedex.apps.m3.message.vo.MessageEums;
import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.apps.uc.api.ZxApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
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
 * 实现消息批量发送
 */
public class NEWM3PushMessageManagerImpl implements M3PushMessageManager {

    private final static Log logger = LogFactory.getLog(NEWM3PushMessageManagerImpl.class);

    /**
     * Provider names written into M3PushMessage.serviceProvider; buildPushMessage picks one of
     * them from the device maker in the receiver's PnsConfig.
     */
    private static final String REGISTER_DEVICE_PNS_RONGYUN = "rongyun";
    private static final String REGISTER_DEVICE_PNS_BAIDU = "baidu";
    private static final String REGISTER_DEVICE_PNS_XIAOMI = "xiaomi";
    private static final String REGISTER_DEVICE_PNS_HUAWEI = "huawei";

    //私有
    private static final String MESSAGE_CLASSIFICATION_ZX = "MESSAGE_CLASSIFICATION_ZX";
    /**
     * Keys of the per-batch map that buildSendMessageList fills and doSend reads; the ZX list goes
     * to sendBatchToRongYun, the M3 list to sendBatchToM3.
     */
    private static final String MESSAGE_CLASSIFICATION_M3 = "MESSAGE_CLASSIFICATION_M3";

    /**
     * Provider recorded on the log of a message whose receiver has no PnsConfig, so such failures
     * are attributed to the M3 route.
     */
    private static final String REGISTER_DEVICE_PNS_HTTP = "M3";
    /**对于推送消息日志配置 ***/
    private static final String MESSAGE_PUSH_LOG_SAVE_OPEN = "push_log_open";
    private static final String MESSAGE_PUSH_LOG_SAVE_CLOSE = "push_log_close";

    /**
     * Shared by all instances and filled lazily by getPushUrl on the first cloud send;
     * sendBatchToM3 sends an empty header while it is still null.
     */
    private static String DOG_NO = null;

    /**
     * Read once when the class loads, so a later change to the cloud push setting needs a restart
     * before it takes effect here.
     */
    private static boolean isYun = M3AppContextUtils.PushServerConfig.openCloudPushService();
    /**
     * Only ever assigned true in this class, by checkZxRongService; buildSendMessageList reads it
     * directly, so the availability check must run before messages are sorted.
     */
    private static boolean hasZx = false;

    private ZxApi zxApi;
    private M3UserMessageSetting m3UserMessageSetting;
    private IM3PnsConfigManager m3PnsConfigManager;
    private IM3PNSMsgSettingManager m3PNSMsgSettingManager;
    private M3ConfigManager m3ConfigManager;
    private M3PushLogManager m3PushLogManager;
    private NCMobileApi ncMobileApi;

    public NEWM3PushMessageManagerImpl() {
    }

    /**
     * Runs the whole pipeline in a fixed order: check the services, filter and sort each message,
     * send both routes, then store logs. addLogs runs on both the available and the disabled
     * branch, but an empty or null array returns before any log is written.
     */
    @Override
    public void sendMessage(Message[] messages) throws BusinessException {

        List<M3PnsMessageLog> logs = new ArrayList<M3PnsMessageLog>();
        //如果消息为空，结束方法
        if(messages == null || messages.length <= 0) {
            return;
        }

        //判断推送服务是否可用
        if(checkMessageServiceIsAvailable()){
            // Filled by buildSendMessageList with at most the two classification keys; if every
            // message is filtered out it stays empty, and doSend then passes null lists that the
            // send methods ignore.
            Map<String,List<M3PushMessage>> awaitMessageList =new HashMap<String, List<M3PushMessage>>(0);
            int messagesCount = messages.length;
            Message message;
            for(int i = 0; i < messagesCount; i++) {
                message = messages[i];
                String appId = AppUtils.getAppIdByCategory(message.getCategory());
                // A message without a receiver is skipped with only an error line in the
                // application log and no push log entry.
                if (message.getReceiverMember() == null){
                    logger.error("Message receiver member is null");
                    continue;
                }
                long memberId = message.getReceiverMember().getId();
                //判断用户是否开启推送服务
                if(!this.m3UserMessageSetting.checkUserSetting(memberId, appId, message.getCreateDate())){
                    logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.NOT_OPEN_NOTIFICATION, MessageStatusEnum.NOT_OPEN_NOTIFICATION.getName()));

                }else {
                    // The receiver's own push setting passed; the route is decided inside from
                    // hasZx and the receiver's RongYun state.
                    buildSendMessageList(awaitMessageList,message,logs);
                }
            }
            doSend(awaitMessageList,logs);
        }else{
            // One general log with no message attached stands for the whole batch when neither
            // route is available.
            logs.add(M3PnsMessageLogUtils.getErrorLog(MessageStatusEnum.PUSH_SERVICE_DISABLED, MessageStatusEnum.PUSH_SERVICE_DISABLED.getName()));
        }
        addLogs(logs);
    }

    /**
     * 消息推送
     * @param awaitMessageList
     * @param logs
     */
    private void doSend(Map<String,List<M3PushMessage>> awaitMessageList,List<M3PnsMessageLog> logs){
        // RongYun goes first; both calls append to the same logs list, so the entries keep this
        // route order.
        sendBatchToRongYun(awaitMessageList.get(MESSAGE_CLASSIFICATION_ZX),logs);
        sendBatchToM3(awaitMessageList.get(MESSAGE_CLASSIFICATION_M3),logs);
    }

    /**
     * 判断是否有可用的服务
     * @return
     */
    private boolean checkMessageServiceIsAvailable(){
        // The zx check comes first and its side effect on hasZx matters, but short-circuiting
        // means the M3 check is skipped whenever zx is available.
        return checkZxRongService() || checkM3Service();
    }

    /**
     * 判断M3服务是否可用
     * @return
     */
    private boolean checkM3Service(){

        //如果是云服务器默认有M3服务
        if(isYun){
            return true;
        }
        // Off the cloud, availability depends on two stored properties: a hasM3 flag and the time
        // of the last server update in milliseconds.
        PNSPropertyUtils property = PNSPropertyUtils.getInstance();

        String strHasM3 = property.getProperty("pns.server.hasM3");
        String updateTime = property.getProperty("pns.server.last.update.time");
        long lastUpdateTime = -1;
        long currentTime = System.currentTimeMillis();
        // A blank update time leaves lastUpdateTime at -1, so the difference below is larger than
        // the limit and the check fails.
        if(!StringUtils.isBlank(updateTime)) {
            lastUpdateTime = Long.parseLong(updateTime);
        }

        // The update must be under 2,100,000 ms (35 minutes) old; e.g. updated at 1,000,000 and
        // now 2,000,000 gives 1,000,000 < 2,100,000, so hasM3 is true if the flag is "true".
        boolean hasM3 = (strHasM3 != null && Boolean.valueOf(strHasM3) && currentTime - lastUpdateTime < 2100000L);
        return hasM3;
    }

    /**
     * 判断融云与致信服务是否可用
     * @return
     */
    private boolean checkZxRongService(){
        // zx counts as available only when the plugin is present, the api is injected, the cached
        // channel equals "rong" ignoring case, and business push is open.
        if (AppContext.hasPlugin("zx") && zxApi != null) {
            String channel = zxApi.getUcRongCacheValue("uc_Channel");
            if (channel!=null && "rong".equals(channel.toLowerCase()) && zxApi.isOpenBusinessPush()) {
                hasZx = true;
            }
        }
        // Returns the static flag, so a true value set by an earlier call is returned even when
        // this call's conditions fail.
        return hasZx;
    }

    /**
     * 根据个人消息配置构建待推送消息通道
     * @param awaitMessageList
     * @param message
     * @param logs
     */
    private void buildSendMessageList(Map<String,List<M3PushMessage>> awaitMessageList, Message message,List<M3PnsMessageLog> logs){
        // The receiver was checked for null by sendMessage before this is called.
        Long memberId = message.getReceiverMember().getId();
        //接收消息人消息配置
        PnsConfig config = m3PnsConfigManager.findConfigByUserId(String.valueOf(memberId));

        // Both lists are created for every message so that later messages append to the same lists
        // in the shared map.
        List<M3PushMessage> zxMessageList=  createM3PushMessageList(awaitMessageList,MESSAGE_CLASSIFICATION_ZX);
        List<M3PushMessage> m3MessageList = createM3PushMessageList(awaitMessageList,MESSAGE_CLASSIFICATION_M3);
        //判断致信是否可用
        if(hasZx){
            //获取致信该人是否推送
            int state = zxApi.getRongState(String.valueOf(memberId));
            // State 0 from zx selects RongYun; any other value sends the message through the M3
            // route instead.
            if(state == 0){
                //如果zx设置开启并且推送服务正常时，加入集合
                zxMessageList.add(buildPushMessage(message,config, REGISTER_DEVICE_PNS_RONGYUN));
            }else{
                //如果zx设置未开启，使用M3推送
                List<M3PushMessage> messageList = buildM3SendMessageList(message, config,logs);
                m3MessageList.addAll(messageList);
            }
        }else{
            List<M3PushMessage> messageList = buildM3SendMessageList(message, config,logs);
            m3MessageList.addAll(messageList);
        }
    }

    /**
     * M3推送消息构建
     * @param message
     * @param config
     * @param logs
     * @return
     */
    private List<M3PushMessage> buildM3SendMessageList(Message message, PnsConfig config,List<M3PnsMessageLog> logs){

        // Holds zero or one message; the list form lets callers use addAll whether or not a
        // message was built.
        List<M3PushMessage> awaitSendMessage = new ArrayList<M3PushMessage>(0);

        if(config != null){
            awaitSendMessage.add(buildPushMessage(message,config, null));
        }else{
            // No device registration means nothing can be pushed, so a NO_REGIST log is written
            // and an empty list is returned.
            M3PnsMessageLog log = M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.NO_REGIST, MessageStatusEnum.NO_REGIST.getName());
            log.setServiceProvider(REGISTER_DEVICE_PNS_HTTP);
            logs.add(log);
        }
        return awaitSendMessage;
    }

    /**
     * Returns the existing list for the key or creates and stores an empty one, so callers can
     * always add to the result.
     */
    private List<M3PushMessage> createM3PushMessageList(Map<String,List<M3PushMessage>> messageListMap,String key){

        List<M3PushMessage> messages = messageListMap.get(key);
        if(messages == null){
            messages = new ArrayList<M3PushMessage>(0);
            messageListMap.put(key,messages);
        }
        return messages;
    }

    /**
     * 创建推送消息
     * @param message
     * @param config
     * @return
     */
    private M3PushMessage buildPushMessage(Message message, PnsConfig config, String serviceProvider){

        // serviceProvider is "rongyun" for the zx route and null for M3; device data below may
        // replace it.
        String appId = AppUtils.getAppIdByCategory(message.getCategory());
        long userHistoryMessageId = message.getUserHistoryMessageId();
        String userMessageId  = String.valueOf(userHistoryMessageId);
        // The boolean goes through MessageEums.ReadOnlyStatus and is stored as that enum's status
        // value.
        boolean readOnly = gerReadOnly(message);

        M3PushMessage pushMessage = new M3PushMessage();
        pushMessage.setAppId(appId);
        pushMessage.setContent(message.getContent());
        pushMessage.setReadOnly(MessageEums.ReadOnlyStatus.readOnly(readOnly).getStatus());
        pushMessage.setServerId(M3AppContextUtils.getServerIdentifier());
        pushMessage.setTitle(ResourceUtil.getString("m3.pns.title"));
        pushMessage.setUserMessageId(userMessageId);
        // 加载发送人信息
        V3xOrgMember sendMember = message.getSenderMember();
        if(sendMember != null){
            pushMessage.setSendMember(sendMember.getName());
        }
        // 加载接收人信息
        V3xOrgMember receiverMember = message.getReceiverMember();
        if(receiverMember != null){
            pushMessage.setReceiverMember(receiverMember.getName());
        }

        // Ring and vibrate are set to 1 for every push.
        pushMessage.setRing(1);
        pushMessage.setShake(1);
        pushMessage.setSendId(String.valueOf(message.getSenderMemberId()));//设置发起人
        pushMessage.setToId(String.valueOf(message.getReceiverMember().getId()));//设置接收方

        //设备信息
        String deviceType = null;
        // Without a config no device fields or channel are set, and the provider stays as passed
        // in.
        if(config != null){
            deviceType = config.getDeviceType();//设置设备型号
            pushMessage.setDeviceFirm(config.getDeviceFirm());//设置设备厂商
            pushMessage.setDeviceType(deviceType);//设置设备类型，区分苹果或者安卓
            pushMessage.setDeviceId(config.getDeviceId());//设备ID
            String deviceFirm = config.getDeviceFirm();
            //如果是华为通道则使用华为私有通道
            if(REGISTER_DEVICE_PNS_HUAWEI.equals(deviceFirm)){
                // The maker checks run in order and later matches overwrite earlier ones; a maker
                // of "other" falls back to the Xiaomi channel and provider.
                pushMessage.setChannelId(config.getHuaweiChannelId());
                serviceProvider = REGISTER_DEVICE_PNS_HUAWEI;
            }
            //如果是小米通道
            if(REGISTER_DEVICE_PNS_XIAOMI.equals(deviceFirm)){
                pushMessage.setChannelId(config.getMiChannelId());
                serviceProvider = REGISTER_DEVICE_PNS_XIAOMI;
            }

            if("apple".equals(config.getDeviceFirm())){
                pushMessage.setChannelId(config.getBaiduChannelId());
                serviceProvider = REGISTER_DEVICE_PNS_BAIDU;
            }
            if("other".equals(config.getDeviceFirm())){
                //默认使用小米通道
                pushMessage.setChannelId(config.getMiChannelId());
                serviceProvider = REGISTER_DEVICE_PNS_XIAOMI;
            }
        }

        // On the cloud service an iPhone device overrides the maker choice; e.g. deviceType
        // "iPhone12" lowercases to "iphone12", giving provider "apple", type "iphone" and
        // certificate type "iPhone12".
        if(isYun && Strings.isNotBlank(deviceType) && deviceType.toLowerCase().startsWith("iphone")){
            //云服务下苹果设备改用apple推送服务
            pushMessage.setServiceProvider("apple");
            pushMessage.setDeviceFirm("apple");
            pushMessage.setDeviceType("iphone");
            pushMessage.setCertificateType(deviceType);
        }else{
            pushMessage.setServiceProvider(serviceProvider);
        }

        //设置业务标识
        if(M3AppContextUtils.isG6()){
            // The customer token depends only on the product edition reported by
            // M3AppContextUtils, not on the message.
            pushMessage.setCustomerToken(M3AppContextUtils.PushServerConfig.getGovCustomerId());//设置业务标识GOV
        }else{
            pushMessage.setCustomerToken(M3AppContextUtils.PushServerConfig.getV5CustomerId());//设置业务标识V5
        }

        return pushMessage;
    }

    /**
     * Decides the readOnly flag for a message from its appId, its sender and its link type; a null
     * appId or "0" gives false.
     */
    private boolean gerReadOnly(Message message){
        String linkType = message.getLinkType();
        String appId = AppUtils.getAppIdByCategory(message.getCategory());
        if(appId == null || "0".equals(appId)){//appId为0 是查看授权类型
            return false;
        }

        //为3方应用门户添加事项时，根据设置的字段判断应用门户事项是否可链接免密
        if (message.getSenderMember() == null || message.getSenderMember().getId() == 2L){
            if (AppUtils.isThirdApp(Integer.parseInt(appId))){
                String[] params = message.getLinkParams();
                // NumberUtils.toInt yields 0 for text that is not a number, so only a value equal
                // to LinkEnableEnum.NO's key gives true.
                String isReadOnly = params[4];
                if (NumberUtils.toInt(isReadOnly) == LinkEnableEnum.NO.getKey()) {
                    return true;
                }
            }
            if(Strings.equals("101", appId)) { //NC待办
                return isNCReadOnly(message);
            }
            // Apps numbered 2000 or above from these senders are never read-only; lower numbers
            // fall through to the switch below.
            if (Integer.parseInt(appId) >= 2000){
                return false;
            }
        }

        // parseInt maps text that is not all digits to 0, which reaches the default branch.
        switch (parseInt(appId)) {
            case 5://办公
            case 12://会议
            case 14://公文归档
            case 26://印章
                if("message.link.office.stockN.audit".equals(linkType)) {
                    return true;
                }else if("message.link.office.assetN.audit".equals(linkType)) {
                    return true;
                }else if("message.link.office.bookN.audit".equals(linkType)) {
                    return true;
                }else if("message.link.office.autoN.audit".equals(linkType)){
                    return true;
                }
                return false;
            case 101://NC待办
                return isNCReadOnly(message);
            default:
                // In the default branch a missing link type and each link type listed below give
                // false; any other link type gives true.
                if(linkType == null || "".equals(linkType)) {
                    return false;
                }else if("message.link.doc.folder.open".equals(linkType)) {//以下链接不免密
                    return false;
                }else if("message.link.edoc.supervise.detail".equals(linkType)) {
                    return false;
                }else if("message.link.exchange.send".equals(linkType)) {
                    return false;
                }else if("message.link.mt.room_perm".equals(linkType)) {
                    return false;
                }else if("message.link.col.supervise".equals(linkType)) {
                    return false;
                }else if("message.link.mt.summary".equals(linkType)) {
                    return false;
                }else if("message.link.exchange.receive".equals(linkType)) {
                    return false;
                }else if("message.link.exchange.receive.hasten".equals(linkType)) {
                    return false;
                }else if("message.link.formtrigger.msg.flow".equals(linkType)) {
                    return false;
                }else if("message.link.exchange.register.pending".equals(linkType)) {
                    return false;
                }else if("message.link.formtrigger.msg.unflow".equals(linkType)) {
                    return false;
                }else if("message.link.formtrigger.cap4.msg.unflow".equals(linkType)) {
                    return false;
                }else if("message.link.formbizconfig.view".equals(linkType)) {
                    return false;
                }
                return true;
        }
    }
    // NC处理返回NC是否可以免密 true/false
    private boolean isNCReadOnly(Message message){
        // A LinkedHashMap keeps linkParam8 ahead of linkParam9 in the map passed to NC.
        Map<String, Object> msgParams = new LinkedHashMap<String, Object>();
        if(message.getLinkParams().length > 8)
            msgParams.put("linkParam8", message.getLinkParams()[8]);
        if(message.getLinkParams().length > 9)
            msgParams.put("linkParam9", message.getLinkParams()[9]);
        if(ncMobileApi != null)
            return ncMobileApi.isMessageHasLink(msgParams);
        return false;
    }

    /**
     * Digit-only text is parsed as is; null or any other text becomes 0.
     */
    private int parseInt(String str){
        return Integer.parseInt(isNumber(str)?str:"0");
    }

    private boolean isNumber(String str){
        if(str == null){
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches( ) ){
            return false;
        }
        return true;
    }

    /**
     * 融云发送消息
     * @param awaitSendMessage
     */
    private void sendBatchToRongYun(List<M3PushMessage> awaitSendMessage,List<M3PnsMessageLog> logs){
        // A null list means no message took the RongYun route in this batch.
        if(awaitSendMessage == null){
            return;
        }
        for (M3PushMessage message : awaitSendMessage){
            if(message == null){
                continue;
            }
            String sendId = message.getSendId();
            String[] toIds = new String[]{message.getToId()};
            String pushData = buildPushData(message);

            // One zx call per message with a single receiver; the content and the JSON from
            // buildPushData are each passed twice.
            int resultCode = zxApi.publishMobilePrivateDonotPush(sendId,toIds, message.getContent(),pushData,message.getContent(),pushData,"0",0,0,0,0);
            // Only result code 200 counts as sent; any other code is logged as ERROR with the code
            // in the remark.
            if(resultCode == 200){//如果消息发送成功
                logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.SEND , "RongYun Send Success " + 200));
            }else{
                logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.ERROR , "RongYun Send Error ResultCode:" + resultCode));
            }
        }
    }

    /**
     * Builds the JSON extra data for the push with keys messageId, appId, readOnly, serverId and
     * ext, taken from the built message.
     */
    private String buildPushData(M3PushMessage message){

        Map<String, Object> options = new HashMap<String, Object>();
        options.put("messageId",  message.getUserMessageId());
        options.put("appId", message.getAppId());
        options.put("readOnly", message.getReadOnly());
        options.put("serverId", message.getServerId());
        options.put("ext", message.getExtValue());
        return JSONUtil.toJSONString(options);
    }

    /**
     * M3发送消息
     * @param messageList
     * @param logs
     */
    private void sendBatchToM3(List<M3PushMessage> messageList,List<M3PnsMessageLog> logs){

        // An empty or null list returns before getPushUrl, so no server lookup or HTTP call
        // happens.
        if(messageList == null || messageList.size() <= 0){
            return;
        }

        // In the on-premise case a null URL has already added one general log inside getPushUrl;
        // the loop below then adds one log per message as well.
        String pnsUrl = getPushUrl(logs);

        //获取配置信息
        if(pnsUrl == null){
            //获取不到PNS服务配置时，记录每条消息的日志
            for (M3PushMessage message : messageList){
                logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED, MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED.getName()));
            }
            return;
        }

        // The whole list is sent in one request, so one response code decides the status of every
        // message in it.
        M3HttpClient client = new M3HttpClient();
        // -1 stays the code if an IOException happens before send returns, and the per-message
        // logs are built from that value.
        int code = -1;
        String remark;
        try {
            client.setRequestUrl(pnsUrl, "POST");
            client.open();

            client.setRequestHeader("Accept-Charset", "UTF-8");
            client.setRequestHeader("Content-Type", "application/json");
            // Only filled on the cloud path by getPushUrl; on-premise servers get an empty header.
            client.setRequestHeader("dogNo", DOG_NO == null ? "" : DOG_NO);

            client.addParameter(messageList,"UTF-8");

            code = client.send();

            if(code == 200){
                remark = MessageStatusEnum.SEND.getName();
            }else{
                remark = MessageStatusEnum.SEND_FAIL.getName() + "   M3 server send http response code:" + code;
            }

        } catch (IOException e) {
            // remark is set on every path: the success and failure branches above, or the
            // exception's class name here.
            logger.error("M3消息发送状态：" + code + "   M3消息推送 :", e);
            remark = "Exception ：" + e.getClass().getName();
        } finally {
            // Closed in finally so the connection is released whether sending succeeded, failed or
            // threw.
            client.close();
        }

        // Each message gets its own log with the shared code, remark and cloud flag.
        for (M3PushMessage message : messageList) {
            logs.add(M3PnsMessageLogUtils.getLog(message, MessageStatusEnum.getStatusByCode(code), remark, isYun));
        }
    }


    /**
     * 获取转发URL,有可能会返回null，如果返回为NULL,用户需要处理
     * @param logs
     * @return
     */
    private String getPushUrl(List<M3PnsMessageLog> logs){

        //由于是云服务器，不去读取数据库信息
        if(isYun){
            // The dog number is fetched once and cached in the static field for later requests.
            if(DOG_NO == null){
                DOG_NO = M3AppContextUtils.getDogNo();
            }
            // On the cloud the URL comes from configuration and no database lookup is made, so
            // this path never returns null from the blank-field check.
            return M3AppContextUtils.PushServerConfig.getCloudPushServiceUrl();
        }

        M3PnsServerVo m3PnsServerVo = m3PNSMsgSettingManager.getM3PnsServer();

        // Any blank type, ip or port makes the server unusable; the caller then logs every message
        // as PUSH_SERVICE_CONFIG_DISABLED.
        if(StringUtils.isBlank(m3PnsServerVo.getType()) || StringUtils.isBlank(m3PnsServerVo.getIp()) || StringUtils.isBlank(m3PnsServerVo.getPort())){
            logs.add(M3PnsMessageLogUtils.getErrorLog(MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED, MessageStatusEnum.PUSH_SERVICE_CONFIG_DISABLED.getName()));
            return null;
        }
        // The URL is built as type, "://", ip, ":", port and then the fixed batch path, so type
        // must hold the scheme, such as http or https.
        StringBuilder url = new StringBuilder(m3PnsServerVo.getType())
                .append("://")
                .append(m3PnsServerVo.getIp())
                .append(":")
                .append(m3PnsServerVo.getPort())
                .append("/mobile_portal/api/pns/message/send/batch/6_1sp1");
        return url.toString();
    }

    /**
     * 对于推送消息日志存储处理
     * 目前有两中配置方式 1.开 2.关
     * 所以只需以下入库逻辑处理
     * @param logs
     */
    private void addLogs(List<M3PnsMessageLog> logs) {
        // Only the value "push_log_open" enables storage; a missing item, "push_log_close" or any
        // other value leaves it off.
        M3ConfigItem m3ConfigItem = m3ConfigManager.getConfigItem("pns.log.config.group", "pns.log.item.switch");
        Boolean isBatchSaveLog = false;
        if(m3ConfigItem ==null) {
            isBatchSaveLog = false;
        } else if(MESSAGE_PUSH_LOG_SAVE_OPEN.equals(m3ConfigItem.getConfigValue())) {
            isBatchSaveLog = true;
        } else if(MESSAGE_PUSH_LOG_SAVE_CLOSE.equals(m3ConfigItem.getConfigValue())) {
            isBatchSaveLog = false;
        }
        // When enabled the whole list, possibly empty, is handed to the log manager's queue.
        if(isBatchSaveLog) {
            m3PushLogManager.putQueue(logs);
        }
    }

    public ZxApi getZxApi() {
        return zxApi;
    }

    public void setZxApi(ZxApi zxApi) {
        this.zxApi = zxApi;
    }

    public M3UserMessageSetting getM3UserMessageSetting() {
        return m3UserMessageSetting;
    }

    public void setM3UserMessageSetting(M3UserMessageSetting m3UserMessageSetting) {
        this.m3UserMessageSetting = m3UserMessageSetting;
    }

    public IM3PnsConfigManager getM3PnsConfigManager() {
        return m3PnsConfigManager;
    }

    public void setM3PnsConfigManager(IM3PnsConfigManager m3PnsConfigManager) {
        this.m3PnsConfigManager = m3PnsConfigManager;
    }

    public IM3PNSMsgSettingManager getM3PNSMsgSettingManager() {
        return m3PNSMsgSettingManager;
    }

    public void setM3PNSMsgSettingManager(IM3PNSMsgSettingManager m3PNSMsgSettingManager) {
        this.m3PNSMsgSettingManager = m3PNSMsgSettingManager;
    }

    public M3ConfigManager getM3ConfigManager() {
        return m3ConfigManager;
    }

    public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
        this.m3ConfigManager = m3ConfigManager;
    }

    public M3PushLogManager getM3PushLogManager() {
        return m3PushLogManager;
    }

    public void setM3PushLogManager(M3PushLogManager m3PushLogManager) {
        this.m3PushLogManager = m3PushLogManager;
    }

    /**
     * The NC api may be left unset; isNCReadOnly then returns false.
     */
    public void setNcMobileApi(NCMobileApi ncMobileApi) {
        this.ncMobileApi = ncMobileApi;
    }

}
