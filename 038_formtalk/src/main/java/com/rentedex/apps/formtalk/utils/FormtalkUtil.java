package com.rentedex.apps.formtalk.utils;

import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.apps.formtalk.vo.FormtalkDeptVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.enums.TemplateStateEnums;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import www.rentedex.com.utils.DesUtil;

public final class FormtalkUtil {
    /**
     * Resolved once when the class loads; writeFileLog creates this directory on demand and puts
     * one log file per call in it.
     */
    private static final String filePath = SystemEnvironment.getApplicationFolder()+"/USER-DATA/BPM/logs";

    /**
     * 智联网表单同步加密私钥
     */
    private final static String FORMTALKPWD = "FORMTALK_DES_KEY_PLACEHOLDER";

    private static final Logger LOGGER = Logger.getLogger(FormtalkUtil.class);
    /**
     * 判断模板数据:true:删除，false：未删除
     * @param cptTemplate
     * @return
     */
    public static boolean checkTemplateIsDeleteAndIsNotEnable(CtpTemplate cptTemplate){
        // Returns true for a null template, a deleted one, or one whose state equals the
        // invalidation key, so callers can treat all three as unusable.
        return cptTemplate == null || cptTemplate.isDelete() || cptTemplate.getState().intValue() == TemplateStateEnums.invalidation.getKey();
    }


    /**
     * 判断表单是否被删除或是否被停用
     * @param formBean
     * @return true:删除或停用 false:可用
     */
    public static boolean checkFormIsDeleteAndIsNotEnable(FormBean formBean){
        // A null form counts as deleted or disabled; only a non-null, enabled form gives false.
        if(formBean != null && formBean.isEnabled()){
            return false;
        }
        return true;
    }

    /**
     * 判断表单是否被删除或是否被停用
     * @param formBean
     * @return true:删除或停用 false:可用
     */
    public static boolean checkFormIsDeleteAndIsNotEnable4CAP(com.rentedex.cap4.form.bean.FormBean formBean){
        // Same rule as checkFormIsDeleteAndIsNotEnable, applied to the cap4 form bean type.
        if(formBean != null && formBean.isEnabled()){
            return false;
        }
        return true;
    }



    /**
     * 智联网member生成User
     * @param orgUser
     * @return
     */
    public static User createCurrentUser(V3xOrgMember orgUser) {
        // Builds a detached User that carries only the member's id and login account; the name is
        // fixed and department, level and post are -1. writeLog uses it as the actor for audit
        // entries.
        User user = new User();
        user.setId(orgUser.getId());
        user.setLoginName("Formtalk");
        user.setName("Formtalk");
        user.setDepartmentId(-1L);
        user.setLevelId(-1L);
        user.setPostId(-1L);
        user.setLoginAccount(orgUser.getOrgAccountId());
        return user;
    }

    /**
     * Writes one FlowLog into its own file and logs any error instead of throwing it.
     */
    public static void writeFileLog(FlowLog flowLog){
        FileOutputStream flieWriter = null;
        try{
            //判断日志目录是否存在，不存在，创建目录。
            File file = new File(filePath);
            // mkdirs also creates missing parent folders, so the first call on a fresh install
            // works.
            if(!file.exists()){
                file.mkdirs();
            }
            // The name depends only on the current millisecond, so two calls in the same
            // millisecond share one file; append mode below keeps both entries.
            String xmlFileName = filePath+"/"+"formtalk_"+System.currentTimeMillis()+".log";
            File xmlFile = new File(xmlFileName);
            if(!xmlFile.exists()){
                xmlFile.createNewFile();
            }
            //将日志数据写入文件
            flieWriter = new FileOutputStream(xmlFile, true);
            // A null flowLog still leaves an empty file behind.
            if(flowLog != null){
                // The optional raw data goes first on its own line, then the object's toString.
                if(StringUtils.isNotBlank(flowLog.getData())){
                    flieWriter.write(flowLog.getData().getBytes());
                    flieWriter.write("\n".getBytes());
                }

                flieWriter.write(flowLog.toString().getBytes());
                flieWriter.write("\n".getBytes());
                // Last line is a quoted, comma-separated record (template code, sender, subject,
                // message) with a trailing comma and no newline; a null field is written as
                // "null".
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("\"").append(flowLog.getTemplateCode()).append("\"").append(",");
                strBuf.append("\"").append(flowLog.getSenderLoginName()).append("\"").append(",");
                strBuf.append("\"").append(flowLog.getSubject()).append("\"").append(",");
                strBuf.append("\"").append(flowLog.getMessage()).append("\"").append(",");

                // getBytes here and above uses the platform default charset.
                flieWriter.write(strBuf.toString().getBytes());
            }
        }catch (Exception e){
            LOGGER.error(e.getMessage(), e);
        }finally{
            try{
                // Errors while closing are ignored, because the data has already been written or
                // the failure has already been logged.
                if(flieWriter != null){
                    flieWriter.close();
                }
            }catch(IOException e){
            }
        }
    }

