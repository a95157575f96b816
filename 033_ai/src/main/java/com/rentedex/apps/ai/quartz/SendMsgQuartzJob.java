/*
 * Scheduled job that reads monitoring notification records, checks whether each record's reported
 * rise or fall reached its configured threshold, and sends a system pop-up message for each record
 * that did. For each record, execute parses the JSON body and asks getUPValue and getDownValue for
 * a threshold. getMessageContent then picks a message key and its arguments from the monitored
 * object (form or workflow) and the monitoring cycle. While doing so it fills a per-record
 * receiver list through getReceiverList and the org-lookup helpers. sendMsg delivers the message
 * and records the id, and execute marks all collected ids read once at the end. The four managers
 * must be injected through the setters before execute runs.
 */
package com.rentedex.apps.ai.quartz;

import com.rentedex.apps.ai.manager.OdsMessageNotifyManager;
import com.rentedex.apps.ai.po.OdsMessageNotify;
import com.rentedex.apps.ai.util.DatetimeUtil;
import com.rentedex.cdp.CDPAgent;
import com.rentedex.ctp.cap.api.bean.CAPFormBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessage;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class SendMsgQuartzJob implements QuartzJob {
    private static final Log logger = CtpLogFactory.getLog(SendMsgQuartzJob.class);
    /**
     * Supplies the records to process and marks the sent ones read; set through its setter and
     * dereferenced in execute without a check.
     */
    private OdsMessageNotifyManager odsMessageNotifyManager;
    /**
     * Delivers the built UserMessage in sendMsg; must be injected before the job runs.
     */
    private UserMessageManager userMessageManager;
    /**
     * Resolves receiver keys, roles, departments and accounts into members throughout the receiver
     * helpers; must be injected before the job runs.
     */
    private OrgManager orgManager;
    //表单MANAGER
    private CAPFormManager capFormManager;

    /**
     * Injects the form manager used for two things: replacing the stored form name with the
     * current one, and reading form field values when a receiver key starts with the FormField
     * prefix.
     */
    public void setCapFormManager(CAPFormManager capFormManager) {
        this.capFormManager = capFormManager;
    }

    @Override
    public void execute(Map<String, String> map) {
        // When the CDP agent is disabled the job returns at once, so no record is read, sent or
        // marked read during that run.
        if (!CDPAgent.isEnabled()) {
            return;
        }
        // The false flag is passed to the manager unchanged; each returned record is handled on
        // its own, and one bad record does not stop the others.
        List<OdsMessageNotify> odsMessageList = odsMessageNotifyManager.getAllOdsMessageNotify(false);
        // Collects the ids of records whose message was actually sent. Records that are blank,
        // below threshold, have an unknown cycle, have no receivers, or throw are never added, so
        // only sent records get marked read.
        List<Long> idList = new ArrayList<>();

        //逐条处理消息记录，odsMsg 为每条实体
        for (OdsMessageNotify odsMsg : odsMessageList) {
            String dataBody = odsMsg.getDataBody();
            // A blank body is skipped without logging and without being marked read.
            if (Strings.isNotBlank(dataBody)) {
                try {
                    // A body that is not valid JSON for a map throws here, and the catch below
                    // logs it together with the raw body.
                    Map<String, Object> dataMap = (Map<String, Object>) JSONUtil.parseJSONString(dataBody, Map.class);

                    //达到上升阈值时返回阈值，否则为空
                    BigDecimal up = getUPValue(dataMap);

                    //达到下滑阈值时返回阈值，否则为空
                    BigDecimal down = getDownValue(dataMap);

                    //两个阈值都未达到，跳过该条
                    if (null == down && null == up) {
                        logger.info("没有达到发送消息的阈值，不发送消息。odsMsg=" + JSONUtil.toJSONString(odsMsg));
                        // Skipped records are not added to idList, so this run leaves their read
                        // state unchanged.
                        continue;
                    }
                    // Created fresh for each record and filled as a side effect inside
                    // getMessageContent, so receivers never carry over from one record to the
                    // next.
                    List<Long> receiverList = new ArrayList<>();
                    String dataHeader = odsMsg.getDataHeader();
                    // Returns null when MONITORING_CYCLE matches none of the known cycles; in that
                    // case nothing is sent for this record.
                    MessageContent msgContent = getMessageContent(dataHeader, dataMap, up, down, receiverList);
                    if (msgContent != null) {
                        // sendMsg returns early and adds no id when receiverList is empty, so a
                        // record with no resolved receiver stays unmarked.
                        sendMsg(idList, odsMsg, msgContent, receiverList);
                    }
                } catch (Exception e) {
                    logger.error("消息内容解析异常：dataBody = " + dataBody, e);
                }
            }
        }

        // The manager is called once per run with every sent id; when nothing was sent it is not
        // called at all.
        if (!idList.isEmpty()) {
            odsMessageNotifyManager.setMsgReaded(idList);
        }
    }

    /**
     * 构建消息内容
     *
     * @param dataHeader
     * @param dataMap
     * @param up
     * @param down
     * @param receiverList
     * @return
     */
    private MessageContent getMessageContent(String dataHeader, Map<String, Object> dataMap, BigDecimal up, BigDecimal down, List<Long> receiverList) throws Exception {
        // The header is a second JSON document that holds the two compared periods. A parse
        // failure here propagates to the catch in execute.
        Map<String, Object> headmap = (Map<String, Object>) JSONUtil.parseJSONString(dataHeader, Map.class);
        //这三个值（前后面周期， 监控周期）都会用
        String ringBeforCycle = (String) headmap.get("RING_BEFOR_CYCLE");
        String ringAfterCycle = (String) headmap.get("RING_AFTER_CYCLE");
        String monitoringCycle = (String) dataMap.get("MONITORING_CYCLE");
        // The cast needs the parsed value to be a Long; any other numeric type throws
        // ClassCastException, which execute logs.
        Long formId = (Long) dataMap.get("FORM_ID");
        if (formId == null) {
            // Falls back to the lower-case key when the upper-case one is absent. formId may still
            // be null, which only matters for FormField receivers and the form name lookup.
            formId = (Long) dataMap.get("form_id");
        }
        // Comma-separated receiver keys, resolved into member ids by getReceiverList.
        String receiver = (String) dataMap.get("NOTICE_RECEIVER");
        // String.valueOf lets both a numeric 2 and the string "2" select the form branch. Any
        // other value, including a missing one, takes the workflow branch in the else below.
        if ("2".equals(String.valueOf(dataMap.get("MONITORING_OBJECT")))) {
            // Used as a fallback; it is replaced whenever formId is present and the form manager
            // finds the form.
            String formName = (String) dataMap.get("FORM_NAME");
            if (formId != null) {
                CAPFormBean capFormBean = capFormManager.getForm(formId);
                if (capFormBean != null) {
                    formName = capFormBean.getFormName();
                }
            }
            String fieldNameDisplay = (String) dataMap.get("FIELD_NAME_DISPLAY");
            // For DAY and WEEKLY, the receiver window runs from the earlier period's timestamp to
            // the later one's. Both must parse with the full date-time pattern.
            if ("DAY".equals(monitoringCycle)) {
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DateUtil.parse(ringBeforCycle, "yyyy-MM-dd HH:mm:ss"), DateUtil.parse(ringAfterCycle, "yyyy-MM-dd HH:mm:ss"));
                if (up != null) {
                    // Up is checked first, so up wins when both thresholds were reached. intValue
                    // truncates the threshold, so a threshold of 12.7 appears as 12. The argument
                    // order must match the placeholders of the message key.
                    return new MessageContent("ai.processMonitor.msg.form.day.up", new Object[]{formName, fieldNameDisplay, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.form.day.down", new Object[]{formName, fieldNameDisplay, down.intValue()});
                }
            } else if ("WEEKLY".equals(monitoringCycle)) {
                // WEEKLY uses the same receiver window as DAY and differs only in its message
                // keys.
                getReceiverList(receiverList, formId, receiver, DateUtil.parse(ringBeforCycle, "yyyy-MM-dd HH:mm:ss"), DateUtil.parse(ringAfterCycle, "yyyy-MM-dd HH:mm:ss"));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.form.week.up", new Object[]{formName, fieldNameDisplay, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.form.week.down", new Object[]{formName, fieldNameDisplay, down.intValue()});
                }
            } else if ("EVERY_HALF_MONTH".equals(monitoringCycle)) {
                //解析接收人
                String[] ringAfterCycleArray = ringAfterCycle.split(",");
                // The later period must look like a year-month value, a comma, and then a
                // half-month label. Characters 0–3 are taken as the year and 5–6 as the month. A
                // value without a comma throws ArrayIndexOutOfBoundsException, and one shorter
                // than 7 characters throws StringIndexOutOfBoundsException.
                String ringAfterYear = ringAfterCycleArray[0].substring(0, 4);
                String ringAfterMonth = ringAfterCycleArray[0].substring(5, 7);
                String ringAfterHalfMonth = ringAfterCycleArray[1];

                String[] ringBeforCycleArray = ringBeforCycle.split(",");
                String ringBeforYear = ringBeforCycleArray[0].substring(0, 4);
                String ringBeforMonth = ringBeforCycleArray[0].substring(5, 7);
                if (up != null) {
                    // Only the exact first-half label selects the window from month start to
                    // mid-month end. Any other label is treated as the second half, which runs
                    // from mid-month to month end.
                    if ("上半月".equals(ringAfterHalfMonth)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, ringAfterMonth), DatetimeUtil.getFirstMidMonthEnd(ringAfterYear, ringAfterMonth));
                        return new MessageContent("ai.processMonitor.msg.form.halfmonth.before.up", new Object[]{formName, ringAfterYear, ringAfterMonth, fieldNameDisplay, ringBeforYear, ringBeforMonth, up.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getLastMidMonthBegin(ringAfterYear, ringAfterMonth), DatetimeUtil.getEndOfMonthTime(ringAfterYear, ringAfterMonth));
                        return new MessageContent("ai.processMonitor.msg.form.halfmonth.after.up", new Object[]{formName, ringAfterYear, ringAfterMonth, fieldNameDisplay, ringBeforYear, ringBeforMonth, up.intValue()});
                    }
                } else {
                    if ("上半月".equals(ringAfterHalfMonth)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, ringAfterMonth), DatetimeUtil.getFirstMidMonthEnd(ringAfterYear, ringAfterMonth));
                        return new MessageContent("ai.processMonitor.msg.form.halfmonth.before.down", new Object[]{formName, ringAfterYear, ringAfterMonth, fieldNameDisplay, ringBeforYear, ringBeforMonth, down.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getLastMidMonthBegin(ringAfterYear, ringAfterMonth), DatetimeUtil.getEndOfMonthTime(ringAfterYear, ringAfterMonth));
                        return new MessageContent("ai.processMonitor.msg.form.halfmonth.after.down", new Object[]{formName, ringAfterYear, ringAfterMonth, fieldNameDisplay, ringBeforYear, ringBeforMonth, down.intValue()});
                    }
                }
            } else if ("MONTHLY".equals(monitoringCycle)) {
                // MONTHLY period strings carry no comma, so year and month are read straight from
                // positions 0–3 and 5–6 of the whole string.
                String ringAfterYear = ringAfterCycle.substring(0, 4);
                String ringAfterMonth = ringAfterCycle.substring(5, 7);
                String ringBeforYear = ringBeforCycle.substring(0, 4);
                String ringBeforMonth = ringBeforCycle.substring(5, 7);
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, ringAfterMonth), DatetimeUtil.getEndOfMonthTime(ringAfterYear, ringAfterMonth));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.form.month.up", new Object[]{formName, ringAfterYear, ringAfterMonth, fieldNameDisplay, ringBeforYear, ringBeforMonth, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.form.month.down", new Object[]{formName, ringAfterYear, ringAfterMonth, fieldNameDisplay, ringBeforYear, ringBeforMonth, down.intValue()});
                }
            } else if ("QUARTERLY".equals(monitoringCycle)) {
                // The second comma part is the quarter label. It is passed to DatetimeUtil and
                // into the message exactly as stored.
                String[] ringAfterCycleArray = ringAfterCycle.split(",");
                String ringAfterYear = ringAfterCycleArray[0].substring(0, 4);
                String ringAfterQuarte = ringAfterCycleArray[1];
                String[] ringBeforCycleArray = ringBeforCycle.split(",");
                String ringBeforYear = ringBeforCycleArray[0].substring(0, 4);
                String ringBeforQuarte = ringBeforCycleArray[1];
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DatetimeUtil.getQuarteBeginTime(ringAfterYear, ringAfterQuarte), DatetimeUtil.getQuarteEndTime(ringAfterYear, ringAfterQuarte));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.form.quarterly.up", new Object[]{formName, ringAfterYear, ringAfterQuarte, fieldNameDisplay, ringBeforYear, ringBeforQuarte, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.form.quarterly.down", new Object[]{formName, ringAfterYear, ringAfterQuarte, fieldNameDisplay, ringBeforYear, ringBeforQuarte, down.intValue()});
                }
            } else if ("EVERY_HALF_YEAR".equals(monitoringCycle)) {
                String[] ringAfterCycleArray = ringAfterCycle.split(",");
                String ringAfterYear = ringAfterCycleArray[0].substring(0, 4);
                // The second comma part is the half-year label. Only the first-half label maps to
                // months 1–6; anything else maps to months 7–12.
                String ringAfterHalfYear = ringAfterCycleArray[1];
                String[] ringBeforCycleArray = ringBeforCycle.split(",");
                String ringBeforYear = ringBeforCycleArray[0].substring(0, 4);
                if (up != null) {
                    if ("上半年".equals(ringAfterHalfYear)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "1"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "6"));
                        // Half-year messages carry only the years of the two periods, not months
                        // or labels.
                        return new MessageContent("ai.processMonitor.msg.form.halfyear.before.up", new Object[]{formName, ringAfterYear, fieldNameDisplay, ringBeforYear, up.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "7"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "12"));
                        return new MessageContent("ai.processMonitor.msg.form.halfyear.after.up", new Object[]{formName, ringAfterYear, fieldNameDisplay, ringBeforYear, up.intValue()});
                    }
                } else {
                    if ("上半年".equals(ringAfterHalfYear)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "1"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "6"));
                        return new MessageContent("ai.processMonitor.msg.form.halfyear.before.down", new Object[]{formName, ringAfterYear, fieldNameDisplay, ringBeforYear, down.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "7"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "12"));
                        return new MessageContent("ai.processMonitor.msg.form.halfyear.after.down", new Object[]{formName, ringAfterYear, fieldNameDisplay, ringBeforYear, down.intValue()});
                    }
                }
            } else if ("YEARLY".equals(monitoringCycle)) {
                // YEARLY uses only the first four characters of each period, and the receiver
                // window covers months 1 to 12 of the later year.
                String ringAfterYear = ringAfterCycle.substring(0, 4);
                String ringBeforYear = ringBeforCycle.substring(0, 4);
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "1"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "12"));
                if (up != null) {
                    // Both yearly keys contain "after", whatever the direction; the key strings
                    // must match the resource entries exactly.
                    return new MessageContent("ai.processMonitor.msg.form.year.after.up", new Object[]{formName, ringAfterYear, fieldNameDisplay, ringBeforYear, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.form.year.after.down", new Object[]{formName, ringAfterYear, fieldNameDisplay, ringBeforYear, down.intValue()});
                }
            }
        } else {//监控流程
            // The workflow messages use the template subject in place of the form name and field
            // display name. formId is still passed on, and getReceiverList reads it only for
            // FormField receiver keys.
            String tempateSubject = (String) dataMap.get("TEMPLATE_SUBJECT");
            // The workflow branches repeat the form branches' date parsing and receiver windows,
            // so a change to a period format must be made in both halves.
            if ("DAY".equals(monitoringCycle)) {
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DateUtil.parse(ringBeforCycle, "yyyy-MM-dd HH:mm:ss"), DateUtil.parse(ringAfterCycle, "yyyy-MM-dd HH:mm:ss"));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.wf.day.up", new Object[]{tempateSubject, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.wf.day.down", new Object[]{tempateSubject, down.intValue()});
                }
            } else if ("WEEKLY".equals(monitoringCycle)) {
                getReceiverList(receiverList, formId, receiver, DateUtil.parse(ringBeforCycle, "yyyy-MM-dd HH:mm:ss"), DateUtil.parse(ringAfterCycle, "yyyy-MM-dd HH:mm:ss"));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.wf.week.up", new Object[]{tempateSubject, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.wf.week.down", new Object[]{tempateSubject, down.intValue()});
                }
            } else if ("EVERY_HALF_MONTH".equals(monitoringCycle)) {
                //解析接收人
                String[] ringAfterCycleArray = ringAfterCycle.split(",");
                String ringAfterYear = ringAfterCycleArray[0].substring(0, 4);
                String ringAfterMonth = ringAfterCycleArray[0].substring(5, 7);
                String ringAfterHalfMonth = ringAfterCycleArray[1];

                String[] ringBeforCycleArray = ringBeforCycle.split(",");
                String ringBeforYear = ringBeforCycleArray[0].substring(0, 4);
                String ringBeforMonth = ringBeforCycleArray[0].substring(5, 7);
                if (up != null) {
                    if ("上半月".equals(ringAfterHalfMonth)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, ringAfterMonth), DatetimeUtil.getFirstMidMonthEnd(ringAfterYear, ringAfterMonth));
                        // Compared with the matching form key, the arguments drop the field
                        // display name, so the placeholder positions differ between the form and
                        // workflow templates.
                        return new MessageContent("ai.processMonitor.msg.wf.halfmonth.before.up", new Object[]{tempateSubject, ringAfterYear, ringAfterMonth, ringBeforYear, ringBeforMonth, up.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getLastMidMonthBegin(ringAfterYear, ringAfterMonth), DatetimeUtil.getEndOfMonthTime(ringAfterYear, ringAfterMonth));
                        return new MessageContent("ai.processMonitor.msg.wf.halfmonth.after.up", new Object[]{tempateSubject, ringAfterYear, ringAfterMonth, ringBeforYear, ringBeforMonth, up.intValue()});
                    }
                } else {
                    if ("上半月".equals(ringAfterHalfMonth)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, ringAfterMonth), DatetimeUtil.getFirstMidMonthEnd(ringAfterYear, ringAfterMonth));
                        return new MessageContent("ai.processMonitor.msg.wf.halfmonth.before.down", new Object[]{tempateSubject, ringAfterYear, ringAfterMonth, ringBeforYear, ringBeforMonth, down.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getLastMidMonthBegin(ringAfterYear, ringAfterMonth), DatetimeUtil.getEndOfMonthTime(ringAfterYear, ringAfterMonth));
                        return new MessageContent("ai.processMonitor.msg.wf.halfmonth.after.down", new Object[]{tempateSubject, ringAfterYear, ringAfterMonth, ringBeforYear, ringBeforMonth, down.intValue()});
                    }
                }
            } else if ("MONTHLY".equals(monitoringCycle)) {
                String ringAfterYear = ringAfterCycle.substring(0, 4);
                String ringAfterMonth = ringAfterCycle.substring(5, 7);
                String ringBeforYear = ringBeforCycle.substring(0, 4);
                String ringBeforMonth = ringBeforCycle.substring(5, 7);
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, ringAfterMonth), DatetimeUtil.getEndOfMonthTime(ringAfterYear, ringAfterMonth));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.wf.month.up", new Object[]{tempateSubject, ringAfterYear, ringAfterMonth, ringBeforYear, ringBeforMonth, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.wf.month.down", new Object[]{tempateSubject, ringAfterYear, ringAfterMonth, ringBeforYear, ringBeforMonth, down.intValue()});
                }
            } else if ("QUARTERLY".equals(monitoringCycle)) {
                String[] ringAfterCycleArray = ringAfterCycle.split(",");
                String ringAfterYear = ringAfterCycleArray[0].substring(0, 4);
                String ringAfterQuarte = ringAfterCycleArray[1];
                String[] ringBeforCycleArray = ringBeforCycle.split(",");
                String ringBeforYear = ringBeforCycleArray[0].substring(0, 4);
                String ringBeforQuarte = ringBeforCycleArray[1];
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DatetimeUtil.getQuarteBeginTime(ringAfterYear, ringAfterQuarte), DatetimeUtil.getQuarteEndTime(ringAfterYear, ringAfterQuarte));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.wf.quarterly.up", new Object[]{tempateSubject, ringAfterYear, ringAfterQuarte, ringBeforYear, ringBeforQuarte, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.wf.quarterly.down", new Object[]{tempateSubject, ringAfterYear, ringAfterQuarte, ringBeforYear, ringBeforQuarte, down.intValue()});
                }
            } else if ("EVERY_HALF_YEAR".equals(monitoringCycle)) {
                String[] ringAfterCycleArray = ringAfterCycle.split(",");
                String ringAfterYear = ringAfterCycleArray[0].substring(0, 4);
                String ringAfterHalfYear = ringAfterCycleArray[1];
                String[] ringBeforCycleArray = ringBeforCycle.split(",");
                String ringBeforYear = ringBeforCycleArray[0].substring(0, 4);
                if (up != null) {
                    if ("上半年".equals(ringAfterHalfYear)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "1"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "6"));
                        return new MessageContent("ai.processMonitor.msg.wf.halfyear.before.up", new Object[]{tempateSubject, ringAfterYear, ringBeforYear, up.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "7"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "12"));
                        return new MessageContent("ai.processMonitor.msg.wf.halfyear.after.up", new Object[]{tempateSubject, ringAfterYear, ringBeforYear, up.intValue()});
                    }
                } else {
                    if ("上半年".equals(ringAfterHalfYear)) {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "1"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "6"));
                        return new MessageContent("ai.processMonitor.msg.wf.halfyear.before.down", new Object[]{tempateSubject, ringAfterYear, ringBeforYear, down.intValue()});
                    } else {
                        getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "7"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "12"));
                        return new MessageContent("ai.processMonitor.msg.wf.halfyear.after.down", new Object[]{tempateSubject, ringAfterYear, ringBeforYear, down.intValue()});
                    }
                }
            } else if ("YEARLY".equals(monitoringCycle)) {
                String ringAfterYear = ringAfterCycle.substring(0, 4);
                String ringBeforYear = ringBeforCycle.substring(0, 4);
                //解析接收人
                getReceiverList(receiverList, formId, receiver, DatetimeUtil.getBeginOfMonthTime(ringAfterYear, "1"), DatetimeUtil.getEndOfMonthTime(ringAfterYear, "12"));
                if (up != null) {
                    return new MessageContent("ai.processMonitor.msg.wf.year.after.up", new Object[]{tempateSubject, ringAfterYear, ringBeforYear, up.intValue()});
                } else {
                    return new MessageContent("ai.processMonitor.msg.wf.year.after.down", new Object[]{tempateSubject, ringAfterYear, ringBeforYear, down.intValue()});
                }
            }
        }

        // Reached when MONITORING_CYCLE is null or not one of the seven known values. The caller
        // then sends nothing, and receiverList stays empty.
        return null;
    }

    //获取到表单相关的接收人
    private void getReceiverList(List<Long> receiverList, Long formId, String receiver, Date startTime, Date endTime) throws Exception {
        if (Strings.isNotBlank(receiver)) {
            List<V3xOrgMember> memberList = new ArrayList<>();
            String[] receiverArray = receiver.split(",");
            //接收对象按逗号切割成数组
            try {
                // Each key is either a FormField entry, resolved through form data, or an org key
                // of the form type|id, handed directly to getMembersByTypeAndIds.
                for (String orgKey : receiverArray) {
                    if (orgKey.startsWith("FormField|")) {
                        // The prefix is removed before parsing. The result holds the entity type
                        // at index 0, the field display name at index 1 and the optional role at
                        // index 2.
                        String[] formfieldResult = parseFormField(orgKey.replace("FormField|", ""));
                        String entityType = formfieldResult[0];
                        String fieldDisplayName = formfieldResult[1];
                        String role = formfieldResult[2];
                        FlipInfo fp = new FlipInfo();
                        fp.setNeedTotal(true);
                        // Fetches values of the named field for this form within the window. Each
                        // row is read as a map whose values are comma-separated ids.
                        List accountList = capFormManager.getEndedFieldValByModifyDate(formId, fieldDisplayName, startTime, endTime, fp);
                        for (Object memb : accountList) {
                            Map<String, String> accountName = (Map) memb;
                            for (String key : accountName.keySet()) {
                                // Every value of every row is split on commas, and each id is
                                // expanded into members by entity type and role.
                                getEntityNameMsgBuilder(memberList, accountName.get(key).split(","), role, entityType);
                            }
                        }
                    } else {
                        memberList.addAll(orgManager.getMembersByTypeAndIds(orgKey));
                    }
                }
            } catch (BusinessException e) {
                logger.error("查询人员信息异常：", e);
            }
            // Duplicates are kept here; sendMsg removes them before building the receiver.
            for (V3xOrgMember member : memberList) {
                receiverList.add(member.getId());
            }
        }
    }

    /**
     * 按实体类型和角色解析出人员，加入 memberList
     *
     * @param memberList
     * @param memberIdString
     * @param role
     * @param entityName
     */
    private void getEntityNameMsgBuilder(List<V3xOrgMember> memberList, String[] memberIdString, String role, String entityName) throws Exception {

        for (String id : memberIdString) {
            List<V3xOrgMember> tempList = null;

            // The comparison ignores case, so a lower-case "department" matches too. Department
            // and Account ids take the same call with rup false.
            if (OrgConstants.ORGENT_TYPE.Department.name().equalsIgnoreCase(entityName)) {
                tempList = getMembersFromAccount(role, id, entityName, false);
            } else if (OrgConstants.ORGENT_TYPE.Account.name().equalsIgnoreCase(entityName)) {
                tempList = getMembersFromAccount(role, id, entityName, false);
            }else if (Strings.isNotBlank(role)) {
                // The id must be numeric, because a NumberFormatException propagates past
                // getReceiverList's BusinessException catch to execute.
                V3xOrgMember member = orgManager.getMemberById(Long.parseLong(id));

                if ("DeptMember".equals(role)) {
                    // The special role DeptMember gives every member of the member's own
                    // department, with true passed as the second flag.
                    tempList = orgManager.getMembersByDepartment(member.getOrgDepartmentId(), true);
                } else {
                    boolean isAccountRole = false;

                    // Maps the role onto its counterpart for the member's department. The result
                    // may be a numeric role id or a role name, and it is tested below for both.
                    String deptRoleId = orgManager.getRoleByOtherBenchmarkRole(role, member.getOrgDepartmentId());
                    logger.info("currentuser:" + AppContext.currentUserLoginName() + "role:" + role + ",member.getOrgDepartmentId()" + member.getOrgDepartmentId() + ",memberId.id:" +
                            member.getId() + ",deptRoleId:" + deptRoleId);

                    if (Strings.isNotBlank(deptRoleId)) {
                        V3xOrgRole r = null;

                        // Strings of optional minus and digits are looked up by id first, and by
                        // name only when no role has that id. Other strings are looked up by name
                        // with no account scope.
                        if (deptRoleId.matches("-?\\d+")) {
                            r = orgManager.getRoleById(Long.valueOf(deptRoleId));
                            if (null == r) {
                                r = orgManager.getRoleByName(deptRoleId, null);
                            }
                        } else {
                            r = orgManager.getRoleByName(deptRoleId, null);
                        }

                        // Only a department-bound role gathers holders. They come from each post
                        // the member holds in their own department; posts in other departments are
                        // ignored.
                        if (null != r && r.getBond() == OrgConstants.ROLE_BOND.DEPARTMENT.ordinal()) {
                            List<MemberPost> memberPosts = orgManager.getMemberPosts(null, member.getId());
                            List<MemberPost> mPosts = new ArrayList<MemberPost>();
                            for (MemberPost memberPost : memberPosts) {
                                if (memberPost.getDepId().equals(member.getOrgDepartmentId())) {
                                    mPosts.add(memberPost);
                                }
                            }
                            // If the member has no matching post, tempList stays empty. Because
                            // isAccountRole stays false, the account-level lookup is not tried
                            // either.
                            tempList = new UniqueList();

                            for (MemberPost memberPost : mPosts) {
                                List<V3xOrgMember> deptRoleMembers = this.getMembersFromDepartment(deptRoleId, memberPost.getDepId(), false);
                                if (Strings.isNotEmpty(deptRoleMembers)) {
                                    tempList.addAll(deptRoleMembers);
                                }
                                logger.info("currentuser:" + AppContext.currentUserLoginName() + ",memberPost.getDepId():" + memberPost.getDepId() + ",deptRoleId:" + deptRoleId + ",deptRoleMembers.size:" + deptRoleMembers.size());
                            }
                        } else {
                            // Reached when no role was found or the role is not department-bound,
                            // so the account-level lookup below is tried. When deptRoleId was
                            // blank, neither lookup runs and this id adds nobody.
                            isAccountRole = true;
                        }
                    }

                    if (isAccountRole) {
                        // Maps the same role onto its counterpart for the member's account. Only
                        // an account-bound role yields members, and errors are logged and leave
                        // tempList null.
                        String accountRoleId = orgManager.getRoleByOtherBenchmarkRole(role, member.getOrgAccountId());

                        if (Strings.isNotBlank(accountRoleId)) {
                            try {
                                V3xOrgRole r = this.getRoleByIdOrName(member.getOrgAccountId(), accountRoleId);
                                if (null != r && r.getBond() == OrgConstants.ROLE_BOND.ACCOUNT.ordinal()) {
                                    tempList = orgManager.getMembersByRole(member.getOrgAccountId(), r.getId());
                                }
                            } catch (Exception e) {
                                logger.error(e.getLocalizedMessage(), e);
                            }
                        }
                    }
                }
            } else {
                // These members are added without the null and validity filter that is applied
                // below to tempList.
                memberList.addAll(orgManager.getMembersByTypeAndIds(entityName + "|" + id));
            }

            if (tempList != null && tempList.size() > 0) {
                for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
                    V3xOrgMember m = (V3xOrgMember) iterator.next();
                    // Null members and members that are not valid are dropped, so only valid
                    // members reach receiverList through this path.
                    if (m != null && m.isValid()) {//过滤掉一些不可用的人员
                        memberList.add(m);
                    }
                }

            }
        }
    }


    /**
     * A digits-only string is taken as a role id, and the account is not used for that lookup. Any
     * other string is looked up as a role name within the given account.
     */
    private V3xOrgRole getRoleByIdOrName(Long accountId, String accountRoleId) throws BusinessException {
        V3xOrgRole r = null;

        if (Strings.isDigits(accountRoleId)) {
            r = orgManager.getRoleById(Long.valueOf(accountRoleId));
        } else {
            r = orgManager.getRoleByName(accountRoleId, accountId);
        }
        return r;
    }

    /**
     * Here memberIdString is an account or department id and must parse as a long. With a role,
     * the role is mapped for that id. A null or empty mapping returns null, which the caller
     * treats as no members. Both calls in this class pass rup false.
     */
    private List<V3xOrgMember> getMembersFromAccount(String role, String memberIdString, String entityName, boolean rup) throws Exception, BusinessException {
        List<V3xOrgMember> tempList = null;

        if (Strings.isNotBlank(role)) {
            String accountRoleId = orgManager.getRoleByOtherBenchmarkRole(role, Long.parseLong(memberIdString));

            if (null == accountRoleId || "".equals(accountRoleId)) {
                return tempList;
            }

            try {
                if (rup) {
                    tempList = orgManager.getMembersByAccountRoleOfUp(Long.valueOf(memberIdString), role);
                    logger.info("memberIdString:" + memberIdString + ",role:" + role + "," + (tempList == null ? 0 : tempList.size()));
                } else if (Strings.isDigits(accountRoleId)) {
                    // A digits-only mapped role is looked up by numeric id; otherwise the mapped
                    // string is passed as a role name. Errors are logged and the method returns
                    // null.
                    tempList = orgManager.getMembersByRole(Long.valueOf(Long.parseLong(memberIdString)), Long.valueOf(accountRoleId));
                } else {
                    tempList = orgManager.getMembersByRole(Long.valueOf(Long.parseLong(memberIdString)), accountRoleId);
                }
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
            }

        } else {
            // With no role, every member under the given entity type and id is returned.
            tempList = orgManager.getMembersByType(entityName, memberIdString);
        }
        return tempList;
    }

    /**
     * Called with an already mapped department role id and rup false. DeptMember and a blank role
     * both return all members of the department. Any other role is mapped again for the department
     * before its holders are fetched.
     */
    private List<V3xOrgMember> getMembersFromDepartment(String role, Long departmentId, boolean rup) throws NumberFormatException, BusinessException {
        List<V3xOrgMember> tempList = null;

        if (Strings.isNotBlank(role)) {
            if ("DeptMember".equals(role)) {
                tempList = orgManager.getMembersByDepartment(departmentId, true);
            } else {
                String roleId = orgManager.getRoleByOtherBenchmarkRole(role, departmentId);
                if (rup) {
                    tempList = orgManager.getMembersByDepartmentRoleOfUp(departmentId, role);
                } else {
                    tempList = orgManager.getMembersByDepartmentRole(departmentId, roleId);
                }
            }
        } else {
            tempList = orgManager.getMembersByDepartment(departmentId, true);
        }

        return tempList;
    }

    /**
     * Parses the typed form of a key first. For example, Member@Owner#field1#Leader gives type
     * Member, display name Owner, field name field1#Leader and role Leader. Member@Owner#field1
     * gives role null and field name field1. The pipe form is used only when the @ or # is
     * missing: Member|Owner gives type Member and display name Owner. Anything else keeps type
     * Member and uses the whole string as display name.
     */
    private String[] parseFormField(String partyId) {
        int index = partyId.indexOf("|");
        //格式：类型@显示名#字段名[#角色]，或 类型|显示名
        int firstIndex = partyId.indexOf("@");
        int sencondIndex = partyId.indexOf("#");
        int thirdIndex = partyId.lastIndexOf("#");
        String role = null;
        String entityType = "Member";
        String fieldDisplayName = partyId;
        String formFieldName = fieldDisplayName;
        if (firstIndex > -1 && sencondIndex > -1) {
            entityType = partyId.substring(0, firstIndex);
            fieldDisplayName = partyId.substring(firstIndex + 1, sencondIndex);
            formFieldName = partyId.substring(sencondIndex + 1);
            // A role exists only when a second # follows the first. Because the field name runs to
            // the end of the string, it also contains that role.
            if (sencondIndex != thirdIndex) {
                role = partyId.substring(thirdIndex + 1);
            }
        } else if (index > -1) {
            entityType = partyId.substring(0, index);
            fieldDisplayName = partyId.substring(index + 1);
        }
        return new String[]{entityType, fieldDisplayName, role, formFieldName};
    }


    /**
     * 获取数据负向变化的阈值
     *
     * @param dataMap
     * @return
     */
    private BigDecimal getDownValue(Map<String, Object> dataMap) {
        Object dowObj = dataMap.get("DOWN");
        // equals(0) only matches an Integer zero. Values such as 0.5 are rejected by the intValue
        // check below, since their integer part is 0.
        if (null != dowObj && !dowObj.equals(0)) {
            // A non-numeric DOWN or threshold string throws NumberFormatException, which execute
            // logs for the record.
            BigDecimal down = new BigDecimal(String.valueOf(dowObj));
            Object reductionRange = dataMap.get("REDUCTION_RANGE_THRESHOLD");
            if (reductionRange != null && down.intValue() != 0) {
                BigDecimal reductionDB = new BigDecimal(String.valueOf(reductionRange));
                if (down.compareTo(reductionDB) >= 0) {
                    return reductionDB;
                }
            }
        }
        return null;
    }

    /**
     * 获取数据正向变化的阈值
     *
     * @param dataMap
     * @return
     */
    private BigDecimal getUPValue(Map<String, Object> dataMap) {
        Object upObj = dataMap.get("UP");
        if (null != upObj && !upObj.equals(0)) {
            BigDecimal up = new BigDecimal(String.valueOf(upObj));
            Object incressRange = dataMap.get("INCRESS_RANGE_THRESHOLD");
            if (incressRange != null && up.intValue() != 0) {
                BigDecimal incressBD = new BigDecimal(String.valueOf(incressRange));
                if (up.compareTo(incressBD) >= 0) {
                    return incressBD;
                }
            }
        }
        return null;
    }

    /**
     * 发送消息
     *
     * @param idList
     * @param odsMsg
     * @param msgContent
     * @param receiverList
     * @throws BusinessException
     */
    private void sendMsg(List<Long> idList, OdsMessageNotify odsMsg, MessageContent msgContent, List<Long> receiverList) throws BusinessException {
        // Returning here without adding the id leaves the record unmarked, so it is not marked
        // read in this run.
        if (receiverList.isEmpty()) {
            return;
        }
        // The message is dated with the record's creation time, not the time the job runs.
        Date now = odsMsg.getCreateTime();
        // The sender id and reference values are passed as given. Receivers are deduplicated, so
        // each member appears once.
        UserMessage userMessage = new UserMessage(8116875651793571198L, ApplicationCategoryEnum.ai.getKey(), Constants.UserMessage_TYPE.SYSTEM, msgContent, 0L, now, MessageReceiver.get(-1L, removeDuplicate4(receiverList)), new Object[0]);
        //弹出消息
        userMessage.setPopType(1);
        userMessage.setSourceType(Constants.UserMessage_SOURCE_TYPE.AI.ordinal());
        // If sending throws, the id below is not added and the exception goes to execute's catch.
        // The record is therefore not marked read in this run.
        userMessageManager.sendMessage(userMessage);
        // The id is added only after a successful send, which is what makes idList hold exactly
        // the sent records.
        idList.add(odsMsg.getId());
    }

    //去重，保证同一人不收到两次消息
    public static List<Long> removeDuplicate4(List<Long> memberList) {
        List<Long> newList = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            if (!newList.contains(memberList.get(i))) {
                newList.add(memberList.get(i));
            }
        }
        return newList;
    }

    /**
     * Injects the record manager that execute uses to load records and mark sent ones read.
     */
    public void setOdsMessageNotifyManager(OdsMessageNotifyManager odsMessageNotifyManager) {
        this.odsMessageNotifyManager = odsMessageNotifyManager;
    }

    /**
     * Injects the manager that sendMsg uses to deliver messages.
     */
    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    /**
     * Injects the organization manager used by every receiver-resolution helper.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

}
