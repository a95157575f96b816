package com.rentedex.apps.dee.util;

import com.rentedex.apps.dee.util.Constants.DeeEnginType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeField;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeParam;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeResultApp;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.common.db.flow.model.FlowBean;
import com.rentedex.v3x.dee.common.db.parameter.model.ParameterBean;

import java.io.StringReader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * DEE任务配置的读写与表单数据的转换。
 * <p>任务配置（绑定在流程、节点或表单上）：
 * {@code <DeeTask id="任务id" name="任务名称" version="版本" isOutTask="0内置/1外置"><TaskParamList>
 * <TaskParam name="参数名" value="字段显示名或值" display="显示" realValue="字段名"/></TaskParamList></DeeTask>}</p>
 * <p>任务结果中名为 formwriter 的表，其第一行各列（以字段名为列名）回写到正在处理的表单数据。</p>
 */
public class DeeUtils {

	private static final Log log = LogFactory.getLog(DeeUtils.class);

	private static final String FORM_WRITER = "formwriter";

	/**
	 * 生成任务配置；taskParam 为 "参数名,值,显示,字段名" 以 "|" 相连。
	 */
	public static String getContent(String taskId, String taskName, String taskVersion, DeeEnginType type, String taskParam) {
		Element task = DocumentHelper.createElement("DeeTask");
		task.addAttribute("id", StringUtils.defaultString(taskId));
		task.addAttribute("name", StringUtils.defaultString(taskName));
		task.addAttribute("version", StringUtils.defaultString(taskVersion));
		task.addAttribute("isOutTask", type.getDee_type());
		Element list = task.addElement("TaskParamList");
		if (StringUtils.isNotEmpty(taskParam)) {
			for (String param : taskParam.split("\\|")) {
				String[] parts = param.split(",", -1);
				Element element = list.addElement("TaskParam");
				element.addAttribute("name", part(parts, 0));
				element.addAttribute("value", part(parts, 1));
				element.addAttribute("display", part(parts, 2));
				element.addAttribute("realValue", part(parts, 3));
			}
		}
		return task.asXML();
	}

	private static String part(String[] parts, int index) {
		return index < parts.length ? parts[index] : "";
	}

	/**
	 * 任务配置中的任务id、任务名称、版本、是否外置引擎（依次）。
	 */
	public static String[] getDeeInfo(String xml) throws BusinessException {
		Element task = getDeeTask(xml);
		return new String[] {task.attributeValue("id"), task.attributeValue("name"), task.attributeValue("version"),
				task.attributeValue("isOutTask")};
	}

	/**
	 * 任务配置中的参数。
	 */
	@SuppressWarnings("unchecked")
	public static List<InfoPath_DeeParam> getDeeParam(String xml) throws BusinessException {
		List<InfoPath_DeeParam> params = new ArrayList<InfoPath_DeeParam>();
		Element list = getDeeTask(xml).element("TaskParamList");
		if (list != null) {
			for (Element element : (List<Element>) list.elements("TaskParam")) {
				InfoPath_DeeParam param = new InfoPath_DeeParam();
				param.setName(element.attributeValue("name"));
				param.setValue(element.attributeValue("value"));
				param.setDisplay(element.attributeValue("display"));
				param.setRealValue(StringUtils.defaultString(element.attributeValue("realValue")));
				params.add(param);
			}
		}
		return params;
	}

	private static Element getDeeTask(String xml) throws BusinessException {
		if (StringUtils.isBlank(xml)) {
			throw new BusinessException("dee.task.content.empty");
		}
		Element task = parse("<root>" + xml + "</root>").element("DeeTask");
		if (task == null) {
			throw new BusinessException("dee.task.content.error", xml);
		}
		return task;
	}

