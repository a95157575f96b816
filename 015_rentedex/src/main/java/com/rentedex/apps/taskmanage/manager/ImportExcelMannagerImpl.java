/*
 * Imports a task spreadsheet from an uploaded request. It checks each data row, turns the passing
 * rows into new top-level tasks and saves them, and keeps one result entry per row for later
 * paging. importExcel drives the flow: it uploads and parses the file, then validateFileContent
 * sorts rows into success and error lists while building result entries. fillTaskInfo then builds
 * TaskInfo objects from the success rows, and each task and its roles are saved. The result
 * entries are cached as JSON under the current user id, and getImportExcelResult reads that same
 * entry back, so a user sees only the outcome of their latest import; row checks return numeric
 * codes that failPrompt turns into localized messages.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.ExcelDataResultBO;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.util.ExcelFileUitl;
import com.rentedex.apps.taskmanage.util.FileUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators arrive through the setters at the bottom. orgManager resolves people names both
 * during validation and again during filling, so each person of an accepted row is looked up
 * twice.
 */
public class ImportExcelMannagerImpl implements ImportExcelMannager {

	private static final Log log = LogFactory.getLog(ImportExcelMannagerImpl.class);

	/**
	 * Shared by all instances: the key is a user id and the value is the JSON of that user's
	 * result list, and each import replaces the previous value for that user.
	 */
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(ImportExcelMannagerImpl.class);
	private static CacheMap<Long, String> dataResultCacheMap = cacheFactory.createMap("ExcelDataResultMap");

	private FileManager fileManager;
	private FileToExcelManager fileToExcelManager;
	private OrgManager orgManager;
	private TaskInfoManager taskInfoManager;
	private TaskRoleManager taskRoleManager;

	@Override
	public FlipInfo getImportExcelResult(FlipInfo fi, Map params) throws BusinessException {
		// With no cached entry the list stays empty, so paging yields an empty page instead of
		// failing.
		String dataResultBOToJson = dataResultCacheMap.get(AppContext.currentUserId());
		List<ExcelDataResultBO> excelDataResultBOList = new ArrayList<ExcelDataResultBO>();
		if(!StringUtil.checkNull(dataResultBOToJson)){
			excelDataResultBOList = (List<ExcelDataResultBO>)JSONUtil.parseJSONString(dataResultBOToJson);
		}
		
		// The whole parsed result list is paged in memory into fi.
		DBAgent.memoryPaging(excelDataResultBOList,fi);
		
		return fi;
	}

	@Override
	public void importExcel(HttpServletRequest request) throws BusinessException {
		FileUtil excelFileUtil = new ExcelFileUitl(fileManager, fileToExcelManager);

		// 上传文件
		File excelFile = excelFileUtil.uploadFile(request);

		// 获取excel格式数据
		List<List<String>> excelFileContentList = excelFileUtil.getFileContent(excelFile);

		List<ExcelDataResultBO> excelDataResultBOList = new ArrayList<ExcelDataResultBO>();
		List<List<String>> sucessDataList = new ArrayList<List<String>>();
		List<List<String>> errorDataList = new ArrayList<List<String>>();

		// 校验Excel内容
		this.validateFileContent(excelFileContentList, excelDataResultBOList, sucessDataList, errorDataList);

		// 取得导入成功的记录填充TaskInfo对象
		List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();

		// Only rows in sucessDataList become tasks, so fillTaskInfo can rely on the importance
		// text being known and the dates having passed the format checks.
		this.fillTaskInfo(sucessDataList, taskInfoList);

		// 将校验结果存入缓存
		String dataResultBOToJson = JSONUtil.toJSONString(excelDataResultBOList);
		// The cache is written before any save runs, so the stored result reflects validation
		// only; a row shown as successful stays so even if its save later returns false.
		dataResultCacheMap.put(AppContext.currentUserId(), dataResultBOToJson);

		for (TaskInfo taskInfo : taskInfoList) {
			TaskInfoBody taskInfoBody = new TaskInfoBody(taskInfo.getId(), taskInfo.getContent());
			boolean taskInfoSaveBool = false;
			boolean taskRolesSaveBool = false;
			taskInfoSaveBool = taskInfoManager.saveTaskInfo(taskInfo, taskInfoBody);
			taskRolesSaveBool = taskRoleManager.saveTaskRoles(taskInfo);
			// Add events fire only when both the task save and the role save report true.
			if (taskInfo != null && taskRolesSaveBool && taskInfoSaveBool) {
				//触发消息
				taskInfoManager.triggerTaskEvent(taskInfo, TaskConstants.TaskAclEnum.Add.name());
				taskInfoManager.triggerTaskEvent4Wechat(taskInfo, TaskConstants.TaskAclEnum.Add.name());
			}
		}

		Map<String, String> result = new HashMap<String, String>();
		String fileName = ReqUtil.getString(request, "file_path_text", "");
		result.put("file_name", fileName);
		// Only checked data rows count; when the header or empty check fails both lists stay
		// empty, so total and error count are 0.
		int total = sucessDataList.size() + errorDataList.size();
		String resultDes = ResourceUtil.getString("taskmanage.person.import.description", total, errorDataList.size());
		result.put("result_description", resultDes);
		// The summary is handed over through the request context under this key rather than
		// returned.
		AppContext.putRequestContext("fffile_info", result);

	}

