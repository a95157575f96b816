/*
 * Spring MVC handlers for the voucher plugin's pages and Excel downloads. The page handlers return
 * a fixed view name, and some add request parameters or an AccountConfig loaded through
 * accountCfgManager to the model. The three download handlers look up an ExcelToMapperType entry
 * by name and turn its fields into column headers. They gather rows from voucherManager or
 * subjectMapperManager, have VoucherUtils build a DataRecord, and let fileToExcelManager write it
 * to the response. The managers are supplied through setters and must be set before any handler
 * runs.
 */
package com.rentedex.apps.voucher.controller;

import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.AccountCfgManager;
import com.rentedex.apps.voucher.manager.SubjectMapperManager;
import com.rentedex.apps.voucher.manager.VoucherLogManager;
import com.rentedex.apps.voucher.manager.VoucherManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.VoucherLog;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.util.VoucherUtils;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class VoucherController extends BaseController{
	private AccountCfgManager accountCfgManager;
	
	private FileToExcelManager fileToExcelManager;
	
	private VoucherManager voucherManager;
	
	private VoucherLogManager voucherLogManager;
	
	private SubjectMapperManager subjectMapperManager;
	
	public ModelAndView voucherGenerateIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 ModelAndView mav = new ModelAndView("plugin/voucher/col_iframe");
		 return mav;
	}
	
	/**
	 * listCol and listDoneCol render different views, but both also pass isDone as the text
	 * "false" or "true", not as a boolean.
	 */
	public ModelAndView listCol(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 ModelAndView mav = new ModelAndView("plugin/voucher/listCol");
		 mav.addObject("isDone", "false");		 
		 return mav;
	}
	
	public ModelAndView listDoneCol(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 ModelAndView mav = new ModelAndView("plugin/voucher/listDoneCol");
		 mav.addObject("isDone", "true");
		 return mav;
	}
	
	
	public ModelAndView userMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 ModelAndView mav = new ModelAndView("plugin/voucher/userMapper");	
		 return mav;
	}
	
	/**
	 * 设置帐套编码
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView voucherGetGlorgCode(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 ModelAndView mav = new ModelAndView("plugin/voucher/listGlorgCode");
		 // The page is rendered even when no default account exists; accountConfig is then just
		 // absent from the model, so the view must handle a missing attribute.
		 AccountConfig accountConfig = this.accountCfgManager.getDefaultAccountCfg();
		 if(accountConfig!=null){
			 mav.addObject("accountConfig", accountConfig);
		 }
		 return mav;
	}
	
	/**
	 * 选择业务账套弹出页
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView selectErpBook(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 ModelAndView mav = new ModelAndView("plugin/voucher/selectBookList");
		 String accountId = request.getParameter("accountId");
		 // accountId must be present and numeric, because Long.parseLong throws
		 // NumberFormatException on null or non-numeric text before any lookup. The chosen
		 // account's connection settings go into the model so the popup can list books from that
		 // account's database.
		 AccountConfig accountConfig = this.accountCfgManager.getAccountCfgById(Long.parseLong(accountId));
		 mav.addObject("dbDrive", accountConfig.getDbType());
		 mav.addObject("dbURL", accountConfig.getDbUrl());
		 mav.addObject("dbUser", accountConfig.getDbUser());
		 mav.addObject("accountId", accountId);
		 // The password given to the view is the fixed VoucherConstants value, not a field read
		 // from accountConfig.
		 mav.addObject("dbPwd", VoucherConstants.VOUCHER_PASSWORD);
		 mav.addObject("type", accountConfig.getType());
		 return mav;
	}
	
	/**
	 * 选择业务集团弹出页
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView selectErpGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 ModelAndView mav = new ModelAndView("plugin/voucher/selectGroupList");
		 String accountId = request.getParameter("accountId");
		 // The raw accountId is forwarded without parsing or lookup, so an invalid id is not
		 // detected here.
		 mav.addObject("accountId", accountId);
		 return mav;
	}
	
	
	
	/**
	 * 凭证信息
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ModelAndView voucherInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 String accountId = request.getParameter("accountId");
		 AccountConfig config = this.accountCfgManager.getAccountCfgById(Long.parseLong(accountId));
		 // idStr and bookCode pass through unchanged; only accountId is resolved, to supply the
		 // account's address and name.
		 return new ModelAndView("plugin/voucher/voucherInfo").addObject("idStr", request.getParameter("idStr"))
				 .addObject("bookCode", request.getParameter("bookCode"))
				 .addObject("accountAddress", config.getAddress())
				 .addObject("accountName", config.getName());
	}
	public ModelAndView downLoad(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 String result = request.getParameter("result");
		 // result holds comma-separated log ids, so "12,15" becomes {12L, 15L}. A missing
		 // parameter fails on split, and a blank or non-numeric item throws NumberFormatException,
		 // so an empty string ends the request with an exception.
		 String[] sArr = result.split(",");
		 Long[] ids = new Long[sArr.length];
		 for(int i=0;i<sArr.length;i++){
			 ids[i]=Long.parseLong(sArr[i]);
		 } 
		 List<String> columnHeaders = new ArrayList<String>();
		 EnumUtil.ExcelToMapperType mapperType = EnumUtil.ExcelToMapperType.getEnumByName("voucherLog");
		 // If the enum has no "voucherLog" entry, nothing is written and the method just returns
		 // null.
		 if(mapperType != null){
		 String [] fields = mapperType.getFields();
		 for(String field :fields) {
			 columnHeaders.add(field);
		 }
		 // Only the first id feeds the caption: its log supplies the target account and the book
		 // code, so logs of other accounts in ids do not change the header line.
		 VoucherLog voucherLog = this.voucherLogManager.getById(ids[0]);
		 AccountConfig config = this.accountCfgManager.getAccountCfgById(voucherLog.getAccountId());
		 StringBuilder sb = new StringBuilder();
		 // The caption reads label：account name, then five spaces, then label：address, using a
		 // full-width colon; the book code part is appended only when that log's book code is not
		 // blank.
		 sb.append(ResourceUtil.getString("voucher.plugin.generate.target_account")).append("：").append(config.getName())
		 .append("     ").append(ResourceUtil.getString("voucher.plugin.cfg.accountCfg.url")).append("：").append(config.getAddress());
		 if(Strings.isNotBlank(voucherLog.getBookCode())){
			 sb.append("     ").append(ResourceUtil.getString("voucher.plugin.cfg.subject.book")).append("：").append(voucherLog.getBookCode());
		 }
		 
		 // Rows come from voucherManager for every id, not just the first.
		 List<List<String>> resultDatas = this.voucherManager.getExportLogDatas(ids);
		            
		 // The six widths go along with the column headers; if the voucherLog field list changes,
		 // this array is where the widths must be adjusted.
		 short[] widths = {48,12,24,10,36,100};
		 try {
			 this.fileToExcelManager.save(response, mapperType.getFileName(), 
					 new DataRecord[] { VoucherUtils.exportExcelTemplate(sb.toString(), columnHeaders, resultDatas, widths)});
         } catch (Exception e) {
            // Any failure while building or writing the workbook is rethrown as a
            // BusinessException that wraps the cause.
            throw new BusinessException(e);
         }
		 }
		 // Returns null because the file was written straight to the response, so no view is
		 // rendered.
		 return null;
	}

	public ModelAndView downLoadLogs(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 String fileId = request.getParameter("fileId");
		 List<String> columnHeaders = new ArrayList<String>();
		 EnumUtil.ExcelToMapperType mapperType = EnumUtil.ExcelToMapperType.getEnumByName("subjectImportLog");
		 if(mapperType != null){
		 String [] fields = mapperType.getFields();
		 for(String field :fields) {
			 columnHeaders.add(field);
		 }
		 
		 // fileId must be numeric, or parseLong throws; the rows are the import log entries
		 // recorded for that file id.
		 List<List<String>> resultDatas = this.subjectMapperManager.getImportLogDatas(Long.parseLong(fileId));
		            
		 short[] widths = {36,16,80};
		 try {
			 this.fileToExcelManager.save(response, mapperType.getFileName(), 
					 new DataRecord[] { VoucherUtils.exportExcelTemplate(mapperType.getTitle(), columnHeaders, resultDatas, widths)});
         } catch (Exception e) {
            throw new BusinessException(e);
         }
		 }
		 return null;
	}
	
	public ModelAndView downTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 String type = request.getParameter("type");
		 List<String> columnHeaders = new ArrayList<String>();
		 // The type parameter selects the enum entry by name; a missing or unknown type gives
		 // null, and the response is left empty.
		 EnumUtil.ExcelToMapperType mapperType = EnumUtil.ExcelToMapperType.getEnumByName(type);
		 if(mapperType != null){
		 String [] fields = mapperType.getFields();
		 for(String field :fields) {
			 columnHeaders.add(field);
		 }
	     short[] widths = {24,24,24,24,24,24,24,24,24,12};
		 try {
			 this.fileToExcelManager.save(response, mapperType.getFileName(), 
					 new DataRecord[] { VoucherUtils.exportExcelTemplate(mapperType.getTitle(), columnHeaders, null, widths)});
         } catch (Exception e) {
            throw new BusinessException(e);
         }
		 }
		 return null;
	}
	
	/**
	 * Setter injection: each manager field stays null until its setter is called, and the handlers
	 * use them without null checks.
	 */
	public void setAccountCfgManager(AccountCfgManager accountCfgManager) {
		this.accountCfgManager = accountCfgManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}


	public void setVoucherManager(VoucherManager voucherManager) {
		this.voucherManager = voucherManager;
	}


	public void setVoucherLogManager(VoucherLogManager voucherLogManager) {
		this.voucherLogManager = voucherLogManager;
	}


	public void setSubjectMapperManager(SubjectMapperManager subjectMapperManager) {
		this.subjectMapperManager = subjectMapperManager;
	}
}
