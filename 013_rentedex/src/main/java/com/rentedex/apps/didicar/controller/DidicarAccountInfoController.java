/*
 * Controller that shows a balance page whose content depends on the caller's role. The from
 * parameter picks both the account or department id to query and whether the unit is a child one.
 * A non-child unit's balance is fetched live using the enterprise config items stored for that
 * account. A child unit's balance and amount details come from DidicarManager. Errors from either
 * lookup are logged and shown as errmsg on the same page, not on a separate one.
 */
package com.rentedex.apps.didicar.controller;

import com.rentedex.apps.didicar.bo.DidicarUnit;
import com.rentedex.apps.didicar.bo.DidicarUnitAmountDetail;
import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.apps.didicar.util.DidiConstants;
import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = {
        OrgConstants.Role_NAME.GroupSpecialTrainAdmin,
        OrgConstants.Role_NAME.AccountSpecialTrainAdmin,
        OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin
})
public class DidicarAccountInfoController extends BaseController {

    private static final Log LOG = LogFactory.getLog(DidicarAccountInfoController.class);

    private ConfigManager configManager;
    private DidicarManager didicarManager;
    private OrgManager orgManager;

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setDidicarManager(DidicarManager didicarManager) {
        this.didicarManager = didicarManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 账户的余额查询
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView account(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/didicar/account");
        // Roles are mapped as follows: group becomes non-child with the root account's id. Account
        // is a child only under group control. Dept is always a child, with the id of the first
        // department the user manages. Any other value, null included, keeps the defaults of child
        // and the user's own account.
        String role = request.getParameter("from");
        // 本企业ID
        boolean isChild = true; //group 是false, account dept 都是true
        Long accountId = AppContext.getCurrentUser().getAccountId();
        if("group".equals(role)){
            isChild = false;
            accountId = orgManager.getRootAccount().getId();
        }else if("account".equals(role)){
            if(DidiConstants.IS_GROUP_CONTROL){
                isChild = true;
            }else{
                isChild = false;
            }
        }else if("dept".equals(role)){
            isChild = true;
            // 如果是部门,判断用户是主哪个管理部门
            List<Long> deptS = DidicarUtil.getDeptCarAdminDeptId(accountId, AppContext.getCurrentUser().getId());
            if(deptS.size() <= 0){
                mav.addObject("errmsg", "没查询您管理的部门!!!");
                return mav;
            }
            // Only the first managed department is shown, even when the user manages several.
            accountId = deptS.get(0);
        }
        mav.addObject("isChild", isChild);
        // For a non-child unit, the four config items are read under the chosen account id.
        if(!isChild){ // 不受集团金额控制,直接查询企业账户余额
        	// 查询滴滴配置信息
    		ConfigItem enterpriseKeyItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_enterpriseKey", accountId);
    		ConfigItem enterpriseSecretItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_enterpriseSecret", accountId);

    		ConfigItem singkeyItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_singkey", accountId);
    		ConfigItem phoneItem = configManager.getConfigItem("com.rentedex.apps.didicar", "didi_phone", accountId);
    		// The balance stays at 0.00 when any of the four items is missing or the balance
    		// request throws.
    		String balance = "0.00";
    		if(enterpriseKeyItem != null &&  enterpriseSecretItem != null && singkeyItem != null && phoneItem != null){
    			// 请求获取余额
    			try {
    				// Only the key and the phone go into the balance request; the secret and
    				// singkey are only placed in the model for display.
    				balance = didicarManager.getEnterpriseBalance(enterpriseKeyItem.getConfigValue(), 
    						 phoneItem.getConfigValue());
    			}catch (Exception e) {
    				LOG.error(e.getMessage(), e);
    				mav.addObject("errmsg", e.getMessage());
    			}
    			// These values are added even when the balance request failed, so the page can
    			// still show the stored configuration.
    			mav.addObject("enterpriseKey", enterpriseKeyItem.getConfigValue());
    			mav.addObject("enterpriseSecret", enterpriseSecretItem.getConfigValue());
    			mav.addObject("singkey", singkeyItem.getConfigValue());
    	    	mav.addObject("phone", phoneItem.getConfigValue());
    		}
    		mav.addObject("balance", balance);
        }else{
        	try {
        		// The unit is added to the model before its details are processed. If a detail
        		// throws, for example because a creator is not numeric, the page gets the unit and
        		// errmsg but no details.
        		DidicarUnit d = didicarManager.getChildBalance(accountId);
            	mav.addObject("didicarunit", d);
            	List<DidicarUnitAmountDetail> detailist = d.getDetails();
                for (DidicarUnitAmountDetail didicarUnitAmountDetail : detailist) {
                    // Creator holds a member id as a string and is overwritten in place with that
                    // member's name.
                    didicarUnitAmountDetail.setCreator(orgManager.getMemberById(Long.parseLong(didicarUnitAmountDetail.getCreator())).getName());
                    if(didicarUnitAmountDetail.getType() == 1){ // 支出金额显示为负数
                    	// Type 1 entries are expenses and get a minus sign prefixed to their text,
                    	// so 12.50 becomes -12.50.
                    	didicarUnitAmountDetail.setMoney(new BigDecimal("-"+didicarUnitAmountDetail.getMoney()));
                    }
                }
                mav.addObject("details", detailist);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				mav.addObject("errmsg", e.getMessage());
			}	
        }
        return mav;
    }

}
