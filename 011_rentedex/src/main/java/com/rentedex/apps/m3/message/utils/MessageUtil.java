/*
 * Turns stored user history messages into MessageItem view objects for the mobile message list and
 * the per-application summary list. convertVO does the conversion: it resolves the app id, the
 * read-only status through messageFilter, the sender display, the app name and type, and special
 * ERP link handling. convertHistory and convertClassification both build on it. convertHistory
 * pages the converted items and drops those hidden by a push switch. convertClassification first
 * reduces system-app messages to the newest one, keeps the newest message per app id, sorts newest
 * first and appends a concern entry. Two beans are fetched lazily from AppContext and cached in
 * static fields.
 */
package com.rentedex.apps.m3.message.utils;

import com.rentedex.apps.cip.enums.LinkEnableEnum;
import com.rentedex.apps.m3.app.manager.M3AppManager;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.common.BaseAffairs;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.common.enums.SourceTypeEnum;
import com.rentedex.apps.m3.contacts.concern.manager.M3ConcernManager;
import com.rentedex.apps.m3.contacts.concern.vo.M3ConcernMemberVo;
import com.rentedex.apps.m3.contacts.utils.ContactsConvertUtil;
import com.rentedex.apps.m3.message.enums.MessageClassifyEnum;
import com.rentedex.apps.m3.message.vo.M3MsgSwitchVo;
import com.rentedex.apps.m3.message.vo.MessageClassificationStatistical;
import com.rentedex.apps.m3.message.vo.MessageEums;
import com.rentedex.apps.m3.message.vo.MessageItem;
import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 消息模块util
 *
 */
public class MessageUtil {
    /**
     * Written to only in convertVO, when a message category maps to no app id.
     */
    private static final Log LOG = CtpLogFactory.getLog(MessageUtil.class);
    /**
     * Filled lazily by getNCMobileApi; convertVO reads this field directly once the getter has
     * returned non-null.
     */
    private static NCMobileApi ncMobileApi;
    /**
     * 填写功能对应的协同类型
     */
    private static String[] linkTypeFilter = {"message.link.relateMember.set.leader",
            "message.link.department.leaveWord", "message.link.news.writedetail", "message.link.edoc.supervise.detail",
            "message.link.doc.open.recommend", "message.link.doc.folder.open", "message.link.doc.open.borrowHandle",
            "message.link.formtrigger.msg.flow", "message.link.formtrigger.msg.unflow", "message.link.col.traceRecord",
            "message.link.edoc.traceRecord", "message.link.exchange.receive.hasten", "message.link.office.assetN.view",
            "message.link.office.stockN.view", "message.link.office.bookN.view", "message.link.office.autoN.view",
            "message.link.office.bookN.lended", "message.link.col.supervise",
            "message.link.formtrigger.cap4.msg.unflow", "message.link.formbizconfig.view"};// 把消息超链为linkType的消息设为只读
    /**
     * 填写不需要跳转的协同对应的应用
     */
    private static Integer[] appFilter = {ApplicationCategoryEnum.plan.getKey(),
            ApplicationCategoryEnum.project.getKey(), ApplicationCategoryEnum.modifyPassword.getKey(),
            ApplicationCategoryEnum.exchange.getKey(), ApplicationCategoryEnum.blog.getKey(),
            ApplicationCategoryEnum.relateMember.getKey(), ApplicationCategoryEnum.organization.getKey(),
            ApplicationCategoryEnum.agent.getKey(), ApplicationCategoryEnum.guestbook.getKey(),
            ApplicationCategoryEnum.info.getKey(), ApplicationCategoryEnum.infoStat.getKey(),
            ApplicationCategoryEnum.notice.getKey(), ApplicationCategoryEnum.wfanalysis.getKey(),
            ApplicationCategoryEnum.formqueyreport.getKey(), ApplicationCategoryEnum.unflowform.getKey(),
            ApplicationCategoryEnum.mail.getKey(), ApplicationCategoryEnum.exSend.getKey(),
            ApplicationCategoryEnum.exSign.getKey(), ApplicationCategoryEnum.edocRegister.getKey(), 99, 101
    };
    /**
     * Categories exempt from the blank-link-type read-only rule in messageFilter, so an attendance
     * message without a link type is not made read-only by that rule alone.
     */
    private static Integer[] unFilter = {ApplicationCategoryEnum.attendance.getKey()};


    /**
     * Cached bean, filled on the first getM3ConcernManager call.
     */
    private static M3ConcernManager m3ConcernManager;

