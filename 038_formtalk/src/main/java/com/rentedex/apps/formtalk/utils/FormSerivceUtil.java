/*
 * Turns a FormExport of head values and subordinate-form rows into form XML and submits it over
 * REST, either launching a flow or saving a form record, and returns the resulting ID.
 * sendFormData builds the XML with dom4j, checks the configured site URL and then calls sendFlow
 * or sendForm. Both of those get an authenticated client from getRestClient, which uses the shared
 * CTPServiceClientManager created from that URL when the class loads.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.apps.formtalk.vo.export.FormExport;
import com.rentedex.apps.formtalk.vo.export.RecordExport;
import com.rentedex.apps.formtalk.vo.export.SubordinateFormExport;
import com.rentedex.apps.formtalk.vo.export.ValueExport;
import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 表单相关接口保存、发起接口
 *
 */
public class FormSerivceUtil {
    private static final Logger LOGGER = Logger.getLogger(FormSerivceUtil.class);
    /**
     * Read once during class initialisation, as is the client manager below, so a property changed
     * later is not picked up here.
     */
    private static String a8Url = AppContext.getSystemProperty("internet.site.url");
    private static CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance(a8Url);// 服务端地址
    
    /**
     * 当前用户新建单据
     * @param formType
     * @param loginName
     * @param formCode
     * @param subject
     * @param export
     * @return
     */
    public static Long sendFormData(int formType, String loginName, String formCode, String subject, FormExport export) throws Throwable {
        Document detDoc = DocumentHelper.createDocument();
        
        Element formExport = null;
        // A FLOW form type gets formExport as the root element with version 2.0; any other type
        // wraps formExport in a forms element with version 2.1.
        if(formType == FormtalkMapperEnum.FLOW.getKey()){
            formExport = detDoc.addElement("formExport");
            formExport.addAttribute("version", "2.0");
        }else{
            Element forms = detDoc.addElement("forms");
            forms.addAttribute("version", "2.1");
            formExport = forms.addElement("formExport");
        }
        
        
        // summary carries empty id and name attributes, and definitions is left empty; only values
        // and subForms are filled from the export.
        Element summary = formExport.addElement("summary");
        summary.addAttribute("id", "");
        summary.addAttribute("name", "");
        
        formExport.addElement("definitions");
        Element headValues = formExport.addElement("values");
        Element subForms = formExport.addElement("subForms");
        
        for(ValueExport ev: export.getValues()){
            addElement(headValues, ev.getDisplayName(), ev.getValue());
        }
        
        // Each subordinate form becomes a subForm/values element, with one row per record and one
        // column per value inside that row.
        for(SubordinateFormExport subExport : export.getSubordinateForms()){
            Element subForm = subForms.addElement("subForm");
            Element subValues = subForm.addElement("values");
            for(RecordExport re : subExport.getValues()) {
                Element row = subValues.addElement("row");
                for(ValueExport ev : re.getRecord()){
                    addElement(row, ev.getDisplayName(), ev.getValue());
                }
            }
        }
        
        /* 校验OA地址 */
        if (StringUtils.isEmpty(a8Url)) {
            // Thrown after the XML is built but before any REST call is made.
            throw new BusinessException("未配置a8外网地址");
        }
        
        LOGGER.info("xml:" + detDoc.asXML());
        LOGGER.info("a8wsurl:" + a8Url);
        
        Long returnId = null;
        
        /* 调用接口保存或者发起表单 */
        if(formType == FormtalkMapperEnum.FLOW.getKey()){
            // Gives the flow ID for FLOW forms; for any other type it gives the first data ID from
            // sendForm, which may be null.
            returnId = sendFlow(loginName, formCode, subject ,detDoc.asXML(), null, null, null);
        }else{
            returnId = sendForm(loginName,formCode,detDoc.asXML(),null);
        }
        
        return returnId;
    }
    
    /**
     * rest客户端权限
     * 
     * @return
     */
    private static CTPRestClient getRestClient() {
        // Authenticates the client taken from the shared manager on each call, using the fixed
        // user name formtalk and the password from the formtalk.restuser.password property.
        String restUser = "formtalk";
        String restPwd = AppContext.getSystemProperty("formtalk.restuser.password");
        CTPRestClient client = clientManager.getRestClient();// 获取客户端
        client.authenticate(restUser, restPwd);// 设置认证信息
        
        return client;
    }
    
    /**
     * 创建值
     * @param elePraent
     * @param strName
     * @param strValue
     */
    private static void addElement(Element elePraent, String strName, String strValue) {
        Element column = elePraent.addElement("column");
        column.addAttribute("name", strName);
        Element value = column.addElement("value");
        // A null or empty value is written as an empty CDATA section, so every column keeps a
        // value child.
        value.addCDATA(StringUtils.isEmpty(strValue) ? "" : strValue);
    }
    
    /**
     * 发起流程
     * 
     * @param senderLoginName 发起人登录名
     * @param templateCode 模板编号
     * @param subject 标题
     * @param data 表单xml字符串
     * @param attachments 附件
     * @param param 通用扩展参数（json格式）
     * @param relateDoc 关联文档
     * @return 流程Id
     */
    private static Long sendFlow(String senderLoginName, String templateCode, String subject, String data,
                                 Long[] attachments, String param, String relateDoc) throws Throwable {
        CTPRestClient client = getRestClient();
        Map<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("senderLoginName", senderLoginName);//String
        sendMap.put("templateCode", templateCode);//String
        sendMap.put("subject", subject);//String
        sendMap.put("data", data);//String
        // Only the four entries above are sent. They are posted to flow/ followed by the template
        // code, and the response is read as a Long.
        Long id = client.post("flow/" + templateCode, sendMap, Long.class);
        return id;
    }
    
    
    /**
     * 私有方法-保存表单
     * @param loginName
     * @param formCode
     * @param dataXml
     * @param valiFieldAry
     * @return
     */
    private static Long sendForm(String loginName, String formCode, String dataXml, String[] valiFieldAry) throws Throwable {
        CTPRestClient client = getRestClient();
        Map<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("loginName", loginName);    // 登陆名称String
        sendMap.put("formCode", formCode);  // 表单编号
        sendMap.put("dataXml", dataXml);        // 数据
        
        //调用新增接口
        String dataIdJson = client.post("form/import4dataId/" + formCode, sendMap, String.class);
        // The response JSON is read for success and dataId. A missing success entry makes the
        // Boolean unboxing below throw NullPointerException.
        Map resultMap = JSONUtil.parseJSONString(dataIdJson, Map.class);
//        success-成功标记，true/false
//        dataId-保存表单，返回的表单ID数组
        
        boolean success = (Boolean)resultMap.get("success");
        Long id = null;
        // When success is true and dataId is non-empty, only the first ID is returned; otherwise
        // the result is null.
        if(success){
            List dataIdList = (List)resultMap.get("dataId");
            if(dataIdList.size()>0){
                id = (Long)dataIdList.get(0);
            }
        }
    
        return id;
    }
}
