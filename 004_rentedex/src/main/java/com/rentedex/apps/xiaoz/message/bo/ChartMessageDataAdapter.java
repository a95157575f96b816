/*
 * Adapts the chart message source. It builds and checks the query map sent to the data API, then
 * turns the returned list of report records into display messages, per-user MessageTemp rows, or a
 * map keyed by id. All request building ends in transeRequestParams. That method requires
 * startDate and endDate, converts them to Date, adds the current user when absent, and nests
 * everything under queryParams. getDefaultParams and transeRequestParamsBySearchAction only
 * prepare a date window and then delegate to it. Each response method first passes the data
 * through JSON and back, so each record can be read as a map by key.
 */
package com.rentedex.apps.xiaoz.message.bo;

import com.rentedex.apps.xiaoz.common.utils.PrototypeUtils;
import com.rentedex.apps.xiaoz.message.MessageDataAdapter;
import com.rentedex.apps.xiaoz.message.po.MessageTemp;
import com.rentedex.apps.xiaoz.message.vo.ChartMessageVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChartMessageDataAdapter extends MessageDataAdapter {

    /**
     * Keys of the query map. The two date keys must be present or transeRequestParams throws; user
     * is filled in when it is missing.
     */
    private static final String MUST_INVOKE_PARAM_START_DATE = "startDate";
    private static final String MUST_INVOKE_PARAM_END_DATE = "endDate";
    private static final String NEED_INVOKE_PARAM_USER = "user";
    private static final String NEED_INVOKE_PARAM_TITLE = "title";
    /**
     * Field read from each response record to key the map built by transeResponseData2Map.
     */
    private static final String DATA_TO_MAP_MESSAGE_KEY = "id";

    /**
     * Changes the caller's map in place: both dates are replaced by their Date form and user is
     * added if absent. The whole map is then returned as the single entry queryParams, so callers
     * get {queryParams: {startDate, endDate, user, ...}}.
     */
    @Override
    public Map<String, Object> transeRequestParams(Map<String, Object> params) throws Exception {
        // 校验
        if (null == params) {
            throw new Exception("Chart message api params is null");
        }
        // Only presence is checked; a key mapped to null passes here and is handed to the date
        // conversion as it is.
        if (!params.containsKey(MUST_INVOKE_PARAM_START_DATE)) {
            throw new Exception("Chart message api miss param [" + MUST_INVOKE_PARAM_START_DATE + "]");
        }
        if (!params.containsKey(MUST_INVOKE_PARAM_END_DATE)) {
            throw new Exception("Chart message api miss param [" + MUST_INVOKE_PARAM_END_DATE + "]");
        }
        // 转换类型
        Object startDateObj = params.get(MUST_INVOKE_PARAM_START_DATE);
        Object endDateObj = params.get(MUST_INVOKE_PARAM_END_DATE);
        Date startDate = PrototypeUtils.transitObj2Date(startDateObj);
        Date endDate = PrototypeUtils.transitObj2Date(endDateObj);
        params.put(MUST_INVOKE_PARAM_START_DATE, startDate);
        params.put(MUST_INVOKE_PARAM_END_DATE, endDate);
        // 判断是否设置用户信息
        if (!params.containsKey(NEED_INVOKE_PARAM_USER)) {
            params.put(NEED_INVOKE_PARAM_USER, AppContext.getCurrentUser());
        }
        Map<String, Object> apiParams = new HashMap<String, Object>();
        apiParams.put("queryParams",params);
        return apiParams;
    }

    /**
     * The default window runs from 22:00:00.000 yesterday to 21:59:59 today, roughly 24 hours
     * ending just before 22:00. It is then checked and wrapped by transeRequestParams.
     */
    @Override
    public Map<String, Object> getDefaultParams() throws Exception {
        Map<String, Object> apiParams = new HashMap<String, Object>();
        Calendar startCal = Calendar.getInstance();
        // Subtracts one day, 86,400,000 ms, from now; the product still fits in int arithmetic
        // before it is widened to long.
        long preDateTimeStamp = new Date().getTime() - 1 * 24 * 60 * 60 * 1000;
        startCal.setTime(new Date(preDateTimeStamp));
        startCal.set(Calendar.HOUR_OF_DAY, 22);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(new Date());
        endCal.set(Calendar.HOUR_OF_DAY, 21);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        Date startDate = startCal.getTime();
        Date endDate = endCal.getTime();
        apiParams.put(MUST_INVOKE_PARAM_START_DATE, startDate);
        apiParams.put(MUST_INVOKE_PARAM_END_DATE, endDate);
        return transeRequestParams(apiParams);
    }

    /**
     * Returns null when the input is not a non-empty list. Otherwise it returns one ChartMessageVo
     * per record, built by walking the list from the last element to the first, so the output
     * order is reversed.
     */
    @Override
    public Object transeResponseData(Object responseData) throws Exception {
        // 校验
        List<ChartMessageVo> result = null;
        if (null != responseData && responseData instanceof List) {
            String jsonStr = JSONUtil.toJSONString(responseData);
            // Serializing and then parsing yields plain lists and maps whatever the element type
            // of the response, which is what the ParamUtil lookups below read.
            List jsonArr = (List) JSONUtil.parseJSONString(jsonStr, List.class);
            if (!jsonArr.isEmpty()) {
                result = new ArrayList<ChartMessageVo>();
                // Matches a year-month-day prefix followed by a dash inside the title, with a one
                // or two digit month and day.
                Pattern datePattern = Pattern.compile("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}-");
                for (int i = jsonArr.size() - 1; i >= 0 ; i--) {
                    StringBuilder remarkSb = new StringBuilder();  //生成remarks中的内容
                    ChartMessageVo messageVo = new ChartMessageVo();
                    Map<String, Object> data = (Map<String, Object>) jsonArr.get(i);
                    String content = ParamUtil.getString(data, "title");
                    String id = ParamUtil.getString(data, "id");//获取id
                    String designId = ParamUtil.getString(data, "designId");//获取designId
                    String createDate = ParamUtil.getString(data, "createDate");//获取创建时间
                    Calendar clCreateDate = Calendar.getInstance();
                    // createDate is parsed as a date only. The subtitle is built from its year,
                    // its month (Calendar months are zero-based, hence the +1) and its day.
                    Date createDateObj = Datetimes.parseDate(createDate);
                    clCreateDate.setTime(createDateObj);
                    int createY = clCreateDate.get(Calendar.YEAR);
                    int createM = clCreateDate.get(Calendar.MONTH) + 1;
                    int createD = clCreateDate.get(Calendar.DATE);
                    Map<String,Object> gotoParams = new HashMap<String, Object>();
                    gotoParams.put("id",id);
                    gotoParams.put("designId",designId);
                    messageVo.setContent(content);
                    messageVo.setLoadUrl("http://xiaoz.v5.cmp/v/html/chart-container.html");
                    // Only the first message produced, which is the last record in the list, gets
                    // the leading count phrase, so the remarks state the total once.
                    if(i == (jsonArr.size() -1)){
                        remarkSb.append("您有").append(jsonArr.size()).append("个数据报表,");
                    }
                    String remarkContent = content;
                    Matcher dateMather = datePattern.matcher(content);
                    // Rewrites the first matched date into Chinese form. For a title containing
                    // Y-M-D-, the trailing dash is dropped, the first dash becomes 年, the
                    // remaining one becomes 月, and 日, is appended, giving Y年M月D日,. Only the
                    // remarks text changes; the title keeps the original.
                    if(dateMather.find()){
                        String dateStr = dateMather.group();
                        String dateStr2 = dateStr.substring(0,dateStr.lastIndexOf("-"));
                        dateStr2 = dateStr2.replaceFirst("-","年");
                        dateStr2 = dateStr2.replace("-","月");
                        dateStr2 = dateStr2+"日,";
                        remarkContent = remarkContent.replace(dateStr, dateStr2);//将remarks的日期改成中文
                    }
                    remarkSb.append(remarkContent).append(",请查阅,");
                    messageVo.setRemarks(remarkSb.toString());
                    messageVo.setTitle(content);
                    // Numbers are joined without padding, since the ints are concatenated
                    // directly.
                    messageVo.setSubTitle("" + createY + "年" + createM + "月" + createD + "日");
                    messageVo.setCreateDate(createDate);
                    messageVo.setType(MessageEnum.TypeEnum.CHART.getName());
                    // gotoParams carries the record's id and designId alongside the load URL.
                    messageVo.setGotoParams(gotoParams);
                    result.add(messageVo);
                }
            }
        }
        return result;
    }

    /**
     * Produces one MessageTemp per record, in list order, tagged with userId and the chart type
     * name. It returns null for non-list input and an empty list for an empty one. createTime
     * comes from the record's createDate parsed as a full datetime, while createDate is the moment
     * of conversion.
     */
    @Override
    public List<MessageTemp> transeResponseData2MessageTemp(Object responseData, long userId) throws Exception {
        List<MessageTemp> result = null;
        if (null != responseData && responseData instanceof List) {
            result = new ArrayList<MessageTemp>();
            String jsonStr = JSONUtil.toJSONString(responseData);
            List jsonArr = (List) JSONUtil.parseJSONString(jsonStr, List.class);
            for (int i = 0; i < jsonArr.size(); i++) {
                MessageTemp messageTemp = new MessageTemp();
                Map<String, Object> data = (Map<String, Object>) jsonArr.get(i);
                String messageId = ParamUtil.getString(data, "id");//messageId 
                String createTimeStr = ParamUtil.getString(data, "createDate");
                Date createTime = Datetimes.parseDatetime(createTimeStr);
                // The row id is a random long, independent of messageId.
                messageTemp.setId(new Random().nextLong());
                messageTemp.setMessageId(messageId);
                messageTemp.setUserId(userId);
                messageTemp.setCreateTime(createTime);
                messageTemp.setCreateDate(new Date());
                messageTemp.setExt2(MessageEnum.TypeEnum.CHART.getName());
                result.add(messageTemp);
            }
        }
        return result;
    }

    /**
     * Object结果集 To Map
     */
    @Override
    public Map<String, Object> transeResponseData2Map(Object responseData) throws Exception{
        Map<String, Object> result = null;
        if (null != responseData && responseData instanceof List) {
            result = new HashMap<String, Object>();
            String jsonStr = JSONUtil.toJSONString(responseData);
            List jsonArr = (List) JSONUtil.parseJSONString(jsonStr, List.class);
            for (int i = 0; i < jsonArr.size(); i++) {
                Map<String, Object> data = (Map<String, Object>) jsonArr.get(i);
                String messageId = ParamUtil.getString(data, DATA_TO_MAP_MESSAGE_KEY);//messageId
                result.put(messageId, data);
            }
        }
        return result;
    }

    @Override
    public Map<String, Object> transeRequestParamsBySearchAction(Map<String, Object> searchParams) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        String startDate = ParamUtil.getString(searchParams, MUST_INVOKE_PARAM_START_DATE);
        String endDate = ParamUtil.getString(searchParams, MUST_INVOKE_PARAM_END_DATE);

        Date formatStartDate;
        Date formatEndDate;

        boolean isDateFormat = PrototypeUtils.isDateFormatStr(startDate);

        if (isDateFormat) {
            formatStartDate = Datetimes.parseDate(startDate);
            formatEndDate = Datetimes.parseDate(endDate);
        } else {
            formatStartDate = Datetimes.parseDatetime(startDate);
            formatEndDate = Datetimes.parseDatetime(endDate);
        }
        if (PrototypeUtils.isDateFormatStr(startDate)) {
            //固定开始和结束时间为00:00 --- 23:59
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(formatStartDate);
            startCal.set(Calendar.HOUR_OF_DAY,0);
            startCal.set(Calendar.MINUTE,0);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(formatEndDate);
            endCal.set(Calendar.HOUR_OF_DAY,23);
            endCal.set(Calendar.MINUTE,59);
            endCal.set(Calendar.SECOND,59);

            result.put(MUST_INVOKE_PARAM_START_DATE, startCal.getTime());
            result.put(MUST_INVOKE_PARAM_END_DATE, endCal.getTime());
        } else if (PrototypeUtils.isDateTimeFormatStr(startDate)) {
            result.put(MUST_INVOKE_PARAM_START_DATE, formatStartDate);
            result.put(MUST_INVOKE_PARAM_END_DATE, formatEndDate);
        }
        // Wraps the result under queryParams with the session user added, the same shape
        // getDefaultParams produces.
        result = transeRequestParams(result);
        return result;
    }

    /**
     * Search results are passed straight to the regular conversion, so they go through the same
     * steps.
     */
    @Override
    public Object transeResponseDataBySearchAction(Object searchResponseData) throws Exception {
        return transeResponseData(searchResponseData);
    }
}
