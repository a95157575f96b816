/*
 * Renders the configuration form for a registered system's message integration ("type" 0) or
 * pending integration (any other type), and only group and account administrators may open it. It
 * loads the saved MessageOrPending settings and resolves the token interface and read interface
 * they reference into display names. It also adds the register's access method, its app code and
 * whether a pull provider exists for that app code. Failures while resolving an interface are
 * logged and shown as localized error text, so the page still renders.
 */
package com.rentedex.apps.cip.messageandpending.controller;

import com.rentedex.apps.cip.api.message.ThirdpartyMessagePullProvider;
import com.rentedex.apps.cip.api.pending.ThirdpartyPendingPullProvider;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.enums.LinkAuthenticationEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class MessageOrPendingConfigController extends BaseController{

    /*---------------------------------------log-----------------------------------------------*/
    private static final Log LOGGER = LogFactory.getLog(MessageOrPendingConfigController.class);
    
    private MessageOrPendingConfigManager messageOrPendingConfigManager;
	
    private RegisterManager registerManager;
    /**
     * @param registerManager the registerManager to set
     */
    public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setMessageOrPendingConfigManager(
			MessageOrPendingConfigManager messageOrPendingConfigManager){
        this.messageOrPendingConfigManager = messageOrPendingConfigManager;
    }
    
    @CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	String type = request.getParameter("type");
    	// 根据消息或待办的类型传参初始化
    	ModelAndView m =  null;
    	// Anything other than "0", including a missing parameter, selects the pending form.
    	if("0".equals(type)){
    		m = new ModelAndView("cip/message/cipMessageForm");
    	}else{
    		m = new ModelAndView("cip/pending/cipPendingForm");
    	}
    	
    	// registerId must parse as a long, both for the settings lookup and for the register
    	// lookup below; Long.valueOf throws NumberFormatException otherwise.
    	String registerId = request.getParameter("registerId");
    	String registerName = request.getParameter("registerName");
    	
    	// 根据请求中的参数获取数据库中对应的实体Vo
    	MessageOrPending vo = messageOrPendingConfigManager.getMessageOrPendingInfo(Long.valueOf(registerId), type);
    	// A null result is still added to the model, and the block below runs only for saved
    	// settings.
    	m.addObject("messageOrPending", vo);
    	
    	if(vo != null){
    	    
    	    // extAttr1 is read as a link authentication key. Only ThirdAuth makes the code treat
    	    // extAttr2 as token settings.
    	    LinkAuthenticationEnum linkeEnum=LinkAuthenticationEnum.geLinkAuthenticationEnumByKey(vo.getExtAttr1());
    		//提供token方式从extAttr2提取
    		if (linkeEnum!=null&&LinkAuthenticationEnum.ThirdAuth == linkeEnum) {
    			String tokenJson=vo.getExtAttr2();
    			if (StringUtils.isNotBlank(tokenJson)) {
    				// extAttr2 is parsed as a JSON object with tokenName and interfaceId. For
    				// example, {"tokenName":"t","interfaceId":"12"} adds tokenName t and looks up
    				// interface config 12.
    				Map<String, Object> tokenMap=(Map<String, Object>) JSONUtil.parseJSONString(tokenJson);
    				m.addObject("tokenName", tokenMap.get("tokenName"));
    				m.addObject("tokenInterfaceId", tokenMap.get("interfaceId"));
    				try {
    					// A missing interfaceId becomes the string "null", which Long.valueOf
    					// rejects. The catch below turns that, like any other lookup failure, into
    					// the cip.interface.error text.
    					CipInterfaceRegisterVo tokenInterface= interfaceRegisterManager.getCipInterfaceRegisterByCipConfigId(Long.valueOf(String.valueOf(tokenMap.get("interfaceId"))));
    					if (null!=tokenInterface) {
    						m.addObject("tokenInterfaceName",tokenInterface.getInterface_name());
						}
					} catch (Exception e) {
						LOGGER.error(e.getMessage(), e);
						m.addObject("tokenInterfaceName",ResourceUtil.getString("cip.interface.error"));
					}
    			}
    		}
    		
    		// extAttr4 holds a config id whose interface name is shown as readInterfaceName. It is
    		// resolved with the same error fallback as the token interface.
    		if (StringUtils.isNotBlank(vo.getExtAttr4())) {
    			try {
    				CipInterfaceRegisterVo tokenInterface= interfaceRegisterManager.getCipInterfaceRegisterByCipConfigId(Long.valueOf(vo.getExtAttr4()));
    				if (null!=tokenInterface) {
						m.addObject("readInterfaceName",tokenInterface.getInterface_name());
					}
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
					m.addObject("readInterfaceName",ResourceUtil.getString("cip.interface.error"));
				}
    		}
    			
    	}
    	
    	// 添加传递数据到前端页面
    	m.addObject("type",type);
    	m.addObject("registerId",registerId);
    	m.addObject("registerName",registerName);
    	
    	//注册系统的注册方式
    	RegisterPO po=registerManager.getRegisterByCache(Long.valueOf(registerId));
    	//配置页面判断界面接口类型
    	m.addObject("interfaceFlag",false);
        // These defaults are set before the register check, so the view always receives
        // interfaceFlag and defInterFacePath, even when the register is not in the cache.
        m.addObject("defInterFacePath", "");
    	if (null!=po) {
            m.addObject("accessMethod", AccessTypeEnum.getText(po.getAccessMethod()));
            m.addObject("accessType", po.getAccessMethod());
            m.addObject("appCode",po.getAppCode());
            // The provider lookup follows the same type split as the view choice: messages use the
            // message pull provider and everything else uses the pending one, both keyed by the
            // app code as text.
            if("0".equals(type)){
                ThirdpartyMessagePullProvider provider=CIPUtil.getThirdpartyMessagePullProvider(String.valueOf(po.getAppCode()));
                if(null != provider){
                    m.addObject("interfaceFlag",true);
                    m.addObject("defInterFacePath", provider.getClass().getName());
                }
            } else {
                ThirdpartyPendingPullProvider provider=CIPUtil.getThirdpartyPendingPullProvider(String.valueOf(po.getAppCode()));
                if(null != provider){
                    m.addObject("interfaceFlag",true);
                    m.addObject("defInterFacePath", provider.getClass().getName());
                }
            }
        }
        return m;
    }
    
    /**
     * Injected by setter like the other managers; index uses it only when token or read interface
     * ids are saved.
     */
    private InterfaceRegisterManager interfaceRegisterManager;
	public void setInterfaceRegisterManager(
			InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}

}
