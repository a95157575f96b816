/*
 * Serves the workflow management pages and exports matching workflow records as an Excel file.
 * index prefills the search form with the current week, and showRepealCommentDialog prepares the
 * dialog model from an affair, its template and an admin flag. workflowDataToExcel reads the
 * filter parameters and picks a WorkflowManageHandler by application category: collaboration and
 * form use the collaboration module, while the edoc categories use the edoc module. It turns each
 * WorkflowData into a seven-column row and hands the rows to workflowManageManager.exportToExcel.
 * The four managers are injected through setters and must be set before any request is handled.
 */
package com.rentedex.ctp.common.workflowmanage.controller;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.workflowmanage.handler.WorkflowManageHandler;
import com.rentedex.ctp.common.workflowmanage.manager.WorkflowManageManager;
import com.rentedex.ctp.common.workflowmanage.vo.WorkflowData;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 工作流管理controller
 *
 */
public class WorkflowManageController extends BaseController {
	
    /**
     * Only used as an argument to workflowManageManager.exportToExcel, which does the actual file
     * writing.
     */
    private FileToExcelManager fileToExcelManager;
	
	/**
	 * Supplies the per-module WorkflowManageHandler used for queries and performs the Excel
	 * export.
	 */
	private WorkflowManageManager workflowManageManager;
	
	private TemplateManager templateManager;
	
	private AffairManager affairManager;

	public TemplateManager getTemplateManager() {
		return templateManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	
	
	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public WorkflowManageManager getWorkflowManageManager() {
        return workflowManageManager;
    }

    public void setWorkflowManageManager(
            WorkflowManageManager workflowManageManager) {
        this.workflowManageManager = workflowManageManager;
    }
	
	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
	
	/**
	 * 工作流管理主页面
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Besides the view, the model carries only the two yyyy-MM-dd strings the page uses as its
		// default search range.
		ModelAndView mav = new ModelAndView("common/workflowmanage/workflowManage");
		// 要传到页面上的参数放到下面
		// 设置页面上默认的日期范围 以当前周为准
		mav.addObject("beginDate", new SimpleDateFormat("yyyy-MM-dd").format(Datetimes.getFirstDayInWeek(new Date())));
		// Formatted the same way as beginDate so both fields of the form can be prefilled
		// directly.
		mav.addObject("endDate", new SimpleDateFormat("yyyy-MM-dd").format(Datetimes.getLastDayInWeek(new Date())));
		return mav;
	}
	/**
     * 打开撤销意见对话框页面
     */
    public ModelAndView showRepealCommentDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("common/workflowmanage/repealCommentDialog");
        // affairId is optional; when it is blank no lookup happens and the model's affairId is
        // null.
        String _affairId=request.getParameter("affairId");
        if(Strings.isNotBlank(_affairId)){
        	// Long.valueOf throws NumberFormatException if the parameter is not numeric, which
        	// aborts the request.
        	CtpAffair ctpAffair=affairManager.get(Long.valueOf(_affairId));
        	
        	// Only affairs with a templeteId get a "template" entry in the model; for any other
        	// affair the page sees no such attribute.
        	if(ctpAffair!=null&&ctpAffair.getTempleteId()!=null){
        		 CtpTemplate ctpTemplate= templateManager.getCtpTemplate(ctpAffair.getTempleteId());
    			
    			// 使用模板中的canTrackWorkflow
                mav.addObject("template",ctpTemplate.getCanTrackWorkflow());
        		
        	}
        }
        // The dialog's admin flag starts from the current user's own role.
        boolean admin=AppContext.getCurrentUser().isAdmin();
        String infoFlag = request.getParameter("openFromFlag");
        // Passing openFromFlag=infoFlag sets the flag to true whatever the user's role.
        if(Strings.isNotBlank(infoFlag)&&"infoFlag".equals(infoFlag))
        {
        	admin=true;
        }
        mav.addObject("isAdministrator",admin);
        mav.addObject("affairId",_affairId);
        return mav;
    }
	
