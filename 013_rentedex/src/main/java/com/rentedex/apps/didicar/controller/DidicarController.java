/*
 * Controller for the order information page and for exporting order records to Excel. The
 * information page adds a role and may set errmsg; the page is still rendered either way. The
 * export builds twelve localized headers with twelve matching column widths and parses the JSON
 * filter and paging parameters. It asks DidicarManager for the row data and writes the workbook
 * straight into the response.
 */
package com.rentedex.apps.didicar.controller;

import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.apps.didicar.manager.DidicarUnitManager;
import com.rentedex.apps.didicar.util.DidiConstants;
import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes={
        OrgConstants.Role_NAME.GroupSpecialTrainAdmin,
        OrgConstants.Role_NAME.AccountSpecialTrainAdmin,
        OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin
    })
public class DidicarController extends BaseController {
	
    private DidicarManager didicarManager;
    private FileToExcelManager fileToExcelManager;
	private DidicarUnitManager didicarUnitManager;
	
	/**
     * 订单信息
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView information(HttpServletRequest request, HttpServletResponse response)throws Exception {
        ModelAndView mav = new ModelAndView("plugin/didicar/information");
        String role = request.getParameter("from");
        mav.addObject("role", role);
        // 没注册企业账号
        if(StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())){
            // The method does not return here, so under group control the check below can
            // overwrite this message.
            mav.addObject("errmsg", ResourceUtil.getString("didicar.plugin.account.unregister.error"));
        }
		// 权限校验
		if( DidiConstants.IS_GROUP_CONTROL){
			// This always validates the account unit, whatever role was passed in.
			if(!didicarUnitManager.validateUnitExist("account")){// 没有充值
				mav.addObject("errmsg", ResourceUtil.getString("didicar.plugin.information.errmsg1"));
			}
		}
        return mav;
    }

    /**
     * 下载表格
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView downLoadData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The header order must match the column order of the rows from getExcelResultCarRecords
        // and the order of the widths array below.
        List<String> columnHeaders = new ArrayList<String>();
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.passenger"));//乘车人
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.deptName"));//	部门名称
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.mobile"));//手机号
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.boardingTime"));//上车时间
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.departure"));//起点
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.destination"));//终点
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.money"));//费用
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.information.mode"));
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.type"));//车型
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.order.from"));//订单来源
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.status"));//订单状态
        columnHeaders.add(ResourceUtil.getString("didicar.plugin.record.calltype"));//叫车方式

        
        // There is one width per header, twelve in total, given in the same positions as the
        // headers.
        short[] widths = new short[]{
            (short) 12, (short) 24, (short) 24, (short) 28,
            (short) 50, (short) 50, (short) 12, (short) 12,
            (short) 12, (short) 24, (short) 12, (short) 12};

        String value = request.getParameter("value");
        logger.info("下载订单前json"+ value);
        // The value parameter carries the search filter as a JSON object, which is handed to the
        // manager as a map.
        Map<String, Object> json = JSONUtil.parseJSONString(value, Map.class);
        // A missing or non-numeric page falls back to 1; for example, page=abc gives 1 and page=3
        // gives 3. A numeric string beyond the int range still throws NumberFormatException from
        // Integer.valueOf.
        int page = Integer.valueOf(StringUtils.isNotEmpty(request.getParameter("page")) && StringUtils.isNumeric(String.valueOf(request.getParameter("page"))) ? String.valueOf(request.getParameter("page")): "1");
        // Size follows the same rule with a default of 20, so size=x gives 20.
        int size = Integer.valueOf(StringUtils.isNotEmpty(request.getParameter("size")) && StringUtils.isNumeric(String.valueOf(request.getParameter("size"))) ? String.valueOf(request.getParameter("size")): "20");
        List<List<Object>> resultDatas = didicarManager.getExcelResultCarRecords(json, page, size);
        try {
            fileToExcelManager.save(response, ResourceUtil.getString("didicar.plugin.record"), new DataRecord[]{DidicarUtil.exportExcelTemplate(ResourceUtil.getString("didicar.plugin.record"), columnHeaders, resultDatas, widths)});
        } catch (Exception e) {
            // Any export failure is rethrown as a BusinessException instead of being written to a
            // view.
            throw new BusinessException(e);
        }
        // The response already holds the file, so returning null tells the framework not to render
        // a view.
        return null;
    }

	public void setDidicarUnitManager(DidicarUnitManager didicarUnitManager) {
		this.didicarUnitManager = didicarUnitManager;
	}

	public void setDidicarManager(DidicarManager didicarManager) {
		this.didicarManager = didicarManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
	
}
