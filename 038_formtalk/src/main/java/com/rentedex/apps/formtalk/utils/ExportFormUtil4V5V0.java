/*
 * Turns a mapping of target form field names to source value keys into a FormExport: master
 * fields, and sub-table records that are built from source sub-table rows or from master values.
 * FormExport groups the mapping by table prefix and, for each group, calls addMasterValues,
 * addM2SValues or addSubValues. Each of these looks up the target FormFieldBean by display name
 * and runs valueTrans to check and convert the raw value, collecting error text instead of
 * throwing. Separately, createAttachment decodes "name|Base64" text, writes the bytes into a dated
 * partition folder through uploadFile and builds an Attachment record. All members are static and
 * share no mutable state.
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
import com.rentedex.ctp.form.bean.FormFieldComBean.FormFieldComEnum;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.biz.exception.BizException;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static helpers only; the class keeps no state apart from the logger.
 */
public final class ExportFormUtil4V5V0 {

	private final static Log LOG = LogFactory
			.getLog(ExportFormUtil4V5V0.class);

	/**
	 * 图片/附件字段处理方法
	 * 
	 * @param summaryId
	 * @param attachId
	 * @param base64 形式：文件名|Base64内容
	 * @return
	 */
	private static Attachment createAttachment(Long summaryId,
			Long attachId, String base64) {
		// Input is "file name|Base64 content", split at the first "|". Returns null when the text
		// is empty, has no "|", has nothing after it, or the file cannot be stored.
		if (StringUtils.isNotEmpty(base64)) {
			int pos = base64.indexOf("|");
			if (pos > -1) {
				String fileName = base64.substring(0, pos);
				String content = base64.substring(pos + 1);
				if (StringUtils.isNotEmpty(content)) {
					// The decoded byte count, not the Base64 text length, becomes the attachment
					// size; for example "aGk=" (4 chars) decodes to 2 bytes.
					byte[] bytes = Base64.decodeBase64(content);
					// uploadFile signals failure with -1 rather than throwing, so this check is
					// the only way a write error reaches the caller.
					long fileUrl = uploadFile(bytes);
					if (fileUrl == -1)
						return null;
					return createAttachment(summaryId.longValue(),
							attachId.longValue(), fileUrl, fileName, bytes.length);
				}
			}
		}
		return null;
	}

	/**
	 * 拼装一个附件实例对象
	 * */
	private static Attachment createAttachment(long summaryId, long subRef,
			long fileUrl, String filename, long size) {
		// The suffix is taken only when a dot exists and is not the last character: "report.pdf"
		// gives "pdf", "a.tar.gz" gives "gz", "archive." and "readme" give "", which getMimeType
		// maps to application/octet-stream.
		String suffixName = "";
		if (filename.lastIndexOf(".") > -1
				&& filename.lastIndexOf(".") < filename.length() - 1) {
			suffixName = filename.substring(filename.lastIndexOf(".") + 1);
		}

		Attachment att = new Attachment();
		// Reference ties the attachment to the summary, and subReference stores the id the caller
		// generated for this attachment.
		att.setReference(summaryId);
		att.setSubReference(subRef);// 存放SubRef
		att.setFileUrl(fileUrl);
		att.setCategory(2);
		att.setType(0);// 0文件
		att.setFilename(filename);
		att.setMimeType(getMimeType(suffixName));// 附件MIMEType
		att.setCreatedate(DateUtil.currentDate());
		att.setSize(size);
		att.setIdIfNew();

		return att;
	}

	/*
	 * 仅图片/附件字段创建附件，其他字段返回null
	 */
	public static Attachment createAttachment(long summaryId,
			FormFieldBean fieldbean, String Base64Image) {

		Attachment att = null;

		// Uses the field's raw input type, not getInputType, so only fields declared exactly as
		// "image" or "attachment" yield an attachment; every other field, or a null field, returns
		// null.
		if (fieldbean != null
				&& ("image".equals(fieldbean.getInputType()) || "attachment"
						.equals(fieldbean.getInputType()))) {
			// A fresh id is drawn per call, so two calls with identical content produce two
			// distinct attachments.
			Long attachId = UUIDLong.longUUID();
			att = createAttachment(summaryId, attachId, Base64Image);
		}

		return att;
	}