    /**
     * Looks the bean up by name on first use and returns the cached instance on every later call.
     */
    private static M3ConcernManager getM3ConcernManager() {
        if (m3ConcernManager == null) {
            m3ConcernManager =
                    (M3ConcernManager) AppContext.getBean("m3ConcernManager");
        }
        return m3ConcernManager;
    }

    /**
     * 消息来源过滤器
     *
     * @param umsg
     * @return 是否只读
     */
    private static String messageFilter(Ent_UserMessage umsg) {
        // A message is read-only if its link type is in linkTypeFilter, or its category is in
        // appFilter, or its link type is blank (null, empty or whitespace) and its category is not
        // in unFilter.
        if (Arrays.asList(linkTypeFilter).contains(umsg.getLinkType()) || Arrays.asList(appFilter).contains(
                umsg.getMessageCategory()) || (StringUtils.isBlank(umsg.getLinkType()) && !Arrays.asList(unFilter)
                .contains(umsg.getMessageCategory()))) {
            return MessageEums.ReadOnlyStatus.readonly.getStatus();
        } else {
            //如果是外部集成，且外部集成不允许跳转直接只读
            if (AppUtils.isThirdApp(umsg.getMessageCategory())
                    && LinkEnableEnum.NO.getValue().toString().equals(umsg.getLinkParam3())) {
                return MessageEums.ReadOnlyStatus.readonly.getStatus();
            }
            return MessageEums.ReadOnlyStatus.none.getStatus();
        }
    }

    /**
     * Applies the same three list rules as the Ent_UserMessage overload, but a third-party app
     * message is read-only when linkParam4 is null or equals LinkEnableEnum.YES's value as a
     * string; any other linkParam4 gives status none.
     */
    private static String messageFilter(UserHistoryMessage umsg) {
        if (Arrays.asList(linkTypeFilter).contains(umsg.getLinkType()) || Arrays.asList(appFilter).contains(
                umsg.getMessageCategory()) || (StringUtils.isBlank(umsg.getLinkType()) && !Arrays.asList(unFilter)
                .contains(umsg.getMessageCategory()))) {
            return MessageEums.ReadOnlyStatus.readonly.getStatus();
        } else {
            //外部集成消息按linkParam4判断是否只读
            if (AppUtils.isThirdApp(umsg.getMessageCategory())) {
                if (umsg.getLinkParam4() == null) {
                    return MessageEums.ReadOnlyStatus.readonly.getStatus();
                }
                else if (LinkEnableEnum.YES.getValue().toString().equals(umsg.getLinkParam4())) {
                    return MessageEums.ReadOnlyStatus.readonly.getStatus();
                }
            }
            return MessageEums.ReadOnlyStatus.none.getStatus();
        }
    }

    /**
     * 判断当前消息是否为只读
     *
     * @param userHistoryMessage 消息
     * @return 是否只读
     */
    public static boolean messageReadonlyFilter(UserHistoryMessage userHistoryMessage) {
        // The string status from messageFilter is turned into a boolean by
        // ReadOnlyStatus.isReadOnly.
        String status = MessageUtil.messageFilter(userHistoryMessage);
        boolean isReadOnly = MessageEums.ReadOnlyStatus.isReadOnly(status);
        return isReadOnly;
    }

    /**
     * 转化Flipinfo对象为{@link MessageItem}
     *
     * @param fi
     * @return
     * @throws BusinessException
     */
    public static Pagination<MessageItem> convertHistory(FlipInfo fi) throws BusinessException {
        // A null switch map turns off push-switch filtering in the two-argument overload.
        return convertHistory(fi, null);
    }

    public static Pagination<MessageItem> convertHistory(FlipInfo fi, Map<String, M3MsgSwitchVo> switchMap)
            throws BusinessException {

        // The page data are taken to be UserHistoryMessage objects; the list is read without a
        // type check.
        List<UserHistoryMessage> ls = fi.getData();
        List<MessageItem> list = new ArrayList<MessageItem>();

        for (UserHistoryMessage umsg : ls) {
            MessageItem m = new MessageItem();
            // convertVO returns null when the category has no app id, but it has already set that
            // null app id on m, so the check below drops the item.
            MessageUtil.convertVO(umsg, m);

            if (switchMap != null && !switchMap.isEmpty()) {
                // Switches are keyed by app id; a missing entry gives null, which
                // checkCreateMsgTime treats as keep.
                M3MsgSwitchVo s = switchMap.get(m.getAppId());
                /** 如果消息比推送开启关闭 时间新，不返回该消息 **/
                if (checkCreateMsgTime(umsg, s)) {
                    continue;
                }
            }

            // Items whose category mapped to no app id are left out of the page.
            if (m.getAppId() != null) {
                list.add(m);
            }
        }

        // Total, page number and size are copied from the FlipInfo, so items skipped above still
        // count in the total.
        Pagination<MessageItem> page = new Pagination<MessageItem>(fi.getTotal(), list);
        page.setPageNo(fi.getPage());
        page.setPageSize(fi.getSize());

        return page;
    }