    /**
     * Looks only at the "value" entry: null, empty or whitespace-only text (after toString) gives
     * false, anything else gives true.
     */
    public static boolean checkNotNull(Map<String,Object> param){
        Object value = param.get("value");
        if(value == null || StringUtils.isBlank(value.toString())){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Writes an application audit entry with two parameters. The actor is the member with the
     * given login name, or the group admin when no such member exists.
     */
    public static void writeLog(int appLogId,String createName,String param1,String param2){
        try {
            OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
            AppLogManager appLogManager = (AppLogManager)AppContext.getBean("appLogManager");
            V3xOrgMember member = orgManager.getMemberByLoginName(createName);
            if(member == null){
                member = orgManager.getGroupAdmin();
            }
            appLogManager.insertLog(createCurrentUser(member),appLogId,new String[]{param1,param2});
        }catch (Exception e){
            // Any failure, including a missing bean, is swallowed and logged with no stack trace.
            LOGGER.fatal("writeLog");
        }
    }


    /**
     * Caps the name at 255 characters and checks it against the character rules below.
     */
    public static boolean isValidFileName(String fileName){
        // The pattern needs at least two characters. The first may not be whitespace or one of \ /
        // : * ? " < >. Inner characters may also be plain spaces, and the last may be neither
        // whitespace nor a dot. So "a.txt" passes, while "a" and "a." fail.
        if(fileName==null || fileName.length() > 255)
            return false;
        else
            return fileName.matches( "[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
    }

    // 判断请求地址，是否用"/"结尾
    public static String getformtalkurl(String server,String path){
        //地址属性
        StringBuffer formtalkUrl = new StringBuffer();
        try{
            formtalkUrl.append(server).append((server.endsWith("/")) ? "" : "/");
            formtalkUrl.append(path);
        }catch (Exception e){
        }
        return formtalkUrl.toString();
    }

    /**
     * Gets an auth token; returns "" when credentials are missing, the call fails, or the reply
     * has no Authorization header.
     */
    public static String sendFormtalkToken( String ver, String tokenUrl) throws BusinessException{
        HttpClientUtil httpClient = null;
        try {
            // The pro edition reads the account/password keys; any other ver string reads the
            // username/userpwd keys.
            String accountTag = FormtalkVerEnum.pro.getValue().equals(ver)
                    ? "formtalk.dev.account" : "formtalk.dev.username";
            String pwdTag = FormtalkVerEnum.pro.getValue().equals(ver)
                    ? "formtalk.dev.password" : "formtalk.dev.userpwd";

            String devAccount = AppContext.getSystemProperty(accountTag);
            // The stored password is kept encoded and is decoded with PwdEncoder before use.
            String devPassword = PwdEncoder.decode(AppContext.getSystemProperty(pwdTag));

            if(StringUtils.isEmpty(devAccount) || StringUtils.isEmpty(devPassword)) return "";
            httpClient = new HttpClientUtil(5000);
            StringBuffer sb = new StringBuffer();
            // tokenUrl must already contain a query string, since every parameter is added with
            // "&".
            sb.append(tokenUrl).append("&response_type=password");
            // Credentials are URL-encoded as UTF-8 so characters such as & or spaces do not split
            // the query.
            sb.append("&username=").append(URLEncoder.encode(devAccount, "UTF-8"));
            sb.append("&password=").append(URLEncoder.encode(devPassword, "UTF-8"));
            LOGGER.info("formtalkToken地址：" + tokenUrl);
            httpClient.open(sb.toString(), "get");
            int status = httpClient.send();
            // The token comes from the Authorization response header, not the body, and is used
            // only on status 200.
            if (status == 200 && httpClient.getResponseHeader() != null && httpClient.getResponseHeader().get("Authorization")!=null) {
                String rs = (String) httpClient.getResponseHeader().get("Authorization");
                return rs;
            }
        } catch (Exception e) {
            LOGGER.error("获取formtalkToken出错：" + e.getMessage(), e);
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return "";
    }

    /**
     * 发送消息给Formtalk
     * msg 返回的msg信息
     * @return
     */
    public static String sendFormtalk(String ver, String tokenUrl, String url, Map<String ,Object> map) throws BusinessException{
        HttpClientUtil httpClient = null;
        int status = 200;
        String msg = "";
        try {
            String token = "";
            // A token failure of any kind is ignored; the request then goes out without
            // Authorization or devAccount headers.
            try {
                if(!StringUtils.isEmpty(tokenUrl))
                    token = sendFormtalkToken(ver, tokenUrl);
            } catch (Throwable t) {}

            //将集合类型数据转成json
            String dataS = JSONUtil.toJSONString(map);
            httpClient = new HttpClientUtil(50000);
            LOGGER.info("formtalk地址：" + url);
            httpClient.open(url.toString(), "post");
            httpClient.setRequestHeader("Content-Type", "application/json");
            Map<String,String> paramMap = new HashMap<String,String>();
            // The JSON is encrypted with FORMTALKPWD and wrapped as {"data": ...}; the receiver
            // must use the same key.
            paramMap.put("data",DesUtil.encode(dataS,FORMTALKPWD));
            httpClient.setRequestBodyJson(paramMap);

            // devAccount is sent only together with a token, and its key follows the same
            // pro/other rule as sendFormtalkToken.
            if(!StringUtils.isEmpty(token)){
                httpClient.setRequestHeader("Authorization", token);
                String accountTag = FormtalkVerEnum.pro.getValue().equals(ver)
                        ? "formtalk.dev.account" : "formtalk.dev.username";
                String devAccount = AppContext.getSystemProperty(accountTag);
                if(!StringUtils.isEmpty(devAccount))
                    httpClient.setRequestHeader("devAccount", devAccount);
            }

            status = httpClient.send();
            //返回结果
            if (status == 404) {
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            }else if(status == 500){ //内部错误
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            }else if (status != 200) {
                //连不上formtalk服务器
                LOGGER.error("回写formtalk出错，网络不通：" + status);
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.7"));
            } else {
                String rs = httpClient.getResponseBodyAsString("UTF-8");
                if (StringUtils.isNotBlank(rs)) {
                    Map<String, Object> formtalkReturnDataMap = (Map<String, Object>) JSONUtil.parseJSONString(rs, Map.class);
                    // BooleanUtils.isFalse(null) is false, so a reply without "success" counts as
                    // a success.
                    if (BooleanUtils.isFalse((Boolean) formtalkReturnDataMap.get("success"))) {
                        throw new BusinessException((String) formtalkReturnDataMap.get("msg"));
                    } else {
                        msg = formtalkReturnDataMap.get("msg") == null ? "" : String.valueOf(formtalkReturnDataMap.get("msg"));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("回写formtalk出错，请联系系统管理员检查：" + status, e);
            // A refused connection is reported with the 404 text, as if the service were not
            // found.
            if(e instanceof ConnectException){
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.404"));
            }else if(StringUtils.isNotBlank(e.getMessage())){
                // This exact socket message becomes the "service busy" text.
                if("Read timed out".equalsIgnoreCase(e.getMessage())){
                    throw new BusinessException(ResourceUtil.getString("formtalk.exception.servicebusy"));
                }else{
                    throw new BusinessException(e.getMessage());
                }
            }else{
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.6"));
            }
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return msg;
    }

    /**
     * 发送消息给Formtalk
     * msg 返回的msg信息
     * @return
     */
    public static String sendFormtalk4V1(Map<String ,Object> map) throws BusinessException{
        HttpClientUtil httpClient = null;
        int status = 200;
        String msg = "";
        try {

            String token = FormtalkIntegrateUrlUtil.getFormtalkToken("");
            String url=getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"),"open/v1/form.do?method=saveData&devToken="+token);

            httpClient = new HttpClientUtil(50000);
            // Masks the token in the log: "...&devToken=abc&x=1" becomes "...&devToken=***&x=1".
            LOGGER.info("formtalk地址：" + url.replaceAll("devToken=[^&]*", "devToken=***"));
            httpClient.open(url.toString(), "post");
            httpClient.setRequestHeader("Content-Type", "application/json");
            httpClient.setRequestBodyJson(map);
            LOGGER.info("send 2 ft json:" + JSONUtil.toJSONString(map));

            status = httpClient.send();
            //返回结果
            if (status == 404) {
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            }else if(status == 500){ //内部错误
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            }else if (status != 200) {
                //连不上formtalk服务器
                LOGGER.error("回写formtalk出错，网络不通：" + status);
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.7"));
            } else {
                String rs = httpClient.getResponseBodyAsString("UTF-8");
                LOGGER.info("ft return json:" + rs);
                if (StringUtils.isNotBlank(rs)) {
                    Map<String, Object> formtalkReturnDataMap = (Map<String, Object>) JSONUtil.parseJSONString(rs, Map.class);
                    if (BooleanUtils.isFalse((Boolean) formtalkReturnDataMap.get("success"))) {
                        throw new BusinessException((String) formtalkReturnDataMap.get("msg"));
                    } else {
                        msg = formtalkReturnDataMap.get("msg") == null ? "" : String.valueOf(formtalkReturnDataMap.get("msg"));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("回写formtalk出错，请联系系统管理员检查：" + status, e);
            if(e instanceof ConnectException){
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.404"));
            }else if(StringUtils.isNotBlank(e.getMessage())){
                if("Read timed out".equalsIgnoreCase(e.getMessage())){
                    throw new BusinessException(ResourceUtil.getString("formtalk.exception.servicebusy"));
                }else{
                    throw new BusinessException(e.getMessage());
                }
            }else{
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.6"));
            }
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return msg;
    }


    /**
     * Posts the department list as {"data": [...]} to the v1 org sync endpoint and returns the
     * reply's "msg", using the same status and error mapping as sendFormtalk4V1.
     */
    public static String syncFormtalkOrg4V1(List<FormtalkDeptVO> dept) throws BusinessException{
        HttpClientUtil httpClient = null;
        int status = 200;
        String msg = "";
        try {
            // This path already contains "?", which is why the token is added with "&".
            String syncUrl = "open/v1/org.do?method=synchronousOrg";
            String token = FormtalkIntegrateUrlUtil.getFormtalkToken("");
            String url=getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"),syncUrl+"&devToken="+token);
            httpClient = new HttpClientUtil(50000);
            LOGGER.info("formtalk地址：" + url.replaceAll("devToken=[^&]*", "devToken=***"));
            httpClient.open(url.toString(), "post");
            httpClient.setRequestHeader("Content-Type", "application/json");

            // This JSON string is only logged; the request body is built from the map below.
            String json = JSONUtil.toJSONString(dept);
            LOGGER.info("synchronousOrgJson:" + json);
            Map<String ,Object> map = new HashMap<String, Object>();
            map.put("data",dept);

            httpClient.setRequestBodyJson(map);

            status = httpClient.send();
            //返回结果
            if (status == 404) {
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            }else if(status == 500){ //内部错误
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            }else if (status != 200) {
                //连不上formtalk服务器
                LOGGER.error("同步formtalk出错，网络不通：" + status);
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.7"));
            } else {
                String rs = httpClient.getResponseBodyAsString("UTF-8");
                LOGGER.info("synchronousOrgRS:" + rs);
                if (StringUtils.isNotBlank(rs)) {
                    Map<String, Object> formtalkReturnDataMap = (Map<String, Object>) JSONUtil.parseJSONString(rs, Map.class);
                    if (BooleanUtils.isFalse((Boolean) formtalkReturnDataMap.get("success"))) {
                        throw new BusinessException((String) formtalkReturnDataMap.get("msg"));
                    } else {
                        msg = formtalkReturnDataMap.get("msg") == null ? "" : String.valueOf(formtalkReturnDataMap.get("msg"));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("同步formtalk出错，请联系系统管理员检查：" + status, e);
            if(e instanceof ConnectException){
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.404"));
            }else if(StringUtils.isNotBlank(e.getMessage())){
                if("Read timed out".equalsIgnoreCase(e.getMessage())){
                    throw new BusinessException(ResourceUtil.getString("formtalk.exception.servicebusy"));
                }else{
                    throw new BusinessException(e.getMessage());
                }
            }else{
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.6"));
            }
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return msg;
    }

    /**
     * Asks the service for a short URL for one record and returns the reply's "msg". It always
     * uses the pro credentials.
     */
    public static String genShortUrl(String dataId, String urlContext) throws BusinessException {
        String url = getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"),"third.do?method=genShortUrl");
        String tokenUrl = getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"),"third.do?method=findFormtalkToken");
        String ver = FormtalkVerEnum.pro.getValue();
        HttpClientUtil httpClient = null;
        int status = 200;
        String msg = "";
        try {
            String token = "";
            try {
                if(!StringUtils.isEmpty(tokenUrl))
                    token = sendFormtalkToken(ver, tokenUrl);
            } catch (Throwable t) {}

            httpClient = new HttpClientUtil(50000);
            LOGGER.info("formtalk地址：" + url);
            httpClient.open(url.toString(), "post");
            httpClient.setRequestHeader("Content-Type", "application/json");
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("urlContext", urlContext);
            // Record ids are sent with a "V5_" prefix, so dataId "42" goes out as "V5_42".
            paramMap.put("dataId", "V5_"+ dataId);
            httpClient.setRequestBodyJson(paramMap);
            if(!StringUtils.isEmpty(token)){
                httpClient.setRequestHeader("Authorization", token);
                String accountTag = FormtalkVerEnum.pro.getValue().equals(ver)
                        ? "formtalk.dev.account" : "formtalk.dev.username";
                String devAccount = AppContext.getSystemProperty(accountTag);
                if(!StringUtils.isEmpty(devAccount))
                    httpClient.setRequestHeader("devAccount", devAccount);
            }

            status = httpClient.send();
            //返回结果
            if (status == 404) {
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            } else if (status == 500) { //内部错误
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip." + status));
            } else if (status != 200) {
                //连不上formtalk服务器
                LOGGER.error("获取formtalk短链接出错，网络不通：" + status);
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.7"));
            } else {
                String rs = httpClient.getResponseBodyAsString("UTF-8");
                LOGGER.error("shortUrl:" + rs);
                if (StringUtils.isNotBlank(rs)) {
                    Map<String, Object> formtalkReturnDataMap = (Map<String, Object>) JSONUtil.parseJSONString(rs, Map.class);
                    if (BooleanUtils.isFalse((Boolean) formtalkReturnDataMap.get("success"))) {
                        throw new BusinessException((String) formtalkReturnDataMap.get("msg"));
                    } else {
                        msg = formtalkReturnDataMap.get("msg") == null ? "" : String.valueOf(formtalkReturnDataMap.get("msg"));
                    }
                }
            }
        } catch (Exception e) {
            // Unlike the other senders, failures here are only logged, so the caller gets ""
            // instead of an exception.
            LOGGER.error("获取formtalk短链接出错，请联系系统管理员检查：" + status, e);
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return msg;
    }

    /**
     * Builds a two-entry JSON object; if key1 equals key2, only value2 remains.
     */
    public static String genV5FieldJson(String key1, String value1, String key2, String value2){
        Map<String ,String> map = new HashMap<String, String>();
        map.put(key1, value1);
        map.put(key2, value2);
        return JSONUtil.toJSONString(map);
    }

    /**
     * 检验signature的正确性
     * @param nonce
     * @param timestamp
     * @param signature
     * @return
     */
    public static boolean isVaildSignature(String nonce, String timestamp, String signature){
        // A signature passes if it matches either the pro or the personal password, so callers
        // need not know which edition signed it.
        return FormtalkUtil.isVaildSignature4pro(nonce, timestamp, signature) ||
                FormtalkUtil.isVaildSignature4psn(nonce, timestamp, signature);
    }


    /**
     * 检验signature的正确性
     * @param nonce
     * @param timestamp
     * @param signature
     * @return
     */
    public static boolean isVaildSignature4pro(String nonce, String timestamp, String signature){
        // The pro check uses the decoded "formtalk.dev.password" value as the shared secret.
        String devPassword = PwdEncoder.decode(AppContext.getSystemProperty("formtalk.dev.password"));
        String[] array = new String[]{devPassword, timestamp, nonce};
        // Sorting removes any dependence on argument order. For timestamp "123", nonce "abc" and
        // secret "Pw", the sorted order is "123", "Pw", "abc" (digits, then upper case, then lower
        // case). A null element makes the sort throw NullPointerException.
        Arrays.sort(array);
        StringBuilder sb = new StringBuilder();
        for(String s : array){
            sb.append(s);
        }
        // sha1Hex yields lowercase hex, and equals is case-sensitive, so an uppercase signature
        // never matches.
        return DigestUtils.sha1Hex(sb.toString()).equals(signature);
    }

    /**
     * 检验signature的正确性
     * @param nonce
     * @param timestamp
     * @param signature
     * @return
     */
    public static boolean isVaildSignature4psn(String nonce, String timestamp, String signature){
        // Same scheme as isVaildSignature4pro, but the secret is the decoded
        // "formtalk.dev.userpwd" value.
        String devPassword = PwdEncoder.decode(AppContext.getSystemProperty("formtalk.dev.userpwd"));
        String[] array = new String[]{devPassword, timestamp, nonce};
        Arrays.sort(array);
        StringBuilder sb = new StringBuilder();
        for(String s : array){
            sb.append(s);
        }
        return DigestUtils.sha1Hex(sb.toString()).equals(signature);
    }

}
