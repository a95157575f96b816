/*
 * Builds the monthly work-statistics message for the message framework, acting as one
 * MessageDataAdapter among several. getDefaultParams supplies last month's year and month for the
 * automatic fetch, and transeRequestParamsBySearchAction derives them from a search start date.
 * The fetched data comes back through transeResponseData2Map, keyed by record id so sent records
 * can be filtered, and then through transeResponseData. Both response paths end in getMessageVo,
 * which turns a data map into a StatisticsMessageVo with a composed remark text.
 * transeResponseData2MessageTemp records what was sent, marked so that the dated cleanup query
 * does not match it.
 */
package com.rentedex.apps.xiaoz.message.bo;

import com.rentedex.apps.xiaoz.common.utils.PrototypeUtils;
import com.rentedex.apps.xiaoz.message.MessageDataAdapter;
import com.rentedex.apps.xiaoz.message.po.MessageTemp;
import com.rentedex.apps.xiaoz.message.vo.StatisticsMessageVo;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatisticsMessageDataAdapter extends MessageDataAdapter {
    /**
     * 必须参数
     */
    private final static String MUST_INVOKE_PARAM_YEAR = "year";
    private final static String MUST_INVOKE_PARAM_MONTH = "month";

    /**
     * 合法性检查
     *
     * @param params 请求参数
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> transeRequestParams(Map<String, Object> params) throws Exception {
        // The method only checks that the year and month keys are present, not what they hold, and
        // returns the same map it was given.
        if (null == params) {
            throw new Exception("Statistics message api params is null");
        }
        if (!params.containsKey(MUST_INVOKE_PARAM_YEAR)) {
            throw new Exception("Arrange message api miss param [" + MUST_INVOKE_PARAM_YEAR + "]");
        }
        if (!params.containsKey(MUST_INVOKE_PARAM_MONTH)) {
            throw new Exception("Arrange message api miss param [" + MUST_INVOKE_PARAM_MONTH + "]");
        }
        return params;
    }

    /**
     * 获取默认请求参数（上个月的年份和月份）
     *
     * @return
     */
    @Override
    public Map<String, Object> getDefaultParams() throws Exception {
        // Computes the month before the current one, so the automatic fetch always asks for a
        // completed month.
        Map<String, Object> params = new HashMap<String, Object>();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get a 1–12 month.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;

        // January rolls back to December of the previous year; any other month just drops by one,
        // so March gives year unchanged and month 2.
        if (month == 1) {
            year--;
            month = 12;
        } else {
            month--;
        }
        params.put(MUST_INVOKE_PARAM_YEAR, year);
        params.put(MUST_INVOKE_PARAM_MONTH, month);
        return params;
    }


    /**
     * 解析请求返回的数据（注意脱敏）
     *
     * @param responseData 请求返回的数据  没有数据时为null
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object transeResponseData(Object responseData) throws Exception {
        // A null response means there is no data, and the method returns null.
        if (null != responseData) {
            //本接口只需要从返回数据中取第一调数据，如果开发者传了多个数据，本接口只会取第一调数据
            if (responseData instanceof List) {
                // The list is copied before its first element is read; an empty list yields null
                // and no message.
                List<Object> dataList = new ArrayList<Object>((List<Object>) responseData);
                if (dataList.isEmpty()) {
                    return null;
                }
                responseData = dataList.get(0);
            }
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // A map with two keys or fewer counts as empty, the same threshold that
            // transeResponseDataBySearchAction uses. A value that is not a map goes on to
            // getMessageVo as an empty HashMap.
            if (PrototypeUtils.isMap(responseData)) {
                dataMap = (Map<String, Object>) responseData;
                if (dataMap.keySet().size() <= 2) {
                    return null;
                }
            }
            return this.getMessageVo(dataMap);
        }
        return null;
    }

    /**
     * 解析成可存储到数据库的消息数据
     *
     * @param responseData 请求返回的数据
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<MessageTemp> transeResponseData2MessageTemp(Object responseData, long userId) throws Exception {
        List<MessageTemp> result = null;
        // Only a list input is handled, and just its first element becomes a record. A map input
        // or a list whose first element is not a map returns null.
        if (null != responseData && responseData instanceof List) {
            List<Object> dataList = new ArrayList<Object>((List<Object>) responseData);
            Object data = dataList.get(0);
            Map<String, Object> dataMap = new HashMap<String, Object>();
            if (PrototypeUtils.isMap(data)) {
                result = new ArrayList<MessageTemp>();
                dataMap = (Map<String, Object>) data;
                // The stored messageId is the response's id, which the manager later matches
                // against the keys produced by transeResponseData2Map.
                String messageId = ParamUtil.getString(dataMap, "id");
                MessageTemp messageTemp = new MessageTemp();
                messageTemp.setUserId(userId);
                messageTemp.setMessageId(messageId);
                // The record's own id is a random long rather than one derived from the data.
                messageTemp.setId(new Random().nextLong());
                messageTemp.setCreateDate(new Date());
                // A non-null ext1 keeps this row out of clearOlderMessageData, whose delete
                // requires ext1=null, so statistics records survive the daily cleanup.
                messageTemp.setExt1("cantDeleteByDailyRemind");
                messageTemp.setExt2(MessageEnum.TypeEnum.STATISTICS.getName());
                result.add(messageTemp);
                return result;
            }
        }
        return null;
    }

    /**
     * 解析成可存储到数据库的Map
     *
     * @param responseData 请求返回的数据
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> transeResponseData2Map(Object responseData) throws Exception {
        Map<String, Object> result = null;
        // The whole response map is stored under its own id value, so the caller can drop records
        // whose id was already sent. A non-map input returns null.
        if (null != responseData && responseData instanceof Map) {
            result = new HashMap<String, Object>();
            Map<String, Object> responseDataTemp = (Map<String, Object>) responseData;
            String id = ParamUtil.getString(responseDataTemp, "id");
            result.put(id, responseData);
        }
        return result;
    }

    /**
     * 解析查询URI参数
     *
     * @param currentSearchParams     本次请求参数
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> transeRequestParamsBySearchAction(Map<String, Object> currentSearchParams) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        String startDate = ParamUtil.getString(currentSearchParams, "startDate");

        // The search asks for the month before startDate only when the first reference record was
        // created on the same yyyy-MM-dd day as startDate. Otherwise year and month are set to -1.
        boolean toSearchAction = false;
        if (currentSearchParams.containsKey("searchReferenceData")) {
            List<MessageTemp> searchReferenceData = (List<MessageTemp>) currentSearchParams.get("searchReferenceData");
            MessageTemp intradayMessage = searchReferenceData.get(0);
            Date messageCreateDate = intradayMessage.getCreateDate();
            String messageCreateDateStr = Datetimes.format(messageCreateDate, "yyyy-MM-dd");
            if (messageCreateDateStr.equals(startDate)) {
                toSearchAction = true;
            }
        }

        Date formatStartDate = null;
        // A plain date string is parsed with parseDate, and anything else is treated as a datetime
        // string.
        if (PrototypeUtils.isDateFormatStr(startDate)) {
            formatStartDate = Datetimes.parseDate(startDate);
        } else {
            formatStartDate = Datetimes.parseDatetime(startDate);
        }

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(formatStartDate);
        int startY = startCal.get(Calendar.YEAR);
        int startM = startCal.get(Calendar.MONTH) + 1;

        if (toSearchAction) {
            // This uses the same rollback as getDefaultParams: a January start date searches
            // December of the year before.
            if (startM == 1) {
                startY--;
                startM = 12;
            } else {
                startM--;
            }
        } else {
            // -1 for both year and month is the value sent to the message engine when there is no
            // matching reference record on that day.
            startY = -1;
            startM = -1;
        }
        result.put("year", startY);
        result.put("month", startM);
        return result;
    }

    /**
     * 进一步解析请求返回的数据（注意脱敏）
     *
     * @param searchResponseData 请求返回的数据
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object transeResponseDataBySearchAction(Object searchResponseData) throws Exception {
        if (null != searchResponseData) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // A value that is not a map leaves dataMap empty, and its size of 0 then leads to a
            // null return.
            if (PrototypeUtils.isMap(searchResponseData)) {
                dataMap = (Map<String, Object>) searchResponseData;
            }
            if (dataMap.keySet().size() > 2) {
                return this.getMessageVo(dataMap);
            }
        }
        return null;
    }

    /**
     * 处理平局处理时长获取对应的消息文字
     *
     * @param avgHandleTime
     * @return
     */
    private String handleAvgHandleTime(String avgHandleTime, String handNum) {
        // Turns a "days,hours,minutes" string into whole hours. For example "1,3,20" gives 1×24+3
        // = 27 hours, and the minutes are not counted. A null or empty string gives an empty text,
        // and a string with fewer than three comma-separated parts throws
        // ArrayIndexOutOfBoundsException.
        if (null == avgHandleTime || "".equals(avgHandleTime)) {
            return "";
        }
        String dataArr[] = avgHandleTime.split(",");
        String days = dataArr[0];
        String hours = dataArr[1];
        String minute = dataArr[2];
        if("0".equals(handNum)){
        }

        int allHour = Integer.parseInt(days) * 24 + Integer.parseInt(hours);
        return allHour + "小时";
    }

    /**
     * 获取统计实体
     *
     * @param dataMap 返回数据
     * @return
     */
    private StatisticsMessageVo getMessageVo(Map<String, Object> dataMap) {
        // Missing fields fall back to the defaults given here, so the remark text can always be
        // built. The rank defaults to "1/30".
        String sendNum = ParamUtil.getString(dataMap, "sendNum", "0");
        String handNum = ParamUtil.getString(dataMap, "handNum", "0");
        String shareNum = ParamUtil.getString(dataMap, "shareNum", "0");
        String avgHandleTime = ParamUtil.getString(dataMap, "avgHandleTime", "0,0,0");
        String processRank = ParamUtil.getString(dataMap, "accountRank", "1/30");

        String avgHandleTimeRemark = this.handleAvgHandleTime(avgHandleTime, handNum);
        //匹配 id 中的 _年_月
        Pattern dateFormat = Pattern.compile("_[0-9]{4}_[0-9]{1,2}");
        String id = ParamUtil.getString(dataMap, "id");
        Matcher dateMatcher = dateFormat.matcher(id);
        String month = "1";
        String year = "2000";
        if (dateMatcher.find()) {
            String dateStr = dateMatcher.group();
            dateStr = dateStr.substring(1);
            String[] ym = dateStr.split("_");
            year = ym[0];
            month = ym[1];
        }
        StringBuilder subTitleSb = new StringBuilder();
        subTitleSb.append(year).append("年").append(month).append("月");

        StringBuilder remarkSb = new StringBuilder();
        // Only the part of the rank before "/" is shown, so "5/30" appears as position 5.
        remarkSb.append(year).append("年").append(month).append("月")
                .append(",工作统计,")
                .append("您的整体绩效排名是第").append(processRank.split("/")[0]).append("位,")
                .append("当月总计,")
                .append("发流程数" + sendNum).append("个,")
                .append("处理流程数" + handNum).append("个,")
                .append("分享文档" + shareNum).append("个,")
                .append("处理流程时效" + avgHandleTimeRemark).append(",再接再厉哦");

        StatisticsMessageVo messageVo = new StatisticsMessageVo();
        messageVo.setType(MessageEnum.TypeEnum.STATISTICS.getName());
        messageVo.setTitle("工作统计");
        messageVo.setSubTitle(subTitleSb.toString());
        // The create date is left as an empty string, and the raw field values are also copied
        // onto the VO next to the composed text.
        messageVo.setCreateDate("");
        messageVo.setRemarks(remarkSb.toString());

        messageVo.setSendNum(sendNum);
        messageVo.setHandNum(handNum);
        messageVo.setShareNum(shareNum);
        messageVo.setAvgHandleTime(avgHandleTime);
        messageVo.setProcessRank(processRank);

        return messageVo;
    }

}
