/*
 * Controller for the NC organization sync log. synchLog chooses one record-manager query from the
 * request: by table type, by sync kind, by date range, or all records. Each query is bounded by
 * the same fixed lower date string, and a map of NC corps from the ERP DAO is added for display.
 * synchLogDetail loads the detail rows of one record, filtered when a search expression is given,
 * and pages them in memory with the window held by Pagination. delSynchLog removes records
 * together with their details and redirects back to the list.
 */
package com.rentedex.apps.ntp.controller;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.apps.ntp.manager.NCOrgSynRecordManager;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ListSearchHelper;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class NCSynchLogController extends BaseController {

	private final static Log log = LogFactory
			.getLog(NCSynchLogController.class);

	/**
	 * Filled through the setter below and used by every handler.
	 */
	private NCOrgSynRecordManager ncOrgRecordManager;

	private NCOrgManager ncOrgManager;
	
	public ModelAndView synchLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/nc/synchLog");
		// 获取log集合
		List<NCOrgSynRecord> synRecordList = null;
		
		//type:首页传入的表群类型(department/post/people)
		String filterType = request.getParameter("type");
		String condition = request.getParameter("condition");
		String textfield = request.getParameter("textfield");
		String textfield1 = request.getParameter("textfield1");
		String textfieldSubject = request.getParameter("textfieldSubject");
		String importantLevel = request.getParameter("importantLevel");
		
		// With no type parameter the condition is ignored and all records are shown; condition "3"
		// or an empty condition also shows all records.
		if (filterType == null
				|| (condition != null && ("3".equals(condition) 
						|| "".equals(condition)))) {
			synRecordList = ncOrgRecordManager.getAll4ValidShow("2000-1-1 0:0:0");
		}else {
			// A non-blank type overrides any posted condition, so the sync-kind and date searches
			// run only when type is present but blank; for example, type=post gives the post
			// records whatever the condition says.
			if (StringUtils.isNotBlank(filterType)) {
				condition = "subject";
				textfieldSubject = filterType;
			}
			// An unknown subject value leaves the list null, which is turned into an empty list
			// below.
			if ("subject".equals(condition)) {// 表群检索
				if ("department".equals(textfieldSubject)) {
					synRecordList = ncOrgRecordManager
							.getAfterDt4ValidBySynTypeShow(
									NCOrgEntityEnum.department.getKey(),
									"2000-1-1 0:0:0");
				} else if ("post".equals(textfieldSubject)) {
					synRecordList = ncOrgRecordManager
							.getAfterDt4ValidBySynTypeShow(
									NCOrgEntityEnum.post.getKey(),
									"2000-1-1 0:0:0");
				} else if ("people".equals(textfieldSubject)) {
					synRecordList = ncOrgRecordManager
							.getAfterDt4ValidBySynTypeShow(
									NCOrgEntityEnum.people.getKey(),
									"2000-1-1 0:0:0");
				}
			} else if ("importantLevel".equals(condition)) {// 类型检索
				// The sync kinds map to operation types auto=0, hand=1 and require=2; any other
				// value leaves the list null.
				if ("auto".equals(importantLevel)) {
					// 自动同步
					synRecordList = ncOrgRecordManager.getAll4ValidByOpType(
							0,
							"2000-1-1 0:0:0");
				} else if ("hand".equals(importantLevel)) {
					// 手动同步
					synRecordList = ncOrgRecordManager.getAll4ValidByOpType(
							1,
							"2000-1-1 0:0:0");
				} else if ("require".equals(importantLevel)) {
					synRecordList = ncOrgRecordManager.getAll4ValidByOpType(
							2,
							"2000-1-1 0:0:0");
				}
			} else if ("createDate".equals(condition)) {// 日期检索
				String from = textfield;
				String to = textfield1;
				// When both bounds are blank all records are shown; when only one is given, the
				// other is passed as null.
				if (StringUtils.isNotBlank(from)
						|| StringUtils.isNotBlank(to)) {
					Date dateFrom = null;
					Date dateTo = null;
					if (StringUtils.isNotBlank(from)) {
						// The start is taken from the first moment of its day and the end from the
						// last moment of its day, so the whole end day is included.
						dateFrom = Datetimes.getTodayFirstTime(from);
					}
					if (StringUtils.isNotBlank(to)) {
						dateTo = Datetimes.getTodayLastTime(to);
					}
					synRecordList = ncOrgRecordManager.getAll4ValidBetweenDate(
							dateFrom, dateTo, "2000-1-1 0:0:0");
				} else {
					synRecordList = ncOrgRecordManager.getAll4ValidShow("2000-1-1 0:0:0");
				}
			}
		}
		// The view is never given a null list.
		if (synRecordList == null) {
			synRecordList = new ArrayList<NCOrgSynRecord>();
		}
		
		// ncAccountsMap 对应nc账套
		Map<String,ERPOrgCorp> ncAccountsMap;
		// Any failure while loading the ERP corps becomes a BusinessException with the localized
		// "not ERP" message, and the original exception is not attached.
		try {
			ncAccountsMap = 
					NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null),true,"display");
		} catch (Exception e) {
			throw new BusinessException(ResourceUtil.getString("nc.org.sync.notErp"));
		}
		mav.addObject("condition", condition);
		mav.addObject("textfield", textfield);
		mav.addObject("textfield1", textfield1);
		mav.addObject("ncAccountsMap", ncAccountsMap);
		mav.addObject("synRecordList", synRecordList);
		mav.addObject("textfieldSubject", textfieldSubject);
		mav.addObject("importantLevel", importantLevel);
		return mav;
	}
	
	public ModelAndView synchLogDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ListSearchHelper.pickupExpression(request,null);
		ModelAndView mav = new ModelAndView("plugin/nc/logDetail");
		
		List<NCOrgSynRecordDetail> detailList = new ArrayList<NCOrgSynRecordDetail>();
		String recordIdStr = request.getParameter("recordId");
		// A recordId that is not numeric throws NumberFormatException here.
		Long recordId = StringUtils.isNotBlank(recordIdStr) ? Long.valueOf(recordIdStr) : null;
		String expressionType = request.getParameter("expressionType");
		String expressionValue = request.getParameter("expressionValue");
		// A filtered query needs a record id, a type and a value. The option type searches the
		// action field and desc searches memo. An unknown type leaves the list empty instead of
		// falling back to all details.
		if (recordId != null && Strings.isNotBlank(expressionType)
				&& Strings.isNotBlank(expressionValue)) {
			if (NCConstants.ConditionalInquiries.option.name().equals(
					expressionType)) {// 操作类型
				detailList = ncOrgRecordManager.getDetailInfoByCondition(
						recordId, NCConstants.ConditionalInquiries.action.name(),
						expressionValue);
			} else if (NCConstants.ConditionalInquiries.data.name().equals(
					expressionType)) {// 数据来源
				detailList = ncOrgRecordManager.getDetailInfoByCondition(
						recordId, NCConstants.ConditionalInquiries.data.name(),
						expressionValue);
			} else if (NCConstants.ConditionalInquiries.desc.name().equals(
					expressionType)) {// 标准描述
				detailList = ncOrgRecordManager.getDetailInfoByCondition(
						recordId, NCConstants.ConditionalInquiries.memo.name(),
						expressionValue);
			}
		} else if (StringUtils.isNotBlank(recordIdStr)) {
			detailList = ncOrgRecordManager.getRecordDetailsByRecordId(recordId);// 根据表头id获取详细记录
		} 
		mav.addObject("detailList", subPage(detailList));
		return mav;
	}
	
	/**
	 * Cuts one page out of the full list using Pagination's first row and page size, and sets the
	 * row count to the full size. For 25 rows with a page size of 10, first=20 gives rows 20 to
	 * 24. first=30 is past the end and is reset to 0, giving rows 0 to 9. The result is a subList
	 * view backed by the input list.
	 */
	private List<NCOrgSynRecordDetail> subPage(List<NCOrgSynRecordDetail> detailList) {
		List<NCOrgSynRecordDetail> sublist = new ArrayList<NCOrgSynRecordDetail>();
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(detailList.size());
		if (first + pageSize > detailList.size()) {
			if (first > detailList.size())
				first = 0;
			sublist = detailList.subList(first, Math.min(first + pageSize, detailList.size()));
		}else {
			sublist = detailList.subList(first, first + pageSize);
		}
		return sublist;
	}

	public ModelAndView delSynchLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			// A missing id parameter or a bad id throws inside the try, which is logged; ids
			// handled before it stay deleted, and the redirect still happens.
			String[] idList = request.getParameterValues("id");

			for (String idStr : idList) {
				NCOrgSynRecord record = ncOrgRecordManager.getbyId(Long.valueOf(idStr));
				// Ids with no matching record are skipped.
				if (record != null) {
					ncOrgRecordManager.delRecord(record);
					// 删除该记录下的明细信息
					ncOrgRecordManager.delRecordDetailsByRecord(Long.valueOf(idStr));
				}
			}
		} catch (Exception e) {
			log.error("删除nc同步日志出错:", e);
		}
		// The CSRF suffix from Functions is appended to the redirect URL.
		return super.redirectModelAndView("/ncSynchLog.do?method=synchLog"+Functions.csrfSuffix());
	}

	public NCOrgSynRecordManager getNcOrgRecordManager() {
		return ncOrgRecordManager;
	}

	public void setNcOrgRecordManager(NCOrgSynRecordManager ncOrgRecordManager) {
		this.ncOrgRecordManager = ncOrgRecordManager;
	}

	public NCOrgManager getNcOrgManager() {
		return ncOrgManager;
	}

	public void setNcOrgManager(NCOrgManager ncOrgManager) {
		this.ncOrgManager = ncOrgManager;
	}
	
}