	/**
	 * 表单导出方法
	 * 
	 * @param member
	 * @param formBean
	 * @param masterTableMap
	 * @param valuesMap
	 * @param retErrMsg
	 * @return
	 * @throws BizException
	 */
	public static FormExport FormExport(V3xOrgMember member, FormBean formBean,
			Map<String, String> masterTableMap, Map<String, Object> valuesMap,
			StringBuffer retErrMsg) throws BizException {

		// The value and subordinate lists are attached before they are filled, so every later add
		// goes straight into the returned export.
		FormExport export = new FormExport();// formId 待定
		List<ValueExport> values = new ArrayList<ValueExport>();
		export.setValues(values);
		List<SubordinateFormExport> subordinateForms = new ArrayList<SubordinateFormExport>();
		export.setSubordinateForms(subordinateForms);

		// 待导入表单域map {表名, [<表名.字段名,表单域ID>]}
		Map<String, List<Map.Entry<String, String>>> tableMap = new HashMap<String, List<Entry<String, String>>>();

		// 1、按表名拆分
		for (Entry<String, String> entry : masterTableMap.entrySet()) {
			// Mappings with an empty target name or an empty source key are skipped without any
			// error message.
			if (StringUtils.isEmpty(entry.getKey())
					|| StringUtils.isEmpty(entry.getValue()))
				continue;

			// Target names without "." are master fields and go to the "head" group; a name such
			// as "T1.amount" goes to the group "T1", so each sub table keeps its own entry list.
			if (entry.getKey().indexOf(".") < 0) {
				if (!tableMap.containsKey("head")) {
					List<Map.Entry<String, String>> list = new ArrayList<Entry<String, String>>();
					tableMap.put("head", list);
				}
				List<Map.Entry<String, String>> list = tableMap.get("head");
				list.add(entry);
			} else {
				String subTableName = entry.getKey().substring(0,
						entry.getKey().indexOf("."));
				if (!tableMap.containsKey(subTableName)) {
					List<Map.Entry<String, String>> list = new ArrayList<Entry<String, String>>();
					tableMap.put(subTableName, list);
				}
				List<Map.Entry<String, String>> list = tableMap
						.get(subTableName);
				list.add(entry);
			}
		}
		// formtalk子表数据
		Map<String, Object> bodys = (Map<String, Object>) valuesMap
				.get("formtalkBodys");
		// 2、添加主表+从表
		for (String key : tableMap.keySet()) {
			// Groups come from a HashMap, so the order in which master values and subordinate
			// forms are added does not follow the mapping order.
			if ("head".equals(key)) {
				List<Map.Entry<String, String>> entryList = tableMap.get(key);
				for (Entry<String, String> entry : entryList) {
					String errMsg = addMasterValues(member, formBean, values,
							entry, valuesMap);
					retErrMsg.append(errMsg);
				}
			} else {
				// 从表处理
				// 情况1、全部都是主表单的域（放到主表里面）
				// 情况2、使用了M2S请求（一对多）
				// 情况3、使用了M2S请求和子表数据，全部或混合主表单域，有子表单形态

				boolean allMasterField = false;

				// 情况1、全部都是主表单的域
				if (bodys == null || bodys.size() == 0) {
					// With no source sub-table rows at all, a sub-table group is exported only if
					// none of its source keys contains "."; otherwise the group is dropped without
					// an error message.
					allMasterField = true;
					List<Map.Entry<String, String>> entryList = tableMap
							.get(key);
					// 判断该表域是否全为主表单数据
					if (entryList != null && entryList.size() != 0) {
						for (Entry<String, String> entry : entryList) {
							String ftFieldName = entry.getValue();
							if (!StringUtils.isEmpty(ftFieldName)) {
								if (ftFieldName.indexOf(".") > -1) { // 存在子表单数据-该假设不成立
									allMasterField = false;
									break;
								}
							}
						}
					} else {
						allMasterField = false;
					}
					if (allMasterField) {
						// The group key is expected to start with the label resolved in the zh-CN
						// locale, followed by the table index; the remainder after the label is
						// compared with each sub table's tableIndex, so label+"2" selects the
						// table with index 2.
						String label = ResourceUtil
								.getStringByParams(FormtalkContants.LOCALE_ZHCN,
										"formoper.dupform.label");
						// 子表形态对象
						List<FormTableBean> listFormBean = formBean
								.getSubTableBean();
						FormTableBean currFormTableBean = null;
						for (FormTableBean b : listFormBean) {
							if (String.valueOf(b.getTableIndex()).equals(
									key.substring(label.length()))) {
								currFormTableBean = b;
								break;
							}
						}
						// If no sub table matches the index, the whole group is silently left out
						// of the export.
						if (currFormTableBean != null) {
							// Exactly one record is built here, filled from master values, since
							// the source has no rows for this table.
							SubordinateFormExport sub = new SubordinateFormExport();
							subordinateForms.add(sub);
							List<RecordExport> subRecords = new ArrayList<RecordExport>();
							sub.setValues(subRecords);
							RecordExport subRecord = new RecordExport();
							subRecords.add(subRecord);
							List<ValueExport> subValues = new ArrayList<ValueExport>();
							subRecord.setRecord(subValues);

							for (Entry<String, String> entry : entryList) {
								if (StringUtils.isEmpty(entry.getValue()))
									continue;
								String errMsg = addM2SValues(member,
										currFormTableBean, subValues, entry,
										valuesMap);// valuesMap
								retErrMsg.append(errMsg);
							}
						}
					}
				} else { // 情况2、使用了M2S请求或请求+子表数据
					if (bodys != null && bodys.size() > 0) {
						// The subordinate form is created before the table lookup but is only
						// added to the export once a matching sub table is found.
						SubordinateFormExport sub = new SubordinateFormExport();// subRefId
																				// 待定
						String label = ResourceUtil
								.getStringByParams(FormtalkContants.LOCALE_ZHCN,
										"formoper.dupform.label");
						List<FormTableBean> listFormBean = formBean
								.getSubTableBean();
						FormTableBean currFormTableBean = null;
						for (FormTableBean b : listFormBean) {
							// 子表形态判断
							if (String.valueOf(b.getTableIndex()).equals(
									key.substring(label.length()))) {
								currFormTableBean = b;
								break;
							}
						}
						if (currFormTableBean != null) {
							List<RecordExport> subRecords = new ArrayList<RecordExport>();
							sub.setValues(subRecords);
							subordinateForms.add(sub);
							// 获取当前子表表名
							List<Map.Entry<String, String>> entryList = tableMap
									.get(key);
							// The source table name is the prefix of the first source key
							// containing "."; for example "detail.amount" gives "detail". If no
							// key has a ".", the name stays empty.
							String formtalkTableName = "";
							// 子表单名从首个含"."的域值获取
							for (Entry<String, String> entry : entryList) {
								if (entry.getValue().indexOf(".") > -1) { // 存在子表数据的情况
									formtalkTableName = entry.getValue()
											.substring(
													0,
													entry.getValue().indexOf(
															"."));
									break;
								}
							}
							// 记录集对象集合
							// 形式：用formtalk子表名的情况有取bodys；否则有数据则创建并取valuesMap
							List<Map<String, Object>> records = null;
							// With no source table name, one synthetic record with recordId "-1"
							// is built from a copy of all master values; every key in this group
							// then lacks ".", so addSubValues reads them from the master map.
							if (StringUtils.isEmpty(formtalkTableName)) {
								records = new ArrayList<Map<String, Object>>();
								Map<String, Object> record = new HashMap<String, Object>();
								records.add(record);
								Map<String, Object> recordData = new HashMap<String, Object>();
								record.put("recordId", "-1");
								record.put("recordData", recordData);
								// 记录数据获取主表数据
								recordData.putAll(valuesMap);
							} else { // 子表数据
								// When the rows for that table are absent, the group is skipped,
								// but the subordinate form added above stays in the export with an
								// empty record list.
								if (bodys.containsKey(formtalkTableName)) {
									List<Map<String, Object>> list = (List<Map<String, Object>>) bodys
											.get(formtalkTableName);
									records = list;
								} else {
									continue;
								}
							}
							// Each source row is a map holding "recordId" and "recordData"; one
							// RecordExport is produced per row, in list order.
							for (Map<String, Object> record : records) {
								String recordId = String.valueOf(record
										.get("recordId"));
								Map<String, String> recordData = (Map<String, String>) record
										.get("recordData");

								// 子表集合对象
								RecordExport subRecord = new RecordExport();
								subRecords.add(subRecord);
								List<ValueExport> subValues = new ArrayList<ValueExport>();
								subRecord.setRecord(subValues);

								// The first value of every record is a marker, not a field:
								// displayName carries the source table name, displayValue the
								// literal "fromtalkRecordId" and value the row id. String.valueOf
								// turns a missing id into the text "null".
								ValueExport recordIdExport = new ValueExport();
								// 为了保存fromtalk子表数据名，存放在displayName
								recordIdExport
										.setDisplayName(formtalkTableName);
								recordIdExport.setDisplayValue("fromtalkRecordId");
								recordIdExport.setValue(recordId);
								subValues.add(recordIdExport);

								// Every mapped field of the group is converted for every row, so a
								// bad field adds one error segment per row.
								for (Entry<String, String> entry : entryList) {
									String errMsg = addSubValues(member,
											currFormTableBean, subValues,
											entry, valuesMap, recordData);
									retErrMsg.append(errMsg);
								}
							}
						}
					}
				}
			}
		}
		return export;
	}