    /**
     * 如果消息比推送开启关闭 时间新，不返回该消息
     *
     * @param umsg
     * @param s
     */
    public static boolean checkCreateMsgTime(UserHistoryMessage umsg, M3MsgSwitchVo s) {
        // Returns true when a switch exists, its status is not 1, and the message's creation time
        // in milliseconds is later than the switch's update timestamp. Example: status 0 and
        // update time 1000; a message created at 1500 gives true and is dropped, while one created
        // at 900 gives false. A blank timestamp becomes -1, so any message with a non-negative
        // creation time counts as newer.
        if (s != null) {
            String updateTimeStamp = s.getUpdateTimeStamp();
            long updateTime = -1;
            if (Strings.isNotBlank(updateTimeStamp)) {
                // A non-numeric timestamp makes parseLong throw NumberFormatException, which is
                // not caught here.
                updateTime = Long.parseLong(updateTimeStamp);
            }
            long createMsgTime = umsg.getCreationDate().getTime();
            if ((s.getStatus() != 1) && (createMsgTime > updateTime)) { //消息的创建时间 大于  推送开启/关闭设置项的更新时间，不返回(例：推送关闭在之后产生的消息不返回)
                return true;
            }
        }
        return false;
    }


    /**
     * 对消息归类
     *
     * @param categoryCount 应用图标和消息数量的对应
     * @return
     * @throws BusinessException
     */
    public static List<MessageClassificationStatistical> convertClassification(Map<String, Long> categoryCount
            , Map<String, UserHistoryMessage> lastMessages) throws BusinessException {
        //获取关注消息源
        Map<String, M3ConcernMemberVo> concernMemberVoMap =
                MessageUtil.getM3ConcernManager().getUserConcernMember4Msg(AppContext.currentUserId());
        // Fallback for the concern entry. If no retained message comes from a followed sender, the
        // final list carries this empty item. Otherwise it holds the last such message seen in
        // iteration order.
        MessageItem concernMsg = new MessageItem();

        // Summary entries keyed by app id, one per app.
        Map<String, MessageClassificationStatistical> rs = new HashMap<String, MessageClassificationStatistical>();

        //获取最终的消息列表
        MessageUtil.newSystemMessage(lastMessages);
        // newSystemMessage has just changed the caller's map in place, leaving only the newest
        // system-app message.
        for (String key : lastMessages.keySet()) {
            UserHistoryMessage uhm = lastMessages.get(key);
            MessageClassificationStatistical mcs = new MessageClassificationStatistical();
            // Every entry built in this loop is classified as APPLICATION; the single CONCERN
            // entry is added after sorting.
            mcs.setMessageClassify(MessageClassifyEnum.APPLICATION.getName());

            MessageItem m = new MessageItem();
            // Converted with classification false, so the sender mark is filled in, which
            // getConcernMessage needs.
            MessageUtil.convertVO(uhm, m);

            //如果appId是空的就不显示
            if (null == m.getAppId()) {
                continue;
            }

            mcs.setAppId(m.getAppId());

            Long count = categoryCount.get(m.getAppId());
            // Unread counts are looked up by app id; a missing count becomes 0.
            mcs.setUnreadCount(count == null ? 0 : count.intValue());
            mcs.setLatestMessage(m);

            // Several categories can map to one app id. A later entry replaces the stored one only
            // when it is strictly newer. If either time is missing, compare stays 0 and the entry
            // already stored is kept.
            if (rs.containsKey(m.getAppId())) {
                Date date1 = MessageUtil.getMessageDate(mcs);
                Date date2 = MessageUtil.getMessageDate(rs.get(m.getAppId()));

                int compare = 0;
                if (date1 != null && date2 != null) {
                    compare = date1.compareTo(date2);
                }
                if (compare <= 0) { // 当前消息时间不晚于已有的，跳过
                    continue;
                }
            }

            // Only messages that won their app slot are checked against the concern map.
            MessageItem concernMsgTemp = getConcernMessage(m, concernMemberVoMap);//获取关注消息源
            if (null != concernMsgTemp) {
                concernMsg = concernMsgTemp;
            }
            rs.put(m.getAppId(), mcs);
        }

        // The comparator below puts newer entries first.
        List<MessageClassificationStatistical> list = new ArrayList<MessageClassificationStatistical>(rs.values());
        Collections.sort(list, new Comparator<MessageClassificationStatistical>() {
            @Override
            public int compare(MessageClassificationStatistical m1, MessageClassificationStatistical m2) {
                Date date1 = MessageUtil.getMessageDate(m1);
                Date date2 = MessageUtil.getMessageDate(m2);

                // Any pair with a missing or unparsed time gets -1, so the first argument of that
                // pair is placed ahead.
                if (date1 == null || date2 == null) {
                    return -1;
                }

                return date2.compareTo(date1);
            }
        });
        // The concern entry always goes last, with id "-1" and a fixed unread count of 9.
        list.add(new MessageClassificationStatistical("-1", 9, MessageClassifyEnum.CONCERN.getName(), concernMsg));

        return list;
    }