	// 校验Excel内容
	private void validateFileContent(List<List<String>> fileContentList, List<ExcelDataResultBO> excelDataResultBOList,
			List<List<String>> sucessDataList, List<List<String>> errorDataList) throws BusinessException {

		ExcelDataResultBO dataResultBO = null;
		// 校验文件格式是否正确
		boolean isValidateFileStructure = false;
		// 校验文件内容是否为空
		boolean isFileContentIsNull = false;

		String failResource = ResourceUtil.getString("import.report.fail");
		String successResource = ResourceUtil.getString("import.success");

		// Null content adds no result entry at all.
		if (fileContentList == null) {
			return;
		}

		isValidateFileStructure = this.validateFileStructure(fileContentList);
		if (isValidateFileStructure) {

			isFileContentIsNull = this.validateFileContentIsNull(fileContentList);

			if (isFileContentIsNull == false) {

				// 开始检查每一项
				int rowIndex = this.getFileTitleIndex(fileContentList) + 1;

				List<String> rowDataList = null;

				String titleStr = "";

				// 检查结果内容
				int failCode = 0;
				String failStr = "";

				// Padding to eight cells lets get(0..7) work here and in fillTaskInfo on short
				// rows. A row read with five cells gets three empty strings appended, and that
				// padded list is what lands in the success or error list.
				int colCount = 8;
				for (int i = rowIndex; i < fileContentList.size(); i++) {

					failStr = "";
					titleStr = "";
					rowDataList = fileContentList.get(i);

					int fillCount = colCount - rowDataList.size();
					if (fillCount > 0) {
						for (int k = 0; k < fillCount; k++) {
							rowDataList.add("");
						}
					}

					// 先查找标题，以用于行出错提示
					if (rowDataList.get(0) != null) {
						// Each later check only runs while failCode is still 0, so the first
						// failing check decides the row's single message. titleStr stays empty
						// when the title is missing (code 100), so that row's result entry has no
						// label.
						failCode = validateTitle(rowDataList.get(0));
						if (failCode != 100) {
							titleStr = rowDataList.get(0);
						}
					}

					// 检查重要程度是否不存在
					if (failCode == 0) {
						failCode = validateImportant(rowDataList.get(1));
					}

					// 检查起始日期-结束日期
					if (rowDataList.get(2) != null && rowDataList.get(3) != null && failCode == 0) {
						failCode = validateDateTime(rowDataList.get(2), rowDataList.get(3));
					}

					// 检查责任人，检查人，参与人
					if (failCode == 0) {
						failCode = validatePerson(rowDataList.get(4), rowDataList.get(5), rowDataList.get(6));
					}

					// Each data row adds exactly one result entry labelled with its title: the
					// fail word with a message, or the success word with an empty description.
					if (failCode != 0) {
						failStr = failPrompt(failCode);
						dataResultBO = constructionExcelDataResultBO(titleStr, failResource, failStr);
						excelDataResultBOList.add(dataResultBO);
						if (errorDataList != null) {
							errorDataList.add(rowDataList);
						}
					} else {
						dataResultBO = constructionExcelDataResultBO(titleStr, successResource, failStr);
						excelDataResultBOList.add(dataResultBO);
						if (sucessDataList != null) {
							sucessDataList.add(rowDataList);
						}
					}
				}
			} else {
				// The header exists but no rows follow it.
				dataResultBO = constructionExcelDataResultBO("", failResource,
						ResourceUtil.getString("taskmanage.import.file_isNull.fail"));
				if (excelDataResultBOList != null) {
					excelDataResultBOList.add(dataResultBO);
				}
			}

		} else {
			// No row among the first three matches the header.
			dataResultBO = constructionExcelDataResultBO("", failResource,
					ResourceUtil.getString("taskmanage.import.file_structure.fail"));
			if (excelDataResultBOList != null) {
				excelDataResultBOList.add(dataResultBO);
			}
		}

	}

