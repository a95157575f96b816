/*
 * Converts a map of incoming form values into an export structure of master values plus sub-table
 * records, turning each raw value into what the target form field expects: enum item ids, member
 * or department ids found by code, normalized dates, checked numbers or attachment references. The
 * public FormExport method groups mapping entries by table and sends each entry to
 * addMasterValues, addSubValues or addM2SValues. Those read the raw value through getValue and
 * getCode and convert it in valueTrans; per-field errors go into a caller-supplied buffer instead
 * of stopping the run. The public createAttachment takes the "name|id" strings that getCode builds
 * for file values, fetches each file's base64 content, writes the bytes through uploadFile and
 * builds Attachment records.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.apps.formtalk.vo.export.FormExport;
import com.rentedex.apps.formtalk.vo.export.RecordExport;
import com.rentedex.apps.formtalk.vo.export.SubordinateFormExport;
import com.rentedex.apps.formtalk.vo.export.ValueExport;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ExportFormUtil4CAP4V1 {
	private static final Log LOG = LogFactory.getLog(ExportFormUtil4CAP4V1.class);

	/**
	 * Splits the input at its first bar into a file name and a remote id, so "a.pdf|123" gives
	 * name "a.pdf" and id "123". It returns null when any step yields nothing: an empty string, no
	 * bar, an empty id, a response whose errcode is missing or not "0", no msg or base64 key, or a
	 * failed write.
	 */
	private static Attachment createAttachment(Long summaryId, Long attachId, String base64) throws Exception {
		if (StringUtils.isNotEmpty(base64)) {
			int pos = base64.indexOf("|");
			if (pos > -1) {
				String fileName = base64.substring(0, pos);
				String id = base64.substring(pos + 1);
				if (StringUtils.isNotEmpty(id)) {
					String contentJson = FormtalkIntegrateUrlUtil.getImageBase64(id);
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(contentJson, Map.class);
					// The response is checked in layers; only errcode "0" leads on to reading the
					// content.
					if (map.containsKey("errcode")) {
						String errcode = map.get("errcode").toString();
						if ("0".equals(errcode)) {
							// The msg field holds JSON text rather than an object, so it is parsed
							// a second time to reach base64.
							if (map.containsKey("msg")) {
								@SuppressWarnings("unchecked")
								Map<String, Object> msgMap = (Map<String, Object>) JSONUtil
										.parseJSONString((map.get("msg").toString()), Map.class);
								if (msgMap.containsKey("base64")) {
									String content = msgMap.get("base64").toString();
									byte[] bytes = Base64.decodeBase64(content);
									// uploadFile returns -1 on failure, and the attachment is then
									// dropped rather than built with a bad file reference.
									long fileUrl = uploadFile(bytes);
									if (fileUrl == -1) {
										return null;
									}
									// The recorded size is the decoded byte count, not the length
									// of the base64 text.
									return createAttachment(summaryId.longValue(), attachId.longValue(), fileUrl,
											fileName, bytes.length);
								}

							}
						}

					}
				}
			}
		}
		return null;

	}

	/**
	 * Returns an empty list for a null field, empty JSON or a field whose input type is neither
	 * image nor attachment, so callers need not check these cases. The JSON must be a list of
	 * "name|id" strings, the shape valueTrans writes for image and attachment fields. Items that
	 * cannot be fetched or stored are skipped, so the list may be shorter than the input.
	 */
	public static List<Attachment> createAttachment(long summaryId, FormFieldBean fieldbean, String ImagesJson)
			throws Exception {
		List<Attachment> attList = new ArrayList<Attachment>();
		if (fieldbean == null || StringUtils.isEmpty(ImagesJson)) {
			return attList;
		} else if (!"image".equals(fieldbean.getInputType()) && !"attachment".equals(fieldbean.getInputType())) {
			return attList;
		}
		// One id is made per call and used as the sub-reference of every attachment built here,
		// grouping all files of this field under it.
		Long attachId = UUIDLong.longUUID();

		@SuppressWarnings("unchecked")
		List<String> imageList = (List<String>) JSONUtil.parseJSONString(ImagesJson, List.class);
		for (String image : imageList) {
			Attachment a = createAttachment(summaryId, attachId, image);
			if (a != null)
				attList.add(a);
		}

		return attList;
	}

	/**
	 * Fills an Attachment with the summary id as reference, the group id as sub-reference and the
	 * stored file id as fileUrl. The mime type comes from the suffix through getMimeType; a name
	 * without a usable suffix, such as "a" or "a.", gets an empty suffix and so
	 * application/octet-stream.
	 */
	private static Attachment createAttachment(long summaryId, long subrefId, long fileUrl, String filename,
			long size) {
		String suffixName = "";
		// The suffix is everything after the last dot, and only when that dot is not the last
		// character. "a.pdf" gives "pdf". "a.b.pdf" gives "pdf".
		if (filename.lastIndexOf(".") > -1 && filename.lastIndexOf(".") < filename.length() - 1) {
			suffixName = filename.substring(filename.lastIndexOf(".") + 1);
		}
		Attachment att = new Attachment();
		att.setReference(summaryId);
		att.setSubReference(subrefId);
		att.setFileUrl(fileUrl);
		att.setCategory(2);
		att.setType(0);
		att.setFilename(filename);
		att.setMimeType(getMimeType(suffixName));
		att.setCreatedate(DateUtil.currentDate());
		att.setSize(size);
		att.setIdIfNew();
		return att;
	}

	/**
	 * 将FormTalk数据转换为V5表单导出结构
	 * 
	 * @param isNew
	 * @param member
	 * @param formBean
	 * @param masterTableMap
	 * @param valuesMap
	 * @param retErrMsg
	 *            收集各字段转换的错误信息
	 */
	@SuppressWarnings("unchecked")
	public static FormExport FormExport(boolean isNew, V3xOrgMember member, FormBean formBean,
			Map<String, String> masterTableMap, Map<String, Object> valuesMap, StringBuffer retErrMsg)
			throws BizException {
		// The value and sub-form lists are attached to the export up front, so everything added to
		// values and subordinateForms below shows up in the returned object without further
		// setting.
		FormExport export = new FormExport();
		List<ValueExport> values = new ArrayList<ValueExport>();
		export.setValues(values);
		List<SubordinateFormExport> subordinateForms = new ArrayList<SubordinateFormExport>();
		export.setSubordinateForms(subordinateForms);

		// Groups mapping entries by target table. A key without a dot goes to the "head" group of
		// master fields; a key like "detail2.amount" goes to group "detail2". Entries with an
		// empty key or value are dropped. For new exports, dotted keys are skipped, so only master
		// values are produced.
		Map<String, List<Entry<String, String>>> tableMap = new HashMap<String, List<Entry<String, String>>>();

		for (Entry<String, String> entry : masterTableMap.entrySet()) {
			if (StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {
				continue;
			}
			if (entry.getKey().indexOf(".") < 0) {
				if (!tableMap.containsKey("head")) {
					List<Entry<String, String>> list = new ArrayList<Entry<String, String>>();
					tableMap.put("head", list);
				}
				List<Entry<String, String>> list = tableMap.get("head");
				list.add(entry);
			} else {
				if (isNew) {
					continue;
				} else {
					String subTableName = entry.getKey().substring(0, entry.getKey().indexOf("."));
					if (!tableMap.containsKey(subTableName)) {
						List<Entry<String, String>> list = new ArrayList<Entry<String, String>>();
						tableMap.put(subTableName, list);
					}
					List<Entry<String, String>> list = tableMap.get(subTableName);
					list.add(entry);
				}
			}
		}

		// tableMap is a HashMap, so the order in which the master group and the sub-table groups
		// are handled is not fixed; only order within a group follows insertion.
		for (String key : tableMap.keySet()) {
			if ("head".equals(key)) {
				List<Entry<String, String>> entryList = tableMap.get(key);
				for (Entry<String, String> entry : entryList) {
					// A field that fails conversion adds its message to retErrMsg and no value;
					// the other fields are still exported.
					String errMsg = addMasterValues(isNew, member, formBean, values, entry, valuesMap);
					retErrMsg.append(errMsg);
				}
			} else {
				// The sub-table is found by cutting from the group key as many leading characters
				// as the localized label has and comparing the rest with each table index as text.
				// With a three-character label, key "abc2" matches table index 2. A group whose
				// suffix matches no sub-table is left out.
				String label = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label");
				List<FormTableBean> listFormBean = formBean.getSubTableBean();
				FormTableBean currFormTableBean = null;
				for (FormTableBean b : listFormBean) {
					if (String.valueOf(b.getTableIndex()).equals(key.substring(label.length()))) {
						currFormTableBean = b;
						break;
					}
				}

				if (currFormTableBean != null) {
					List<Entry<String, String>> entryListTmp = tableMap.get(key);
					// The source table name is the part before the dot of the first mapping value
					// that has one; if no value has a dot the name stays empty and the rows are
					// looked up under the empty key.
					String formtalkTableName = "";
					for (Entry<String, String> entry : entryListTmp) {
						if (entry.getValue().indexOf(".") > -1) {
							formtalkTableName = entry.getValue().substring(0, entry.getValue().indexOf("."));
							break;
						}
					}

					List<Map<String, String>> bodys = (List<Map<String, String>>) valuesMap.get(formtalkTableName);
					// Rows exist for this table, so one sub-form is built with one record per
					// source row.
					if (bodys != null && bodys.size() != 0) {
						List<Entry<String, String>> entryList = tableMap.get(key);
						SubordinateFormExport sub = new SubordinateFormExport();
						subordinateForms.add(sub);
						List<RecordExport> subRecords = new ArrayList<RecordExport>();
						sub.setValues(subRecords);
						List<Map<String, String>> records = new ArrayList<Map<String, String>>();
						// Without a source table name, one made-up row with record id "-1" is
						// used, so mappings that read only master values still give a single
						// record.
						if (StringUtils.isEmpty(formtalkTableName)) {
							if (isNew) {
								continue;
							}
							Map<String, String> record = new HashMap<String, String>();
							record.put("明细行ID", "-1");
							records.add(record);
						} else {
							records = bodys;
						}
						// Each row must carry a record id under the key shown; an empty id or a
						// missing one, which String.valueOf turns into "null", aborts the whole
						// export with a BizException, unlike field errors, which are only
						// collected.
						for (Map<String, String> recordData : records) {
							String recordId = String.valueOf(recordData.get("明细行ID"));
							if (StringUtils.isEmpty(recordId) || "null".equals(recordId)) {
								throw new BizException("子表<明细行ID>字段数据为空");
							}

							RecordExport subRecord = new RecordExport();
							subRecords.add(subRecord);
							List<ValueExport> subValues = new ArrayList<ValueExport>();
							subRecord.setRecord(subValues);
							// For updates, the first value of each record holds the source table
							// name as display name, the row id as value and the marker
							// "fromtalkRecordId" in the display value slot.
							if (!isNew) {
								ValueExport recordIdExport = new ValueExport();
								recordIdExport.setDisplayName(formtalkTableName);
								recordIdExport.setDisplayValue("fromtalkRecordId");
								recordIdExport.setValue(recordId);
								subValues.add(recordIdExport);
							}
							// Each mapped field is read from the current row, or from the master
							// values when the mapping value has no dot (see addSubValues).
							for (Entry<String, String> entry : entryList) {
								String errMsg = addSubValues(isNew, member, currFormTableBean, subValues, entry,
										valuesMap, recordData);
								retErrMsg.append(errMsg);
							}
						}
					} else {
						// With no source rows, a single record is still made if every mapping
						// value names a master field, that is, has no dot; one dotted value, or an
						// empty group, means no sub-form for this table.
						List<Entry<String, String>> entryList = tableMap.get(key);
						boolean allMasterField = true;
						if (entryList != null && entryList.size() != 0) {
							Iterator iterator = entryList.iterator();
							while (iterator.hasNext()) {
								Entry<String, String> entry = (Entry<String, String>) iterator.next();
								String ftFieldName = entry.getValue();
								
								if(StringUtils.isNotEmpty(ftFieldName) && ftFieldName.indexOf(".") > -1){
									allMasterField = false;
									break;
								}
							}
						}else{
							allMasterField = false;
						}

						// 如果明细字段全部取自M表，则生成一条子表明细
						if (allMasterField) {
							SubordinateFormExport sub = new SubordinateFormExport();
							subordinateForms.add(sub);
							List<RecordExport> subRecords = new ArrayList<RecordExport>();
							sub.setValues(subRecords);

							RecordExport subRecord = new RecordExport();
							subRecords.add(subRecord);
							List<ValueExport> subValues = new ArrayList<ValueExport>();
							subRecord.setRecord(subValues);

							for (Entry<String, String> entry : entryList) {
								if (StringUtils.isEmpty(entry.getValue())) {
									continue;
								}
								String errMsg = addM2SValues(isNew, member, currFormTableBean, subValues, entry,
										valuesMap);
								retErrMsg.append(errMsg);
							}
						}

					}
				}
			}
		}

		return export;
	}

	/**
	 * Builds the display text of a raw value: a string as it is, a list as the "text" of each map
	 * item joined by commas, a map as its "text" entry. Null or any other type gives "". Example:
	 * a list of maps with text "A" and "B" gives "A,B".
	 */
	private static String getValue(Object fieldValue) {
		if (fieldValue == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if (fieldValue instanceof String) {
			sb.append(fieldValue.toString());
		} else if (fieldValue instanceof List) {
			@SuppressWarnings("unchecked")
			List<Object> objectlist = (List<Object>) fieldValue;
			for (int i = 0; i < objectlist.size(); i++) {
				Object object = objectlist.get(i);
				if (object instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> objectMap = (Map<String, Object>) object;
					String name = objectMap.get("text").toString();
					sb.append(name);
					if (i != objectlist.size() - 1) {
						sb.append(",");
					}
				}

			}
		} else if (fieldValue instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) fieldValue;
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
	 * Builds the code list of a raw value: a string as one item; for a list of maps, each map's
	 * "code", or for maps with "id" and "size" but no code, "text|id"; for a single map its
	 * non-null "code". A file map with text "a.pdf" and id "9" gives "a.pdf|9", the form
	 * createAttachment later splits. Null gives an empty list.
	 */
	private static List<String> getCode(Object fieldValue) {
		if (fieldValue == null) {
			return new ArrayList<String>();
		}
		List<String> list = new ArrayList<String>();
		if (fieldValue instanceof String) {
			list.add(fieldValue.toString());
		} else if (fieldValue instanceof List) {
			@SuppressWarnings("unchecked")
			List<Object> objectlist = (List<Object>) fieldValue;
			for (int i = 0; i < objectlist.size(); i++) {
				Object object = objectlist.get(i);
				if (object instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> objectMap = (Map<String, Object>) object;
					if (objectMap.containsKey("code")) {
						list.add(objectMap.get("code").toString());
					} else if (objectMap.containsKey("id") && objectMap.containsKey("size")) {
						String name = objectMap.get("text").toString();
						list.add((name + "|" + objectMap.get("id").toString()));
					}
				}

			}
		} else if (fieldValue instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) fieldValue;
			if (map.containsKey("code")) {
				Object t = map.get("code");
				if (t != null) {
					list.add(t.toString());
				}
			}
		}

		return list;
	}

	/**
	 * Puts a master-level source value into a sub-table field: the target display name is the part
	 * of the key after the dot, the source key is the mapping value used whole. A conversion error
	 * is returned as text; on success the export value holds the field input type in its display
	 * value slot and "" in place of a null result.
	 */
	private static String addM2SValues(boolean isNew, V3xOrgMember member, FormTableBean formBean,
			List<ValueExport> values, Entry<String, String> entry, Map<String, Object> valuesMap) throws BizException {
		String formDisplayName = entry.getKey().substring(entry.getKey().indexOf(".") + 1);
		String valueKey = entry.getValue();
		String value = getValue(valuesMap.get(valueKey));
		List<String> numberValue = getCode(valuesMap.get(valueKey));
		FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(formDisplayName);
		String errMsg = "";
		try {
			String realValue = valueTrans(isNew, member, formFieldBean, value, numberValue);
			ValueExport valueExport = new ValueExport();
			valueExport.setDisplayName(formDisplayName);
			valueExport.setValue(realValue == null ? "" : realValue);
			valueExport.setDisplayValue(formFieldBean.getInputType());
			values.add(valueExport);
		} catch (BizException e) {
			errMsg = e.getMessage();
		}
		return errMsg;
	}

	/**
	 * Here valuesMap is the current sub-table row and masterMap the master values. A mapping value
	 * with a dot after its first character reads the part after the dot from the row; one without
	 * a dot reads from the master values. So "orders.qty" reads "qty" from the row and "total"
	 * reads "total" from the master map. The target name is the part of the key after the dot.
	 */
	private static String addSubValues(boolean isNew, V3xOrgMember member, FormTableBean formBean,
			List<ValueExport> values, Entry<String, String> entry, Map<String, Object> masterMap,
			Map<String, String> valuesMap) throws BizException {
		String formDisplayName = entry.getKey();
		String valueKey = entry.getValue();
		String v5Key = formDisplayName.substring(formDisplayName.indexOf(".") + 1);
		String formtalkValue = "";
		List<String> numberValue = null;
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
		try {
			String realValue = valueTrans(isNew, member, formFieldBean, formtalkValue, numberValue);
			ValueExport valueExport = new ValueExport();
			valueExport.setDisplayName(v5Key);
			valueExport.setValue(realValue == null ? "" : realValue);
			valueExport.setDisplayValue(formFieldBean.getInputType());
			values.add(valueExport);
		} catch (BizException e) {
			errMsg = e.getMessage();
		}
		return errMsg;
	}

	/**
	 * Same steps as addM2SValues, but the whole key is the display name and the field is looked up
	 * on the master form.
	 */
	private static String addMasterValues(boolean isNew, V3xOrgMember member, FormBean formBean,
			List<ValueExport> values, Entry<String, String> entry, Map<String, Object> valuesMap) throws BizException {
		String formDisplayName = entry.getKey();
		String valueKey = entry.getValue();
		String value = getValue(valuesMap.get(valueKey));
		List<String> numberValue = getCode(valuesMap.get(valueKey));
		FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(formDisplayName);
		String errMsg = "";
		try {
			String realValue = valueTrans(isNew, member, formBean.getFieldBeanByDisplay(formDisplayName), value,
					numberValue);
			ValueExport valueExport = new ValueExport();
			valueExport.setDisplayName(formDisplayName);
			valueExport.setValue(realValue == null ? "" : realValue);
			valueExport.setDisplayValue(formFieldBean.getInputType());
			values.add(valueExport);
		} catch (BizException e) {
			errMsg = e.getMessage();
		}
		return errMsg;
	}

	/**
	 * Lists the input types valueTrans accepts; any other type is rejected before conversion. The
	 * map is rebuilt on every call.
	 */
	private static Map<String, String> getSupportedfields() {
		Map<String, String> list = new HashMap<String, String>();
		list.put(FormFieldComEnum.TEXT.getKey(), FormFieldComEnum.TEXT.getText());
		list.put(FormFieldComEnum.TEXTAREA.getKey(), FormFieldComEnum.TEXTAREA.getText());
		list.put(FormFieldComEnum.SELECT.getKey(), FormFieldComEnum.SELECT.getText());
		list.put(FormFieldComEnum.RADIO.getKey(), FormFieldComEnum.RADIO.getText());

		list.put(FormFieldComEnum.EXTEND_DATE.getKey(), FormFieldComEnum.EXTEND_DATE.getText());
		list.put(FormFieldComEnum.EXTEND_DATETIME.getKey(), FormFieldComEnum.EXTEND_DATETIME.getText());
		list.put(FormFieldComEnum.EXTEND_IMAGE.getKey(), FormFieldComEnum.EXTEND_IMAGE.getText());
		list.put(FormFieldComEnum.EXTEND_ATTACHMENT.getKey(), FormFieldComEnum.EXTEND_ATTACHMENT.getText());
		list.put(FormFieldComEnum.EXTEND_MEMBER.getKey(), FormFieldComEnum.EXTEND_MEMBER.getText());
		list.put(FormFieldComEnum.EXTEND_DEPARTMENT.getKey(), FormFieldComEnum.EXTEND_DEPARTMENT.getText());
		list.put(FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey(), FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getText());
		list.put(FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey(), FormFieldComEnum.EXTEND_MULTI_MEMBER.getText());
		
		list.put(FormFieldComEnum.CHECKBOX.getKey(), FormFieldComEnum.CHECKBOX.getText());
		return list;
	}

	/**
	 * Picks a conversion by the field's input type, or for plain fields by its field type, and
	 * returns the stored form of the value. Types with no matching branch give "". Every
	 * exception, including the BizExceptions thrown here, is rethrown as one BizException holding
	 * the field name in angle brackets, the value shortened with limit 10 and the cause message,
	 * which callers add to the error buffer.
	 */
	private static String valueTrans(boolean isNew, V3xOrgMember member, FormFieldBean ffb, String value,
			List<String> numberValue) throws BizException {
		String realValue = "";
		try {
			String fieldRealInputType = ffb.getInputType();

			if (!getSupportedfields().containsKey(fieldRealInputType)
					|| (fieldRealInputType.equals("relation") && ffb.getEnumId() == 0l)) {
				throw new BizException(ffb.getDisplay()
						+ ResourceUtil.getString("formtalk.exception.notSupportedfields"));
			}

			// A checkbox is "1" only when the comma-split value contains the field's display name
			// exactly; "A,B" with display "B" gives "1", and an empty value gives "0".
			if (fieldRealInputType.equals("checkbox")) {
				realValue = "0";
				if (StringUtils.isNotEmpty(value)) {
					List<String> checkList = Arrays.asList(value.split(","));
					if (checkList.contains(ffb.getDisplay())) {
						realValue = "1";
					}
				}
			} else if (fieldRealInputType.equals("select") || fieldRealInputType.equals("radio")
					|| fieldRealInputType.equals("relation")) {
				// An empty choice gives "-1"; otherwise the display text must match an item of the
				// field's enum, whose id is returned, or a BizException is thrown.
				if (StringUtils.isEmpty(value)) {
					realValue = "-1";
				} else {
					EnumManager enumX = (EnumManager) AppContext.getBean("enumManagerNew");
					long enumId = ffb.getEnumId();
					CtpEnumItem item = enumX.getItemByEnumId(enumId, value);
					if (item == null) {
						throw new BizException(ffb.getDisplay()
								+ ResourceUtil.getString("formtalk.exception.Enumerationcannotmatch"));
					} else {
						realValue = item.getId().toString();
					}
				}
			} else if (fieldRealInputType.equals("image")) {
				// Image values are kept only for updates, as the JSON of the code list such as
				// ["a.pdf|9"]; new exports leave them empty.
				if (!isNew && numberValue != null && numberValue.size() > 0) {
					realValue = JSONUtil.toJSONString(numberValue);
				}
			} else if (fieldRealInputType.equals("attachment")) {
				if (!isNew && numberValue != null && numberValue.size() > 0) {
					realValue = JSONUtil.toJSONString(numberValue);
				}
			} else if (fieldRealInputType.equals("datetime")) {
				// A datetime value is first parsed with seconds and, if that throws, as a date
				// alone, then written to the minute, so a date-only value gets midnight. An empty
				// value stays "", and a null parse result raises the date format error.
				if (StringUtils.isEmpty(value)) {
					;
				} else {
					Date dateValue = null;
					try {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
					} catch (Exception e) {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd");
					}

					if (dateValue == null) {
						throw new BizException(ffb.getDisplay()
								+ ResourceUtil.getString("formtalk.exception.Incorrectdateformat"));
					} else {
						String dateStr = DateUtil.getDate(dateValue, "yyyy-MM-dd HH:mm");
						realValue = dateStr;
					}
				}
			} else if (fieldRealInputType.equals("date")) {
				// Tries the patterns in the opposite order to the datetime branch and writes the
				// date only, dropping any time part.
				if (StringUtils.isEmpty(value)) {
					;
				} else {
					Date dateValue = null;
					try {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd");
					} catch (Exception e) {
						dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
					}
					if (dateValue == null) {
						throw new BizException(ffb.getDisplay()
								+ ResourceUtil.getString("formtalk.exception.Incorrectdateformat"));
					} else {
						String dateStr = DateUtil.getDate(dateValue, "yyyy-MM-dd");
						realValue = dateStr;
					}
				}
			} else if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			}

			// 根据code 获取 EXTEND_MEMBER
			else if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {

				// Only the first code is used, searched within the current member's org account;
				// the id is taken only when exactly one member matches, otherwise the value stays
				// "".
				if (numberValue != null && numberValue.size() > 0) {
					List<OrgMember> list = FormDBUtil4CAP4.findMemberByCode(member.getOrgAccountId().toString(),
							numberValue.get(0));
					if (list != null && list.size() == 1) {
						realValue = list.get(0).getId().toString();
					}
				}
			} else if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				if (numberValue != null && numberValue.size() > 0) {

					List<OrgUnit> list = FormDBUtil4CAP4.findDepartmentByCode(member.getOrgAccountId().toString(),
							numberValue.get(0));

					if (list != null && list.size() == 1) {
						realValue = list.get(0).getId().toString();
					}
				}
			} else if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			}

			else if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {

				// Each code is searched on its own; codes with no match or several matches are
				// dropped, and the ids found are joined by commas with the trailing comma removed.
				String strValue = "";
				if (numberValue != null && !numberValue.isEmpty()) {
					StringBuffer sb = new StringBuffer();
					for (String id : numberValue) {

						List<OrgMember> list = FormDBUtil4CAP4.findMemberByCode(member.getOrgAccountId().toString(), id);
						if (list != null && list.size() == 1) {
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
			} else if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {

				String strValue = "";
				if (numberValue != null && !numberValue.isEmpty()) {
					StringBuffer sb = new StringBuffer();
					for (String id : numberValue) {

						// Same steps as the multi-member branch, with departments searched by code
						// in the member's org account.
						List<OrgUnit> list = FormDBUtil4CAP4.findDepartmentByCode(member.getOrgAccountId().toString(), id);
						if (list != null && list.size() == 1) {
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
			}

			else if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			}

			else if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
				realValue = "";
			} else if (Enums.FieldType.DECIMAL.getKey().equals(ffb.getFieldType())) {
				try {
					Double.parseDouble(value);
					realValue = value;
				} catch (NumberFormatException e) {
					throw new BizException(ffb.getDisplay() + "字段值不是数字格式");
				}

			} else if (Enums.FieldType.VARCHAR.getKey().equals(ffb.getFieldType())
					|| Enums.FieldType.LONGTEXT.getKey().equals(ffb.getFieldType())) {
				realValue = value;
			}
		} catch (Exception e) {
			// The field name is empty in the message when no field bean was found for the display
			// name.
			throw new BizException(
					"<" + (ffb == null ? "" : ffb.getDisplay()) + ">" + Strings.getLimitLengthString(value, 10, "...") + "(" + e.getMessage() + ");");
		}

		return realValue;
	}

	/**
	 * Writes the bytes to the date partition folder, naming the file with a new long id. That id
	 * is returned for Attachment.fileUrl. It returns -1 if the folder or file cannot be opened or
	 * written.
	 */
	private static long uploadFile(byte[] fileBytes) {
		// The new id is both the file name inside the dated folder and the value returned as
		// fileUrl.
		Long fileId = UUIDLong.longUUID();
		try {
			File destFile = new File(getDestDirectory(DateUtil.currentDate()) + File.separator + String.valueOf(fileId));
			// The stream is closed in the finally block after the write; failures while resolving
			// the folder or opening the file reach the outer catch and also return -1.
			FileOutputStream fos = new FileOutputStream(destFile);
			try {
				fos.write(fileBytes);
			} catch (IOException e1) {
				LOG.error(e1);
				return -1;
			} finally {
				fos.close();
			}
			return fileId;
		} catch (Exception e1) {
			LOG.error(e1);
			return -1;
		}

	}
	
	/**
	 * Wraps the BusinessException from the folder lookup in a plain Exception with the same
	 * message, which uploadFile catches and turns into -1.
	 */
	private static String getDestDirectory(final Date createDate) throws Exception {
		String destDirectory = null;
		try {
			destDirectory = getFolder(createDate, true);
		} catch (BusinessException e) {
			throw new Exception(e.getMessage());
		}
		return destDirectory;
	}

	/**
	 * Gets the folder for the given date from the partitionManager bean; the true passed by
	 * getDestDirectory asks for it to be created when missing.
	 */
	private static String getFolder(Date createDate, boolean createWhenNoExist) throws BusinessException {
		PartitionManager partitionManager = (PartitionManager) AppContext.getBean("partitionManager");
		return partitionManager.getFolder(createDate, createWhenNoExist);
	}

	/**
	 * Compares suffixes ignoring case; newer office suffixes map to the older types, so "DOCX"
	 * gives application/msword. Any suffix not listed, including png or gif, or an empty one,
	 * gives application/octet-stream.
	 */
	private static String getMimeType(String suffixName) {
		 if("doc".equalsIgnoreCase(suffixName) || "docx".equalsIgnoreCase(suffixName)) {
	            return "application/msword";
	        }

	        if("xls".equalsIgnoreCase(suffixName) || "xlsx".equalsIgnoreCase(suffixName)) {
	            return "application/vnd.ms-excel";
	        }

	        if("ppt".equalsIgnoreCase(suffixName) || "pptx".equalsIgnoreCase(suffixName)) {
	            return "application/vnd.ms-powerpoint";
	        }

	        if("txt".equalsIgnoreCase(suffixName)) {
	            return "text/plain";
	        }
	        

	        if("htm".equalsIgnoreCase(suffixName) || "html".equalsIgnoreCase(suffixName)) {
	            return "text/html";
	        }

	        if("pdf".equalsIgnoreCase(suffixName)) {
	            return "application/pdf";
	        }

	        if("wps".equalsIgnoreCase(suffixName)) {
	            return "application/kswps";
	        }

	        if("et".equalsIgnoreCase(suffixName)) {
	            return "application/kset";
	        }
	        if("jpeg".equalsIgnoreCase(suffixName)||"jpg".equalsIgnoreCase(suffixName)) {
	            return "image/jpeg";
	        }

	        return "application/octet-stream";
	}
}
