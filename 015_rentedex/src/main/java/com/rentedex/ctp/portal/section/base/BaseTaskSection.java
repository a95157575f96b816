/*
 * Builds a task list section for the portal from a preference map. projection runs findTaskResult,
 * which lets the subclass seed query parameters through initParams, adds a page size and an
 * optional filter string, and asks the task manager for the matching tasks. The tasks are then
 * rendered either as one table or split across two tables, and the subclass adds its footer
 * buttons through addBottomButtons. The setter-injected task manager must be present before
 * projection runs, because both the query and the feedback column call it.
 */
package com.rentedex.ctp.portal.section.base;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 	任务栏目基类
 *
 */
public abstract class BaseTaskSection extends BaseSectionImpl {

	/**
	 * Created with the runtime class, so log entries carry the concrete section's name rather than
	 * this base class.
	 */
	protected Log logger = LogFactory.getLog(this.getClass());
	
	/**
	 * Injected through the setter below; it is used by findTaskInfoList and by the feedback column
	 * in getTemplate.
	 */
	private TaskInfoManager taskInfoManagerImpl;
	
	public TaskInfoManager getTaskInfoManagerImpl() {
		return taskInfoManagerImpl;
	}

	public void setTaskInfoManagerImpl(TaskInfoManager taskInfoManagerImpl) {
		this.taskInfoManagerImpl = taskInfoManagerImpl;
	}

	public String getIcon() {
		return null;
	}  

	public abstract String getDefaultName();

	/**
	 * A non-null columnsName preference replaces the subclass default, so a user-renamed section
	 * keeps its chosen title.
	 */
	public String getName(Map<String, String> preference) {
		String portalName = getDefaultName();
		if(preference.get("columnsName")!=null){
			portalName = preference.get("columnsName");
		}
		
		return portalName;
	}

	/*
	 * 取出栏目默认得名称
	 */
	public String getBaseName() {
		return getDefaultName();
	}
	
	/*
	 * 获得栏目默认名称
	 */
	public String getBaseName(Map<String, String> preference) {
		
		return getDefaultName();
	}
	
	/*
	 * 获取栏目总数
	 */
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	/*
	 * 是否可以使用该栏目
	 */
	public boolean isAllowUsed() {
		return true;
	}

	/**
	 * Both overloads delegate to the no-argument isAllowUsed, so a subclass that overrides that
	 * one method changes all three answers.
	 */
	public boolean isAllowUsed(String spaceType) {
		return isAllowUsed();
	}

	public boolean isAllowUserUsed(String singleBoardId) {
		return isAllowUsed();
	}

	/*
	 * 查询得内容
	 */
	public BaseSectionTemplete projection(Map<String, String> preference) {
		//通过preference获取查询参数 并查询得任务集合
		List<TaskInfoBO> selectTaskInfoList = findTaskResult(preference);
		//若columnstyle==1 双列栏目    否则单列栏目
		if("1".equals(preference.get("columnstyle"))){
			// Style "1" selects the two-column layout; any other value, including a missing key,
			// falls through to the single table.
			MultiListTemplete t = returnData4DoubleList(preference,selectTaskInfoList);
			addBottomButtons(t,preference);
			return t;
		}else{
			MultiRowVariableColumnTemplete c = returnData4SingleList(preference,selectTaskInfoList);
			addBottomButtons(c,preference);
			// The row limit falls back to 8 when columnscount is absent, matching the pageSize of
			// 8 that addPageSize2Params uses by default.
			c.setDataNum(ParamUtil.getInt(preference,"columnscount", 8));
			return c;
		}
	}
	
	/*
	 * 通过preference获取查询参数 并查询得任务集合
	 */
	protected List<TaskInfoBO> findTaskResult(Map<String, String> preference) {
		// Parameters are filled in a fixed order: subclass defaults, then pageSize, then the
		// filter, so the filter can overwrite keys set by initParams.
		Map<String,Object> params = new HashMap<String,Object>();
		//配置默认的查询参数
		this.initParams(preference,params);
		//通过preference获取每页显示显示条数的配置
		this.addPageSize2Params(preference,params);
		//获取筛选配置
		String task = this.getTaskSourceCondition(preference);
		//通过配置筛选查询参数
		if(!StringUtil.checkNull(task)) this.addTaskSource2Params(task,params);
		//通过查询参数筛选得任务集合
		List<TaskInfoBO> selectTaskInfoList = findTaskInfoList(params);
		return selectTaskInfoList;
	}
	