	private static Element parse(String xml) throws BusinessException {
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return reader.read(new StringReader(xml)).getRootElement();
		} catch (Exception e) {
			throw new BusinessException(e, "dee.task.content.error", e.getMessage());
		}
	}

	/**
	 * 表单数据的XML：主表各字段，其后各子表的行。
	 */
	public static String createXMLStr(com.rentedex.ctp.form.bean.FormBean formBean, com.rentedex.ctp.form.bean.FormDataMasterBean masterData) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (com.rentedex.ctp.form.bean.FormFieldBean field : formBean.getFields()) {
			fields.put(field.getName(), field.getDisplay());
		}
		Map<String, List<Map<String, Object>>> subRows = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (com.rentedex.ctp.form.bean.FormTableBean table : formBean.getSubTableBean()) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (com.rentedex.ctp.form.bean.FormDataSubBean row : masterData.getSubData(table.getTableName())) {
				rows.add(row(row.getId(), row.getFieldValues()));
			}
			subRows.put(table.getTableName(), rows);
		}
		return formXML(formBean.getId(), formBean.getFormName(), masterData.getId(), fields, masterData.getFieldValues(), subRows);
	}

	/**
	 * CAP4表单数据的XML：主表各字段，其后各子表的行。
	 */
	public static String createCap4XMLStr(com.rentedex.cap4.form.bean.FormBean formBean, com.rentedex.cap4.form.bean.FormDataMasterBean masterData) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (com.rentedex.cap4.form.bean.FormFieldBean field : formBean.getFields()) {
			fields.put(field.getName(), field.getDisplay());
		}
		Map<String, List<Map<String, Object>>> subRows = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (com.rentedex.cap4.form.bean.FormTableBean table : formBean.getSubTableBean()) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (com.rentedex.cap4.form.bean.FormDataSubBean row : masterData.getSubData(table.getTableName())) {
				rows.add(row(row.getId(), row.getFieldValues()));
			}
			subRows.put(table.getTableName(), rows);
		}
		return formXML(formBean.getId(), formBean.getFormName(), masterData.getId(), fields, masterData.getFieldValues(), subRows);
	}

	private static Map<String, Object> row(Long id, Map<String, Object> values) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(values);
		row.put("id", id);
		return row;
	}

	private static String formXML(Long formId, String formName, Long masterId, Map<String, String> fields, Map<String, Object> values,
			Map<String, List<Map<String, Object>>> subRows) {
		Element form = DocumentHelper.createElement("FormData");
		form.addAttribute("formId", String.valueOf(formId));
		form.addAttribute("formName", StringUtils.defaultString(formName));
		form.addAttribute("masterId", String.valueOf(masterId));
		for (Map.Entry<String, String> field : fields.entrySet()) {
			Object value = values.get(field.getKey());
			form.addElement(field.getKey()).addAttribute("display", field.getValue()).setText(value == null ? "" : value.toString());
		}
		for (Map.Entry<String, List<Map<String, Object>>> table : subRows.entrySet()) {
			Element tableElement = form.addElement(table.getKey());
			for (Map<String, Object> row : table.getValue()) {
				Element rowElement = tableElement.addElement("row").addAttribute("id", String.valueOf(row.get("id")));
				for (Map.Entry<String, Object> value : row.entrySet()) {
					if (!"id".equals(value.getKey())) {
						rowElement.addElement(value.getKey()).setText(value.getValue() == null ? "" : value.getValue().toString());
					}
				}
			}
		}
		return form.asXML();
	}

	/**
	 * 任务参数的值：绑定表单字段（realValue 为字段名）的取该字段的值，其余取配置的值。
	 */
	public static void processDeeParamsValue(List<InfoPath_DeeParam> taskParamList, Parameters parameters,
			com.rentedex.ctp.form.bean.FormBean formBean, com.rentedex.ctp.form.bean.FormDataMasterBean cacheMasterData) {
		for (InfoPath_DeeParam param : taskParamList) {
			parameters.add(param.getName(), paramValue(param, cacheMasterData == null ? null : cacheMasterData.getFieldValues()));
		}
	}

	/**
	 * CAP4表单的任务参数的值，同 processDeeParamsValue。
	 */
	public static void processCap4DeeParamsValue(List<InfoPath_DeeParam> taskParamList, Parameters parameters,
			com.rentedex.cap4.form.bean.FormBean formBean, com.rentedex.cap4.form.bean.FormDataMasterBean cacheMasterData) {
		for (InfoPath_DeeParam param : taskParamList) {
			parameters.add(param.getName(), paramValue(param, cacheMasterData == null ? null : cacheMasterData.getFieldValues()));
		}
	}

	private static Object paramValue(InfoPath_DeeParam param, Map<String, Object> values) {
		String realValue = param.getRealValue();
		if (realValue != null && realValue.contains("field")) {
			return values == null ? null : values.get(realValue);
		}
		return param.getValue();
	}

	/**
	 * 处理任务结果中的 formwriter：没有正在处理的表单时不回写。
	 */
	public static void handFormWriter(Document doc) throws BusinessException {
		handFormWriter(doc, null);
	}

	/**
	 * 处理任务结果中的 formwriter：其第一行各列回写到工作流事件中正在处理的表单数据（formDataBean）。
	 */
	public static void handFormWriter(Document doc, WorkflowEventData data) throws BusinessException {
		Document.Element writer = doc == null ? null : doc.getRootElement().getChild(FORM_WRITER);
		if (writer == null || writer.getChild("row") == null) {
			return;
		}
		Object formData = data == null || data.getBusinessData() == null ? null : data.getBusinessData().get("formDataBean");
		if (formData == null) {
			log.info("任务结果有formwriter，但没有正在处理的表单，不回写");
			return;
		}
		for (Document.Element column : writer.getChild("row").getChildren()) {
			if (formData instanceof com.rentedex.cap4.form.bean.FormDataMasterBean) {
				((com.rentedex.cap4.form.bean.FormDataMasterBean) formData).addFieldValue(column.getName(), column.getValue());
			} else {
				((com.rentedex.ctp.form.bean.FormDataMasterBean) formData).addFieldValue(column.getName(), column.getValue());
			}
		}
	}

	/**
	 * 日志中操作的说明：操作为国际化键时取其文字。
	 */
	public static String getActionDesc(String action) {
		return action == null ? "" : ResourceUtil.getString(action);
	}

	/**
	 * 任务：内置引擎从引擎的任务表（dee_flow）取，外置引擎从DEE服务取。
	 */
	@SuppressWarnings("unchecked")
	public static FlowBean getDeeFlow(long flowId, DeeEnginType type) throws BusinessException {
		List<Map<String, Object>> rows = DeeEnginType.DEE_ENGIN_IN == type
				? query("select FLOW_ID, FLOW_TYPE_ID, DIS_NAME, FLOW_META, EXT6 from dee_flow where FLOW_ID = ?", flowId)
				: (List<Map<String, Object>>) remote("flow/get", flowId);
		if (rows.isEmpty()) {
			return null;
		}
		Map<String, Object> row = rows.get(0);
		FlowBean flow = new FlowBean();
		flow.setFLOW_ID(string(row.get("FLOW_ID")));
		flow.setFLOW_TYPE_ID(string(row.get("FLOW_TYPE_ID")));
		flow.setDIS_NAME(string(row.get("DIS_NAME")));
		flow.setFLOW_META(string(row.get("FLOW_META")));
		flow.setEXT6(string(row.get("EXT6")));
		return flow;
	}

	/**
	 * 任务的上下文参数：内置引擎从引擎的参数表（dee_flow_parameter）取，外置引擎从DEE服务取。
	 */
	@SuppressWarnings("unchecked")
	public static List<ParameterBean> getDeeParamers(long flowId, DeeEnginType type) throws BusinessException {
		List<Map<String, Object>> rows = DeeEnginType.DEE_ENGIN_IN == type
				? query("select PARA_NAME, DIS_NAME from dee_flow_parameter where FLOW_ID = ?", flowId)
				: (List<Map<String, Object>>) remote("flow/parameters", flowId);
		List<ParameterBean> parameters = new ArrayList<ParameterBean>();
		for (Map<String, Object> row : rows) {
			ParameterBean parameter = new ParameterBean();
			parameter.setPARA_NAME(string(row.get("PARA_NAME")));
			parameter.setDIS_NAME(string(row.get("DIS_NAME")));
			parameters.add(parameter);
		}
		return parameters;
	}

	private static String string(Object value) {
		return value == null ? null : value.toString();
	}

	private static List<Map<String, Object>> query(String sql, long flowId) throws BusinessException {
		JDBCAgent jdbc = new JDBCAgent(true);
		try {
			jdbc.execute(sql, Collections.singletonList(String.valueOf(flowId)));
			ResultSet rs = jdbc.getQueryResult();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (Exception e) {
			throw new BusinessException(e, "dee.cap4.flow.get");
		} finally {
			jdbc.close();
		}
	}

	private static Object remote(String funPath, long flowId) throws BusinessException {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("flowId", String.valueOf(flowId));
		try {
			Map<?, ?> result = JSONUtil.parseJSONString(DeeRestClient.getInstance().post(funPath, body, "application/json"), Map.class);
			return result.get("data") == null ? new ArrayList<Object>() : result.get("data");
		} catch (RuntimeException e) {
			throw new BusinessException(e, "dee.cap4.flow.get");
		}
	}

	/**
	 * 任务元数据（{@code <meta><app name=""><table name="" ismaster="true"><field name="" display="" fieldtype=""
	 * fieldlength=""/></table></app></meta>}）中的第一个结果集，没有时为null。
	 */
	@SuppressWarnings("unchecked")
	public static InfoPath_DeeResultApp getResultAppDefaultOne(String metaData) throws BusinessException {
		Element app = parse(metaData).element("app");
		if (app == null) {
			return null;
		}
		InfoPath_DeeResultApp result = new InfoPath_DeeResultApp();
		result.setName(app.attributeValue("name"));
		for (Element table : (List<Element>) app.elements("table")) {
			for (Element element : (List<Element>) table.elements("field")) {
				InfoPath_DeeField field = new InfoPath_DeeField();
				field.setName(element.attributeValue("name"));
				field.setDisplay(element.attributeValue("display"));
				field.setFieldtype(element.attributeValue("fieldtype"));
				field.setFieldlength(element.attributeValue("fieldlength"));
				field.setTableName(table.attributeValue("name"));
				field.setIsmaster(table.attributeValue("ismaster"));
				result.getFields().add(field);
			}
		}
		return result;
	}

	/**
	 * 结果集的字段，没有结果集时为空。
	 */
	public static List<InfoPath_DeeField> getDeeMetaFields(InfoPath_DeeResultApp app) {
		return app == null ? new ArrayList<InfoPath_DeeField>() : app.getFields();
	}
}