    /**
     * 获取关注消息源
     *
     * @param m
     * @param concernMemberVoMap
     */
    private static MessageItem getConcernMessage(MessageItem m, Map<String, M3ConcernMemberVo> concernMemberVoMap) {
        // Returns m itself when its sender mark is a key in the concern map, and null when the
        // mark is null or not followed.
        String senderMark = m.getSenderMark();
        if (null != senderMark) {
            M3ConcernMemberVo concernMember = concernMemberVoMap.get(senderMark);
            if (null != concernMember) {
                return m;
            }
        }
        return null;
    }

    /**
     * Parses the createTime string that convertVO formats. Gives null when there is no latest
     * message or the time is null or empty.
     */
    private static Date getMessageDate(MessageClassificationStatistical m1) {
        Date date = null;
        if (m1.getLatestMessage() != null && m1.getLatestMessage().getCreateTime() != null
                && (!"".equals(m1.getLatestMessage().getCreateTime()))) {
            date = Datetimes.parse(m1.getLatestMessage().getCreateTime());
        }
        return date;
    }

    //根据lastMessage筛选系统消息，只取日期最新一条，其余的删除。
    private static void newSystemMessage(Map<String, UserHistoryMessage> lastMessages){
        // Keys are message categories as strings. Among keys that are system apps, only the
        // message with the latest creation date survives. Example: keys "1" at 10:00 and "2" at
        // 11:00, both system apps, leave only "2". On equal times the one met first is kept,
        // because the comparison is strict. Removals are collected and applied after the loop, so
        // the key set is not modified while it is iterated.
        UserHistoryMessage newestSystemMessage = null;
        List<Integer> removeIds = new ArrayList<Integer>();//存放要删除的id
        for (String key : lastMessages.keySet()) {
            UserHistoryMessage uhm = lastMessages.get(key);
            List<Integer> sysList = AppUtils.getSysApps();
            // A null key is tested as 0; a non-numeric key makes parseInt throw
            // NumberFormatException.
            if (sysList.contains(key == null ? 0 : Integer.parseInt(key))) {
                if (newestSystemMessage != null) {
                    if (newestSystemMessage.getCreationDate().getTime() < uhm.getCreationDate().getTime()) {
                        // Entries are removed by their messageCategory turned back into a string,
                        // so this relies on each key matching its message's category.
                        removeIds.add(newestSystemMessage.getMessageCategory());
                        newestSystemMessage = uhm;
                    } else {
                        removeIds.add(uhm.getMessageCategory());
                    }
                } else {
                    newestSystemMessage = uhm;
                }
            }
        }
        for (int removeId : removeIds) {
            lastMessages.remove(String.valueOf(removeId));
        }
    }

    /**
     * Public access to the same in-place reduction of system-app messages.
     */
    public static void filtrationSysMessage(Map<String, UserHistoryMessage> lastMessages){
        newSystemMessage(lastMessages);
    }