	/**
	 * If the manager throws BusinessException, the error is logged and the empty list created here
	 * is returned, so the section renders with no rows instead of failing.
	 */
	protected List<TaskInfoBO> findTaskInfoList(Map<String, Object> params) {
		List<TaskInfoBO> selectTaskInfoList = new ArrayList<TaskInfoBO>();
		try {
			//通过查询参数筛选得任务集合
			selectTaskInfoList = taskInfoManagerImpl.findTaskInfo4Section(params);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(),e);
		}
		return selectTaskInfoList;
	}
	
	/*
	 * 获取筛选配置
	 */
	protected String getTaskSourceCondition(Map<String, String> preference) {
		// Returning null means no filter; the StringUtil.checkNull test in findTaskResult then
		// skips addTaskSource2Params.
		return null;
	}

	//默认共同属性 columnsCount
	protected String defaultColumnsCount = "8";
	
	/*
	 * 通过preference获取每页显示显示条数的配置
	 */
	protected void addPageSize2Params(Map<String, String> preference,
			Map<String, Object> params) {
		
		// A missing columnstyle is treated as "0", the single-table layout.
		String columnstyle = preference.get("columnstyle");
		if(columnstyle==null) 
			columnstyle = "0";
		
		String columnscount = preference.get("columnscount");
		if(columnscount ==null) 
			columnscount = defaultColumnsCount;
		
		//若栏目样式为双列 则每页显示2倍的配置
		int pageSize = Integer.parseInt(columnscount);
		// The double layout fetches twice the rows so that each column can fill up, e.g.
		// columnscount "8" with style "1" gives pageSize 16.
		if("1".equals(columnstyle)){
			pageSize = Integer.parseInt(columnscount)*2;
		}
		
		params.put("pageSize", pageSize);
	}
	
	/*
	 * 配置默认的查询参数
	 * @param preference
	 * @param params
	 */
	protected abstract void initParams(Map<String, String> preference,
			Map<String, Object> params);

	/**
	 * Filter strings are segments of the form key=values, each ended by "&,", in the order that
	 * addTaskSource2Params reads them.
	 */
	protected final String DEFAULT_OVERDUE = "overdue=0,1&,";
	
 	/**
 	 * Default filter that enables every listed value of every criterion.
 	 */
 	protected final String DEFAULT_TASKSOURCE_VALUE = "important=1,2,3&,state=1,2,3&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
	/**
	 * Same as the default filter, except that the state segment also allows 4.
	 */
	protected final String DEFAULT_TELLMETASKSOURCE_VALUE = "important=1,2,3&,state=1,2,3,4&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
	
	/*
	 * 通过查询参数筛选得任务集合
	 */
	protected void addTaskSource2Params(String task,
			Map<String, Object> params) {
		// Segments are read by position, so the filter must list important, state, risk, milestone
		// and overdue in that order; the lengths passed below are the lengths of those key
		// prefixes, e.g. "state=" is 6 characters.
		String[] dp = task.split("&,");
		addSource2Params(params, dp[0], "importantLevel", 10);
		addSource2Params(params, dp[1], "status", 6);
		addSource2Params(params, dp[2], "riskLevel", 5);
		addSource2Params(params, dp[3], "milestone", 10);
		addSource2Params(params, dp[4], "overdue", 8);
	}

	private void addSource2Params(Map<String, Object> params,
			String sourceValue, String paramKey,int subStrLength) {
		// Removes the key prefix, e.g. "risk=0,1,2,3" with length 5 gives "0,1,2,3", which is then
		// parsed into a list of integers.
		String source = sourceValue.substring(subStrLength, sourceValue.length());
		List<Integer> sourceList = new ArrayList<Integer>();
		for(String  si : source.split(",")){
			sourceList.add(Integer.parseInt(si));
		}
		
		if(CollectionUtils.isNotEmpty(sourceList)){

			// Overdue is not passed as a list; it becomes time conditions, and choosing both 0 and
			// 1 adds nothing, so tasks are not filtered on overdue.
			if("overdue".equals(paramKey)){
				
				// Only the value 0 on its own sets lessEndTime to the current time formatted as a
				// date-time.
				if(sourceList.size()==1 && sourceList.contains(0)){
					//0：以当前时间作为lessEndTime条件
					Date now = DateUtil.currentDate();
					params.put("lessEndTime", DateUtil.formatDateTime(now));
				}else if(sourceList.size()==1 && sourceList.contains(1)){
					//1：以当前时间作为endTime条件，且状态为未开始或进行中
					Date now = DateUtil.currentDate();
					params.put("endTime", DateUtil.formatDateTime(now));
					List<Integer> statusList = new ArrayList<Integer>();
					statusList.add(StatusEnums.notstarted.getKey());
					statusList.add(StatusEnums.marching.getKey());
					// This replaces any status list that the state segment set earlier, because
					// overdue is processed after state; only the not-started and in-progress keys
					// remain.
					params.put("status", statusList);
				}
			}else{
				params.put(paramKey, sourceList);
			}
		}
	}

	/**
	 * Subclasses can override this to build the single table differently; the double layout also
	 * calls it once for each column.
	 */
	protected MultiRowVariableColumnTemplete returnData4SingleList(
			Map<String, String> preference,
			List<TaskInfoBO> selectTaskInfoList) {
		return getTemplate(selectTaskInfoList, preference);
	}

	//添加栏目尾部按钮
	protected abstract void addBottomButtons(BaseSectionTemplete templete,Map<String, String> preference);

	protected MultiListTemplete returnData4DoubleList(Map<String, String> preference,
			List<TaskInfoBO> selectTaskInfoList) {
		MultiListTemplete t = new MultiListTemplete();
		List<TaskInfoBO> taskList1 = new ArrayList<TaskInfoBO>();
		List<TaskInfoBO> taskList2 = new ArrayList<TaskInfoBO>();
		if(CollectionUtils.isNotEmpty(selectTaskInfoList)){
			for(int i=0 ;i<selectTaskInfoList.size() ;i++){
				TaskInfoBO taskInfo = selectTaskInfoList.get(i);
				// Tasks alternate between the columns: indices 0, 2, 4 go to the first list and 1,
				// 3, 5 to the second, so 16 fetched tasks give 8 per column.
				if(i%2==1){
					taskList2.add(taskInfo);
				}else{
					taskList1.add(taskInfo);
				}
			}
		}
		// The per-column row limit is the configured count, falling back to 8.
		int count =  ParamUtil.getInt(preference,"columnscount", 8);

		MultiRowVariableColumnTemplete c1 = returnData4SingleList(preference,taskList1);
		MultiRowVariableColumnTemplete c2 = returnData4SingleList(preference,taskList2);	
		// Both columns show the full count, matching the doubled page size fetched for them.
		c1.setDataNum(count);
		c2.setDataNum(count);
		
		t.addTemplete(c1);
		t.addTempleteName(c1.getResolveFunction());
		t.addTemplete(c2);
		t.addTempleteName(c2.getResolveFunction());
		return t;
	}
	/**
	 * 反馈html展示
	 */
	public final String FEEDBACK_HTML = "<a href=\"javascript:void(0)\" onclick=\"addTaskFeedback(''{0}'',''{1}'')\">{2}</a>";
	
	/*
	 * 完成率html展示
	 */
	public final String FINISH_RATE = "<span class=\"rate\"><div class=\"rateProgress_box\"><div class=\"{0}\" style=\"width:{1};\"></div></div></span>";

	/**
	 * Builds one row per task, and in each row one cell per display property chosen in
	 * columnproperty. Cell widths come from the section width and the column count.
	 */
	private MultiRowVariableColumnTemplete getTemplate(List<TaskInfoBO> list,Map<String, String> preference) {
		//创建栏目存储对象
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		
		//设置栏目宽度
		Integer width = StringUtil.checkNull(preference.get("width")) ? 5 : Integer.parseInt(preference.get("width"));
		//栏目样式 单列|双列
		String columnstyle = preference.get("columnstyle");
		// columnSize is 1 for style "0" or no style, and 2 for any other value.
		int widthStr = 0,columnSize = 0;
		if(columnstyle == null)
			columnSize = 1;
		else
			columnSize = Strings.equals("0", columnstyle)?1:2; 
		// A missing width counts as 5, which gives 35. Width 10 is the only case that depends on
		// columnSize.
		switch(width){   
            case 1:  
            case 2:  
            case 3:
            	widthStr = 22;
            	break;
            case 4:
            	widthStr = 30;
            	break;
            case 5:
            case 6:
            	widthStr = 35;
            	break;
            case 7:
            case 8:
            	widthStr = 45;
            	break;
            case 10:
            	if(columnSize == 1)
            		widthStr = 60;
            	else
            		widthStr = 45;
            	break;
            // Any width not listed, such as 9 or values above 10, gets 30.
            default:
            	widthStr = 30;
		}
		
		//获取显示属性 columnproperty 存储选中值，以,分割
		String columnString = preference.get("columnproperty");
		// Default display properties: subject, feedback/status, completion rate, planned end time
		// and managers.
		if(columnString == null)
			columnString = "0,2,3,5,6";
		int contentWidth =0;
		//双列栏目中，宽度小于9时不缩减内容宽度，否则减5
		if(width.compareTo(9) < 0 && columnSize == 2)
			contentWidth = widthStr;
		else if(columnSize == 2)
			contentWidth = widthStr/columnSize-5;
		else
			contentWidth = widthStr/columnSize;
		
		// Each cell takes an equal share of the row: 100 in one column, 50 in two.
		int cellWidth = 100/columnSize;
		if(CollectionUtils.isNotEmpty(list)){
			for (TaskInfoBO taskBo : list) {
				// Property codes are found with indexOf, so a code is shown whenever its digit
				// appears anywhere in columnproperty.
				MultiRowVariableColumnTemplete.Row row = c.addRow();
				/**
				 * 添加展示属性
				 */
				if(columnString.indexOf("0")!=-1){
					//创建单元属性
					MultiRowVariableColumnTemplete.Cell cell0 = row.addCell();				 
					//重要性
					if(taskBo.getImportantLevel() == 2)
						cell0.addExtPreClasses("ico16 important_16");
					else if(taskBo.getImportantLevel() == 3)
						cell0.addExtPreClasses("ico16 much_important_16");
					//里程碑
					if(taskBo.getMilestone() == 1){
						cell0.addExtPreClasses("ico16 milestone");
					}
					//风险等级
					if(taskBo.getRiskLevel() == 1){
						cell0.addExtPreClasses("ico16 l_risk_16");
					}else if(taskBo.getRiskLevel() == 2){
						cell0.addExtPreClasses("ico16 risk_16");
					}else if(taskBo.getRiskLevel() == 3){
						cell0.addExtPreClasses("ico16 h_risk_16");
					}
					//悬停显示完整标题
					cell0.setAlt(taskBo.getSubject());
					//任务名称
					cell0.setCellContent(taskBo.getSubject());
					cell0.setCellWidth(cellWidth);
					cell0.setCellContentWidth(contentWidth);
					if(taskBo.isHas_attachments()){
						cell0.addExtClasses("ico16 affix_16");
					}
					// The link passes the task id and this section's id to the page's viewTaskInfo
					// function.
					cell0.setLinkURL(new StringBuilder("javascript:viewTaskInfo('").append(taskBo.getId()).append("',0,'").append(getId()).append("')").toString());
				}
				//权重
				if(columnString.indexOf("1")!=-1){
					MultiRowVariableColumnTemplete.Cell cell1 = row.addCell();
					cell1.setCellContent(taskBo.getWeight());
				}
				//反馈按钮 任务拥有反馈权限则通过javascript:void(0)反馈事件
				if(columnString.indexOf("2")!=-1){
					String sectionId = this.getId();
					try{
						taskInfoManagerImpl.selectTaskInfoByTaskId(taskBo.getId());
					}catch(BusinessException e){
						logger.error(e.getLocalizedMessage(),e);
					}
					MultiRowVariableColumnTemplete.Cell cell2 = row.addCell();
					List<Integer> taskPurview = taskBo.getPurviewList();
					//若拥有反馈权限
					if(taskPurview.contains(TaskPurviewEnums.Feedback.key())){
						// In MessageFormat a doubled single quote yields a literal quote, so the
						// onclick receives the task id and section id as quoted JavaScript
						// strings; the link text is the task's status text.
						String feedBackHtml = MessageFormat.format(FEEDBACK_HTML,String.valueOf(taskBo.getId()),sectionId,StatusEnums.findByKey(taskBo.getStatus()).getText()); 
						cell2.setCellContentHTML(feedBackHtml);
					}else{
						//若没有反馈权限
						cell2.setCellContent(StatusEnums.findByKey(taskBo.getStatus()).getText());
					}
				}
				//完成率
				if(columnString.indexOf("3")!=-1){
					MultiRowVariableColumnTemplete.Cell cell3 = row.addCell();
					// Overdue only affects the bar colour when the status is neither 4 nor 5, as
					// decided in getProgressClass.
					boolean isOverDue = false;
					if(taskBo.getIsOverdue()==1){
						isOverDue = true;
					}
					String statusClass = getProgressClass(taskBo.getStatus(),isOverDue);
					String finishRate = new StringBuilder(String.valueOf(taskBo.getFinishRate())).append("%").toString(); 
					cell3.setCellContentHTML(MessageFormat.format(FINISH_RATE, statusClass, finishRate));
					cell3.setAlt(new StringBuilder(String.valueOf(taskBo.getFinishRate())).append("%").toString());
					
					//以百分比数字显示
					StringBuilder rateNumberHtml = new StringBuilder();
					rateNumberHtml.append("<span class=\"rateNumber\">");
					rateNumberHtml.append(finishRate);
					rateNumberHtml.append("</span>");
					// Property 3 adds two cells, the bar and the number, so a row can have one
					// more cell than the number of chosen properties.
					MultiRowVariableColumnTemplete.Cell cellRateNumber = row.addCell();
					cellRateNumber.setCellContentHTML(rateNumberHtml.toString());
				}
				//计划开始时间
				if(columnString.indexOf("4")!=-1){
					MultiRowVariableColumnTemplete.Cell cell4 = row.addCell();
					String startTime = taskBo.getPlannedStartTime();
					// When fulltime is not 1, only the first 10 characters are shown, followed by
					// "...", and the alt text keeps the full value.
					if(taskBo.getFulltime()!=1){
						startTime = new StringBuilder(startTime.substring(0, 10)).append("...").toString();
					}
					cell4.setCellContent(startTime);
					cell4.setAlt(taskBo.getPlannedStartTime());
				}
				//计划完成时间，非全时显示时不显示具体时分
				if(columnString.indexOf("5")!=-1){
					//添加展示属性
					MultiRowVariableColumnTemplete.Cell endTime = row.addCell();
					String endTimeStr = taskBo.getPlannedEndTime();
					if(taskBo.getFulltime()!=1){
						endTimeStr = new StringBuilder(endTimeStr.substring(0, 10)).append("...").toString();
					}
					endTime.setCellContent(endTimeStr);
					//悬停显示计划完成时间
					endTime.setAlt(taskBo.getPlannedEndTime());
					// Overdue tasks get their end time drawn in red.
					if(taskBo.getIsOverdue()==1){
						endTime.setClassName("color_red");
					}
				}
				//负责人
				if(columnString.indexOf("6")!=-1){
					MultiRowVariableColumnTemplete.Cell cell5 = row.addCell();
					// The visible names are shortened by ConvertUtil.cutMemberName with limit 8,
					// and the alt text keeps the full list.
					String managerNames = ConvertUtil.cutMemberName(taskBo.getManagerNames(), 8);
					cell5.setCellContent(managerNames);
					cell5.setAlt(taskBo.getManagerNames());
				}
				//质量管理员
				if(columnString.indexOf("7")!=-1){
					MultiRowVariableColumnTemplete.Cell cell6 = row.addCell();
					// An empty inspector value stays "", so cutMemberName is called only for
					// non-empty names.
					String inspectorsName = "";
					if(!StringUtil.checkNull(taskBo.getInspectorsName()))
						inspectorsName = ConvertUtil.cutMemberName(taskBo.getInspectorsName(), 8);
					cell6.setCellContent(inspectorsName);
					cell6.setAlt(taskBo.getInspectorsName());
				}
			}
		}
		return c;
	}

	/*
	 * 设置展示样式
	 */
	public static String getProgressClass(int status, boolean isOverdue) {
		// Status 4 and 5 set the colour whatever the overdue flag; otherwise overdue gives red and
		// anything else gives blue.
		if(status == 4){
			return "rateProgress_green";
		}else if( status == 5){ 
			return "rateProgress_gray";
		}else if(isOverdue){
			return "rateProgress_red";
		}else{
			return "rateProgress_blue";
		}
	}
}
