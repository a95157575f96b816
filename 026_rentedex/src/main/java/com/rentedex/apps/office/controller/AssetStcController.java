/*
 * Serves the asset statistics pages to the assets admin role and exports statistics to Excel.
 * assetInfoStc builds the asset-type choices from the office_asset_type enum, keeping only items
 * whose output switch is 1, and passes them to the view as a JSON string. expExcel reads JSON
 * parameters, asks AssetStcManager for one DataRecord and, when a record comes back, has
 * FileToExcelManager write it to the response under the record's title.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AssetStcManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
public class AssetStcController extends BaseController {
	
	/**
	 * Set through setEnumManagerNew at the end of the class. assetInfoStc depends on it.
	 */
	private EnumManager enumManagerNew;
	private AssetStcManager assetStcManager;
	private FileToExcelManager fileToExcelManager;

	
	

	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public AssetStcManager getAssetStcManager() {
		return assetStcManager;
	}

	public void setAssetStcManager(AssetStcManager assetStcManager) {
		this.assetStcManager = assetStcManager;
	}

	/**
     * 跳转资产统计页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/asset/assetStc");
    }
    
    public ModelAndView assetInfoStc(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	ModelAndView mav=new ModelAndView("apps/office/asset/assetInfoStc");
    	List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
		List<Map<String,Object>>  assetTypes =new ArrayList<Map<String,Object>>();
        for (CtpEnumItem ctpEnumItem : enumItems) {
            if(ctpEnumItem.getOutputSwitch() == 1){
            	// Each entry carries the enum value under value and the resolved show value under
            	// text, the shape the view receives after serialization.
            	Map<String,Object>  assstTypes =new HashMap<String,Object>();
            	assstTypes.put("value", ctpEnumItem.getEnumvalue());
            	assstTypes.put("text", ResourceUtil.getString(ctpEnumItem.getShowvalue()));
            	assetTypes.add(assstTypes);
            }
        }
        // The list is added to the model as a JSON string rather than as a list object.
        return mav.addObject("assetTypes",JSONUtil.toJSONString(assetTypes));
    }
    
	//进入入口信息统计 --> 实物统计
	public ModelAndView assetStcInfoShow(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/asset/assetStcInfoShow");
	}
	
	/**
	 * 统计实物 --> 导出excel
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public ModelAndView expExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Parameters come from ParamUtil rather than from the request argument.
		Map jsonParams = ParamUtil.getJsonParams();
        DataRecord expEXLS = assetStcManager.expEXLS(jsonParams);
        // If the manager returns no record, nothing is written. Null is returned either way, so no
        // view is rendered.
        if (expEXLS != null){
            fileToExcelManager.save(response, expEXLS.getTitle(), new DataRecord[]{expEXLS});
        }
		
		return null;
	}

    /**
     * Setter injection for enumManagerNew. Without it, assetInfoStc throws a NullPointerException.
     */
    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }
	
}
