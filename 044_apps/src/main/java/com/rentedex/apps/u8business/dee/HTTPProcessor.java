/*
 * Adapter step that turns the incoming document into the remote service's XML format, checks that
 * the result is well-formed, and posts it to a fixed web service path under the U8IP host. The
 * reply is read back as text, condensed by XMLTransformation.recordOutResult, and stored in the
 * context attribute U8State. The configured fields are templates, evaluated against the context
 * parameters on each call. Bad converted XML and send failures are reported through U8State
 * without throwing. Any other error is logged and rethrown as a TransformException.
 */
package com.rentedex.apps.u8business.dee;

import com.rentedex.apps.u8business.util.XMLTransformation;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformContext;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.util.DocumentUtil;
import com.rentedex.v3x.util.HttpClientUtil;

import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentHelper;

public class HTTPProcessor implements Adapter {
    private static final Log log = LogFactory.getLog(HTTPProcessor.class);
    /** 用友U8 IP */
    private String U8IP;
    /**
     * action, attitude, field, pk_form, billtype, pk_task, pk_unit and ticket are only held and
     * exposed through accessors; execute reads none of them.
     */
    private String action;
    private String attitude;
    private String field;
    private String a8FormCode;
    private String pk_form;
    private String billtype;
    private String pk_task;
    private String pk_unit;
    private String ticket;
    /**
     * Has only a setter; execute evaluates it and passes the result to the XML conversion as the
     * user name.
     */
    private String CurrentUserName;

    
    public String getTicket() {
        return ticket;
    }

    
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAttitude() {
        return attitude;
    }

    
    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    
    public String getField() {
        return field;
    }
    
    public String getPk_form() {
        return pk_form;
    }
    
    public void setPk_form(String pk_form) {
        this.pk_form = pk_form;
    }
    
    public String getBilltype() {
        return billtype;
    }
    
    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }
    
    public String getPk_task() {
        return pk_task;
    }
    
    public void setPk_task(String pk_task) {
        this.pk_task = pk_task;
    }
    
    public String getPk_unit() {
        return pk_unit;
    }
    
    public void setPk_unit(String pk_unit) {
        this.pk_unit = pk_unit;
    }
    
    public void setField(String field) {
        this.field = field;
    }

    
    public String getAction() {
        return action;
    }

    
    public void setAction(String action) {
        this.action = action;
    }

    
    public String getU8IP() {
        return U8IP;
    }

    
    public void setU8IP(String u8ip) {
        U8IP = u8ip;
    }

    
    public String getA8FormCode() {
        return a8FormCode;
    }

    
    public void setA8FormCode(String a8FormCode) {
        this.a8FormCode = a8FormCode;
    }

    
    public void setCurrentUserName(String CurrentUserName) {
        this.CurrentUserName = CurrentUserName;
    }
    
    /**
     * 执行HTTPPOST
     */
    public Document execute(Document document) throws TransformException {
        TransformContext context = document.getContext();
        // The local variables shadow the fields of the same name, so from here on U8IP and
        // a8FormCode mean the evaluated values, not the raw templates.
        String U8IP = document.getContext().getParameters().evalString(this.U8IP);
        String a8FormCode = document.getContext().getParameters().evalString(this.a8FormCode);
        String strCurrentUserName = document.getContext().getParameters().evalString(CurrentUserName);
        log.info("触发U8的表单模板号1:" + a8FormCode);
        String content = DocumentUtil.toXML(document);
        
        try {
            String xmlResult = XMLTransformation.U8XmlTransformation(content, a8FormCode,strCurrentUserName);
            // 处理提交数据不符合规范的情况
            try {
                // The text is parsed only to confirm it is well-formed XML. On failure, U8State
                // gets a "fail" message saying the data may hold characters such as &, and the
                // document is returned without anything being sent.
                DocumentHelper.parseText(xmlResult);
            } catch (Throwable e) {
                context.setAttribute("U8State", "fail 提交数据不符合规范，可能包含&等特殊字符。");
                return document;
            }
            if (log.isDebugEnabled()) {
                log.debug("发送到U8的xml:" + xmlResult);
            }
            HttpClientUtil h = new HttpClientUtil();
            h.open(U8IP+"/EFU8WebService/U8WebService.asmx/U8WebServiceDI", "post");
            h.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The whole converted XML travels as one form field named context, which matches the
            // urlencoded content type set above.
            h.addParameter("context", xmlResult);
            
            try {
                // A send failure is turned into a "fail" U8State with a localized message and
                // returns normally. Other errors in this block reach the outer catch and throw.
                h.send();
            } catch (Throwable e) {
                context.setAttribute("U8State", "fail " + ResourceUtil.getString("u8business.error.webservice"));
                return document;
            }
            // 处理代理返回的结果
            String wsResult = "";
            // The reply is decoded as UTF-8 and read in chunks of up to 1024 chars until read
            // returns -1, each chunk appended to wsResult.
            InputStreamReader inputStreamReader = new InputStreamReader(h.getResponseBodyAsStream(), "UTF-8");
            char[] buff = new char[1024];
            int length = 0;
            while ((length = inputStreamReader.read(buff)) != -1) {
                wsResult = wsResult + new String(buff, 0, length);
            }
            log.info("U8返回信息:" + wsResult);      
            // Both branches condense the reply the same way. Only for form codes starting with
            // "otherOut" is a bare "fail " result swapped for a longer message listing stock
            // option, inventory item and data permission settings to check.
            if(a8FormCode.startsWith("otherOut"))
            {
            	xmlResult = XMLTransformation.recordOutResult(wsResult);
            	if(xmlResult.equals("fail "))
            		xmlResult = "fail U8其他出库单生成失败，建议做以下检查:\n" + 
    				"a、U8库存选项设置，不支持零出库控制、可用量控制；\n" + 
    				"b、对应存货档案属性，不支持批次管理、出库跟踪入库存货、启用自由项存货；\n" + 
    				"c、U8仓库、存货档案不支持做数据权限控制；";
            }
            else
            {
            	xmlResult = XMLTransformation.recordOutResult(wsResult);
            }
            // Every path that returns normally ends by setting U8State; on the failures handled in
            // this method its value begins with "fail ".
            context.setAttribute("U8State", xmlResult);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            // This path writes U8State1, not U8State, and then throws, so the document is not
            // returned.
            context.setAttribute("U8State1", "fail " + e.getMessage());
            throw new TransformException(e);
        }
        return document;
    }
}