	/**
	 * dataStr is the row title, or empty for file-level failures; result is the localized fail or
	 * success word; description is the failure message.
	 */
	private ExcelDataResultBO constructionExcelDataResultBO(String dataStr, String resultStr, String desStr)
			throws BusinessException {

		ExcelDataResultBO dataResultBO = new ExcelDataResultBO();
		dataResultBO.setDataStr(dataStr);
		dataResultBO.setResult(resultStr);
		dataResultBO.setDescription(desStr);
		return dataResultBO;
	}

	// 获取标题行的序号，只在前三行中查找
	private int getFileTitleIndex(List<List<String>> fileContentList) throws BusinessException {
		int index = -1;
		// The header row must join to exactly these eight labels in this order.
		String matchStr = "*标题,重要程度,*开始时间,*结束时间,负责人,检查人,参与人,任务描述";
		StringBuilder filedStrBuilder = null;
		if (fileContentList != null) {
			// Only rows 0 to 2 are searched; a shorter file searches all its rows, and an empty
			// list returns -1.
			int count = 3;
			if (fileContentList.size() < 3) {
				count = fileContentList.size();
			}

			for (int i = 0; i < count; i++) {
				if (fileContentList.get(i) != null) {
					List<String> fileStructureList = fileContentList.get(i);

					filedStrBuilder = new StringBuilder();
					// Blank cells are skipped before joining, so trailing or interleaved empty
					// cells don't prevent a match. A header of the eight labels plus two empty
					// cells joins to the labels with one trailing comma, which is then cut.
					for (String fieldStr : fileStructureList) {
						if (!StringUtil.checkNull(fieldStr)) {
							filedStrBuilder.append(fieldStr);
							filedStrBuilder.append(",");
						}
					}
					String filedStrBuilderTemp = filedStrBuilder.toString();
					if (filedStrBuilderTemp.endsWith(",")) {
						filedStrBuilderTemp = filedStrBuilderTemp.substring(0, filedStrBuilderTemp.lastIndexOf(","));
					}
					if (matchStr.equals(filedStrBuilderTemp)) {
						index = i;
						break;
					}
				}
			}
		}

		return index;
	}

	// 验证Excel格式
	private boolean validateFileStructure(List<List<String>> fileContentList) throws BusinessException {
		boolean isValidate = false;

		int index = this.getFileTitleIndex(fileContentList);

		// -1 from getFileTitleIndex means no header was found.
		if (index != -1) {
			isValidate = true;
		}

		return isValidate;
	}

	// 验证Excel内容是否为空
	private boolean validateFileContentIsNull(List<List<String>> fileContentList) throws BusinessException {
		boolean isValidate = false;

		int index = this.getFileTitleIndex(fileContentList);
		if (index != -1) {
			index = index + 1; // 下一行，即开始内容行
			// True means "no data": with the header at index 1 in a two-row list, index becomes 2,
			// which equals the size.
			if (fileContentList.size() == index) {
				isValidate = true;
			}
		}

		return isValidate;
	}

	// 校验标题
	private int validateTitle(String titleStr) throws BusinessException {

		// Returns 100 for a blank title and 200 above 85 characters; exactly 85 passes.
		int validateResult = 0;
		if (StringUtil.checkNull(titleStr)) {
			return 100;
		}

		if (titleStr.length() > 85) {
			return 200;
		}

		return validateResult;
	}

