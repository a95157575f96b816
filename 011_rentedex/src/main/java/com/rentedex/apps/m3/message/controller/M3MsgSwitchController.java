/*
 * Account-administrator endpoints for the current account's push message switches. index loads the
 * switch list from the injected M3MsgSwitchManager for the view; updateMsgSwitchStatus and
 * clearData4Debug call the manager and then write a JSON body of code and message through
 * createResponse, returning null because the response is already written. Only BusinessException
 * is turned into code 500; any other exception leaves the method.
 */
package com.rentedex.apps.m3.message.controller;

import com.rentedex.apps.m3.message.manager.M3MsgSwitchManager;
import com.rentedex.apps.m3.message.vo.M3MsgSwitchVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * M3推送消息开关
 *
 */
public class M3MsgSwitchController extends BaseController{
	
	private static final Log log = LogFactory.getLog(M3MsgSwitchController.class);
	
	private M3MsgSwitchManager m3MsgSwitchManager;
	
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
	    // The list is scoped to the logged-in user's account, not to a request parameter.
	    long accountId =  AppContext.currentAccountId();
	    Map<String,Object> params=new HashMap<String,Object>();
	    List<M3MsgSwitchVo> msgSwitchList = m3MsgSwitchManager.getMsgSwitchList(accountId);
        params.put("switchList", msgSwitchList);
        ModelAndView mv = new ModelAndView("cip/m3/message/msgSwitchIndex");
        Map<String,Object> indexParams=new HashMap<String, Object>();
        // The page receives a single attribute, indexParams, whose value is the JSON of a map
        // holding switchList.
        indexParams.put("indexParams", JSONUtil.toJSONString(params));
        mv.addAllObjects(indexParams);
        return mv;
	}
	
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView updateMsgSwitchStatus(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

	    String toUpdateParamsJSON = request.getParameter("updateParams");
	    int code = 200;
        String message = ResourceUtil.getString("m3.msgSwitch.dialog.saveSuccess");
        try {
            // updateParams must hold a JSON object, since the parsed value is cast to a map.
            Map<String, Object> updateParams = (Map<String, Object>) JSONUtil.parseJSONString(toUpdateParamsJSON);
	        m3MsgSwitchManager.updateMsgSwitch(updateParams);
        } catch (BusinessException e) {
            log.error("M3后台更新消息设置出错", e);
            // 500 goes only into the JSON body; createResponse never sets the HTTP status.
            code = 500;
            message = "M3后台更新消息设置出错";
            
        }
	    
	    createResponse(response, code, message, null);
		return null;
	}
	
	private void createResponse(HttpServletResponse response, int code,
            String message, String value) throws IOException {
        // Encoding and content type are set before the stream is taken and match the UTF-8 bytes
        // written below.
        response.setCharacterEncoding("UTF-8");
        response.setHeader("content-type","application/json;charset=UTF-8");
        ServletOutputStream out = response.getOutputStream();
        Map<String,Object> responseParams=new HashMap<String,Object>();
        if(out!=null){
            responseParams.put("code", code);
            responseParams.put("message", message);
            // The value key is left out when null; every caller here passes null, so bodies hold
            // only code and message.
            if(value!=null){
                responseParams.put("value", value);
            }
            IOUtility.copy(JSONUtil.toJSONString(responseParams).getBytes("UTF-8"), out);
        }
    }

	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView clearData4Debug(HttpServletRequest request, HttpServletResponse response) throws Exception{
        int code = 200;
        String message = ResourceUtil.getString("清空数据库成功");
        try {
            m3MsgSwitchManager.clearData4Debug();
        } catch (BusinessException e) {
            log.error("M3后台更新消息设置出错", e);
            code = 500;
            message = "M3后台更新消息设置出错";
            
        }
        
        createResponse(response, code, message, null);
        return null;
	    
	}

    public M3MsgSwitchManager getM3MsgSwitchManager() {
        return m3MsgSwitchManager;
    }

    /**
     * Setter used to inject the manager; every handler here dereferences it.
     */
    public void setM3MsgSwitchManager(M3MsgSwitchManager m3MsgSwitchManager) {
        this.m3MsgSwitchManager = m3MsgSwitchManager;
    }

}
