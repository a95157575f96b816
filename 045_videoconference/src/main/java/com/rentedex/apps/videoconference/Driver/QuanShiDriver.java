/*
 * Adapts the VideoconferenceAPI contract to the static QsHandle client. init reads credentials and
 * certificate file names from a params map, stores them in instance fields and configures
 * QsHandle. The conference methods turn request maps with subject, userId, confKey and UTC start
 * and end times into reserve, modify, lookup and cancel calls. The account methods map
 * V3xOrgMember fields onto QsAccount for create, update, enable and disable, using the credentials
 * stored by init. Each remote call yields a QsResponse: on success its JSON result is parsed with
 * QsUtil.jsonSTM into the VideoResult, and on failure its status and raw result become the state
 * and message.
 */
package com.rentedex.apps.videoconference.Driver;

import com.rentedex.apps.videoconference.api.VideoconferenceAPI;
import com.rentedex.apps.videoconference.bean.quanshi.QsAccount;
import com.rentedex.apps.videoconference.bean.quanshi.QsConfParty;
import com.rentedex.apps.videoconference.bean.quanshi.QsConfSetting;
import com.rentedex.apps.videoconference.bean.quanshi.QsResponse;
import com.rentedex.apps.videoconference.handle.QsHandle;
import com.rentedex.apps.videoconference.util.QsUtil;
import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.apps.videoconference.util.VideoContants;
import com.rentedex.apps.videoconference.util.VideoResult;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QuanShiDriver implements VideoconferenceAPI{
    private static Log logger = LogFactory.getLog(QuanShiDriver.class);
    
    /*上下文Id*/
    private static final String appId = "6";
    /**
     * These values start empty and are overwritten by init from params and VideoConferenceConfig;
     * the 6000 default for videoTimeout is likewise replaced there.
     */
    private String userName="";//客户名称
    private String password="";//客户密码
    private String hostUserId = ""; //主持人ID
    private String siteUrl = "";//权视云系统的地址
    private String p12Path = "";//证书文件Path
    private String trustStorePath = "";//信任证书path
    private String baseUrl = "";// 服务地址
    private String KeyStorePwd = "";//证书密码
    private String KeyStoreTrustPwd = "";//信任证书密码
    private int videoTimeout = 6000;//调用超时间
    
    /**
     * Every key read here must be present in params, because each value is taken with toString()
     * and a missing key throws NullPointerException. Both certificate names are resolved under
     * VideoConferenceConfig.VIDEO_FILE with the platform separator.
     */
    @Override
    public void init(Map<String, Object> params) throws Exception {
        this.baseUrl = VideoConferenceConfig.WEBBASEURL;
        this.userName =params.get(VideoContants.VIDEO_USERNAME ).toString();
        this.password =params.get(VideoContants.VIDEO_PASSWORD).toString();
        this.hostUserId = params.get(VideoContants.VIDEO_USER_ID).toString();
        this.siteUrl = params.get(VideoContants.VIDEO_SITE_URL).toString();
        this.p12Path = VideoConferenceConfig.VIDEO_FILE + File.separator + params.get(VideoContants.VIDEO_CLIENT_NAME).toString();
        this.trustStorePath = VideoConferenceConfig.VIDEO_FILE + File.separator + params.get(VideoContants.VIDEO_SERVER_NAME).toString();
        this.KeyStorePwd = params.get(VideoContants.VIDEO_CLIENT_PWD).toString();
        this.KeyStoreTrustPwd = params.get(VideoContants.VIDEO_SERVER_PWD).toString();
        this.videoTimeout = VideoConferenceConfig.VIDEO_TIMEOUT;
        
        File p12 = new File(p12Path);
        File trust = new File(trustStorePath);
        // QsHandle.init runs only when both certificate files exist; otherwise
        // FileNotFoundException is thrown and QsHandle is not configured by this call.
        if(p12.exists() && trust.exists()){
            //初始化
            QsHandle.init(baseUrl,appId,siteUrl,p12Path.trim(),trustStorePath.trim(),KeyStorePwd,KeyStoreTrustPwd,videoTimeout);
        }else{
            throw new FileNotFoundException("证书不存在！");
        }

    }

    /**
     * subject, userId, startTime and endTime must be present in map, while joinUsers is optional.
     * Unlike updateVideoConference, every reservation made here turns on unmute, info display and
     * video display.
     */
    @Override
    public VideoResult createVideoConference(Map<String, Object> map) {
        VideoResult vr = new VideoResult();
        //设置会议参数
        QsConfSetting set = new QsConfSetting();
        String subject = map.get("subject").toString();
        String userId=map.get("userId").toString();
        set.setAllowUnmute(true);
        set.setShowInfo(true);
        set.setShowVideo(true);
        String joinUsers = map.get("joinUsers") != null ? map.get("joinUsers").toString() : "";
        //会议成员 
        List<QsConfParty> ls = new ArrayList<QsConfParty>();
        // Members are collected whenever joinUsers is not blank, one or more comma-separated
        // entries. Entries look like "Member|id"; entries not starting with "Member" are
        // skipped.
        if (StringUtils.isNotBlank(joinUsers)) {// 选择了人员
            // The organization manager is looked up from the application context only when
            // participants were chosen.
            OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
            String[] users = joinUsers.split(",");
            for (String user : users) {
                if (user.startsWith("Member")) {
                    String[] pa = user.split("\\|");

                    // Each entry is resolved separately, so a failed lookup is logged and the loop
                    // moves on, and the conference is still reserved with the remaining members.
                    // For example, "Member|123" splits into ["Member", "123"] and member 123 is
                    // loaded. An entry of just "Member" has no pa[1] and also lands in the catch.
                    try {
                        V3xOrgMember member = orgManager.getMemberById(Long.valueOf(pa[1]));
                        QsConfParty q = new QsConfParty();
                        q.setName(member.getName());
                        q.setEmail(member.getEmailAddress());
                        q.setMobile(member.getTelNumber());
                        ls.add(q);
                    } catch (Exception e) {
                        logger.error("人员获取信息失败,memberId"+(pa != null ? StringUtils.join(pa, "|") : ""));
                    }
                }
            }
        }
        Date startTime = null;
        Date endTime = null;
        try {
            // The text must match this pattern with a literal T and no zone suffix, and it is read
            // as UTC whatever the server's default zone is.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            startTime = df.parse(map.get("startTime").toString());
            endTime = df.parse(map.get("endTime").toString());
        } catch (ParseException e) {
            logger.error(e);
            vr.setSuccess(false);
            vr.setMessage(e.getMessage());
            return vr;
        }
        // Duration is in whole minutes with the remainder dropped. For example, start 09:00:00 and
        // end 10:30:45 on the same day give 5,445,000 ms / 60,000 = 90 minutes, which is then
        // narrowed with intValue.
        Long bet = (endTime.getTime()- startTime.getTime())/(60*1000);
        QsResponse response = QsHandle.reservConference(userId, subject, bet.intValue(), startTime, set, ls);
        if(response.isSuccess()){
            vr.setSuccess(true);
            // Only conferenceId is exposed at the top level. ConfJson is a JSON string of five
            // fields, where the response's hostConferenceUrl is renamed to hostJoinUrl.
            Map<String,Object> result = QsUtil.jsonSTM(response.getResult());
            Map<String, Object> resultMap = new HashMap<String,Object>();
            Map<String, Object> joinPwd = new HashMap<String,Object>();
            joinPwd.put("conferenceId", result.get("conferenceId"));
            joinPwd.put("pcode1", result.get("pcode1"));
            joinPwd.put("pcode2", result.get("pcode2"));
            joinPwd.put("hostJoinUrl", result.get("hostConferenceUrl"));
            joinPwd.put("attendeeJoinUrl", result.get("attendeeJoinUrl"));
            resultMap.put("conferenceId", result.get("conferenceId"));
            resultMap.put("ConfJson",QsUtil.jsonMTS(joinPwd));
            vr.setParamMap(resultMap);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }
        return vr;
    }

    /**
     * confKey is the remote conference id. The times are parsed and the duration computed as in
     * createVideoConference. Settings stay at QsConfSetting defaults and participants are passed
     * as null, so membership is not changed by this call.
     */
    @Override
    public VideoResult updateVideoConference(Map<String, Object> map) {
        VideoResult vr = new VideoResult();
        String userId=map.get("userId").toString();
        String conferenceId=map.get("confKey").toString();
        String confTitle = map.get("subject").toString();
        Date startTime = null;
        Date endTime = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            startTime = df.parse(map.get("startTime").toString());
            endTime = df.parse(map.get("endTime").toString());
        } catch (ParseException e) {
            logger.error(e);
            vr.setSuccess(false);
            vr.setMessage(e.getMessage());
            return vr;
        }
        Long bet = (endTime.getTime()- startTime.getTime())/(60*1000);
        QsConfSetting set = new QsConfSetting();
        //此接口不提供修改人员信息
        QsResponse response = QsHandle.modifyConference(userId, conferenceId, confTitle, bet.intValue(), startTime, set, null);
        if(response.isSuccess()){
            vr.setSuccess(true);
            String result = response.getResult();
            // The full parsed response is passed through as the parameter map, unlike create,
            // which picks out selected fields.
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            vr.setParamMap(resultMap);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }
        return vr;
    }

    /**
     * Looks up the conference by confKey and returns its trimmed hostJoinUrl as JoinUrl with an
     * empty token. The cast requires that value to be a String; if it is absent, StringUtils.trim
     * returns null.
     */
    @Override
    public VideoResult startVideoConference(Map<String, Object> map) {
        VideoResult vr = new VideoResult();
        String conferenceId=map.get("confKey").toString();
        QsResponse response = QsHandle.getConferenceInfo(conferenceId);
        if(response.isSuccess()){
            vr.setSuccess(true);
            String result = response.getResult();
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            String token = "";
            //StringUtils.trim 去除空格，回车等换行
            String ciURL = StringUtils.trim((String) resultMap.get("hostJoinUrl"));
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("JoinUrl", ciURL);
            p.put("token", token);
            vr.setParamMap(p);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }

        return vr;
    }

    /**
     * Follows the same steps as startVideoConference but returns attendeeJoinUrl. Both methods put
     * the same two keys in the map, so callers can read them alike.
     */
    @Override
    public VideoResult JoinVideoConference(Map<String, Object> map) {
        VideoResult vr = new VideoResult();
        String conferenceId=map.get("confKey").toString();
        QsResponse response = QsHandle.getConferenceInfo(conferenceId);
        if(response.isSuccess()){
            vr.setSuccess(true);
            //Json转为Map
            String result = response.getResult();
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            String token = "";
            //StringUtils.trim 去除空格，回车等换行
            String ciURL = StringUtils.trim((String) resultMap.get("attendeeJoinUrl"));
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("JoinUrl", ciURL);
            p.put("token", token);
            vr.setParamMap(p);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }

        return vr;
    }

    /**
     * Cancels the conference named by confKey and passes the parsed response back as the parameter
     * map.
     */
    @Override
    public VideoResult deleteVideoConference(Map<String, Object> map) {
        VideoResult vr = new VideoResult();
        String conferenceId=map.get("confKey").toString();
        QsResponse response = QsHandle.cancelConference(conferenceId);
        if(response.isSuccess()){
            vr.setSuccess(true);
            //Json转为Map
            String result = response.getResult();
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            vr.setParamMap(resultMap);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }

        return vr;
    }

    @Override
    public String getVideoConfType() {
        return "";
    }

    @Override
    public boolean needJoinPwd() {
        return false;
    }

    /**
     * Email and phone are checked before any remote call. A blank value returns the state
     * user.not.email or user.not.phone with a null message. The account is created with the
     * userName and password stored by init, the configured hostUserId, the member's login name and
     * a fixed company value.
     */
    @Override
    public VideoResult addMember(V3xOrgMember member, String userPassword, String type) {
        VideoResult vr = new VideoResult();
        QsAccount acc = new QsAccount();
        acc.setAccountType(type);
        acc.setUserCompany("示例企业");
        //权视云需要用户邮件
        if(StringUtils.isBlank(member.getEmailAddress())){
            vr.setSuccess(false);
            vr.setState("user.not.email");
            vr.setMessage(null);
            return vr;
        }
        //权视云需要用户电话
        if(StringUtils.isBlank(member.getTelNumber())){
            vr.setSuccess(false);
            vr.setState("user.not.phone");
            vr.setMessage(null);
            return vr;
        }
        acc.setUserEmail(member.getEmailAddress());
        acc.setUserMobile(member.getTelNumber());
        acc.setUserName(member.getLoginName());
        acc.setHostUserId(hostUserId);
        acc.setUserPassword(userPassword);
        QsResponse response = QsHandle.createAccount(userName, password, acc);
        if(response.isSuccess()){
            vr.setSuccess(true);
            //Json转为Map
            String result = response.getResult();
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            vr.setParamMap(resultMap);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }
        return vr;
    }

    /**
     * Unlike addMember, this method does no blank checks on email or phone. userId selects the
     * remote account, and the stored userName and password authorize the change.
     */
    @Override
    public VideoResult updateMember(V3xOrgMember member, String userId) {
        VideoResult vr = new VideoResult();
        QsAccount acc = new QsAccount();
        acc.setUserEmail(member.getEmailAddress());
        acc.setUserMobile(member.getTelNumber());
        acc.setUserName(member.getLoginName());
        acc.setUserId(userId);
        QsResponse response = QsHandle.updateAccount(userName, password, acc);
        if(response.isSuccess()){
            vr.setSuccess(true);
            //Json转为Map
            String result = response.getResult();
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            vr.setParamMap(resultMap);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }
        return vr;
    }

    /**
     * Sends disableAccount with the member's login name and userId rather than removing the
     * account; enableMember sends the matching enableAccount call.
     */
    @Override
    public VideoResult deleteMember(V3xOrgMember member, String userId) {
        VideoResult vr = new VideoResult();
        QsResponse response = QsHandle.disableAccount(member.getLoginName(), userId);
        if(response.isSuccess()){
            vr.setSuccess(true);
            //Json转为Map
            String result = response.getResult();
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            vr.setParamMap(resultMap);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }
        return vr;
    }

    @Override
    public VideoResult enableMember(V3xOrgMember member, String userId) {
        VideoResult vr = new VideoResult();
        QsResponse response = QsHandle.enableAccount(member.getLoginName(), userId);
        if(response.isSuccess()){
            vr.setSuccess(true);
            //Json转为Map
            String result = response.getResult();
            Map<String,Object> resultMap = QsUtil.jsonSTM(result);
            vr.setParamMap(resultMap);
        }else{
            vr.setSuccess(false);
            vr.setState(response.getStatus());
            vr.setMessage(response.getResult());
        }
        return vr;
    }

    /**
     * Delegates to deleteMember, so disabling and deleting send the same disableAccount request.
     */
    @Override
    public VideoResult disableMember(V3xOrgMember member, String userId) {

        return this.deleteMember(member, userId);
    }
    @Override
    public boolean needSynUser() {
        return true;
    }

    /**
     * Returns the first 12 hex characters of a random UUID after its four hyphens are removed (32
     * characters, cut to 12). The result does not depend on pwd and differs on each call.
     */
    @Override
    public String encodePassword(String pwd) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }
    @Override
    public boolean userIsDel() {
        return false;
    }
    @Override
    public boolean needi18nCover() {
        return true;
    }

    
}