	private int validateImportant(String importantStr) throws BusinessException {
		// 为空或能识别的重要程度才校验通过
		int validateResult = 300;

		// A blank importance passes, and fillTaskInfo then falls back to general. Non-blank text
		// must be found by ImportantLevelEnums.findByText, otherwise 300.
		if (StringUtil.checkNull(importantStr)) {

			validateResult = 0;
		} else {
			ImportantLevelEnums importantLevelEnums = ImportantLevelEnums.findByText(importantStr);

			if (importantLevelEnums != null) {
				validateResult = 0;
			}
		}

		return validateResult;
	}
	
	
	/**
     * 检查内容合法性，人员中含有全角括号时视为格式错误
	 * @param string
	 * @return
	 */
	private int validateCNCode(String string) {
        // Callers pass persons.toString(), such as "[A, B]", which is why optional square brackets
        // and comma-space separators are allowed around the names. Names using only ASCII
        // parentheses, like the "Name (login)" form, do not match.
        String regx = "(\\[)*([a-zA-Z0-9\u4e00-\u9fa5\\(\\), （）]+[（）]+[\\(\\), a-zA-Z0-9\u4e00-\u9fa5（）]*)+(])*";
        if (string.matches(regx)) {
        	return 700;
        }
        return 0;
    }
    /**
     * 校验多人员字段中，重复的人员
     * @param persons
     * @return
     */
 	private int validateDetailPersons(List<String> persons){
 		int validateResult = 0;
 		TreeSet<String> checkSet = new TreeSet<String>();
 		// TreeSet collapses equal names, so a smaller set means duplicates: [A, B, A] gives size 2
 		// against 3 and returns 509. The duplicate check runs first, so a list with both problems
 		// reports 509.
 		checkSet.addAll(persons);
 		
 		if(checkSet.size()<persons.size()){
 			checkSet.removeAll(persons);
 			return 509;
 		}
 		
 		validateResult = this.validateCNCode(persons.toString());
 		
 		return validateResult;
 	}
	
	// 校验日期时间，1.日期格式 2.开始时间与结束时间的先后顺序
	private int validateDateTime(String startTime, String endTime) throws BusinessException {

		int validateResult = 0;

		// A blank start gives 400 and a blank end 401. Equal lengths are required (403), so both
		// values are date-only or both carry the same time part.
		if (StringUtil.checkNull(startTime)) {
			return 400;
		}

		if (StringUtil.checkNull(endTime)) {
			return 401;
		}
		if (startTime.length() != endTime.length()) {
			return 403;
		}

		if (!TaskUtils.validateDateTimeFormat(startTime)) {
			return 404;
		}

		if (!TaskUtils.validateDateTimeFormat(endTime)) {
			return 404;
		}

		validateResult = 0;
		try {

			String startTimeStr = startTime;
			String endTimeStr = endTime;
			// Values longer than 16 characters, such as 19 with seconds, are cut to minute
			// precision before parsing; a 10-character date is parsed as is.
			if (startTime.length() > "yyyy-MM-dd HH:mm".length()) {
				startTimeStr = startTime.substring(0, "yyyy-MM-dd HH:mm".length());
			}
			if (endTime.length() > "yyyy-MM-dd HH:mm".length()) {
				endTimeStr = endTime.substring(0, "yyyy-MM-dd HH:mm".length());
			}

			// A false ordering check gives 405, whose message key is about start time coming
			// before end time.
			if (!TaskUtils.compareDate(DateUtil.parse(startTimeStr), DateUtil.parse(endTimeStr))) {
				return 405;
			}

		} catch (ParseException e) {
			// A parse failure reports the same format error as a failed format check.
			return 404;
		}

		return validateResult;
	}