	// M2S请求中处理特殊字段数据
	private static String addM2SValues(V3xOrgMember member,
			FormTableBean formBean, List<ValueExport> values,
			Entry<String, String> entry, Map<String, Object> valuesMap)
			throws BizException {
		// The target display name is the part after the first "."; "T1.amount" gives "amount", and
		// a name without "." is kept whole because indexOf returns -1.
		String formDisplayName = entry.getKey().substring(
				entry.getKey().indexOf(".") + 1);
		String valueKey = entry.getValue();
		String value = valuesMap.get(valueKey) == null ? null : String
				.valueOf(valuesMap.get(valueKey));
		// The companion key with suffix "$number" holds the code that valueTrans uses for member
		// and department lookups.
		String numberValue = valuesMap.get(valueKey + "$number") == null ? null
				: String.valueOf(valuesMap.get(valueKey + "$number"));

		FormFieldBean formFieldBean = formBean
				.getFieldBeanByDisplay(formDisplayName);

		// valueTrans wraps any failure, including a null field bean, in a BizException, so a bad
		// field only adds its message and produces no ValueExport.
		String errMsg = "";
		try {
			String realValue = valueTrans(member, formFieldBean, value,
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

	// 从表记录处理
	private static String addSubValues(V3xOrgMember member,
			FormTableBean formBean, List<ValueExport> values,
			Entry<String, String> entry, Map<String, Object> masterMap,
			Map<String, String> valuesMap) throws BizException {
		String formDisplayName = entry.getKey();
		String valueKey = entry.getValue();

		// v5Key drops the table prefix from the target name and is used both to find the field and
		// as the exported display name.
		String v5Key = formDisplayName.substring(formDisplayName.indexOf(".") + 1);
		String formtalkValue = "", numberValue = "";
		// 子表数据非主表数据
		if (valueKey.indexOf(".") > 0) {
			String fromtalkKey = valueKey.substring(valueKey.indexOf(".") + 1);
			formtalkValue = valuesMap.get(fromtalkKey) == null ? null
					: String.valueOf(valuesMap.get(fromtalkKey));
			numberValue = valuesMap.get(fromtalkKey + "$number") == null ? null
					: String.valueOf(valuesMap.get(fromtalkKey + "$number"));
		} else { // 子表数据来源于主表（填写人等）
			formtalkValue = masterMap.get(valueKey) == null ? null : String
					.valueOf(masterMap.get(valueKey));
			numberValue = masterMap.get(valueKey + "$number") == null ? null
					: String.valueOf(masterMap.get(valueKey + "$number"));
		}
		// A null bean from an unknown display name is reported by valueTrans as an error rather
		// than thrown from here.
		FormFieldBean formFieldBean = formBean
				.getFieldBeanByDisplay(v5Key);

		String errMsg = "";
		try {
			// 验证&格式转换
			String realValue = valueTrans(member, formFieldBean, formtalkValue,
					numberValue);

			ValueExport valueExport = new ValueExport();
			valueExport.setDisplayName(v5Key);
			valueExport.setValue(realValue != null ? realValue : "");
			valueExport.setDisplayValue(formFieldBean.getInputType());
			values.add(valueExport);
		} catch (BizException e) {
			errMsg = e.getMessage();
		}
		return errMsg;
	}

	// 主表数据处理
	private static String addMasterValues(V3xOrgMember member,
			FormBean formBean, List<ValueExport> values,
			Entry<String, String> entry, Map<String, Object> valuesMap)
			throws BizException {
		// Master fields use the full target name as display name, since master keys never contain
		// ".".
		String formDisplayName = entry.getKey();
		String valueKey = entry.getValue();
		String value = valuesMap.get(valueKey) == null ? null : String
				.valueOf(valuesMap.get(valueKey));
		String numberValue = valuesMap.get(valueKey + "$number") == null ? null
				: String.valueOf(valuesMap.get(valueKey + "$number"));
		// After a successful conversion, displayValue is set to the field's declared input type,
		// not the type resolved by getInputType.
		FormFieldBean formFieldBean = formBean
				.getFieldBeanByDisplay(formDisplayName);

		String errMsg = "";
		try {
			// 验证&格式转换
			String realValue = valueTrans(member,
					formBean.getFieldBeanByDisplay(formDisplayName), value,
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

	/**
	 * 返回支持的字段类型
	 * 
	 * @return
	 */
	private static Map<String, String> getSupportedfields() {
		// A new map is built on each call; valueTrans only checks whether a key is present, so the
		// texts stored as values are never read.
		Map<String, String> list = new HashMap<String, String>();
		list.put(FormFieldComEnum.TEXT.getKey(),
				FormFieldComEnum.TEXT.getText());
		list.put(FormFieldComEnum.TEXTAREA.getKey(),
				FormFieldComEnum.TEXTAREA.getText());
		list.put(FormFieldComEnum.SELECT.getKey(),
				FormFieldComEnum.SELECT.getText());
		list.put(FormFieldComEnum.RADIO.getKey(),
				FormFieldComEnum.RADIO.getText());
		list.put(FormFieldComEnum.EXTEND_DATE.getKey(),
				FormFieldComEnum.EXTEND_DATE.getText());
		list.put(FormFieldComEnum.EXTEND_DATETIME.getKey(),
				FormFieldComEnum.EXTEND_DATETIME.getText());
		list.put(FormFieldComEnum.EXTEND_IMAGE.getKey(),
				FormFieldComEnum.EXTEND_IMAGE.getText());
		list.put(FormFieldComEnum.EXTEND_ATTACHMENT.getKey(),
				FormFieldComEnum.EXTEND_ATTACHMENT.getText());
		list.put(FormFieldComEnum.RELATION.getKey(),
				FormFieldComEnum.RELATION.getText());
		// 特殊字段类型
		list.put(FormFieldComEnum.EXTEND_MEMBER.getKey(),
				FormFieldComEnum.EXTEND_MEMBER.getText());
		list.put(FormFieldComEnum.EXTEND_DEPARTMENT.getKey(),
				FormFieldComEnum.EXTEND_DEPARTMENT.getText());
		list.put(FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey(),
				FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getText());
		list.put(FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey(),
				FormFieldComEnum.EXTEND_MULTI_MEMBER.getText());
		list.put(FormFieldComEnum.CHECKBOX.getKey(),
				FormFieldComEnum.CHECKBOX.getText());
		return list;
	}

	/**
	 * Fields of the OUTWRITE type are typed by their column: DATETIME gives "datetime", TIMESTAMP
	 * gives "date", anything else gives the format type or "text". All other fields use their
	 * input type as is; a null bean throws here and is wrapped by valueTrans.
	 */
	private static String getInputType(FormFieldBean ffb) {
		String type = "text";
		if (FormFieldComEnum.OUTWRITE.getKey().equals(ffb.getInputType())) {
			// 自定义特殊处理
			if ("DATETIME".equals(ffb.getFieldType())) {
				type = "datetime";
			} else if ("TIMESTAMP".equals(ffb.getFieldType())) {
				type = "date";
			} else {
				type = StringUtils.isNotEmpty(ffb.getFormatType()) ? ffb
						.getFormatType() : "text";
			}
		} else {
			type = ffb.getInputType();
		}
		return type;
	}

	/**
	 * M3字段类型 验证&格式转换
	 */
	private static String valueTrans(V3xOrgMember member, FormFieldBean ffb,
			String value, String numberValue) throws BizException {
		// An input type with no matching branch below leaves the result as "", and callers export
		// that empty value.
		String realValue = "";
		try {
			String fieldRealInputType = getInputType(ffb);
			// Unsupported input types fail first, and so do relation fields without an enum id
			// (0), before any conversion is tried.
			if (!getSupportedfields().containsKey(fieldRealInputType)
					|| (fieldRealInputType.equals("relation") && ffb.getEnumId() == 0L)) {
				throw new BizException(ffb.getDisplay()
						+ ResourceUtil
								.getString("formtalk.exception.notSupportedfields"));
			}
			// The source sends checked items as lines; the box counts as checked only if the
			// field's own display label is one of them. For example, value "A\nB" with display "B"
			// gives "1", and an empty value gives "0".
			if (fieldRealInputType.equals("checkbox")) { // checkbox类型格式不一致
				realValue = "0"; // 默认为未选中
				if (StringUtils.isNotEmpty(value)) {
					// 用换行符进行分割
					List<String> checkList = Arrays.asList(value.split("\n"));
					if (checkList.contains(ffb.getDisplay()))
						realValue = "1";
				}
			} else if (fieldRealInputType.equals("select")
					|| fieldRealInputType.equals("radio")
					|| fieldRealInputType.equals("relation")) // 单选框，下拉框，关联
			{
				if (StringUtils.isEmpty(value)) {
					realValue = "-1";// 空值记为-1
				} else {
					// The lookup matches the text against the items of the field's enum, using
					// formatEnumId for OUTWRITE fields. The stored value is the item id, and an
					// unmatched text is an error.
					EnumManager enumX = (EnumManager) AppContext
							.getBean("enumManagerNew");
					long ComEnum = !FormFieldComEnum.OUTWRITE.getKey().equals(
							ffb.getInputType()) ? ffb.getEnumId() : ffb
							.getFormatEnumId();
					CtpEnumItem item = enumX.getItemByEnumId(ComEnum, value);
					if (item == null)
						throw new BizException(ffb.getDisplay()
								+ ResourceUtil
										.getString("formtalk.exception.Enumerationcannotmatch"));
					realValue = item.getId().toString();
				}
			} else if (fieldRealInputType.equals("image")
					|| fieldRealInputType.equals("attachment")) {
				// 图片/附件原值返回
				realValue = value;
			} else if (fieldRealInputType.equals("datetime")) {
				// Both a full timestamp and a date-only text are accepted, tried in that order.
				// The result is formatted without seconds, so a value given with seconds loses
				// them; an empty value stays "".
				if (!StringUtils.isEmpty(value)) {
					Date dateValue = null;
					try { // 先行判断时间类型
						dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
					} catch (Exception e) {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd");
					}
					if (dateValue == null)
						throw new BizException(ffb.getDisplay()
								+ ResourceUtil
										.getString("formtalk.exception.Incorrectdateformat"));

					String dateStr = DateUtil.getDate(dateValue,
							"yyyy-MM-dd HH:mm");
					realValue = dateStr;
				}
			} else if (fieldRealInputType.equals("date")) { // 日期类型
				// The order is reversed from the datetime branch: date-only is tried first, and
				// the result keeps only the date part.
				if (!StringUtils.isEmpty(value)) {
					Date dateValue = null;
					try { // 先行判断日期类型
						dateValue = DateUtil.parse(value, "yyyy-MM-dd");
					} catch (Exception e) {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
					}
					if (dateValue == null)
						throw new BizException(ffb.getDisplay()
								+ ResourceUtil
										.getString("formtalk.exception.Incorrectdateformat"));

					String dateStr = DateUtil.getDate(dateValue, "yyyy-MM-dd");
					realValue = dateStr;
				}
			} else if (FormFieldComEnum.EXTEND_ACCOUNT.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";// 账号
			} else if (FormFieldComEnum.EXTEND_MEMBER.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				// The code in numberValue is looked up within the current member's organization
				// account. Only a unique match is used; none or several leave the value "".
				List<OrgMember> list = FormDBUtil4V5.findMemberByCode(member
						.getOrgAccountId().toString(), numberValue);
				if (list != null && list.size() == 1)
					realValue = list.get(0).getId().toString();
			} else if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				List<OrgUnit> list = FormDBUtil4V5.findDepartmentByCode(member
						.getOrgAccountId().toString(), numberValue);
				if (list != null && list.size() == 1)
					realValue = list.get(0).getId().toString();
			} else if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(
					fieldRealInputType)) {
				realValue = "";// 岗位筛选未支持
			} else if (FormFieldComEnum.EXTEND_LEVEL.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";// 职务筛选未支持
			} else if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";// 多账号
			} else if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				// Comma-separated codes are resolved one by one, and unmatched or ambiguous codes
				// are dropped. For example, "A01,X,B02" with X unmatched gives "id1,id2" once the
				// trailing comma is trimmed.
				if (StringUtils.isNotEmpty(numberValue)) {
					String[] ids = numberValue.split(",");
					StringBuffer sb = new StringBuffer();
					for (String id : ids) {
						List<OrgMember> list = FormDBUtil4V5
								.findMemberByCode(member.getOrgAccountId()
										.toString(), id);
						if (list != null && list.size() == 1)
							sb.append(list.get(0).getId() + ",");
					}
					realValue = sb.toString();
					if (realValue.endsWith(","))
						realValue = realValue.substring(0,
								realValue.length() - 1);
				}
			} else if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				if (StringUtils.isNotEmpty(numberValue)) {
					String[] ids = numberValue.split(",");
					StringBuffer sb = new StringBuffer();
					for (String id : ids) {
						List<OrgUnit> list = FormDBUtil4V5.findDepartmentByCode(member
								.getOrgAccountId().toString(), id);
						if (list != null && list.size() == 1)
							sb.append(list.get(0).getId() + ",");
					}
					realValue = sb.toString();
					if (realValue.endsWith(","))
						realValue = realValue.substring(0,
								realValue.length() - 1);
				}
			} else if (FormFieldComEnum.EXTEND_MULTI_POST.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";// 岗位筛选未支持
			} else if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey()
					.equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";// 职务筛选未支持
			} else if (Enums.FieldType.DECIMAL.getKey().equals(
					ffb.getFieldType())) {
				// The text is kept unchanged when it parses as a double. A null value throws
				// NullPointerException instead, which the outer catch wraps as well.
				try {
					Double.parseDouble(value);
					realValue = value;
				} catch (NumberFormatException e) {
					throw new BizException(ffb.getDisplay()
							+ ResourceUtil
									.getString("formtalk.exception.Incorrectdateformat"));
				}
			} else if (Enums.FieldType.VARCHAR.getKey().equals(
					ffb.getFieldType())
					|| Enums.FieldType.LONGTEXT.getKey().equals(
							ffb.getFieldType())) {
				realValue = value;
			}
		} catch (Exception e) {
			// Every failure, including the BizExceptions thrown above, is rewrapped as "<display>"
			// plus the value cut to 10 characters plus the inner message in parentheses and ";".
			// Callers concatenate these into the error buffer.
			throw new BizException("<" + (ffb != null ? ffb.getDisplay() : "") + ">"
					+ Strings.getLimitLengthString(value, 10, "...") + "("
					+ e.getMessage() + ");");
		}

		return realValue;
	}

