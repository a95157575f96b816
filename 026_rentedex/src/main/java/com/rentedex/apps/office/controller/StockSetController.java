/*
 * Serves the stock setup pages for office supplies. Only users with the StocksAdmin role may reach
 * them, through the annotation on the class. Most handlers just return a view name. stockInfo and
 * stockRecord put dropdown data into the view as a JSON string named jval. Import and export are
 * delegated to StockInfoManager and StockRecordManager. The export handlers and expStockRecords
 * return a null view instead of a page.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.StockInfoManager;
import com.rentedex.apps.office.manager.StockRecordManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * A class-level role check, so it covers every handler below, including import and export.
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
public class StockSetController extends BaseController {

	// Supplies the house list, the stock item lookup, and the Excel import and export of stock
	// info.
	private StockInfoManager stockInfoManager;
	private FileToExcelManager fileToExcelManager;
	private StockRecordManager stockRecordManager;
	private StockUseManager stockUseManager;

	
	/**
	 * 库存管理-返回summary页面
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/stock/stockSet");
	}
	
	
	/**
	 * 库管设置-返回库名设置页面
	 */
	public ModelAndView stockHouse(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/stock/stockHouse");
	}
	
	/**
	 * 库管设置-返回新增管理库
	 */
	public ModelAndView stockHouseEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/stock/stockHouseEdit");
	}
	
	/**
	 * 库管设置-返回分级管理员列表页面
	 */
	public ModelAndView stockMgr(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/stock/stockMgr");
	}
	
	
	/**
	 * 库存管理-返回修改库存信息页面
	 */
	public ModelAndView stockInfoEdit(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("apps/office/stock/stockInfoEdit");
	}
	
	/**
	 * 库存管理-进入库存管理页面
	 */
	public ModelAndView stockInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockInfo");
		// The house list from getAll is serialized and escaped, then wrapped by hand in an object
		// under the key uesedHouseEnums. The page reads the result from jval.
		List<Map<String, Object>> houseName = stockInfoManager.getAll();
		StringBuilder sb = new StringBuilder();
		sb.append("{uesedHouseEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(houseName)));
		sb.append("}");
		mav.addObject("jval", sb.toString());
		return mav;
	}
	
	/**
	 * 库管管理
	 */
	public ModelAndView stockRecord(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockRecord");
		// Houses are limited to the current account. The stock types are fetched with -1L as the
		// argument, and both lists are escaped and joined into one jval object.
		List<Map<String, Object>> uesedHouseEnums = stockInfoManager.findHouseName(AppContext.currentAccountId());
		List<Map<String, Object>> stockTypeEnums = stockUseManager.findStockTypeEnum(-1L);
		StringBuilder sb = new StringBuilder();
		sb.append("{uesedHouseEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(uesedHouseEnums)));
		sb.append(",stockTypeEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(stockTypeEnums)));
		sb.append("}");
		mav.addObject("jval", sb.toString());
		
		//绑定默认时间
		String curDate = DateUtil.currentDateString("yyyy-MM-dd");
        // The default query range runs from one year before today to today. Note the array order:
        // index 0 holds today and index 1 holds the date a year earlier.
        Date date1 = DateUtil.addYear(DateUtil.currentDate(), -1);
		String LastDate = DateUtil.format(date1, "yyyy-MM-dd");
		String[] dates = {curDate, LastDate};
		mav.addObject("dates", dates);
		return mav;
	}
	
	
	
	/**
	 * 选择分级管理员-返回从部门中选择页面
	 */
	public ModelAndView stockSelectManager(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("apps/office/stock/stockSelectManager");
	}
	
	
	/**
	 * 库存管理-办公用品入库iframe所在页面
	 */
	public ModelAndView stockStorageIframe(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/office/stock/stockStorage");
		// The rows parameter is the stock item id. Long.valueOf throws NumberFormatException when
		// it is missing or not a number, so this page needs a valid id.
		StockInfoPO si = stockInfoManager.getStockInfoPoById(Long.valueOf(request.getParameter("rows")));
		mav.addObject("stockInfoId", request.getParameter("rows"));
		mav.addObject("stockInfoPO", si);
		// updateDate is the current time, formatted as the default value for the storage form.
		mav.addObject("updateDate", Datetimes.formatDate(new Date()));
		return mav;
	}
	
	
	
	/**
	 * 导出当前所有的库存信息
	 */
	@SuppressWarnings({"unchecked" })
    public ModelAndView exportStockInfo(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // All request parameters are passed unchanged to the manager. Returning null means no view
        // is rendered.
        Map<String, String[]> obj = request.getParameterMap();
        this.stockInfoManager.exportStockInfo(obj);
        return null;
    }
	
	
	/**
	 * 返回选择导入Excel页面
	 */
	public ModelAndView importStockInfo(HttpServletRequest request,
            HttpServletResponse response) throws BusinessException {
		// The content type is set before the view is returned, so the upload page is sent as UTF-8
		// HTML.
		response.setContentType("text/html;charset=UTF-8");
        return new ModelAndView("apps/office/stock/selectImportExcel");
    }
	
	/**
	 * 导入信息
	 */
    public ModelAndView doImport(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("apps/office/importReport");
    	 Map<String,String[]> params = request.getParameterMap();
		 String impUrl = ParamUtil.getString(params, "impURL");
         mav.addObject("impURL", impUrl);
         // The manager adds a row to this list for each problem it finds. The report page then
         // shows the list, and fromStock tells the shared report view which module it came from.
         List<ImportInfoPO> errorInfos = new ArrayList<ImportInfoPO>();
         this.stockInfoManager.doImport(request, errorInfos);
         mav.addObject("errorInfos", errorInfos);
         mav.addObject("fromStock", "fromStock");
        return mav;
    }
    
	/**
	 * Execl导出 包括查询
	 */
	@SuppressWarnings("unchecked")
	public ModelAndView expStockRecords(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // The query parameters come from ParamUtil.getJsonParams rather than from the request map,
        // so the export uses the same filters as the on-screen query.
        Map<String, Object> param = ParamUtil.getJsonParams();
        DataRecord record = stockRecordManager.expStockRecords(param);
        // The record's title is passed as the workbook title, and the workbook is written straight
        // to the response. That is why the handler returns null.
        fileToExcelManager.save(response, record.getTitle(), new DataRecord[] { record });
        return null;
    }
    


    
	// Setters through which the container supplies the managers; the handlers do not check them
	// for null.
	public void setStockInfoManager(StockInfoManager stockInfoManager) {
		this.stockInfoManager = stockInfoManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setStockRecordManager(StockRecordManager stockRecordManager) {
		this.stockRecordManager = stockRecordManager;
	}

	public void setStockUseManager(StockUseManager stockUseManager) {
		this.stockUseManager = stockUseManager;
	}
}