	// 检查人员
	private int validatePerson(String managerStr, String inspectorStr, String participatorStr)
			throws BusinessException {
		int validateResult = 0;

		List<String> managers = new ArrayList<String>();
		List<String> inspectors = new ArrayList<String>();
		List<String> participators = new ArrayList<String>();
		// Person cells are split on the ideographic enumeration comma. A blank manager cell counts
		// as the current user, matching the default used in fillTaskInfo.
		if (!StringUtil.checkNull(managerStr)) {
			managers = Arrays.asList(managerStr.split("、"));
		} else {
			managers.add(AppContext.currentUserName());
		}

		if (!StringUtil.checkNull(inspectorStr)) {
			inspectors = Arrays.asList(inspectorStr.split("、"));
		}

		if (!StringUtil.checkNull(participatorStr)) {
			participators = Arrays.asList(participatorStr.split("、"));
		}

		// More than 200 names in any one cell gives 500 before any lookup happens.
		if (managers.size() > 200 || inspectors.size() > 200
				|| participators.size() > 200) {
			return 500;
		}

		if (managers == null || inspectors == null || participators == null) {
			return validateResult;
		}

		// Managers are checked first and the method returns on the first failure. Duplicates give
		// 509; a manager who is also an inspector gives 501, and one who is also a participator
		// gives 504. Each name must then resolve to a member (else 502) that is valid (else 503).
		validateResult = validateDetailPersons(managers);
		if (validateResult == 0) {

			for (String manager : managers) {
				if (inspectors.contains(manager)) {
					return 501;
				} else if (participators.contains(manager)) {
					return 504;
				}

				V3xOrgMember orgMember = this.findMemberByName(manager);
				if (orgMember != null) {
					if (!orgMember.isValid()) {
						return 503;
					}
				} else {
					return 502;
				}
			}

		}

		if (validateResult == 0) {
			
			validateResult = validateDetailPersons(inspectors);
			if (validateResult == 509) {
				// Adding 1 maps the shared duplicate code 509 onto 510, the inspector-specific
				// message.
				validateResult = validateResult + 1;
			}
			if(validateResult == 0){
				for (String inspector : inspectors) {
					// Only the inspector-participator overlap (505) remains, since manager
					// overlaps were already checked.
					if (participators != null && participators.contains(inspector)) {
						return 505;
					}
	
					V3xOrgMember orgMember = this.findMemberByName(inspector);
					if (orgMember != null) {
						if (!orgMember.isValid()) {
							return 503;
						}
					} else {
						return 502;
					}
				}
			}
			
		}

		if (validateResult == 0) {
			validateResult = validateDetailPersons(participators);
			if (validateResult == 509) {
				// Adding 2 maps 509 onto 511, the participator-specific message.
				validateResult = validateResult + 2;
			}
			if (validateResult == 0) {
				// Participators only need to resolve to a valid member.
				for (String participator : participators) {
					V3xOrgMember orgMember = this.findMemberByName(participator);
					if (orgMember != null) {
						if (!orgMember.isValid()) {
							return 503;
						}
					} else {
						return 502;
					}
				}
			}
		}
		return validateResult;
	}

	private V3xOrgMember findMemberByName(String userName) throws BusinessException {
		V3xOrgMember orgMember = null;
		String managerName = "";
		String managerLoginName = "";
		// Accepts a bare name or "Name (login)". The name ends one character before "(", dropping
		// the separating space, so "Name (login)" gives name "Name" and login "login".
		if (userName.indexOf("(") != -1) {
			managerName = userName.substring(0, userName.indexOf("(") - 1);
			managerLoginName = userName.substring(userName.indexOf("(") + 1, userName.lastIndexOf(")"));
		} else {
			managerName = userName;
		}
		List<V3xOrgMember> orgMemberList = orgManager.getMemberByName(managerName);

		// With several members of that name, the login picks the member, and without a login the
		// first match is used. With a single match the login is ignored, and no match returns
		// null.
		if (orgMemberList.size() > 1) {
			if (StringUtil.checkNull(managerLoginName)) {
				orgMember = orgMemberList.get(0);
			} else {
				orgMember = orgManager.getMemberByLoginName(managerLoginName);
			}
		} else if (orgMemberList.size() != 0) {
			orgMember = orgMemberList.get(0);
		}

		return orgMember;
	}