	/**
	 * 导出Excel方法
	 * @throws Exception 
	 */
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView workflowDataToExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		  // The user decides below whether template filters are passed on: group admins get none.
		  User user = AppContext.getCurrentUser();
	      String operationTypeIdsStr = request.getParameter("operationTypeIds");
	      String operationType = request.getParameter("operationType");
	      String beginDate = request.getParameter("beginDate");
	      String endDate = request.getParameter("endDate");
	      String condition = request.getParameter("condition");
	      String subject = request.getParameter("subject");
	      String senders = request.getParameter("senders");
	      String state = request.getParameter("flowstate");
	      // Without a flowstate parameter the query filters on state 0; a non-numeric value makes
	      // parseInt throw.
	      int flowstate = 0;
	      if (Strings.isNotBlank(state)) {
	    	  flowstate = Integer.parseInt(state);
	      }
	      // Stays empty when condition is blank or names no handled category, so the export then
	      // has only the header row.
	      List<WorkflowData> workflowDataList = new ArrayList<WorkflowData>();
	      if (Strings.isNotBlank(condition)) {
	    	  int conditionInt = Integer.parseInt(condition);
	    	  // Senders arrive comma-separated; empty tokens are dropped, so ",Member|5" yields
	    	  // the single entry "Member|5".
	    	  String[] sendersArr = senders.split(",");
	    	  List<String> sendersList = new ArrayList();
	    	  if (sendersArr != null && sendersArr.length > 0) {
	    		  for (int i = 0; i < sendersArr.length; i++) {
	    			  if (!"".equals(sendersArr[i])) {
	    				  sendersList.add(sendersArr[i]); 
	    			  }
	    		  }
	    	  }
	    	  // Non-group-admins pass operationType and template ids through; group admins pass
	    	  // null for both, so no template filter is applied to them.
	    	  if (user.isGroupAdmin() == false) {
	    		  String[] operationTypeIds = null;
	    		  // A missing or whitespace-only id string becomes null rather than an array
	    		  // holding one empty string.
	    		  if (operationTypeIdsStr != null && !"".equals(operationTypeIdsStr.trim())) {
	    			  operationTypeIds = operationTypeIdsStr.split(",");
	    		  }
	    		  // Collaboration and form share one handler; conditionInt is still passed so the
	    		  // query can tell them apart.
	    		  if(conditionInt == ApplicationCategoryEnum.collaboration.key() || conditionInt == ApplicationCategoryEnum.form.key()) {
	    			  WorkflowManageHandler handler = workflowManageManager.getWorkflowManageHandler(ModuleType.collaboration);
	    		      workflowDataList = handler.selectWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, conditionInt, operationType, operationTypeIds);
	    		  } else if (conditionInt == ApplicationCategoryEnum.edocRec.key() || conditionInt == ApplicationCategoryEnum.edocSend.key() || conditionInt == ApplicationCategoryEnum.edocSign.key()) {
	    			  WorkflowManageHandler handler = workflowManageManager.getWorkflowManageHandler(ModuleType.edoc);
	    			  workflowDataList = handler.selectWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, conditionInt, operationType, operationTypeIds);
	    		  }
	    	  } else {
	    		  if(conditionInt == ApplicationCategoryEnum.collaboration.key() || conditionInt == ApplicationCategoryEnum.form.key()) {
	    			  WorkflowManageHandler handler = workflowManageManager.getWorkflowManageHandler(ModuleType.collaboration);
	    		      workflowDataList = handler.selectWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, conditionInt, null, null);
	    		  } else if (conditionInt == ApplicationCategoryEnum.edocRec.key() || conditionInt == ApplicationCategoryEnum.edocSend.key() || conditionInt == ApplicationCategoryEnum.edocSign.key()) {
	    			  WorkflowManageHandler handler = workflowManageManager.getWorkflowManageHandler(ModuleType.edoc);
	    			  workflowDataList = handler.selectWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, conditionInt, null, null);
	    		  }
	    	  }
	      }
			// The order of these seven headers must match the object[] indexes filled in the loop
			// below.
			String[] columnName = new String[7];//存储结果集列
			String title = ResourceUtil.getString("workflow.information.list");//"流程信息表"
			columnName[0] = ResourceUtil.getString("common.app.type");
			columnName[1] = ResourceUtil.getString("common.subject.label");
			columnName[2] = ResourceUtil.getString("initiator.respective.department");
			columnName[3] = ResourceUtil.getString("common.sender.label");
			columnName[4] = ResourceUtil.getString("common.send.time.label");
			columnName[5] = ResourceUtil.getString("collaboration.list.currentNodesInfo.label");
			columnName[6] = ResourceUtil.getString("common.endflag");
			
			//设置结果集的值.
			Object[] object = null;
			// Localized yes/no texts are looked up once and reused for every row's end-flag
			// column.
			String yes = ResourceUtil.getString("common.true");
			String no = ResourceUtil.getString("common.false");
			List<Object[]> rows = new ArrayList<Object[]>();
			for(WorkflowData workflowData : workflowDataList){
				object = new Object[7];
				object[0] = workflowData.getAppType();
				object[1] = workflowData.getSubject();
				object[2] = workflowData.getDepName();
				object[3] = workflowData.getInitiator();
				// Send time is written as text, without seconds.
				object[4] = Datetimes.formatDatetimeWithoutSecond(workflowData.getSendTime());
				object[5] = workflowData.getCurrentNodesInfo();
				// An endFlag of 1 is shown as "no"; any other value is shown as "yes".
				object[6] = workflowData.getEndFlag()==1 ? no : yes;
				rows.add(object);
			}
			// The export writes straight to the response, so null is returned to tell Spring MVC
			// not to render a view.
			workflowManageManager.exportToExcel(response, fileToExcelManager, "workflowData", rows, columnName,title , "sheet1");
			return null;
    }
}