	/**
	 * 上传附件方法
	 */
	private static long uploadFile(byte[] content) {
		// The stored file is named by this fresh id inside the folder for the current date. The id
		// is returned for use as the attachment's file URL, or -1 when the folder or file cannot
		// be opened or written.
		Long fileId = UUIDLong.longUUID();
		try {
			File destFile = new File(getDestDirectory(DateUtil.currentDate())
					+ File.separator + String.valueOf(fileId));
			// The stream is closed in finally even when the write fails; an exception from close,
			// or from resolving the folder, falls to the outer catch and also yields -1.
			FileOutputStream fos = new FileOutputStream(destFile);

			try {
				fos.write(content);
			} catch (IOException e1) {
				LOG.error(e1);
				return -1;
			} finally {
				fos.close();
			}
		} catch (Exception e2) {
			LOG.error(e2);
			return -1;
		}

		return fileId;
	}

	/**
	 * A BusinessException is rethrown as a plain Exception carrying only its message, which
	 * uploadFile logs.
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
	 * The partition manager is fetched from the application context on each call; passing true
	 * lets it create the dated folder when it does not exist.
	 */
	private static String getFolder(Date createDate, boolean createWhenNoExist)
			throws BusinessException {
		PartitionManager partitionManager = (PartitionManager) AppContext
				.getBean("partitionManager");
		return partitionManager.getFolder(createDate, createWhenNoExist);
	}