    /***
     * 转化{@link UserHistoryMessage}对象为{@link MessageItem}
     * @throws BusinessException
     */
    public static final com.rentedex.apps.m3.message.vo.MessageItem convertVO(UserHistoryMessage umsg,
                                                                            com.rentedex.apps.m3.message.vo.MessageItem vo,
                                                                            Boolean classification)
            throws BusinessException {
        // A null vo is replaced with a new item, but if no app id is found below, null is returned
        // whatever vo was.
        if (vo == null) {
            vo = new com.rentedex.apps.m3.message.vo.MessageItem();
        }

        //根据appid获取appName
        vo.setAppId(AppUtils.getAppIdByCategory(umsg.getMessageCategory()));
        // The caller's vo keeps a null app id when null is returned; callers test getAppId to skip
        // such messages.
        if (vo.getAppId() == null) {
            LOG.info("M3取到错误消息;id:" + umsg.getId() + " 内容:" + umsg.getMessageContent());
            return null;
        }

        M3AppManager m3AppManager = (M3AppManager) AppContext.getBean("m3AppManager");
        // The read-only status is computed up front but applied only to non-classification items,
        // and the ERP branch may override it.
        String readonly = MessageUtil.messageFilter(umsg);//是否只读

        vo.setMessageId(umsg.getId().toString());
        vo.setTitle(null);
        vo.setContent(umsg.getMessageContent() == null ? "" : umsg.getMessageContent());
        vo.setCreateTime(Datetimes.format(umsg.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
        vo.setGrade(MessageUtil.getGrade(umsg.getImportantLevel()));
        vo.setServerIdentifier(M3AppContextUtils.getServerIdentifier());
        if (umsg.getIsRead()) {
            vo.setStatus(BaseAffairs.AffairStatusEnums.read.getStatus());
        } else {
            vo.setStatus(BaseAffairs.AffairStatusEnums.unread.getStatus());
        }

        //发送人为系统时需要单独处理
        if (umsg.getSenderId() == -1) {
            if (SourceTypeEnum.AI.getValue() == umsg.getSourceType()) {
                vo.setSenderName(ResourceUtil.getString("m3.message.sender.intelligent"));

            } else {
                vo.setSenderName(ResourceUtil.getString("message.sender.anonymous"));
            }
        } else {
            // A null member name is stored as an empty string.
            String name = Functions.showMemberName(umsg.getSenderId());
            vo.setSenderName(name == null ? "" : name);
        }

        //设置application相关信息
        AppInfoVO app = new AppInfoVO();
        if (vo.getAppId() != null) {
            app = m3AppManager.getAppinfo(vo.getAppId());
            vo.setAppType(app.getAppType());
            //如果是分类消息不需要返回iconUrl
            vo.setIconUrl(classification ? null : app.getIconUrl());
        }
        // App ids 30, 40 and 14 get fixed resource labels. Any other id tries the key
        // "m3.app.<id>.label" and falls back to the app's own name when the lookup returns text
        // equal to the key. For example, id "5" uses app.getAppName() if "m3.app.5.label" comes
        // back unchanged.
        if ("30".equals(vo.getAppId())) {
            vo.setAppName(ResourceUtil.getString("m3.app.name.workTask"));
        } else if ("40".equals(vo.getAppId())) {
            vo.setAppName(ResourceUtil.getString("show.common.menu"));
        } else if ("14".equals(vo.getAppId())) {
            //项目应用
            vo.setAppName(ResourceUtil.getString("m3.app.project.label"));
        } else {
            String appNameKey = "m3.app." + vo.getAppId() + ".label";
            String appName = ResourceUtil.getString(appNameKey);
            if (appNameKey.equals(appName.trim())) {
                vo.setAppName(app.getAppName());
            } else {
                vo.setAppName(appName);
            }
        }

        // App 72 is forced to the default_app type.
        if ("72".equals(vo.getAppId())) {//一体化的
            vo.setAppType(AppInfoVO.AppTypeEnums.default_app.getType());
        }

        //99为管理后台消息
        if ("99".equals(vo.getAppId())) {
            vo.setAppName(ResourceUtil.getString("application.99.label"));
            vo.setAppType(AppInfoVO.AppTypeEnums.default_app.getType());
        }

        // Last fallback: the category name from Functions, used when nothing above set a name.
        if (vo.getAppName() == null) {
            vo.setAppName(Functions.getApplicationCategoryName(umsg.getMessageCategory(), null));
        }

        //非外部集成的V5其他应用统一为default_app类型
        if (!AppUtils.isThirdApp(umsg.getMessageCategory())) {
            AppInfoVO other = getV5OtherApps(umsg.getMessageCategory());
            if (other != null) {
                vo.setAppType(other.getAppType());
            }
        }

        //subAppId不填充
        vo.setSubAppId(null);

        //附件不填充
        vo.setAttachments(null);

        //设置是否只读，是否忽略这条消息
        if (classification) {
            vo.setSenderFaceUrl(null);
            vo.setSenderMark(null);
            vo.setGotoParams(null);
            vo.setIncrement(null);
            vo.setReadonly(null);
            vo.setSenderName(null);
        } else {
            vo.setSenderFaceUrl(ContactsConvertUtil.getMemberIconUrl(umsg.getSenderId()));
            vo.setSenderMark(umsg.getSenderId().toString());
            vo.setGotoParams(JSONUtil.toJSONString(M3MessageUtils.getGotoParams(umsg)));
            // The increment is the creation time in milliseconds, as a string.
            vo.setIncrement(String.valueOf(umsg.getCreationDate().getTime()));
            vo.setReadonly(readonly);
        }

        // ERP items default to read-only, default_app and the name "ERP". This runs for
        // classification items too, so it can set readonly again after it was nulled above.
        if ("101".equals(vo.getAppId())) {
            //ERP消息特殊处理
            vo.setAppName("ERP");
            vo.setReadonly(MessageEums.ReadOnlyStatus.readonly.getStatus());
            vo.setAppType(AppInfoVO.AppTypeEnums.default_app.getType());
            // The getter call caches the bean, so the field is non-null inside this block.
            if (null != getNCMobileApi() && ncMobileApi.isEnableMobile(umsg.getUserId(), umsg.getLinkParam0())) {
                Map<String, Object> msgParams = new LinkedHashMap<String, Object>();
                msgParams.put("linkParam8", umsg.getLinkParam8());
                msgParams.put("linkParam9", umsg.getLinkParam9());
                // Only linkParam8 and linkParam9 are passed to the NC link conversion, in that
                // order.
                Map<String, Object> ncLinkInfo = ncMobileApi.convertMobileLink(msgParams);
                String ncLinkURL = "";
                Object mobilelinkO = ncLinkInfo.get("mobileLink");
                if (null != mobilelinkO) {
                    ncLinkURL = String.valueOf(mobilelinkO);
                }
                // A missing appName in the NC result becomes the text "null" through
                // String.valueOf.
                vo.setAppName(String.valueOf(ncLinkInfo.get("appName")));
                // The item stays read-only only when no mobile link came back; gotoParams are
                // replaced with the remote URL type and the link as entry.
                vo.setReadonly(Strings.isBlank(ncLinkURL) ? MessageEums.ReadOnlyStatus.readonly.getStatus() :
                        MessageEums.ReadOnlyStatus.none.getStatus());
                vo.setAppType(AppInfoVO.AppTypeEnums.integration_remote_url.getType());
                Map<String, String> params = new HashMap<String, String>();
                params.put("appType", AppInfoVO.AppTypeEnums.integration_remote_url.getType());
                params.put("entry", ncLinkURL);
                vo.setGotoParams(JSONUtil.toJSONString(params));
            }
        }
        //弹出方式
        vo.setPopType(umsg.getPopType());
        return vo;
    }

    public static MessageItem convertVO(UserHistoryMessage umsg, MessageItem vo) throws BusinessException {
        return MessageUtil.convertVO(umsg, vo, false);
    }

    /**
     * The grade is the importance level as a decimal string.
     */
    public static String getGrade(int level) {
        return String.valueOf(level);
    }


    /**
     * 系统应用及部分V5应用的类型为 default_app，其余返回null
     *
     * @param appId
     * @return
     */
    private static AppInfoVO getV5OtherApps(int appId) {
        // Called with a message category. Returns a new AppInfoVO typed default_app when the
        // category is a system app or one of the listed application categories, and null
        // otherwise, leaving the type unchanged.
        if (AppUtils.getSysApps().contains(appId) || appId == ApplicationCategoryEnum.office.getKey() || appId
                == ApplicationCategoryEnum.wfanalysis.getKey() || appId == ApplicationCategoryEnum.behavioranalysis
                .getKey() || appId == ApplicationCategoryEnum.plan.getKey() || appId == ApplicationCategoryEnum
                .calendar.getKey() || appId == ApplicationCategoryEnum.project.getKey()) {
            AppInfoVO vo = new AppInfoVO();
            vo.setAppType(AppInfoVO.AppTypeEnums.default_app.getType());
            return vo;
        }
        return null;
    }

    /**
     * Looks the NC bean up by name on first use and caches it for later calls.
     */
    private static NCMobileApi getNCMobileApi() {
        if (MessageUtil.ncMobileApi == null) {
            MessageUtil.ncMobileApi = (NCMobileApi) AppContext.getBean("ncMobileApi");
        }
        return MessageUtil.ncMobileApi;
    }


}