	// 错误提示
	private String failPrompt(int failCode) throws BusinessException {

		String failStr = "";
		// Codes group by field: 1xx title, 300 importance, 4xx dates, 5xx people, 700 people
		// format; any unmapped code, including 0, yields an empty string.
		switch (failCode) {
		case 100:
			failStr = ResourceUtil.getString("taskmanage.title.not_null.fail");
			break;
		case 200:
			failStr = ResourceUtil.getString("taskmanage.title.length_limit");
			break;
		case 300:
			failStr = ResourceUtil.getString("taskmanage.important.error");
			break;
		case 400:
			failStr = ResourceUtil.getString("taskmanage.starttime.not_null");
			break;
		case 401:
			failStr = ResourceUtil.getString("taskmanage.endtime.not_null");
			break;
		case 403:
			failStr = ResourceUtil.getString("taskmanage.datetime.not_match");
			break;
		case 404:
			failStr = ResourceUtil.getString("taskmanage.datetime.format_error");
			break;
		case 405:
			failStr = ResourceUtil.getString("taskmanage.alert.planTime.start_time_before_end_time");
			break;
		case 500:
			failStr = ResourceUtil.getString("taskmanage.person.number_limit");
			break;
		case 501:
			failStr = ResourceUtil.getString("taskmanage.repeat.inspector_and_manager");
			break;
		case 502:
			failStr = ResourceUtil.getString("taskmanage.person.no_exist");
			break;
		case 503:
			failStr = ResourceUtil.getString("taskmanage.person.disable");
			break;
		case 504:
			failStr = ResourceUtil.getString("taskmanage.repeat.manager_and_participator");
			break;
		case 505:
			failStr = ResourceUtil.getString("taskmanage.repeat.inspector_and_participator");
			break;
		case 509:
			failStr = ResourceUtil.getString("taskmanage.person.manager_no_repeat");
			break;
		case 510:
			failStr = ResourceUtil.getString("taskmanage.person.inspector_no_repeat");
			break;
		case 511:
			failStr = ResourceUtil.getString("taskmanage.person.participator_no_repeat");
			break;
		case 700:
			failStr = ResourceUtil.getString("taskmanage.data_format_error");
			break;
		default:
			failStr = "";
			break;
		}
		return failStr;
	}