	/**
	 * Suffixes are matched case-insensitively. Unlisted ones, including image types other than
	 * jpeg/jpg such as "png", and the empty suffix fall back to application/octet-stream.
	 */
	private static String getMimeType(String suffixName) {
		if ("doc".equalsIgnoreCase(suffixName)
				|| "docx".equalsIgnoreCase(suffixName)) { // word文档
			return "application/msword";
		}

		if ("xls".equalsIgnoreCase(suffixName)
				|| "xlsx".equalsIgnoreCase(suffixName)) { // excel文档
			return "application/vnd.ms-excel";
		}

		if ("ppt".equalsIgnoreCase(suffixName)
				|| "pptx".equalsIgnoreCase(suffixName)) { // ppt文档
			return "application/vnd.ms-powerpoint";
		}

		if ("txt".equalsIgnoreCase(suffixName)) { // txt
			return "text/plain";
		}

		if ("htm".equalsIgnoreCase(suffixName)
				|| "html".equalsIgnoreCase(suffixName)) { // html
			return "text/html";
		}

		if ("pdf".equalsIgnoreCase(suffixName)) { // pdf文档
			return "application/pdf";
		}

		if ("wps".equalsIgnoreCase(suffixName)) { // wps文档
			return "application/kswps";
		}

		if ("et".equalsIgnoreCase(suffixName)) { // et文档
			return "application/kset";
		}
		// 图片处理
		if ("jpeg".equalsIgnoreCase(suffixName)
				|| "jpg".equalsIgnoreCase(suffixName)) {
			return "image/jpeg";
		}

		return "application/octet-stream";
	}
}
