/*
 * Turns one record from a remote form service, given as a map of field values, into a FormExport
 * for a local form definition. It also turns that service's image or attachment references into
 * stored Attachment objects. FormExport sorts the field mappings into main-table and sub-table
 * groups and sends each mapping through addMasterValues, addM2SValues or addSubValues. Those read
 * the source value with getValue and getCode and convert it with valueTrans. A failed conversion
 * of one field is added as text to the caller's StringBuffer rather than thrown, while a sub-table
 * row with no row id stops the whole export. The attachment path fetches base64 content per file
 * id, decodes it, writes it to the dated partition folder through uploadFile and wraps it in an
 * Attachment.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.apps.formtalk.vo.export.FormExport;
import com.rentedex.apps.formtalk.vo.export.RecordExport;
import com.rentedex.apps.formtalk.vo.export.SubordinateFormExport;
import com.rentedex.apps.formtalk.vo.export.ValueExport;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.biz.exception.BizException;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holder of static helpers only; the logger is its single field, so calls share no state apart
 * from the Spring beans looked up through AppContext.
 */
public final class ExportFormUtil4V5V1 {
	private static final Log LOG = LogFactory.getLog(ExportFormUtil4V5V1.class);

	/**
	 * Expects one "name|id" string as produced by getCode for image or attachment values, and
	 * returns null, never throwing for bad shapes, whenever the string is empty, has no pipe, has
	 * an empty id, the remote reply is not a success or the file cannot be written.
	 */
	private static Attachment createAttachment(Long summaryId, Long attachId, String base64) throws Exception {
		if (StringUtils.isNotEmpty(base64)) {
			// The split is at the first pipe, so for "photo.jpg|123" the file name is "photo.jpg"
			// and the remote id is "123".
			int pos = base64.indexOf("|");
			if (pos > -1) {
				String fileName = base64.substring(0, pos);
				String id = base64.substring(pos + 1);
				if (StringUtils.isNotEmpty(id)) {
					String contentJson = FormtalkIntegrateUrlUtil.getImageBase64(id);
					Map map = (Map) JSONUtil.parseJSONString(contentJson, Map.class);
					// The reply must carry errcode "0" and a msg that is itself a JSON string
					// holding a "base64" key; any other reply gives no attachment.
					if (map.containsKey("errcode")) {
						String errcode = map.get("errcode").toString();
						if ("0".equals(errcode) && map.containsKey("msg")) {
							Map msgMap = (Map) JSONUtil.parseJSONString(map.get("msg").toString(), Map.class);
							if (msgMap.containsKey("base64")) {
								String content = msgMap.get("base64").toString();
								byte[] bytes = Base64.decodeBase64(content);
								long fileUrl = uploadFile(bytes);
								// uploadFile returns -1 when the bytes could not be written, and
								// no attachment is built for a file that is not on disk.
								if (fileUrl == -1L) {
									return null;
								}
								return createAttachment(summaryId.longValue(), attachId.longValue(), fileUrl, fileName,
										bytes.length);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns an empty list rather than null when the field is missing, the JSON is empty or the
	 * field's input type is neither "image" nor "attachment". ImagesJson must parse to a list of
	 * "name|id" strings.
	 */
	public static List<Attachment> createAttachment(long summaryId, FormFieldBean fieldbean, String ImagesJson)
			throws Exception {
		List<Attachment> attList = new ArrayList();
		if (fieldbean == null || !StringUtils.isNotEmpty(ImagesJson)) {
			return attList;
		}
		if (!"image".equals(fieldbean.getInputType()) && !"attachment".equals(fieldbean.getInputType())) {
			return attList;
		}
		// One id is drawn per call and set as the sub-reference of every attachment built here, so
		// all files of one field value share it.
		Long attachId = UUIDLong.longUUID();
		List<String> imageList = (List) JSONUtil.parseJSONString(ImagesJson, List.class);
		// Entries that fail to download or store are skipped, so the list can be shorter than the
		// JSON array.
		for (String image : imageList) {
			Attachment a = createAttachment(Long.valueOf(summaryId), attachId, image);
			if (a != null) {
				attList.add(a);
			}
		}
		return attList;
	}

	/**
	 * Builds the Attachment record for a file already written by uploadFile; fileUrl is the
	 * numeric file id that uploadFile returned, and size is the decoded byte count.
	 */
	private static Attachment createAttachment(long summaryId, long subrefId, long fileUrl, String filename, long size) {
		String suffixName = "";
		// The suffix starts after the last dot, so "report.v2.pdf" gives "pdf". A name ending in a
		// dot, such as "a.", gets no suffix.
		if ((filename.lastIndexOf(".") > -1) && (filename.lastIndexOf(".") < filename.length() - 1)) {
			suffixName = filename.substring(filename.lastIndexOf(".") + 1);
		}
		Attachment att = new Attachment();
		att.setReference(summaryId);
		att.setSubReference(subrefId);
		att.setFileUrl(fileUrl);
		att.setCategory(2);
		att.setType(0);
		att.setFilename(filename);
		// getMimeType falls back to a generic binary type when there is no suffix or the suffix is
		// not in its table.
		att.setMimeType(getMimeType(suffixName));
		att.setCreatedate(DateUtil.currentDate());
		att.setSize(size);
		att.setIdIfNew();
		return att;
	}

	/**
	 * Builds the export in two passes: first it groups masterTableMap entries by table, then it
	 * converts each group. Keys of masterTableMap are local field names, with "tableLabel.field"
	 * for sub-table fields. Values are remote field names, with "remoteTable.field" for remote
	 * sub-table fields. Single-field errors are appended to retErrMsg; BizException escapes only
	 * for a missing row id.
	 */
	public static FormExport FormExport(boolean isNew, V3xOrgMember member, FormBean formBean,
			Map<String, String> masterTableMap, Map<String, Object> valuesMap, StringBuffer retErrMsg)
			throws BizException {
		FormExport export = new FormExport();
		List<ValueExport> values = new ArrayList();
		export.setValues(values);
		List<SubordinateFormExport> subordinateForms = new ArrayList();
		export.setSubordinateForms(subordinateForms);
		Map<String, List<Map.Entry<String, String>>> tableMap = new HashMap();

		// 按照主从表区分出一表单的所有字段
		for (Map.Entry<String, String> entry : masterTableMap.entrySet()) {
			// Mappings with an empty local or remote name are dropped before grouping.
			if ((!StringUtils.isEmpty(entry.getKey())) && (!StringUtils.isEmpty(entry.getValue()))) {
				if (entry.getKey().indexOf(".") < 0) {
					if (!tableMap.containsKey("head")) {
						List<Map.Entry<String, String>> list = new ArrayList();
						tableMap.put("head", list);
					}
					List<Map.Entry<String, String>> list = tableMap.get("head");
					list.add(entry);
				} else if (!isNew) {
					String subTableName = entry.getKey().substring(0, entry.getKey().indexOf("."));
					if (!tableMap.containsKey(subTableName)) {
						List<Map.Entry<String, String>> list = new ArrayList();
						tableMap.put(subTableName, list);
					}
					List<Map.Entry<String, String>> subTableEntries = tableMap.get(subTableName);
					subTableEntries.add(entry);
				}
			}
		}
		// tableMap is a HashMap, so the order of main-table and sub-table groups in the output is
		// not fixed. Each group's entries keep the iteration order of masterTableMap.
		for (String key : tableMap.keySet()) {
			if ("head".equals(key)) {
				List<Map.Entry<String, String>> entryList = tableMap.get(key);
				for (Map.Entry<String, String> entry : entryList) {
					String errMsg = addMasterValues(isNew, member, formBean, values, entry, valuesMap);
					retErrMsg.append(errMsg);
				}
			} else {
				// 根据子表名中的序号查找对应的子表定义
				String label = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label",
						new Object[0]);
				// The group key is the localized label followed by the table index, so the text
				// after the label's length is compared with each sub-table's index; a key of the
				// label plus "2" picks the sub-table whose index is 2. A group with no matching
				// sub-table is skipped without any message.
				List<FormTableBean> listFormBean = formBean.getSubTableBean();
				FormTableBean currFormTableBean = null;
				for (FormTableBean b : listFormBean) {
					if (String.valueOf(b.getTableIndex())
							.equals(key.substring(label.length()))) {
						currFormTableBean = b;
						break;
					}
				}
				if (currFormTableBean != null) {
					List<Map.Entry<String, String>> entryListTmp = tableMap.get(key);
					// 取第一个带表名前缀的映射作为formtalk端的子表名
					String formtalkTableName = "";
					// The remote table name is taken from the first mapping whose remote name has
					// a prefix. If no mapping has one, the name stays empty.
					for (Map.Entry<String, String> entry : entryListTmp) {
						if (entry.getValue().indexOf(".") > -1) {
							formtalkTableName = entry.getValue().substring(0, entry.getValue().indexOf("."));
							break;
						}
					}
					// Remote sub-table data is expected as a list of row maps keyed by remote
					// field name, each row also carrying the "明细行ID" key.
					List<Map<String, String>> bodys = (List) valuesMap.get(formtalkTableName);

					// formtalk端无该子表数据时，检查映射是否全部为主表字段
					if ((bodys == null) || (bodys.size() == 0)) {
						// With no remote rows, one local row is still built when every mapping in
						// the group points at a remote main-table field. A group that maps any
						// remote sub-table field produces no sub form at all.
						List<Map.Entry<String, String>> entryList = tableMap.get(key);
						boolean allMasterField = true;
						if ((entryList != null) && (entryList.size() != 0)) {
							for (Map.Entry<String, String> entry : entryList) {
								String ftFieldName = entry.getValue();
								if ((!StringUtils.isEmpty(ftFieldName)) && (ftFieldName.indexOf(".") > -1)) {
									allMasterField = false;
									break;
								}
							}
						} else {
							allMasterField = false;
						}

						// 仅对应主表字段时，以主表数据生成一条子表记录
						if (allMasterField) {
							// This single row is filled only from main-table values through
							// addM2SValues.
							SubordinateFormExport sub = new SubordinateFormExport();
							subordinateForms.add(sub);
							List<RecordExport> subRecords = new ArrayList();
							sub.setValues(subRecords);
							RecordExport subRecord = new RecordExport();
							subRecords.add(subRecord);
							List<ValueExport> subValues = new ArrayList();
							subRecord.setRecord(subValues);
							for (Map.Entry<String, String> entry : entryList) {
								if (!StringUtils.isEmpty(entry.getValue())) {
									String errMsg = addM2SValues(isNew, member, currFormTableBean, subValues, entry,
											valuesMap);
									retErrMsg.append(errMsg);
								}
							}
						}

					} else {
						List<Map.Entry<String, String>> entryList = tableMap.get(key);
						SubordinateFormExport sub = new SubordinateFormExport();
						subordinateForms.add(sub);
						List<RecordExport> subRecords = new ArrayList();
						sub.setValues(subRecords);
						// 每条明细行通过明细行ID区分
						List<Map<String, String>> records = new ArrayList();
						// When no remote table name was found, a single placeholder row with id
						// "-1" stands in for the remote rows.
						if (StringUtils.isEmpty(formtalkTableName)) {
							if (!isNew) {
								Map<String, String> record = new HashMap();
								record.put("明细行ID", "-1");
								records.add(record);
							}
						} else {
							records = bodys;
						}
						// Each row must carry a row id; String.valueOf turns a missing key into
						// "null", which is rejected here together with an empty id.
						for (Map<String, String> recordData : records) {
							String recordId = String.valueOf(recordData.get("明细行ID"));
							if (StringUtils.isEmpty(recordId) || "null".equals(recordId)) {
								throw new BizException("子表<明细行ID>字段数据为空");
							}
							RecordExport subRecord = new RecordExport();
							subRecords.add(subRecord);
							List<ValueExport> subValues = new ArrayList();
							subRecord.setRecord(subValues);
							// The row id goes first in the row's values, as an export entry whose
							// display value is "fromtalkRecordId" and whose display name is the
							// remote table name.
							if (!isNew) {
								ValueExport recordIdExport = new ValueExport();
								recordIdExport.setDisplayName(formtalkTableName);
								recordIdExport.setDisplayValue("fromtalkRecordId");
								recordIdExport.setValue(recordId);
								subValues.add(recordIdExport);
							}
							// Every mapping of the group is applied to every row, so a group of 3
							// mappings over 2 remote rows yields 2 records of 3 values each, plus
							// the row id entry.
							for (Map.Entry<String, String> entry : entryList) {
								String errMsg = addSubValues(isNew, member, currFormTableBean, subValues, entry,
										valuesMap, recordData);
								retErrMsg.append(errMsg);
							}
						}
					}
				}
			}
		}
		return export;
	}

	/*
	 * 将主表字段数据写入子表
	 */
	private static String addM2SValues(boolean isNew, V3xOrgMember member, FormTableBean formBean,
			List<ValueExport> values, Map.Entry<String, String> entry, Map<String, Object> valuesMap)
			throws BizException {
		// The local field name is the part after the table label, and the value is read from the
		// main-table data even though it lands in a sub-table row.
		String formDisplayName = entry.getKey().substring(entry.getKey().indexOf(".") + 1);
		String valueKey = entry.getValue();
		String value = getValue(valuesMap.get(valueKey));
		List<String> numberValue = getCode(valuesMap.get(valueKey));
		FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(formDisplayName);
		String errMsg = "";
		try {
			// valueTrans runs before the export entry is created, so on a conversion error nothing
			// is added to the row and only the message is returned.
			String realValue = valueTrans(isNew, member, formFieldBean, value, numberValue);
			ValueExport valueExport = new ValueExport();
			valueExport.setDisplayName(formDisplayName);
			valueExport.setValue(realValue != null ? realValue : "");
			valueExport.setDisplayValue(formFieldBean.getInputType());
			values.add(valueExport);
		} catch (BizException e) {
			errMsg = e.getMessage();
		}
		return errMsg;
	}

	/*
	 * 添加子表数据
	 */
	private static String addSubValues(boolean isNew, V3xOrgMember member, FormTableBean formBean,
			List<ValueExport> values, Map.Entry<String, String> entry, Map<String, Object> masterMap,
			Map<String, String> valuesMap) throws BizException {
		// The row map holds the current remote sub-table row, and masterMap the whole remote
		// record.
		String formDisplayName = entry.getKey();
		String valueKey = entry.getValue();
		String v5Key = formDisplayName.substring(formDisplayName.indexOf(".") + 1);
		String formtalkValue = "";
		List<String> numberValue = new ArrayList();
		// A remote name with a prefix reads the part after the dot from the current row. A plain
		// remote name reads from the main-table data, so sub-table rows can repeat main-table
		// values.
		if (valueKey.indexOf(".") > 0) {
			String fromtalkKey = valueKey.substring(valueKey.indexOf(".") + 1);
			formtalkValue = getValue(valuesMap.get(fromtalkKey));
			numberValue = getCode(valuesMap.get(fromtalkKey));
		} else {
			formtalkValue = getValue(masterMap.get(valueKey));
			numberValue = getCode(masterMap.get(valueKey));
		}
		FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(v5Key);
		String errMsg = "";
		String realValue = null;
		try {
			realValue = valueTrans(isNew, member, formFieldBean, formtalkValue, numberValue);
		} catch (BizException e) {
			errMsg = e.getMessage();
		}
		// Unlike the main-table path, an entry is added even when conversion fails, with an empty
		// value, and with a null display value when no local field matched the name.
		ValueExport valueExport = new ValueExport();
		valueExport.setDisplayName(v5Key);
		valueExport.setValue(realValue != null ? realValue : "");
		valueExport.setDisplayValue(formFieldBean == null ? null : formFieldBean.getInputType());
		values.add(valueExport);
		return errMsg;
	}

	/*
	 * 添加主表数据
	 */
	private static String addMasterValues(boolean isNew, V3xOrgMember member, FormBean formBean,
			List<ValueExport> values, Map.Entry<String, String> entry, Map<String, Object> valuesMap)
			throws BizException {
		// Same flow as addM2SValues, but the local field is looked up on the whole form and the
		// key is used as is.
		String formDisplayName = entry.getKey();
		String valueKey = entry.getValue();
		String value = getValue(valuesMap.get(valueKey));
		List<String> numberValue = getCode(valuesMap.get(valueKey));
		FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(formDisplayName);
		String errMsg = "";
		// A missing local field also ends here: valueTrans wraps the null access in a
		// BizException, so it surfaces as a message rather than an exception.
		try {
			String realValue = valueTrans(isNew, member, formBean.getFieldBeanByDisplay(formDisplayName), value,
					numberValue);
			ValueExport valueExport = new ValueExport();
			valueExport.setDisplayName(formDisplayName);
			valueExport.setValue(realValue != null ? realValue : "");
			valueExport.setDisplayValue(formFieldBean.getInputType());
			values.add(valueExport);
		} catch (BizException e) {
			errMsg = e.getMessage();
		}
		return errMsg;
	}

	/*
	 * 支持同步的字段类型
	 */

	private static Map<String, String> getSupportedfields() {
		// Keys are the input-type keys that valueTrans accepts; the map is rebuilt on every call.
		Map<String, String> list = new HashMap();
		list.put(FormFieldComBean.FormFieldComEnum.TEXT.getKey(), FormFieldComBean.FormFieldComEnum.TEXT.getText()); // 单行文本
		list.put(FormFieldComBean.FormFieldComEnum.TEXTAREA.getKey(),
				FormFieldComBean.FormFieldComEnum.TEXTAREA.getText()); // 多行文本
		list.put(FormFieldComBean.FormFieldComEnum.SELECT.getKey(), FormFieldComBean.FormFieldComEnum.SELECT.getText()); // 下拉列表
		list.put(FormFieldComBean.FormFieldComEnum.RADIO.getKey(), FormFieldComBean.FormFieldComEnum.RADIO.getText()); // 单选按钮
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_DATE.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_DATE.getText()); // 日期
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_DATETIME.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_DATETIME.getText()); // 日期时间
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_IMAGE.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_IMAGE.getText()); // 图片
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_ATTACHMENT.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_ATTACHMENT.getText()); // 附件
		list.put(FormFieldComBean.FormFieldComEnum.RELATION.getKey(),
				FormFieldComBean.FormFieldComEnum.RELATION.getText()); // 关联表单
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_MEMBER.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_MEMBER.getText()); // 单人员
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_DEPARTMENT.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_DEPARTMENT.getText()); // 单部门
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getText()); // 部门多选
		list.put(FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey(),
				FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_MEMBER.getText()); // 人员多选
		list.put(FormFieldComBean.FormFieldComEnum.CHECKBOX.getKey(),
				FormFieldComBean.FormFieldComEnum.CHECKBOX.getText()); // 勾选框
		return list;
	}

	/**
	 * Works out the type name valueTrans branches on. Externally written fields use their database
	 * type or format type. Relation fields use the second "_"-separated part of the full input
	 * type, so "relation_radio" gives "radio" and a value with no "_" stays "text". Other fields
	 * use their input type.
	 */
	private static String getInputType(FormFieldBean ffb) {
		String type = "text";
		if (FormFieldComBean.FormFieldComEnum.OUTWRITE.getKey().equals(ffb.getInputType())) {
			// A DATETIME column maps to "datetime" and a TIMESTAMP column to "date".
			if ("DATETIME".equals(ffb.getFieldType())) {
				type = "datetime";
			} else if ("TIMESTAMP".equals(ffb.getFieldType())) {
				type = "date";
			} else {
				type = StringUtils.isNotEmpty(ffb.getFormatType()) ? ffb.getFormatType() : "text";
			}
		} else if (ffb.getInputType().startsWith("relation")) {
			String[] inputType = ffb.getFullInputType().split("_");
			if (inputType.length > 1) {
				type = inputType[1];
			}
		} else {
			type = ffb.getInputType();
		}
		return type;
	}

	/**
	 * Converts one remote value to the string a local field stores. value is the display text from
	 * getValue, and numberValue holds the codes from getCode. Any failure, including a null field
	 * bean, is rethrown as a BizException of the form "<field>shortValue(cause);". shortValue is
	 * the value cut by Strings.getLimitLengthString at 10 with "...".
	 */
	private static String valueTrans(boolean isNew, V3xOrgMember member, FormFieldBean ffb, String value,
			List<String> numberValue) throws BizException {
		String realValue = "";

		try {
			String fieldRealInputType = getInputType(ffb);

			// A type missing from the supported map is rejected. So is a relation field without an
			// enum id, since it has nothing to match values against.
			if ((!getSupportedfields().containsKey(fieldRealInputType)) || ((fieldRealInputType.equals("relation"))
					&& (ffb.getEnumId() == 0L))) {
				throw new BizException(
						ffb.getDisplay() + ResourceUtil.getString("formtalk.exception.notSupportedfields"));
			}
			// A check box is set to "1" only when the field's own display name appears in the
			// comma-separated remote value. For value "A,B", a field named "B" gets "1" and one
			// named "C" gets "0".
			if (fieldRealInputType.equals("checkbox")) {
				realValue = "0";
				if (StringUtils.isNotEmpty(value)) {
					List<String> checkList = Arrays.asList(value.split(","));
					if (checkList.contains(ffb.getDisplay())) {
						realValue = "1";
					}
				}
			} else if ((fieldRealInputType.equals("select")) || (fieldRealInputType.equals("radio"))
					|| (fieldRealInputType.equals("relation"))) {
				// An empty choice stores "-1". Otherwise the remote text must match an item of the
				// field's enum, and the item id is stored.
				if (StringUtils.isEmpty(value)) {
					realValue = "-1";
				} else {
					EnumManager enumX = (EnumManager) AppContext.getBean("enumManagerNew");
					// Externally written fields keep their enum under the format enum id, and
					// other fields under the enum id.
					long ComEnum = FormFieldComBean.FormFieldComEnum.OUTWRITE.getKey().equals(ffb.getInputType()) ? ffb.getFormatEnumId()
							: ffb.getEnumId();
					CtpEnumItem item = enumX.getItemByEnumId(ComEnum, value);
					if (item == null) {
						throw new BizException(ffb.getDisplay()
								+ ResourceUtil.getString("formtalk.exception.Enumerationcannotmatch"));
					}
					realValue = item.getId().toString();
				}
			} else if (fieldRealInputType.equals("image")) {
				// For new records images and attachments stay empty. Otherwise an image keeps only
				// the first "name|id" code, and an attachment keeps every code, each written as a
				// JSON list.
				if ((!isNew) && (numberValue != null) && (numberValue.size() > 0)) {
					List<String> l = new ArrayList();
					l.add(numberValue.get(0));
					realValue = JSONUtil.toJSONString(l);
				}
			} else if (fieldRealInputType.equals("attachment")) {
				if ((!isNew) && (numberValue != null) && (numberValue.size() > 0)) {
					realValue = JSONUtil.toJSONString(numberValue);
				}
			} else if (fieldRealInputType.equals("datetime")) {
				if (!StringUtils.isEmpty(value)) {
					Date dateValue = null;
					// Datetime tries a full timestamp pattern first and then a date-only one. The
					// result is written without seconds, so a parsed value with 30 seconds loses
					// them.
					try {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
					} catch (Exception e) {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd");
					}
					if (dateValue == null) {
						throw new BizException(
								ffb.getDisplay() + ResourceUtil.getString("formtalk.exception.Incorrectdateformat"));
					}
					String dateStr = DateUtil.getDate(dateValue, "yyyy-MM-dd HH:mm");

					realValue = dateStr;
				}
			} else if (fieldRealInputType.equals("date")) {
				if (!StringUtils.isEmpty(value)) {
					Date dateValue = null;
					// Date fields try the date-only pattern first. Either way the output is a bare
					// date, and a null parse result is reported as a wrong format.
					try {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd");
					} catch (Exception e) {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
					}
					if (dateValue == null) {
						throw new BizException(
								ffb.getDisplay() + ResourceUtil.getString("formtalk.exception.Incorrectdateformat"));
					}
					String dateStr = DateUtil.getDate(dateValue, "yyyy-MM-dd");

					realValue = dateStr;
				}
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
				// Members and departments are matched by code within the calling member's
				// organization account. A code that matches none, or more than one, leaves the
				// value empty without an error.
				if ((numberValue != null) && (numberValue.size() > 0)) {
					List<OrgMember> list = FormDBUtil4V5.findMemberByCode(member.getOrgAccountId().toString(),
							numberValue.get(0));
					if ((list != null) && (list.size() == 1)) {
						realValue = list.get(0).getId().toString();
					}
				}
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_DEPARTMENT.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				if ((numberValue != null) && (numberValue.size() > 0)) {
					List<OrgUnit> list = FormDBUtil4V5.findDepartmentByCode(member.getOrgAccountId().toString(),
							numberValue.get(0));
					if ((list != null) && (list.size() == 1)) {
						realValue = list.get(0).getId().toString();
					}
				}
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				// Unmatched codes are skipped, so codes A, B and C where only A and C match give
				// the two ids joined by one comma, with the trailing comma trimmed.
				String strValue = "";
				if ((numberValue != null) && (!numberValue.isEmpty())) {
					StringBuffer sb = new StringBuffer();
					for (String id : numberValue) {
						List<OrgMember> list = FormDBUtil4V5.findMemberByCode(member.getOrgAccountId().toString(), id);
						if ((list != null) && (list.size() == 1)) {
							sb.append(list.get(0).getId());
							sb.append(",");
						}
					}
					strValue = sb.toString();
					if (strValue.endsWith(",")) {
						strValue = strValue.substring(0, strValue.length() - 1);
					}
				}
				realValue = strValue;
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				String strValue = "";
				if ((numberValue != null) && (!numberValue.isEmpty())) {
					StringBuffer sb = new StringBuffer();
					for (String id : numberValue) {
						List<OrgUnit> list = FormDBUtil4V5.findDepartmentByCode(member.getOrgAccountId().toString(), id);
						if ((list != null) && (list.size() == 1)) {
							sb.append(list.get(0).getId());
							sb.append(",");
						}
					}
					strValue = sb.toString();
					if (strValue.endsWith(",")) {
						strValue = strValue.substring(0, strValue.length() - 1);
					}
				}
				realValue = strValue;
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_POST.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (FormFieldComBean.FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (Enums.FieldType.DECIMAL.getKey().equals(ffb.getFieldType())) {
				// Decimal values are only checked with Double.parseDouble and kept as sent. An
				// empty value fails the check and is reported as not numeric.
				try {
					Double.parseDouble(value);
					realValue = value;
				} catch (NumberFormatException e) {
					throw new BizException(ffb.getDisplay() + "字段值不是数字格式");
				}
			} else if ((Enums.FieldType.VARCHAR.getKey().equals(ffb.getFieldType()))
					|| (Enums.FieldType.LONGTEXT.getKey().equals(ffb.getFieldType()))) {
				realValue = value;
			}
			return realValue;
		} catch (Exception e) {
			throw new BizException(
					"<" + (ffb == null ? "" : ffb.getDisplay()) + ">" + Strings.getLimitLengthString(value, 10, "...") + "("
							+ e.getMessage() + ");");
		}
	}

	/**
	 * Writes the bytes to a file named after a fresh numeric id in today's partition folder, and
	 * returns that id. It returns -1 on any failure after logging it.
	 */
	private static long uploadFile(byte[] is) {
		Long fileId = UUIDLong.longUUID();
		try {
			File destFile = new File(getDestDirectory(DateUtil.currentDate()) + File.separator + String.valueOf(fileId));
			FileOutputStream fos = new FileOutputStream(destFile);
			try {
				fos.write(is);
			} catch (IOException e1) {
				LOG.error(e1);
				return -1L;
			} finally {
				// The stream is closed in finally, so it is released on both the success and the
				// write-failure paths.
				fos.close();
			}
			return fileId;
		} catch (Exception localException) {
			LOG.error(localException);
		}
		return -1L;
	}

	/**
	 * Turns the partition manager's BusinessException into a plain Exception with the same
	 * message, which uploadFile then logs and maps to -1.
	 */
	private static String getDestDirectory(Date createDate) throws Exception {
		String destDirectory = null;
		try {
			destDirectory = getFolder(createDate, true);
		} catch (BusinessException e) {
			throw new Exception(e.getMessage());
		}
		return destDirectory;
	}

	/**
	 * Asks the partition manager bean for the folder of the given date; with createWhenNoExist
	 * true the folder is created if missing.
	 */
	private static String getFolder(Date createDate, boolean createWhenNoExist) throws BusinessException {
		PartitionManager partitionManager = (PartitionManager) AppContext.getBean("partitionManager");
		return partitionManager.getFolder(createDate, createWhenNoExist);
	}

	/**
	 * Suffixes are compared ignoring case, and each newer office suffix maps to the same type as
	 * its older form; any other suffix, or an empty one, gives the generic binary type.
	 */
	private static String getMimeType(String suffixName) {
		if ("doc".equalsIgnoreCase(suffixName)) {
			return "application/msword";
		}
		if ("docx".equalsIgnoreCase(suffixName)) {
			return "application/msword";
		}
		if ("xls".equalsIgnoreCase(suffixName)) {
			return "application/vnd.ms-excel";
		}
		if ("xlsx".equalsIgnoreCase(suffixName)) {
			return "application/vnd.ms-excel";
		}
		if ("ppt".equalsIgnoreCase(suffixName)) {
			return "application/vnd.ms-powerpoint";
		}
		if ("pptx".equalsIgnoreCase(suffixName)) {
			return "application/vnd.ms-powerpoint";
		}
		if ("txt".equalsIgnoreCase(suffixName)) {
			return "text/plain";
		}
		if ("htm".equalsIgnoreCase(suffixName)) {
			return "text/html";
		}
		if ("html".equalsIgnoreCase(suffixName)) {
			return "text/html";
		}
		if ("pdf".equalsIgnoreCase(suffixName)) {
			return "application/pdf";
		}
		if ("wps".equalsIgnoreCase(suffixName)) {
			return "application/kswps";
		}
		if ("et".equalsIgnoreCase(suffixName)) {
			return "application/kset";
		}
		if ("jpeg".equalsIgnoreCase(suffixName)) {
			return "image/jpeg";
		}
		if ("jpg".equalsIgnoreCase(suffixName)) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	/**
	 * Reduces a remote value to display text: a string as is, a map by its "text" entry, and a
	 * list of maps by their "text" entries joined with commas. A null value gives an empty string.
	 */
	private static String getValue(Object fieldValue) {
		if (fieldValue == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if ((fieldValue instanceof String)) {
			sb.append(fieldValue.toString());
		} else if ((fieldValue instanceof List)) {
			List<Object> objectlist = (List) fieldValue;
			// For [{"text":"A"},{"text":"B"}] the loop gives "A,B"; the comma is skipped after the
			// last element.
			for (int i = 0; i < objectlist.size(); i++) {
				Object object = objectlist.get(i);
				if ((object instanceof Map)) {
					Map<String, Object> objectMap = (Map) object;
					String name = objectMap.get("text").toString();
					sb.append(name);
					if (i != objectlist.size() - 1) {
						sb.append(",");
					}
				}
			}
		} else if ((fieldValue instanceof Map)) {
			Map map = (Map) fieldValue;
			if (map.containsKey("text")) {
				Object t = map.get("text");
				if (t != null) {
					sb.append(t.toString());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Pulls codes instead of display text. A string becomes a one-element list, a map gives its
	 * "code" entry, and a list of maps gives one entry per map that has a code or a file id. A
	 * null value gives an empty list, so callers never get null.
	 */
	private static List<String> getCode(Object fieldValue) {
		if (fieldValue == null) {
			return new ArrayList();
		}
		List<String> list = new ArrayList();
		if ((fieldValue instanceof String)) {
			list.add(fieldValue.toString());
		} else if ((fieldValue instanceof List)) {
			List<Object> objectlist = (List) fieldValue;
			for (int i = 0; i < objectlist.size(); i++) {
				Object object = objectlist.get(i);
				if ((object instanceof Map)) {
					Map<String, Object> objectMap = (Map) object;
					// A map with a code wins. A map with both "id" and "size" is treated as a file
					// and becomes "text|id", the form that createAttachment splits apart again.
					if (objectMap.containsKey("code")) {
						list.add(objectMap.get("code").toString());
					} else if ((objectMap.containsKey("id")) && (objectMap.containsKey("size"))) {
						// 图片或附件：文件名|文件ID
						String name = objectMap.get("text").toString();
						list.add(name + "|" + objectMap.get("id").toString());
					}
				}
			}
		} else if ((fieldValue instanceof Map)) {
			Map map = (Map) fieldValue;
			if (map.containsKey("code")) {
				Object t = map.get("code");
				if (t != null) {
					list.add(t.toString());
				}
			}
		}
		return list;
	}
}
