/*
 * Produces the birthday greeting message for the current user. The request carries a userId, the
 * response is an organization member, and a greeting is returned only when the member's birthday
 * month and day match a reference date. The regular path compares against today; the search path
 * compares against the searched start date and sends userId -1 when it does not match. Stored rows
 * and map keys use the form year_memberId, which stays the same for a member throughout one
 * calendar year. The OrgManager bean is fetched from AppContext each time an instance is created.
 */
package com.rentedex.apps.xiaoz.message.bo;

import com.rentedex.apps.xiaoz.common.utils.PrototypeUtils;
import com.rentedex.apps.xiaoz.message.MessageDataAdapter;
import com.rentedex.apps.xiaoz.message.po.MessageTemp;
import com.rentedex.apps.xiaoz.message.vo.CultureMessageVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CultureMessageDataAdapter extends MessageDataAdapter {

    /**
     * The only required request key; its value is not inspected.
     */
    private static final String MUST_INVOKE_PARAM_USER_ID = "userId";
    //给定一个默认图片的路径
    private static final String DEFAULT_IMG_PATH = "/rentedex/apps_res/xiaoz/images";

    /**
     * Set by the instance initializer below and used only by the search path to load the current
     * member.
     */
    private OrgManager orgManager;

    {
        orgManager = (OrgManager)AppContext.getBean("orgManager");
    }

    /**
     * Checks only that the map exists and contains userId, then returns the same map unchanged.
     */
    @Override
    public Map<String, Object> transeRequestParams(Map<String, Object> params) throws Exception {
        //校验参数
        if (null == params) {
            throw new Exception("Culture message api params is null");
        }
        if (!params.containsKey(MUST_INVOKE_PARAM_USER_ID)) {
            throw new Exception("Culture message api miss param [" + MUST_INVOKE_PARAM_USER_ID + "]");
        }
        return params;
    }

    @Override
    public Map<String, Object> getDefaultParams() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put(MUST_INVOKE_PARAM_USER_ID, AppContext.currentUserId());
        return params;
    }

    @Override
    public Object transeResponseData(Object responseData) throws Exception {
        if(null != responseData){
           Object orgMemberObj;
            if(responseData instanceof List){
                List orgMemberList = new ArrayList<>((List)responseData);
                if(orgMemberList.isEmpty()){
                    return null;
                }
                orgMemberObj = orgMemberList.get(0);
            }else{
                orgMemberObj = responseData;
            }
            //校验结果集类型
            if(orgMemberObj instanceof V3xOrgMember){
                //转换结果集为成员
                V3xOrgMember orgMember = (V3xOrgMember)orgMemberObj;
                //解析属性
                Map properties = orgMember.getProperties();
                Object birthdayObj = properties.get("birthday");
                Date birthday = null;
                //校验类型
                if(birthdayObj instanceof Date){
                    birthday = (Date) properties.get("birthday");
                }
                if(null != birthday){
                    //判断是否为生日
                    Calendar bc = Calendar.getInstance();
                    bc.setTime(birthday);
                    int bmonth = bc.get(Calendar.MONTH);
                    int bday = bc.get(Calendar.DAY_OF_MONTH);

                    Calendar tc = Calendar.getInstance();
                    tc.setTime(new Date());
                    int tmonth = tc.get(Calendar.MONTH);
                    int tday = tc.get(Calendar.DAY_OF_MONTH);

                    if(bmonth == tmonth && bday == tday){
                        //返回消息
                        return getMessageVo(orgMember);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<MessageTemp> transeResponseData2MessageTemp(Object responseData, long userId) throws Exception {
        List<MessageTemp> result = null;
        if(null != responseData && responseData instanceof List){
            List orgMemberList = new ArrayList<>((List)responseData);
            Object orgMemberObj = orgMemberList.isEmpty() ? null : orgMemberList.get(0);
            if(orgMemberObj instanceof V3xOrgMember){
                result = new ArrayList<>();
                V3xOrgMember orgMember = (V3xOrgMember)orgMemberObj;
                String messageId = orgMember.getId().toString();
                //拼接年份
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                int year = cal.get(Calendar.YEAR);
                // Prefixing the current year, as in year_memberId, makes the id change each year
                // while repeating within one year.
                messageId = year + "_" + messageId;
                MessageTemp messageTemp = new MessageTemp();
                messageTemp.setId(new Random().nextLong());
                messageTemp.setCreateDate(new Date());
                messageTemp.setMessageId(messageId);
                messageTemp.setUserId(userId);
                messageTemp.setExt2(MessageEnum.TypeEnum.CULTURE.getName());
                result.add(messageTemp);
            }
        }
        return result;
    }

    @Override
    public Map<String, Object> transeResponseData2Map(Object responseData) throws Exception {
        Map<String, Object> result = null;
        if(null != responseData && responseData instanceof V3xOrgMember){
            result = new HashMap<>();
            V3xOrgMember orgMember = (V3xOrgMember)responseData;
            String id = orgMember.getId().toString();
            //拼接年份
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int year = cal.get(Calendar.YEAR);
            result.put(year+"_"+id,responseData);
            return result;
        }
        return null;
    }

    @Override
    public Map<String, Object> transeRequestParamsBySearchAction(Map<String, Object> searchParams) throws Exception {
        Map<String, Object> result = new HashMap<>();
        String startDate = ParamUtil.getString(searchParams, "startDate");
        Date formatStartDate;
        if(PrototypeUtils.isDateFormatStr(startDate)){
            formatStartDate = Datetimes.parseDate(startDate);
        }else{
            formatStartDate = Datetimes.parseDatetime(startDate);
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(formatStartDate);
        int startM = startCal.get(Calendar.MONTH);
        int startD = startCal.get(Calendar.DAY_OF_MONTH);
        long userId = -1L;
        // Loads the session user's member record through OrgManager instead of reading a user from
        // the search parameters.
        V3xOrgMember orgMember = orgManager.getMemberById(AppContext.currentUserId());
        //解析属性
        Map properties = orgMember.getProperties();
        Object birthdayObj = properties.get("birthday");
        Date birthday = null;
        //校验类型
        if(birthdayObj instanceof Date){
            birthday = (Date) properties.get("birthday");
        }
        if(null != birthday) {
            //判断是否为生日
            Calendar bc = Calendar.getInstance();
            bc.setTime(birthday);
            int bmonth = bc.get(Calendar.MONTH);
            int bday = bc.get(Calendar.DAY_OF_MONTH);
            if(startM == bmonth && startD == bday){
                userId = AppContext.currentUserId();
            }
        }
        result.put(MUST_INVOKE_PARAM_USER_ID,userId);
        return result;
    }

    @Override
    public Object transeResponseDataBySearchAction(Object searchResponseData) throws Exception {
        if(null != searchResponseData && searchResponseData instanceof V3xOrgMember){
            V3xOrgMember orgMember = (V3xOrgMember) searchResponseData;
            return getMessageVo(orgMember);
        }
        return null;
    }

    /**
     * 通过创建时间跟当前时间计算出年差值
     * @param createTime
     * @return
     */
    private int yearNumFromCreateTimeToCurrentTime(Date createTime){
        //获取当前时间的年份
        Calendar currentBc = Calendar.getInstance();
        currentBc.setTime(new Date());
        int cyear = currentBc.get(Calendar.YEAR);
        //获取创建时间的年份
        Calendar createBc = Calendar.getInstance();
        createBc.setTime(createTime);
        int cryear = createBc.get(Calendar.YEAR);
        return cyear - cryear + 1;
    }

    /**
     * The same text fills both content and remarks. The image is birthdate.png under the default
     * image folder, and the subtitle is empty.
     */
    private CultureMessageVo getMessageVo(V3xOrgMember orgMember) {

        //构造消息返回
        Date createTime = orgMember.getCreateTime();
        //生成需要显示的文本内容
        int yearNum = yearNumFromCreateTimeToCurrentTime(createTime);
        StringBuilder contentSb = new StringBuilder();
        contentSb.append("生日快乐，这是您在公司度过的第").append(yearNum).append("个生日，感恩有您，我们一起携手前行！");
        //构造返回信息
        CultureMessageVo messageVo = new CultureMessageVo();
        messageVo.setImgUrl(DEFAULT_IMG_PATH+"/birthdate.png");
        messageVo.setContent(contentSb.toString());
        messageVo.setTitle("生日快乐");
        messageVo.setSubTitle("");
        messageVo.setType(MessageEnum.TypeEnum.CULTURE.getName());
        //用于语音播报的文本内容
        messageVo.setRemarks(contentSb.toString());
        return messageVo;
    }
}
