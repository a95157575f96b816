/*
 * Serves the statistics pages for office supplies and, like the setup controller, is limited to
 * the StocksAdmin role. stockInfoStc fills the view with the houses the current user may access
 * and with the stock types. expStockInfoStc chooses between two Excel exports based on the option
 * parameter. stockUseStc computes the default time bounds for the usage charts.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.StockHouseManager;
import com.rentedex.apps.office.manager.StockStcManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
public class StockStcController extends BaseController{

	
	// Supplies the houses that the current user is allowed to administer.
	private StockHouseManager stockHouseManager;
	
	private StockUseManager stockUseManager;

	private FileToExcelManager fileToExcelManager;
	
	// Builds the DataRecord for either of the two exports.
	private StockStcManager stockStcManager;
	
	
	/**
	 * 默认页面
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockStc");
	
		return mav;
	}
	
	
	
	/**
	 * 办公用品统计-库存统计
	 */
	public ModelAndView stockInfoStc(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The stock statistics page, with house and category lists for its filters. The page's
		// option parameter is passed back to the view.
		ModelAndView mav = new ModelAndView("apps/office/stock/stockInfoStc");
		//可用库
		List<Map<String, Object>> uesedHouseEnums = stockHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
		//办公用品类型
		List<Map<String, Object>> findStockTypeEnum = stockUseManager.findStockTypeEnum(-1L);
		// stockHouses is added as plain JSON, while stockCategorys is also run through
		// Strings.escapeJson.
		return mav.addObject("stockHouses", JSONUtil.toJSONString(uesedHouseEnums))
				.addObject("stockCategorys", Strings.escapeJson(JSONUtil.toJSONString(findStockTypeEnum)))
				.addObject("option", request.getParameter("option"));
	}
	
	/**
	 * 办公用品统计-库存统计导出
	 */
    @SuppressWarnings({"unchecked"})
    public ModelAndView expStockInfoStc(HttpServletRequest request,HttpServletResponse response) throws Exception {
        String option = request.getParameter("option");
        DataRecord record = null;
		Map<String, Object> param = ParamUtil.getJsonParams();
        // Only the exact value findStockInfoStc selects the stock export. Every other option,
        // including a missing one, selects the member or department usage export.
        if("findStockInfoStc".equals(option)) {
		    //库存统计导出
		    record = this.stockStcManager.expExlsByStock(param);
        }
        else {
            //用户或部门办公用品领用 统计导出
            record = this.stockStcManager.expExlsByMemberOrBook(param);
        }
		// When the manager returns no record, nothing is written to the response, and the handler
		// returns null in both cases.
		if(record != null) {
		    fileToExcelManager.save(response, record.getTitle(), new DataRecord[] { record });
		}
		return null;
    }
    
    
    /**
     * 查看当前库存信息
     */
    public ModelAndView stockStcInfoShow(HttpServletRequest request,HttpServletResponse response) throws Exception {
    	return new ModelAndView("apps/office/stock/stockStcInfoShow");
    }
    
    
    
    
    
    
    
    /**
     * 使用统计
     */
    public ModelAndView stockUseStc(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockUseStc2");
		// All bounds are derived from one Date instance so that they agree. stcTime0 and stcTime1
		// span the past year. stcTime2 and stcTime3 are the years from three years back to this
		// year. stcTime4 and stcTime5 are the months from seven months back to last month: in
		// September, that is February to August.
		Date now = new Date();
		Date beforYear = DateUtil.addYear(now, -1);
		Map<String,Object> json = new HashMap<String,Object>();
		json.put("stcTime0", DateUtil.format(beforYear));
		json.put("stcTime1", DateUtil.format(now));
		json.put("stcTime2", DateUtil.format(DateUtil.addYear(now, -3), "yyyy"));
		json.put("stcTime3", DateUtil.format(now, "yyyy"));
		json.put("stcTime4", DateUtil.format(DateUtil.addMonth(now, -7), "yyyy-MM"));
		json.put("stcTime5", DateUtil.format(DateUtil.addMonth(now, -1), "yyyy-MM"));
		mav.addObject("now", DateUtil.format(now));
		// The bounds go to the page as one escaped JSON string, and now is also sent separately in
		// the default date format.
		mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(json)));
		mav.addObject("sss", new int[]{44, 4});
		return mav;
	}
	

	// Setters through which the container supplies the managers used above.
	public void setStockUseManager(StockUseManager stockUseManager) {
		this.stockUseManager = stockUseManager;
	}

	public void setStockHouseManager(StockHouseManager stockHouseManager) {
		this.stockHouseManager = stockHouseManager;
	}
	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
	public void setStockStcManager(StockStcManager stockStcManager) {
		this.stockStcManager = stockStcManager;
	}
	
	
	
}