	// 将Excel数据填充至TaskInfo对象中
	private void fillTaskInfo(List<List<String>> sucessDataList, List<TaskInfo> taskInfoList) throws BusinessException {

		if (sucessDataList != null) {
			for (List<String> dataList : sucessDataList) {

				TaskInfo taskInfo = new TaskInfo();

				taskInfo.setNewId();
				taskInfo.setSubject(dataList.get(0));

				String importantLevel = dataList.get(1);
				// 默认为普通
				if (StringUtil.checkNull(importantLevel)) {

					taskInfo.setImportantLevel(ImportantLevelEnums.general.getKey());
				} else {
					// Only validated rows get here, so findByText finds a level.
					ImportantLevelEnums importantLevelEnums = ImportantLevelEnums.findByText(importantLevel);
					taskInfo.setImportantLevel(importantLevelEnums.getKey());
				}

				String startTimeStr = dataList.get(2);
				String endTimeStr = dataList.get(3);
				// A task is full-day when start contains 00:00 and end contains 23:59, or when
				// start is date-only (10 characters).
				if (startTimeStr.indexOf("00:00") > -1 && endTimeStr.indexOf("23:59") > -1) {
					taskInfo.setFullTime(true);
				} else if ("yyyy-MM-dd".length() == startTimeStr.length()) {

					taskInfo.setFullTime(true);
				} else {
					taskInfo.setFullTime(false);
				}

				// Full-day tasks span from the first time of the start day to the last time of the
				// end day. Other tasks are parsed exactly, and a parse failure is only logged
				// while the task is still added.
				if (taskInfo.isFullTime()) {
					taskInfo.setPlannedStartTime(Datetimes.getTodayFirstTime(startTimeStr));
					taskInfo.setPlannedEndTime(Datetimes.getTodayLastTime(endTimeStr));
				} else {
					try {
						taskInfo.setPlannedStartTime(DateUtil.parse(startTimeStr));
						taskInfo.setPlannedEndTime(DateUtil.parse(endTimeStr));
					} catch (ParseException e) {
						log.error("", e);
					}
				}

				List<String> managers = new ArrayList<String>();
				List<String> inspectors = new ArrayList<String>();
				List<String> participators = new ArrayList<String>();
				if (!StringUtil.checkNull(dataList.get(4))) {
					managers = Arrays.asList(dataList.get(4).split("、"));
				} else {
					managers.add(AppContext.getCurrentUser().getName());
				}

				if (!StringUtil.checkNull(dataList.get(5))) {
					inspectors = Arrays.asList(dataList.get(5).split("、"));
				}

				if (!StringUtil.checkNull(dataList.get(6))) {
					participators = Arrays.asList(dataList.get(6).split("、"));
				}

				// Each role becomes member ids joined with a trailing comma, so two managers give
				// "id1,id2,"; names that no longer resolve are dropped silently.
				StringBuilder managerStrBdr = new StringBuilder("");
				for (String manager : managers) {
					V3xOrgMember orgMember = this.findMemberByName(manager);
					if (orgMember != null) {
						managerStrBdr.append(orgMember.getId() + ",");
					}
				}
				taskInfo.setManagers(managerStrBdr.toString());

				StringBuilder inspectorStrBdr = new StringBuilder("");
				for (String inspector : inspectors) {
					V3xOrgMember orgMember = this.findMemberByName(inspector);
					if (orgMember != null) {
						inspectorStrBdr.append(orgMember.getId() + ",");
					}
				}
				taskInfo.setInspectors(inspectorStrBdr.toString());

				StringBuilder participatorStrBdr = new StringBuilder("");
				for (String participator : participators) {
					V3xOrgMember orgMember = this.findMemberByName(participator);
					if (orgMember != null) {
						participatorStrBdr.append(orgMember.getId() + ",");
					}
				}
				taskInfo.setParticipators(participatorStrBdr.toString());

				taskInfo.setContent(dataList.get(7));

				// Imported tasks are top-level: no parent, and a logical path that is just the own
				// id, so splitting on "." gives depth 1.
				taskInfo.setParentTaskSubject("");
				taskInfo.setParentTaskId(-1L);
				taskInfo.setLogicalPath(taskInfo.getId().toString());
				taskInfo.setLogicalDepth(taskInfo.getLogicalPath().split("[.]").length);

				taskInfo.setWeight(0f);
				taskInfo.setMilestone(0);
				taskInfo.setRemindStartTime(-1);
				taskInfo.setRemindEndTime(-1);
				taskInfo.setProjectId(-1L);
				taskInfo.setProjectPhaseId(1L);
				taskInfo.setSourceId(-1L);

				taskInfo.setSourceType(0);
				taskInfo.setSourceRecordId(-1L);

				// One instant is shared by the create and update times and is also used to pick
				// the status.
				Date now = new Date(System.currentTimeMillis());

				taskInfo.setCreateUser(AppContext.currentUserId());
				taskInfo.setCreateTime(now);
				taskInfo.setUpdateUser(AppContext.currentUserId());
				taskInfo.setUpdateTime(now);

				taskInfo.setRiskLevel(0);

				taskInfo.setAccountId(AppContext.currentAccountId());

				// This uses the same TaskUtils.compareDate ordering check as validateDateTime.
				// When it holds for now against the planned start, the task is not started;
				// otherwise it is in progress.
				if (TaskUtils.compareDate(now, taskInfo.getPlannedStartTime())) {
					taskInfo.setStatus(StatusEnums.notstarted.getKey()); // 未开始
				} else {
					taskInfo.setStatus(StatusEnums.marching.getKey()); // 进行中
				}
				taskInfo.setFinishRate(0f);
				taskInfo.setImportToCalendar(false);

				// With a null target list the tasks are built and discarded.
				if (taskInfoList != null) {
					taskInfoList.add(taskInfo);
				}
			}
		}

	}

	/**
	 * These accessors let the collaborators be injected. importExcel needs all five set, since
	 * validation and filling call orgManager and the save step calls the two task managers.
	 */
	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public TaskInfoManager getTaskInfoManager() {
		return taskInfoManager;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public TaskRoleManager getTaskRoleManager() {
		return taskRoleManager;
	}

	public void setTaskRoleManager(TaskRoleManager taskRoleManager) {
		this.taskRoleManager = taskRoleManager;
	}

}
