/*
 * Pushes OA form data to formtalk, creates formtalk QR codes for OA records, and starts OA flows
 * from data that formtalk sends in. Every path first reads mapping records from
 * FormtalkMapperCache, keyed by transfer type, form id and template id. The four public write
 * methods pick the matching mappings and check each mapping's flow conditions with
 * ValidationV5FlowField. They then delegate to writeformtalk, which builds and sends the payload,
 * or to writeQRcode, which builds, uploads and stores the QR image. Field values are converted by
 * change2ftData4V0, change2ftData4V1 or transData4QRCode. Both workers catch their own exceptions
 * and report them in the returned FlowLog. transFormFlow goes the other way: it resolves the
 * starting member, installs that user in the thread context, checks conditions with
 * ValidationformtalkFlowField, and hands the data to formtalkTrans2V5.
 */
package com.rentedex.apps.formtalk.event;

import com.alibaba.fastjson.JSONObject;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.dao.FormtalkMapperCache;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormtalkBackFieldUtil;
import com.rentedex.apps.formtalk.utils.FormtalkContants;
import com.rentedex.apps.formtalk.utils.FormtalkFlowTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkMapperEnum;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.utils.FormtalkVerEnum;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.apps.formtalk.vo.FormtalkMapperVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean.FormFieldComEnum;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.biz.exception.BizException;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.services.CTPLocator;
import com.rentedex.ctp.services.FileUploadExporter;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Every collaborator field is assigned only through the setters at the end of the class and is
 * never created here, so an instance must be fully wired before any public method is called.
 */
public class FormtalkEvent4V5ManagerImpl implements FormtalkEvent4V5Manager {

	private static final Logger LOGGER = Logger.getLogger(FormtalkEvent4V5ManagerImpl.class);

	private FormApi4Cap3 formApi4Cap3;


	/**
	 * Source of the mapping records; lookups take the transfer type, the OA form id and the
	 * template id as strings, with an empty template id for forms without a flow.
	 */
	private FormtalkMapperCache formtalkMapperCache;

	/**
	 * Links OA ids to stored formtalk ids; master records are stored under the key "formtalk" as
	 * "formtalkId|dataId", and sub-table rows under "formtalksub", where the row id is the third
	 * pipe-separated part.
	 */
	private GuidMapper guidMapper;

	private OrgManager orgManager;

	private CommentManager ctpCommentManager;

	private AttachmentManager attachmentManager;

	private AffairManager affairManager;

	private FileManager fileManager;

	private TemplateManager templateManager;//模板

	private PrincipalManager principalManager;//用登录名获取人员ID

	/**
	 * Used only by transFormFlow, which hands it the incoming formtalk data to create the OA
	 * record or flow.
	 */
	private FormtalkTrans2V5 formtalkTrans2V5;//formtalk流程发起集成

	/**
	 * Sends one payload for each "toformtalk" mapping of the summary's form and template, and
	 * returns one log per mapping. The mapping whose formtalk id equals the stored guid reuses the
	 * stored data id, so that record is updated when back-fill is on. Every other mapping gets an
	 * empty data id. Failures inside writeformtalk only end up in the log message. Failures here,
	 * such as a bad guid or no mapping, are rethrown.
	 */
	@Override
	public List<FlowLog> writeTransFormtalk4Collaboration(ColSummary summary) throws BusinessException {
		try {
			// 是否中转formtalk
			ArrayList<String[]> formtalklist = new ArrayList<String[]>();
			// Default pair used when no guid is stored; its empty id then matches no real mapping.
			String[] formtalkFlow = {"", ""};
			String formtalkFlowId = guidMapper.getGuid(summary.getId(), "formtalk");
			if (!StringUtils.isEmpty(formtalkFlowId)) {
				// The regex "[|]" splits on a literal pipe: "f01|abc" gives ["f01", "abc"].
				String[] formtalks = formtalkFlowId.split("[|]");// formtalk01|0000-0000-0000-0000
				// Anything other than exactly two parts is rejected. "a|b|c" gives three parts,
				// and "f01|" gives one because split drops trailing empty strings; both throw.
				if (formtalks.length != 2) {
					throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.1"));// "待办事宜无效");
				}
				formtalkFlow = formtalks;
			}
			// Only mappings of the "toformtalk" transfer type for this form and template count;
			// having none is an error on this path.
			List<ConnectFormtalkMapperPO> poList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toformtalk.getValue(), summary.getFormAppid() + "", summary.getTempleteId() + "");
			if (poList == null || poList.size() == 0) {
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.Norelationshipconfigurationfound"));
			}
			for (ConnectFormtalkMapperPO p : poList) {
				// Only the mapping already linked to this summary gets the stored data id; the
				// rest get an empty one, which creates a new formtalk record.
				if (formtalkFlow[0].equals(p.getFormtalkId())) {
					formtalklist.add(formtalkFlow);
				} else {
					formtalklist.add(new String[]{p.getFormtalkId(), ""});
				}

			}

			List<FlowLog> flowLog = new ArrayList<>();
			for (String[] formtalk : formtalklist) {
				// FLOW makes writeformtalk read the master data from the session bean, which holds
				// the values of the flow being handled.
				FlowLog log = writeformtalk(FormtalkMapperEnum.FLOW, formtalk, summary.getFormAppid(), summary.getFormRecordid(), summary.getId());
				log.setSubject(summary.getSubject());
				// The sender recorded in the log is the user of the current request, not the
				// summary's starter.
				log.setSenderLoginName(AppContext.currentUserLoginName());
				flowLog.add(log);
			}
			return flowLog;
		} catch (Exception e) {
			LOGGER.error("formtalk 表单开发高级节点事件出错:", e);
			throw new BusinessException(e.getMessage());
		}
	}


	/**
	 * Creates a QR code for a flow record when exactly one "toQRCode" mapping of its form and
	 * template passes its conditions. With no such mapping it returns an empty list without error,
	 * unlike the transfer path, which throws.
	 */
	@Override
	public List<FlowLog> writeQRCodeFormtalk4Collaboration(ColSummary summary, String loginName) throws BusinessException {
		List<ConnectFormtalkMapperPO> mapperList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toQRCode.getValue() + "", summary.getFormAppid() + "", summary.getTempleteId() + "");
		if (mapperList == null || mapperList.size() == 0) {
			return new ArrayList<>();//没有不报错
		}

		FormBean formBean = formApi4Cap3.getForm(summary.getFormAppid());
		FormDataMasterBean masterBean = null;

		try {
			// Reads the persisted master record; a SQL failure is turned into a BusinessException
			// carrying the driver message.
			masterBean = formApi4Cap3.getDataMasterBeanById(summary.getFormRecordid(), formBean, null);
		} catch (SQLException e) {
			throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception") + e.getMessage());
		}


		if (masterBean == null) {
			throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception"));
		}

		int cnt = 0;
		long valiId = -1;
		// Every mapping whose conditions all match is counted, and valiId keeps the id of the last
		// one that matched.
		for (ConnectFormtalkMapperPO mapper : mapperList) {
			FormtalkMapperVO vo = new FormtalkMapperVO();
			vo.fromPO(mapper);
			if (ValidationV5FlowField(vo.getFlowfieldMap(), formBean, masterBean)) {
				valiId = vo.getId();
				cnt++;
			}
		}

		LOGGER.info("writeQRcode符合条件的表单有" + cnt);

		// Zero matches or more than one both fail. For example, two mappings without any condition
		// both pass, because an empty condition list validates as true; cnt becomes 2 and the call
		// throws.
		if (cnt != 1 || valiId == -1) {
			throw new BusinessException(ResourceUtil.getString("formtalk.exception.Multipleconditionalforms"));
		}


		List<FlowLog> logList = new ArrayList<>();
		// The summary id is passed as attsubId; writeQRcode uses it as the attachment
		// sub-reference and to look up flow comments.
		FlowLog log = writeQRcode(FormtalkMapperEnum.FLOW, valiId, formBean.getId(), masterBean.getId(), summary.getId(), loginName);
		log.setSubject(summary.getSubject());
		logList.add(log);
		return logList;
	}

	/**
	 * Same as the flow version, but for a form without a flow: the mappings are looked up with an
	 * empty template id.
	 */
	@Override
	public List<FlowLog> writeQRCodeFormtalk4UNFlowForm(long masterBeanId, long formId) throws BusinessException {
		List<ConnectFormtalkMapperPO> mapperList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toQRCode.getValue(), formId + "", "");
		if (mapperList == null || mapperList.size() == 0) {
			return new ArrayList<>();//没有不报错
		}
		FormBean formBean = formApi4Cap3.getForm(formId);
		FormDataMasterBean masterBean = null;

		try {
			masterBean = formApi4Cap3.getDataMasterBeanById(masterBeanId, formBean, null);
		} catch (SQLException e) {
			throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception") + e.getMessage());
		}
		if (masterBean == null) {
			throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception"));
		}

		int cnt = 0;
		long valiId = -1;
		for (ConnectFormtalkMapperPO mapper : mapperList) {
			FormtalkMapperVO vo = new FormtalkMapperVO();
			vo.fromPO(mapper);

			if (ValidationV5FlowField(vo.getFlowfieldMap(), formBean, masterBean)) {
				valiId = vo.getId();
				cnt++;
			}
		}

		LOGGER.info("writeQRcode符合条件的表单有" + cnt);
		if (cnt != 1 || valiId == -1) {
			throw new BusinessException(ResourceUtil.getString("formtalk.exception.Multipleconditionalforms"));
		}
		List<FlowLog> logList = new ArrayList<>();
		// UNFLOW2 makes writeQRcode reload the record from the database. The master id stands in
		// for the summary id as the attachment sub-reference, and the sender is the current user.
		FlowLog log = writeQRcode(FormtalkMapperEnum.UNFLOW2, valiId, formBean.getId(), masterBean.getId(), masterBean.getId(), AppContext.currentUserLoginName());
		logList.add(log);
		return logList;
	}

	/**
	 * Transfer path for a form without a flow. The guid is keyed by the master data id instead of
	 * a summary id, and there is no catch-all here, so exceptions from this method reach the
	 * caller unchanged.
	 */
	@Override
	public List<FlowLog> writeTransFormtalk4UNFlowForm(long masterBeanId, long formId) throws BusinessException {
		// 是否中转formtalk
		ArrayList<String[]> formtalklist = new ArrayList<String[]>();
		String[] formtalkFlow = {"", ""};
		String formtalkFlowId = guidMapper.getGuid(masterBeanId, "formtalk");
		if (!StringUtils.isEmpty(formtalkFlowId)) {
			String[] formtalks = formtalkFlowId.split("[|]");// formtalk01|0000-0000-0000-0000
			if (formtalks.length != 2) {
				throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.1"));//"待办事宜无效");
			}
			formtalkFlow = formtalks;
		}
		List<ConnectFormtalkMapperPO> poList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toformtalk.getValue(), formId + "", "");
		if (poList == null || poList.size() == 0) {
			throw new BusinessException(ResourceUtil.getString("formtalk.exception.Norelationshipconfigurationfound"));
		}
		for (ConnectFormtalkMapperPO p : poList) {
			if (formtalkFlow[0].equals(p.getFormtalkId())) {
				formtalklist.add(formtalkFlow);
			} else {
				formtalklist.add(new String[]{p.getFormtalkId(), ""});
			}
		}

		List<FlowLog> logList = new ArrayList<>();
		for (String[] formtalk : formtalklist) {
			// A summaryId of -1 makes the converters look up attachments by masterBeanId instead
			// of a summary id.
			FlowLog log = writeformtalk(FormtalkMapperEnum.UNFLOW2, formtalk, formId, masterBeanId, -1);
			log.setSubject("无流程表单");
			log.setSenderLoginName(AppContext.currentUserLoginName());
			logList.add(log);
		}
		return logList;
	}


	/**
	 * Builds and sends one formtalk payload for one mapping and returns a log holding the payload
	 * and the reply. Every exception raised inside, including a condition mismatch, is caught and
	 * stored only as the log message. Order of work: resolve the mapping, choose the protocol
	 * variant, map the master fields, map the sub-table rows, attach the association conditions,
	 * then send.
	 */
	private FlowLog writeformtalk(FormtalkMapperEnum type, String[] formtalk, long formId, long masterBeanId, long summaryId) throws BusinessException {

		FlowLog log = new FlowLog();
		// Prefix of OA sub-table column keys, in the zh-CN locale. Sub-table columns are written
		// as prefix + table index + "." + display name, and the prefix length is stripped off
		// later to recover the index.
		String label = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label");
		try {

			// The mapping is fetched again by formtalk id and form id with an empty template id,
			// so the caller's template filter does not apply here.
			ConnectFormtalkMapperPO po = formtalkMapperCache.findMapperPO(FormtalkTransTypeEnum.toformtalk.getValue(), formtalk[0], formId + "", "");
			if (po == null) {
				throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.2"));
			}
			FormtalkMapperVO vo = new FormtalkMapperVO();
			vo.fromPO(po);

			boolean isV0 = false;
			// The older V0 protocol is chosen when the stored data id is longer than 50 characters
			// or the mapping version is psn. For example, a 60-character id selects V0 even for
			// another version.
			if (formtalk.length > 1) {
				if (formtalk[1].length() > 50) {
					isV0 = true;//ver0;
				}
			}
			if (FormtalkVerEnum.psn.getValue().equals(vo.getFormtalkVer())) {
				isV0 = true;
			}

			//要发送的信息
			String formIdKey = isV0 ? "formId" : "formId";
			// Key names differ per protocol: V0 uses dataId, formtalkBodys, recordData and
			// recordId; V1 uses id, subData, data and id.
			String formDataIdKey = isV0 ? "dataId" : "id";
			String formDataKey = isV0 ? "data" : "data";
			String subTableKey = isV0 ? "formtalkBodys" : "subData";
			String subDataKey = isV0 ? "recordData" : "data";
			String subDataIdKey = isV0 ? "recordId" : "id";


			FormBean formBean = formApi4Cap3.getForm(formId);
			FormDataMasterBean masterBean = null;
			// A flow reads the in-progress session bean, so values not yet saved are sent; a form
			// without a flow reads the saved record.
			if (FormtalkMapperEnum.FLOW.equals(type)) {
				masterBean = formApi4Cap3.getSessioMasterDataBean(masterBeanId);
			} else {
				masterBean = formApi4Cap3.getDataMasterBeanById(masterBeanId, formBean, null);
			}

			if (!ValidationV5FlowField(vo.getFlowfieldMap(), formBean, masterBean)) {
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.Mismatchedformcondition"));// "不符合表单条件，跳过");
			}

			Map<String, String> fieldMap = vo.getDataMap();

			Map<String, Object> sendMap = new HashMap<>();
			sendMap.put(formIdKey, formtalk[0]);
			Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
			//表单主表
			Map<String, Map<String, Object>> main2Detail = new HashMap<>();
			// Keys without a dot are master-table columns; sub-table columns carry the table
			// prefix and a dot and are handled in the sub-table loop.
			for (String oaColum : fieldMap.keySet()) {
				if (oaColum.indexOf(".") < 0) {
					//主表字段
					String formtalkfieldName = fieldMap.get(oaColum);
					if (StringUtils.isEmpty(formtalkfieldName)) {
						continue;
					}
					FormFieldBean fieldBean = masterBean.getFormTable().getFieldBeanByDisplay(oaColum);
					if (fieldBean == null) {
						throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.9", oaColum));// "关联字段在表单中不存在" + oaColum);
					}
					Object object = masterBean.getFieldValue(fieldBean.getName());
					//处理数据
					Object formValue = isV0 ? change2ftData4V0(formBean, masterBean, summaryId, masterBeanId, fieldBean, object) : change2ftData4V1(formBean, masterBean, summaryId, masterBeanId, fieldBean, object);
					//主表字段这里要处理一下，如果是子表，要存起来，给子表赋值。
					String formtalkFieldName = fieldMap.get(oaColum);
					// A dot at position 2 or later routes the master value into a formtalk
					// sub-table: "t1.amount" goes to table "t1" as field "amount". A target like
					// "a.x", with the dot at position 1, stays in the main data under its full
					// name.
					if (!StringUtils.isEmpty(formtalkFieldName) && formtalkFieldName.indexOf(".") > 1) {
						String ftTableName = formtalkFieldName.substring(0, formtalkFieldName.indexOf("."));
						String ftFieldName = formtalkFieldName.substring(formtalkFieldName.indexOf(".") + 1);

						if (main2Detail.containsKey(ftTableName)) {
							Map<String, Object> mainFieldMap = main2Detail.get(ftTableName);
							mainFieldMap.put(ftFieldName, formValue);
						} else {
							Map<String, Object> mainFieldMap = new HashMap<>();
							mainFieldMap.put(ftFieldName, formValue);
							main2Detail.put(ftTableName, mainFieldMap);
						}
					} else {
						// dataMap is a LinkedHashMap, so master fields keep the iteration order of
						// the mapping's field map.
						dataMap.put(fieldMap.get(oaColum), formValue);
					}
				}
			}
			//表单子表
			Map<String, Object> formtalkTables = new HashMap<>();
			// Each OA sub-table produces one list of records, one per row.
			for (FormTableBean formTableBean : formBean.getSubTableBean()) {
				List<Map<String, Object>> formtalkRecords = new ArrayList<>();
				// Declared per OA sub-table and overwritten by every mapped field, so all rows of
				// one OA sub-table go to the formtalk table named by the last mapped field
				// processed.
				String formtakTableKey = "";
				for (FormDataSubBean formDataSubBean : masterBean.getSubData(formTableBean.getTableName())) {
					Map<String, Object> formtalkFields = new HashMap<String, Object>();

					for (FormFieldBean fieldBean : formTableBean.getFields()) {

						// Rebuilds the OA-side key for this field, for example prefix + "1" +
						// ".Amount" for a field of sub-table 1.
						String v5TableKey = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label") + fieldBean.getOwnerTableIndex();
						String v5FieldKey = v5TableKey + "." + fieldBean.getDisplay();
						String formtalkfieldname = fieldMap.get(v5FieldKey);
						//针对有问题的数据处理
						if (StringUtils.isEmpty(formtalkfieldname))//如果是orgmember这种字段
						{
							// When the data map has no target, the association-condition mapping
							// for the same OA column supplies one.
							for (Map<String, String> con : vo.getConfieldMap()) {
								if (con.get("oaColumn").equals(v5FieldKey)) {
									formtalkfieldname = con.get("formtalkColumn");
									break;
								}
							}
						}
						// Only targets of the form "table.field" can be placed in a sub-table
						// record; anything else is skipped for this row.
						if (StringUtils.isEmpty(formtalkfieldname) || formtalkfieldname.indexOf(".") < 0) {
							continue;
						}
						formtakTableKey = formtalkfieldname.substring(0, formtalkfieldname.indexOf("."));
						String formtalFieldKey = formtalkfieldname.substring(formtalkfieldname.indexOf(".") + 1);

						Object object = formDataSubBean.getFieldValue(fieldBean.getName());

						//处理数据
						Object formValue = isV0 ? change2ftData4V0(formBean, masterBean, summaryId, masterBeanId, fieldBean, object) : change2ftData4V1(formBean, masterBean, summaryId, masterBeanId, fieldBean, object);

						formtalkFields.put(formtalFieldKey, formValue);
					}
					//处理主表字段关联到子表部分
					if (main2Detail.containsKey(formtakTableKey)) {
						for (String fieldKey : main2Detail.get(formtakTableKey).keySet()) {
							if (!formtalkFields.containsKey(fieldKey)) {
								formtalkFields.put(fieldKey, main2Detail.get(formtakTableKey).get(fieldKey));
							}
						}
					}

					//formtalk上已存在的关联字段内容回写的子表的表单ID
					String formtalkDataId = guidMapper.getGuid(formDataSubBean.getId(), "formtalksub");
					if (!StringUtils.isEmpty(formtalkDataId) && vo.getIsBackFill()) {
						String[] dataId = formtalkDataId.split("\\|");

						Map<String, Object> record = new HashMap<>();
						record.put(subDataKey, formtalkFields);
						record.put(subDataIdKey, vo.getIsBackFill() ? (dataId.length > 2 ? (StringUtils.isNotEmpty(dataId[2]) ? dataId[2] : "") : "") : "");//取formtalk2
						formtalkRecords.add(record);
					} else {
						Map<String, Object> record = new HashMap<>();
						record.put(subDataKey, formtalkFields);
						record.put(subDataIdKey, "");
						formtalkRecords.add(record);
					}
				}
				// A sub-table with no mapped field is dropped entirely, rows included.
				if (!StringUtils.isEmpty(formtakTableKey)) {
					formtalkTables.put(formtakTableKey, formtalkRecords);
				}
			}
			//主表字段设置到子表上以数据的形式存在，补丁部分
			for (String ftTableKey : main2Detail.keySet()) {
				if (!formtalkTables.containsKey(ftTableKey)) {
					List<Map<String, Object>> formtalkRecords = new ArrayList<>();
					Map<String, Object> record = new HashMap<>();
					Map<String, Object> formtalkFields = new HashMap<String, Object>();
					for (String fieldKey : main2Detail.get(ftTableKey).keySet()) {
						if (!formtalkFields.containsKey(fieldKey)) {
							formtalkFields.put(fieldKey, main2Detail.get(ftTableKey).get(fieldKey));
						}
					}
					record.put(subDataKey, formtalkFields);
					record.put(subDataIdKey, "");
					formtalkRecords.add(record);
					formtalkTables.put(ftTableKey, formtalkRecords);
				}
			}


			// V0 nests the sub-tables inside the main data, and V1 puts them at the top level.
			// Rows whose values are all empty are removed first.
			if (formtalkTables.size() > 0) {
				if (isV0) {
					dataMap.put(subTableKey, clearSubEmptyData(subDataKey, formtalkTables));
				} else {
					sendMap.put(subTableKey, clearSubEmptyData(subDataKey, formtalkTables));
				}
			}

			// The stored data id is sent only when back-fill is on; an empty id asks formtalk to
			// create a new record.
			if (isV0) {
				sendMap.put(formDataIdKey, vo.getIsBackFill() ? formtalk[1] : "");//传回填的参数formtalk1
				sendMap.put(formDataKey, dataMap);
			} else {
				Map<String, Object> mainData = new HashMap<>();
				mainData.put(formDataIdKey, vo.getIsBackFill() ? formtalk[1] : "");//传回填的参数formtalk1
				mainData.put(formDataKey, dataMap);
				sendMap.put("mainData", mainData);
			}
			//处理关联字段
			Map<String, Object> confieldMap = new HashMap();
			// Builds the association conditions sent as "confield", keyed by formtalk column.
			for (Map<String, String> entry : vo.getConfieldMap()) {
				String confieldOAColumn = entry.get("oaColumn");
				String confieldFormtalkColumn = entry.get("formtalkColumn");
				if (StringUtils.isEmpty(confieldOAColumn) || StringUtils.isEmpty(confieldFormtalkColumn)) {
					continue;
				}
				// Pairs of an OA sub-table column and a formtalk column without a table prefix are
				// skipped here and only used by the sub-table target fallback above.
				if(confieldOAColumn.indexOf(".")>-1 && confieldFormtalkColumn.indexOf(".")<0) {
					//针对子表条件关联
					continue;
				}
				FormFieldBean confieldBean = null;

				// For a sub-table column, the prefix length is cut off the table part to get the
				// table index. With prefix P, "P2.Name" looks for field "Name" in the sub-table
				// whose index is "2".
				if (confieldOAColumn.indexOf(".") > 0) {
					String v5TableName = confieldOAColumn.substring(0, confieldOAColumn.indexOf("."));
					String v5FieldName = confieldOAColumn.substring(confieldOAColumn.indexOf(".") + 1);
					for (FormTableBean subFormBean : formBean.getSubTableBean()) {
						if (String.valueOf(subFormBean.getTableIndex()).equals(v5TableName.substring(label.length()))) {
							confieldBean = subFormBean.getFieldBeanByDisplay(v5FieldName);
							break;
						}
					}
				} else {
					confieldBean = masterBean.getFormTable().getFieldBeanByDisplay(confieldOAColumn);
				}


				// An unresolvable OA column fails the whole send, with the column name in the
				// message.
				if (confieldBean == null) {
					throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.9", confieldOAColumn));//"关联字段在表单中不存在" + confieldOAColumn);
				}

				Object conformValue = null;
				// For sub-table conditions the value sent is the formtalk column name itself; only
				// master conditions send converted data.
				if (confieldOAColumn.indexOf(".") > 0) {
					conformValue = confieldFormtalkColumn;
				} else {
					Object conobject = masterBean.getFieldValue(confieldBean.getName());
					conformValue = isV0 ? change2ftData4V0(formBean, masterBean, summaryId, masterBeanId, confieldBean, conobject) : change2ftData4V1(formBean, masterBean, summaryId, masterBeanId, confieldBean, conobject);
				}

				confieldMap.put(confieldFormtalkColumn, conformValue);
			}
			//针对子表关联条件类型的判断
			if(!vo.getIsBackFill()) {
				for (String key : main2Detail.keySet()) {
					boolean havDetailCon = false;
					if(!StringUtils.isEmpty(key)){
						for (String dkey : confieldMap.keySet()) {
							if(dkey.indexOf(".")>0){
								String ftTableName = dkey.substring(0, dkey.indexOf("."));
								if(key.equals(ftTableName)){
									havDetailCon=true;
								}
							}
						}
					}
					if(!havDetailCon){
						throw new BizException("没有配置子表条件");
					}
				}
			}
			sendMap.put("confield", confieldMap);

			//是否允许重复关联
			sendMap.put("canInsert", vo.getIsConfInsert());

			//开始发送
			String msg = "";
			if (isV0) {
				// V0 picks the server by version: pro uses the formtalk.cloud.eurl property, and
				// any other version uses formtalk.cloud.purl. The token URL is passed separately
				// so sendFormtalk can fetch a token.
				String server = FormtalkVerEnum.pro.getValue().equals(vo.getFormtalkVer()) ? AppContext.getSystemProperty("formtalk.cloud.eurl") : AppContext.getSystemProperty("formtalk.cloud.purl");
				String url = FormtalkUtil.getformtalkurl(server, "third.do?method=updateField");
				String tokenUrl = FormtalkUtil.getformtalkurl(server, "third.do?method=findFormtalkToken");
				msg = FormtalkUtil.sendFormtalk(vo.getFormtalkVer(), tokenUrl, url, sendMap);
			} else {
				msg = FormtalkUtil.sendFormtalk4V1(sendMap);
			}

			// The map's toString form is logged, not JSON, so the log shows the payload only
			// approximately.
			log.setData(sendMap.toString());
			log.setMessage(msg);

		} catch (Exception e) {
			log.setMessage(e.getMessage());
		}
		return log;
	}

	//处理类型
	private static String getInputType(FormFieldBean ffb) {
		String type = "text";
		if (FormFieldComEnum.OUTWRITE.getKey().equals(ffb.getInputType())) {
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

	//处理生成二维码发来的。
	private String transData4QRCode(FormFieldBean fieldBean, Object object, String value, long attsubId, FlowLog log) throws Exception {
		//处理字段数据
		String realInputType = getInputType(fieldBean);
		if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(realInputType)) {
			// A non-numeric value, or an id with no matching account, is passed through unchanged.
			if (NumberUtils.isNumber(value)) {
				V3xOrgAccount entity = orgManager.getAccountById(NumberUtils.toLong(value));
				if (entity != null) {
					value = entity.getName();
				}
			}
		} else if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(realInputType)) {
			if (NumberUtils.isNumber(value)) {
				V3xOrgMember member = orgManager.getMemberById(NumberUtils.toLong(value));
				if (member != null) {
					value = member.getName();
				}
			}
		}
		// This starts a new if-chain, so account and member values also reach the final else
		// below, where the date and enum handling is applied to them as well.
		if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(realInputType)) {
			if (NumberUtils.isNumber(value)) {
				V3xOrgDepartment depart = orgManager.getDepartmentById(NumberUtils.toLong(value));
				if (depart != null) {
					value = depart.getName();
				}
			}
		} else if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(realInputType)) {
			if (NumberUtils.isNumber(value)) {
				V3xOrgPost entity = orgManager.getPostById(NumberUtils.toLong(value));
				if (entity != null) {
					value = entity.getName();
				}
			}
		} else if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(realInputType)) {
			if (NumberUtils.isNumber(value)) {
				V3xOrgLevel entity = orgManager.getLevelById(NumberUtils.toLong(value));
				if (entity != null) {
					value = entity.getName();
				}
			}
		} else if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(realInputType)) {
			// Multi-value fields hold comma-separated ids. An id with no entity leaves an empty
			// slot: "1,2" with 2 unknown gives "Name1,".
			String[] ids = value.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				V3xOrgAccount entitiy = orgManager.getAccountById(NumberUtils.toLong(id));
				if (entitiy != null) {
					sb.append(entitiy.getName());
				}
				if (i != ids.length - 1) {
					sb.append(",");
				}
			}
			value = sb.toString();
		} else if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(realInputType)) {
			String[] ids = value.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				V3xOrgMember entitiy = orgManager.getMemberById(NumberUtils.toLong(id));
				if (entitiy != null) {
					sb.append(entitiy.getName());
				}
				if (i != ids.length - 1) {
					sb.append(",");
				}
			}
			value = sb.toString();
		} else if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(realInputType)) {
			String[] ids = value.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				V3xOrgDepartment entitiy = orgManager.getDepartmentById(NumberUtils.toLong(id));
				if (entitiy != null) {
					sb.append(entitiy.getName());
				}
				if (i != ids.length - 1) {
					sb.append(",");
				}
			}
			value = sb.toString();
		} else if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(realInputType)) {
			String[] ids = value.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				V3xOrgPost entitiy = orgManager.getPostById(NumberUtils.toLong(id));
				if (entitiy != null) {
					sb.append(entitiy.getName());
				}
				if (i != ids.length - 1) {
					sb.append(",");
				}
			}
			value = sb.toString();
		} else if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(realInputType)) {
			String[] ids = value.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				V3xOrgLevel entitiy = orgManager.getLevelById(NumberUtils.toLong(id));
				if (entitiy != null) {
					sb.append(entitiy.getName());
				}
				if (i != ids.length - 1) {
					sb.append(",");
				}
			}
			value = sb.toString();
		} else if (FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(realInputType)) {
			// Comments are looked up by attsubId, which is the summary id for flows and the master
			// id otherwise. A comment with extAtt3 set is skipped, and each other comment becomes
			// one line "[attitude]content member date".
			List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, attsubId);
			StringBuilder sb = new StringBuilder();
			if (comments != null && comments.size() > 0) {
				for (Comment comment : comments) {
					if (!StringUtils.isEmpty(comment.getExtAtt3())) {
						continue;
					}
					CtpAffair affair = affairManager.get(comment.getAffairId());
					V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
					sb.append("[").append(ResourceUtil.getString(comment.getExtAtt1())).append("]")
							.append(StringUtils.isEmpty(comment.getContent()) ? "" : comment.getContent()).append(" ")
							.append(member.getName()).append(" ")
							.append(comment.getCreateDateStr()).append("\n");
				}
			}
			value = sb.toString();
		} else {
			// Ordinal 3 is formatted with "yyyy-MM-dd" and ordinal 2 with "yyyy-MM-dd HH:mm:ss"; a
			// value that is not a Date makes the cast fail, and the field is sent empty.
			int fieldType = Enums.FieldType.getEnumByKey(fieldBean.getFieldType()).ordinal();
			if (fieldType == 3 || fieldType == 2) {
				try {
					value = DateUtil.format((Date) object, fieldType == 3 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");

				} catch (Exception e) {
					LOGGER.error(fieldBean.getName() + "日期格式不对" + object);
					log.setMessage(fieldBean.getName() + ResourceUtil.getString("formtalk.exception.Incorrectdateformat") + object);

					return "";
				}
			}

			// The field's own enum id wins unless it is 0 or -1, in which case the format enum id
			// is used; 0 or -1 there as well means there is no enum.
			long ComEnum = fieldBean.getEnumId() != 0 && fieldBean.getEnumId() != -1 ? fieldBean.getEnumId() : fieldBean.getFormatEnumId();
			if (ComEnum != -1 && ComEnum != 0) {
				try {
					EnumManager enumManager = (EnumManager) CTPLocator.getInstance().lookup(EnumManager.class);
					// Uses getEnumvalue, whereas the payload converters use getShowvalue, so the
					// QR content and the formtalk payload can show different text for the same
					// item.
					CtpEnumItem enumValue = enumManager.getCtpEnumItem(NumberUtils.toLong(String.valueOf(value)));
					if (enumValue != null) {
						value = enumValue.getEnumvalue();
					}
				} catch (Exception e) {
					LOGGER.error(fieldBean.getName() + "枚举匹配不上" + object);
					log.setMessage(fieldBean.getName() + ResourceUtil.getString("formtalk.exception.Enumerationcannotmatch") + object);
					return "";
				}

			}

		}


		return value;


	}

	/**
	 * Encodes the mapped master fields as JSON in a QR image, uploads the image as a form
	 * attachment, and writes the attachment reference, plus an optional short URL, back into the
	 * record. It then saves the record and mirrors the values into the session bean. Any failure
	 * is stored in the log and the temporary image is deleted.
	 */
	private FlowLog writeQRcode(FormtalkMapperEnum type, Long valiId, long formId, long masterBeanId, long attsubId, String loginName) throws BusinessException {
		FlowLog log = new FlowLog();
		File tempFile = null;
		try {
			FormBean formBean = formApi4Cap3.getForm(formId);
			FormDataMasterBean masterBean = null;
			if (FormtalkMapperEnum.FLOW.equals(type)) {
				masterBean = formApi4Cap3.getSessioMasterDataBean(masterBeanId);
			} else {
				masterBean = formApi4Cap3.getDataMasterBeanById(masterBeanId, formBean, null);
			}
			FormTableBean talbleBean = masterBean.getFormTable();

			// Both field display names come from system properties; the QR field must exist, while
			// the URL field is optional.
			String codeField = AppContext.getSystemProperty("formtalk.qrcode.name");//"formtalk_二维码";
			LOGGER.info("formtalk_二维码字段:" + codeField);
			FormFieldBean codeFormFieldBean = talbleBean.getFieldBeanByDisplay(codeField);
			if (codeFormFieldBean == null) {
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.Fieldnotfound") + codeField);
			}
			String urlField = AppContext.getSystemProperty("formtalk.qrcode.urlfield");//二维码URL
			FormFieldBean urlFieldFieldBean = talbleBean.getFieldBeanByDisplay(urlField);
			ConnectFormtalkMapperPO mapper = formtalkMapperCache.findFormtalkMapper(valiId);
			FormtalkMapperVO vo = new FormtalkMapperVO();
			vo.fromPO(mapper);


			//处理生成字符串
			Map<String, String> jsonMap = new LinkedHashMap<>();

			for (Map.Entry<String, String> entry2 : vo.getDataMap().entrySet()) {
				String fieldKey = entry2.getKey();
				String formtalkKey = entry2.getValue();
				// The QR field itself is left out, so an earlier code is never encoded into the
				// new one.
				if (StringUtils.isEmpty(fieldKey) || StringUtils.isEmpty(formtalkKey) || codeField.equals(fieldKey)) {
					continue;
				}

				FormFieldBean fieldBean = talbleBean.getFieldBeanByDisplay(fieldKey);
				if (fieldBean == null) {
					LOGGER.warn("字段在协同中不存在,抛弃一个:" + fieldKey);
					continue;
				}

				Object object = masterBean.getFieldValue(fieldBean.getName());

				// A null value becomes an empty string before conversion; the raw object is still
				// passed along for date formatting.
				String value = object != null ? String.valueOf(object) : "";
				//处理字段数据
				value = transData4QRCode(fieldBean, object, value, attsubId, log);

				jsonMap.put(formtalkKey, value);
			}

			String content = JSONUtil.toJSONString(jsonMap);
			log.setData(content);

			// A new long UUID names each temporary PNG, so concurrent calls do not share a file.
			String FilePath = SystemEnvironment.getSystemTempFolder() + File.separator + UUIDLong.longUUID() + ".png";
			tempFile = new File(FilePath);

			// Flow forms are addressed by their formtalk flow id and use "w.do?t="; forms without
			// a flow use "w.do?f="; every other form type uses "pub.do?f=" with the formtalk form
			// id.
			String formtalkid = FormtalkFlowTypeEnum.flowForm.getValue().equals(vo.getFormtalkFormType()) ? vo.getFormtalkFlowId() : vo.getFormtalkId();
			String formtalkurl = FormtalkVerEnum.pro.getValue().equals(vo.getFormtalkVer()) ? AppContext.getSystemProperty("formtalk.cloud.eurl") : AppContext.getSystemProperty("formtalk.cloud.purl");
			String path = FormtalkFlowTypeEnum.flowForm.getValue().equals(vo.getFormtalkFormType()) ? "w.do?t=" : (FormtalkFlowTypeEnum.unFlow.getValue().equals(vo.getFormtalkFormType()) ? "w.do?f=" : "pub.do?f=");
			String url = FormtalkUtil.getformtalkurl(formtalkurl, path);

			String qrContext = FormtalkBackFieldUtil.getErCodeString(url, formtalkid, content);
			boolean isShortUrl = false;
			// Only the pro version asks for a short URL. A failure is logged and the long content
			// is used instead, so the code is still created.
			try {
				//公有云生成短域名
				if (FormtalkVerEnum.pro.getValue().equals(vo.getFormtalkVer())) {
					String shortUrl = FormtalkUtil.genShortUrl(masterBean.getId().toString(), qrContext);
					if (!StringUtils.isEmpty(shortUrl)) {
						qrContext = shortUrl;
						isShortUrl = true;
					}
				}
			} catch (Exception e) {
				LOGGER.error("shortUrl:" + e.getMessage());
				log.setMessage(e.getMessage());
			}
			FormtalkBackFieldUtil.produceErCode(qrContext, tempFile);

			if (!tempFile.exists()) {
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.FailedtoGenerateCode"));
			}

			FileUploadExporter fileUpload = new FileUploadExporter();
			// The upload returns the file id as a string; if it is not numeric, the parse throws
			// and the whole call ends in the log.
			String fileUrl = fileUpload.processUpload(loginName, new String[]{tempFile.getAbsolutePath()});
			Long appid = UUIDLong.longUUID();
			// A fresh reference id groups the attachment, with attsubId as its sub-reference; that
			// same reference id is what gets stored in the QR field.
			attachmentManager.create(new Long[]{Long.parseLong(fileUrl)}, ApplicationCategoryEnum.form, Long.valueOf(attsubId), appid);

			masterBean.addFieldValue(codeFormFieldBean.getName(), appid);

			// The URL field is written only when a short URL was produced; otherwise it keeps its
			// previous value.
			if (urlFieldFieldBean != null && isShortUrl) {
				masterBean.addFieldValue(urlFieldFieldBean.getName(), qrContext);
			}
			formApi4Cap3.saveOrUpdateFormData(masterBean, formBean.getId());

			// The session bean is updated after the save so an open flow page shows the new code
			// without reloading.
			FormDataMasterBean sessionDataBean = formApi4Cap3.getSessioMasterDataBean(masterBean.getId());
			if (sessionDataBean != null) {
				sessionDataBean.addFieldValue(codeFormFieldBean.getName(), appid);
				if (urlFieldFieldBean != null && isShortUrl) {
					sessionDataBean.addFieldValue(urlFieldFieldBean.getName(), qrContext);
				}
			}
			// forceDelete throws if the file cannot be removed, and that exception also ends up in
			// the log message.
			FileUtils.forceDelete(tempFile);
		} catch (Exception e) {
			FileUtils.deleteQuietly(tempFile);
			log.setMessage(e.getMessage());
		}
		return log;
	}

	//formtalk主动动作发流程集成
	@Override
	public void transFormFlow(String ftInterVer, ConnectFormtalkMapperPO po, String formtalkFormId, String formtalkDataId, Map<String, Object> dataColumnMap) {
		FlowLog log = new FlowLog();
		FormBean formBean = null;
		V3xOrgMember member = null;
		try {
			formBean = formApi4Cap3.getForm(po.getFormId());
			FormtalkMapperVO vo = new FormtalkMapperVO();
			vo.fromPO(po);

			Map<String, String> startMemberMap = vo.getStartMemerMap();
			String loginName = null;
			// With startType selectMember, startValue is a member id; otherwise it names the
			// column of the incoming data whose value is the login name.
			String memberIds = startMemberMap.get("startValue");
			try {
				if (FormtalkContants.StartMember.selectMember.getKey() == Integer.parseInt(startMemberMap.get("startType"))) {
					loginName = principalManager.getLoginNameByMemberId(NumberUtils.toLong(memberIds));
				} else {
					// getMemberIdByLoginName is called only so that an unknown login name throws
					// NoSuchPrincipalException. A missing column gives the string "null" here, not
					// null.
					loginName = String.valueOf(dataColumnMap.get(memberIds));
					principalManager.getMemberIdByLoginName(loginName);
				}
			} catch (NoSuchPrincipalException e) {
				LOGGER.error("formtalk集成流程发起人登录人:" + memberIds, e);
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.Loginnamedoesnotexist") + loginName);
			}

			if (loginName == null) {
				LOGGER.info("formtalk集成流程发起人登录人:" + loginName);
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.Loginnamedoesnotexist"));
			}


			// Administrators, deleted members and disabled members cannot start a flow, and the
			// message does not say which rule failed.
			V3xOrgMember checkMember = orgManager.getMemberByLoginName(loginName);
			if (checkMember == null || checkMember.getIsAdmin() || checkMember.getIsDeleted() || !checkMember.getEnabled()) {
				LOGGER.info("formtalk集成流程发起人登录人:" + loginName);
				throw new BusinessException(ResourceUtil.getString("formtalk.exception.Loginnamedoesnotexist"));
			}
			member = orgManager.getMemberByLoginName(loginName);
			long sender = member.getId();
			// The user is put into the thread context, with the first configured locale, so the
			// flow creation below runs as this member.
			User user = new User();
			user.setId(sender);
			user.setName(member.getName());
			user.setLoginAccount(member.getOrgAccountId());
			user.setLocale((Locale) LocaleContext.getAllLocales().get(0));
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);

			// 当前登录人设置至session
			if (AppContext.getRawSession() != null) {
				AppContext.putSessionContext("com.rentedex.current_user", user);
			}

			log.setSenderLoginName(loginName);


			if (!ValidationformtalkFlowField(vo.getFlowfieldMap(), dataColumnMap)) {
				throw new BusinessException("不符合流程条件，跳过");
			}

			CtpTemplate template = null;
			String templateCode = "";
			// Flow mappings need a template that is neither deleted nor disabled, and use its
			// number as the code; other mappings use the form's bind code and name.
			if (po.getFormType().intValue() == FormtalkMapperEnum.FLOW.getKey()) {
				template = templateManager.getCtpTemplate(po.getTemplateId());
				if (FormtalkUtil.checkTemplateIsDeleteAndIsNotEnable(template)) {
					throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.11"));//已删除或已停用的模板抛出异常，不创建流程
				}
				log.setSubject(template.getSubject());
				log.setTemplateCode(template.getTempleteNumber());
				templateCode = template.getTempleteNumber();
			} else {
				templateCode = formBean.getBind().getFormCode();
				log.setSubject(formBean.getFormName());
			}
			//条件关联字段没有值时，用关联字段补上
			for (Map<String, String> con : vo.getConfieldMap()) {
				//判断字段相等之外还要判断关联字段OA表单字段也要不为空
				if (StringUtils.isEmpty(con.get("oaColumn")) || StringUtils.isEmpty(con.get("formtalkColumn"))) {
					continue;
				}
				if(StringUtils.isEmpty(vo.getDataMap().get(con.get("oaColumn")))){
					vo.getDataMap().put(con.get("oaColumn"), con.get("formtalkColumn"));
				}
			}

			// A transfer failure is only recorded, so the subject and sender already set stay in
			// the log.
			try {

				String xMsg = formtalkTrans2V5.transFormtalk2OA(ftInterVer, formtalkFormId, formtalkDataId, formBean.getId(), vo.getFormType(), vo.getDataMap(), dataColumnMap, vo.getConfieldMap(), vo.getIsConfInsert(), loginName, templateCode);
				log.setMessage(xMsg);
				log.setSenderLoginName(member.getLoginName());
			} catch (Exception e) {
				log.setMessage(e.getMessage());
			}
		} catch (Exception e) {
			LOGGER.error("formtalk 发起流程异常:", e);
			log.setMessage(e.getMessage());
			log.setSubject(formBean != null ? formBean.getFormName() : "formtalk发起流程异常");
			log.setSenderLoginName(member != null ? member.getLoginName() : orgManager.getSystemAdmin().getLoginName());
		}
		FormtalkUtil.writeLog(10001, log.getSenderLoginName(), log.getSubject(), log.getMessage());
	}

	/**
	 * Checks formtalk data against the mapping's conditions. A condition missing its key or value
	 * is ignored; a missing column or an unequal string fails. Values are compared as strings, so
	 * an Integer 1 matches "1". An empty list always passes.
	 */
	private boolean ValidationformtalkFlowField(List<Map<String, String>> flowfieldMap, Map<String, Object> dataColumnMap) {
		for (Map<String, String> con : flowfieldMap) {
			if (StringUtils.isEmpty(con.get("flowfieldKeyColumn")) || StringUtils.isEmpty(con.get("flowfieldValueColumn"))) {
				continue;
			}
			if (!dataColumnMap.containsKey(con.get("flowfieldKeyColumn"))) {
				return false;
			}
			String realValue = String.valueOf(dataColumnMap.get(con.get("flowfieldKeyColumn")));
			if (!realValue.equals(con.get("flowfieldValueColumn"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same check against OA data: the field is found by display name on the whole form, and a null
	 * value counts as "". Because conditions with an empty value are skipped, no condition can
	 * require an empty field.
	 */
	private boolean ValidationV5FlowField(List<Map<String, String>> flowfieldMap, FormBean formBean, FormDataMasterBean dataMasterBean) {
		for (Map<String, String> con : flowfieldMap) {
			if (StringUtils.isEmpty(con.get("flowfieldKeyColumn")) || StringUtils.isEmpty(con.get("flowfieldValueColumn"))) {
				continue;
			}


			FormFieldBean ffb = formBean.getFieldBeanByDisplay(con.get("flowfieldKeyColumn"));
			if (ffb == null) {
				return false;
			}
			String realFieldName = ffb.getName();
			Object realObject = dataMasterBean.getFieldValue(realFieldName);
			String realValue = realObject == null ? "" : realObject.toString();
			if (!realValue.equals(con.get("flowfieldValueColumn"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts a value to the flat string format of the V0 protocol. Members become
	 * "memberField,name::code" and departments "departmentField,name::code"; multi-selections join
	 * the entries with commas; attachments become "filename|base64" entries joined by "#". Null
	 * values return "", except for the flow-opinion field, which is built from comments.
	 */
	private Object change2ftData4V0(FormBean formBean, FormDataMasterBean dataBean, long summaryId, long masterBeanId, FormFieldBean fieldBean, Object object) throws BusinessException {
		String fieldRealInputType = getInputType(fieldBean);
		if (StringUtils.isEmpty(fieldRealInputType)) {
			throw new BusinessException("未知的控件类型:" + fieldBean.getInputType() + ":" + fieldBean.getFormatType() + ":");
		}

		if (object == null) {
			//只有签意见可以无值，其他的不用传值。
			if (!FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
				return "";
			}
		}


		String formValue = null;
		if (fieldBean.getFieldType().equalsIgnoreCase(Enums.FieldType.DATETIME.getKey())) {
			if (object instanceof Date) {
				formValue = DateUtil.formatDateTime((Date) object);
			} else {
				formValue = object.toString();
			}
		} else if (fieldBean.getFieldType().equalsIgnoreCase(Enums.FieldType.TIMESTAMP.getKey())) {
			if (object instanceof Date) {
				formValue = DateUtil.format((Date) object);
			} else {
				formValue = object.toString();
			}
		} else {
			formValue = String.valueOf(object);

			if (FormFieldComEnum.SELECT.getKey().equalsIgnoreCase(fieldRealInputType) || FormFieldComEnum.RADIO.getKey().equalsIgnoreCase(fieldRealInputType)) {
				// Written-out fields take their enum from the format enum id, all others from the
				// field's own enum id.
				long ComEnum = FormFieldComEnum.OUTWRITE.getKey().equals(fieldBean.getInputType()) ? fieldBean.getFormatEnumId() : fieldBean.getEnumId();
				if (ComEnum != -1 && ComEnum != 0) {
					try {
						EnumManager enumManager = (EnumManager) CTPLocator.getInstance().lookup(EnumManager.class);
						// An enum lookup failure is only logged, and the raw id is sent instead of
						// the display value.
						CtpEnumItem enumValue = enumManager.getCtpEnumItem(NumberUtils.toLong(formValue));
						if (enumValue != null) {
							formValue = enumValue.getShowvalue();
						}
					} catch (Exception e) {
						LOGGER.error("", e);
					}

				}
			}

			if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				formValue = orgManager.getAccountById(NumberUtils.toLong(formValue)).getName();
			}
			if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
				V3xOrgMember member = orgManager.getMemberById(NumberUtils.toLong(formValue));
				formValue = member.getName();
				formValue = formValue + "::" + member.getCode();
				formValue = "memberField," + formValue;
			}

			if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				V3xOrgDepartment department = orgManager.getDepartmentById(NumberUtils.toLong(formValue));
				formValue = department.getName();
				formValue = formValue + "::" + department.getCode();
				formValue = "departmentField," + formValue;
			}
			if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
				formValue = orgManager.getPostById(NumberUtils.toLong(formValue)).getName();
			}

			if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
				formValue = orgManager.getLevelById(NumberUtils.toLong(formValue)).getName();
			}

			if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = formValue.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgAccount entitiy = orgManager.getAccountById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				formValue = sb.toString();
			}
			if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = formValue.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgMember entitiy = orgManager.getMemberById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
						sb.append("::");
						sb.append(entitiy.getCode());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				// The prefix appears once for the whole list, as in "memberField,A::1,B::2", not
				// once per member.
				formValue = "memberField," + sb.toString();
			}
			if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = formValue.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgDepartment entitiy = orgManager.getDepartmentById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
						sb.append("::");
						sb.append(entitiy.getCode());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				formValue = "departmentField," + sb.toString();
			}
			if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = formValue.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgPost entitiy = orgManager.getPostById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				formValue = sb.toString();;
			}
			if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = formValue.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgLevel entitiy = orgManager.getLevelById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				formValue = sb.toString();;
			}

			if (FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
				// Uses summaryId, so a call for a form without a flow, where it is -1, finds no
				// comments and sends an empty string.
				List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summaryId);
				StringBuilder sb = new StringBuilder();
				if (comments != null && comments.size() > 0) {
					for (Comment comment : comments) {
						if (!StringUtils.isEmpty(comment.getExtAtt3())) {
							continue;
						}
						CtpAffair affair = affairManager.get(comment.getAffairId());
						V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
						sb.append("[").append(ResourceUtil.getString(comment.getExtAtt1())).append("]")
								.append(StringUtils.isEmpty(comment.getContent()) ? "" : comment.getContent()).append(" ")
								.append(member.getName()).append(" ")
								.append(comment.getCreateDateStr()).append("\n");
					}
				}
				formValue = sb.toString();
			}
			if (FormFieldComEnum.EXTEND_IMAGE.getKey().equalsIgnoreCase(fieldRealInputType) || FormFieldComEnum.EXTEND_ATTACHMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				StringBuilder attString = new StringBuilder();
				// Attachments are found by the summary id, or by the master id when summaryId is
				// -1, with the field value as the sub-reference.
				List<Attachment> attachmentList = attachmentManager.getByReference(summaryId == -1 ? masterBeanId : summaryId, NumberUtils.toLong(formValue));
				if (attachmentList != null) {
					for (Attachment attachment : attachmentList) {
						String fieldName = attachment.getFilename();
						// For the QR field, the file name is replaced by the value of the pngname
						// field plus ".png", provided FormtalkUtil accepts it as a file name.
						if (fieldBean.getDisplay().equals(AppContext.getSystemProperty("formtalk.qrcode.name"))) {
							try {
								FormFieldBean qrPngNameFieldBean = formBean.getFieldBeanByDisplay(AppContext.getSystemProperty("formtalk.qrcode.pngname"));
								if (qrPngNameFieldBean != null) {
									Object qrPngName = dataBean.getFieldValue(qrPngNameFieldBean.getName());
									if (qrPngName != null) {
										String tmpFieldName = qrPngName.toString() + ".png";
										if (FormtalkUtil.isValidFileName(tmpFieldName)) {
											fieldName = tmpFieldName;
										}
									}
								}
							} catch (Exception e) {
								LOGGER.error("取二维码文件名失败");
							}

						}


						InputStream inStream = fileManager.getFileInputStream(attachment.getFileUrl());
						ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

						try {
							// The whole file is read into memory in 100-byte chunks before Base64
							// encoding, so large files produce very large payloads.
							byte[] buff = new byte[100];
							int rc = 0;
							while ((rc = inStream.read(buff, 0, 100)) > 0) {
								swapStream.write(buff, 0, rc);
							}
							byte[] in_b = swapStream.toByteArray();
							StringBuffer realValue = new StringBuffer();
							realValue.append(fieldName);
							realValue.append("|");
							realValue.append(Base64.encodeBase64String(in_b));
							realValue.append("#");

							attString.append(realValue);
						} catch (Exception e) {
							LOGGER.error("读取附件失败:" + fieldName, e);
						} finally {
							try {
								swapStream.close();
								inStream.close();
							} catch (IOException e) {
							}
						}
					}
				}
				formValue = attString.toString();

				// Removes the separator after the last entry: "a.png|X#b.png|Y#" becomes
				// "a.png|X#b.png|Y".
				if (formValue.endsWith("#")) {
					formValue = formValue.substring(0, formValue.length() - 1);//移除末尾的#
				}
			}

		}

		return formValue;
	}






	/**
	 * Converts a value for the V1 protocol, returning structured objects instead of flat strings.
	 * Members and departments become JSON objects with text and code, and multi-selections of them
	 * become JSON arrays. Attachments become an array of objects holding the file name and its
	 * Base64 content. Relation fields, as well as select and radio fields, are resolved through
	 * the enum.
	 */
	private Object change2ftData4V1(FormBean formBean, FormDataMasterBean dataBean, long summaryId, long masterBeanId, FormFieldBean fieldBean, Object object) throws BusinessException {
		String fieldRealInputType = getInputType(fieldBean);
		if (StringUtils.isEmpty(fieldRealInputType)) {
			throw new BusinessException("未知的控件类型:" + fieldBean.getInputType() + ":" + fieldBean.getFormatType() + ":");
		}

		if (object == null) {
			//只有签意见可以无值，其他的不用传值。
			if (!FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
				return "";
			}
		}


		Object formValue = null;
		if (fieldBean.getFieldType().equalsIgnoreCase(Enums.FieldType.DATETIME.getKey())) {
			if (object instanceof Date) {
				formValue = DateUtil.formatDateTime((Date) object);
			} else {
				formValue = object.toString();
			}
		} else if (fieldBean.getFieldType().equalsIgnoreCase(Enums.FieldType.TIMESTAMP.getKey())) {
			if (object instanceof Date) {
				formValue = DateUtil.format((Date) object);
			} else {
				formValue = object.toString();
			}
		} else {
			String v5Value = String.valueOf(object);
			formValue = v5Value;
			if (FormFieldComEnum.RELATION.getKey().equalsIgnoreCase(fieldRealInputType) || FormFieldComEnum.SELECT.getKey().equalsIgnoreCase(fieldRealInputType) || FormFieldComEnum.RADIO.getKey().equalsIgnoreCase(fieldRealInputType)) {
				long ComEnum = FormFieldComEnum.OUTWRITE.getKey().equals(fieldBean.getInputType()) ? fieldBean.getFormatEnumId() : fieldBean.getEnumId();
				if (ComEnum != -1 && ComEnum != 0) {
					try {
						EnumManager enumManager = (EnumManager) CTPLocator.getInstance().lookup(EnumManager.class);
						CtpEnumItem enumValue = enumManager.getCtpEnumItem(NumberUtils.toLong(v5Value));
						if (enumValue != null) {
							formValue = enumValue.getShowvalue();
						}
					} catch (Exception e) {
						LOGGER.error("", e);
					}


				}
			}
			if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				formValue = orgManager.getAccountById(NumberUtils.toLong(v5Value)).getName();
			}
			if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
				V3xOrgMember member = orgManager.getMemberById(NumberUtils.toLong(v5Value));
				formValue = JSONUtil.parseJSONString(FormtalkUtil.genV5FieldJson("text", member.getName(), "code", member.getCode()));
			}

			if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				V3xOrgDepartment department = orgManager.getDepartmentById(NumberUtils.toLong(v5Value));
				formValue = JSONUtil.parseJSONString(FormtalkUtil.genV5FieldJson("text", department.getName(), "code", department.getCode()));
			}
			if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
				formValue = orgManager.getPostById(NumberUtils.toLong(v5Value)).getName();
			}

			if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
				formValue = orgManager.getLevelById(NumberUtils.toLong(v5Value)).getName();
			}

			if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = v5Value.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgAccount entitiy = orgManager.getAccountById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				formValue = sb.toString();
			}
			if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = v5Value.split(",");
				StringBuilder sb = new StringBuilder();
				// Builds the JSON array as text and parses it once at the end; an unknown id
				// leaves an empty slot between commas.
				sb.append("[");
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgMember entitiy = orgManager.getMemberById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(FormtalkUtil.genV5FieldJson("text", entitiy.getName(), "code", entitiy.getCode()));

					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				sb.append("]");
				formValue = JSONUtil.parseJSONString(sb.toString());
			}
			if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = v5Value.split(",");
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgDepartment entitiy = orgManager.getDepartmentById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(FormtalkUtil.genV5FieldJson("text", entitiy.getName(), "code", entitiy.getCode()));
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				sb.append("]");
				formValue = JSONUtil.parseJSONString(sb.toString());
			}

			if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = v5Value.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgPost entitiy = orgManager.getPostById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				formValue = sb.toString();;
			}
			if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
				String[] ids = v5Value.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					V3xOrgLevel entitiy = orgManager.getLevelById(NumberUtils.toLong(id));
					if (entitiy != null) {
						sb.append(entitiy.getName());
					}
					if (i != ids.length - 1) {
						sb.append(",");
					}
				}
				formValue = sb.toString();;
			}

			if (FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
				List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summaryId);
				StringBuilder sb = new StringBuilder();
				if (comments != null && comments.size() > 0) {
					for (Comment comment : comments) {
						if (!StringUtils.isEmpty(comment.getExtAtt3())) {
							continue;
						}
						CtpAffair affair = affairManager.get(comment.getAffairId());
						V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
						sb.append("[").append(ResourceUtil.getString(comment.getExtAtt1())).append("]")
								.append(StringUtils.isEmpty(comment.getContent()) ? "" : comment.getContent()).append(" ")
								.append(member.getName()).append(" ")
								.append(comment.getCreateDateStr()).append("\n");
					}
				}
				formValue = sb.toString();
			}
			if (FormFieldComEnum.EXTEND_IMAGE.getKey().equalsIgnoreCase(fieldRealInputType) || FormFieldComEnum.EXTEND_ATTACHMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
				StringBuilder attString = new StringBuilder();
				attString.append("[");
				List<Attachment> attachmentList = attachmentManager.getByReference(summaryId == -1 ? masterBeanId : summaryId, NumberUtils.toLong(v5Value));
				if (attachmentList != null) {
					for (int i = 0; i < attachmentList.size(); i++) {
						Attachment attachment = attachmentList.get(i);
						String fieldName = attachment.getFilename();
						if (fieldBean.getDisplay().equals(AppContext.getSystemProperty("formtalk.qrcode.name"))) {
							try {
								FormFieldBean qrPngNameFieldBean = formBean.getFieldBeanByDisplay(AppContext.getSystemProperty("formtalk.qrcode.pngname"));
								if (qrPngNameFieldBean != null) {
									Object qrPngName = dataBean.getFieldValue(qrPngNameFieldBean.getName());
									if (qrPngName != null) {
										String tmpFieldName = qrPngName.toString() + ".png";
										if (FormtalkUtil.isValidFileName(tmpFieldName)) {
											fieldName = tmpFieldName;
										}
									}
								}
							} catch (Exception e) {
								LOGGER.error("取二维码文件名失败");
							}

						}


						InputStream inStream = fileManager.getFileInputStream(attachment.getFileUrl());
						ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

						try {
							byte[] buff = new byte[100];
							int rc = 0;
							while ((rc = inStream.read(buff, 0, 100)) > 0) {
								swapStream.write(buff, 0, rc);
							}
							byte[] in_b = swapStream.toByteArray();

							// The opening bracket has length 1, so a comma goes before every entry
							// except the first.
							if (attString.length() > 1) {
								attString.append(",");
							}
							attString.append(FormtalkUtil.genV5FieldJson("text", fieldName, "base64", Base64.encodeBase64String(in_b)));
						} catch (Exception e) {
							LOGGER.error("读取附件失败:" + fieldName, e);
						} finally {
							try {
								swapStream.close();
								inStream.close();
							} catch (IOException e) {
							}
						}
					}
				}
				attString.append("]");
				formValue = JSONUtil.parseJSONString(attString.toString());
			}

		}

		return formValue;
	}








	/**
	 * Removes, in place, sub-table records whose data values are all empty strings, empty JSON
	 * objects or null, and returns the same map. For example {a:"", b:null} is removed, while
	 * {a:"", b:0} is kept. A table whose rows are all removed stays in the map with an empty list.
	 */
	private Map<String, Object> clearSubEmptyData(String subDataKey, Map<String, Object> tables) {
		for (String tableName : tables.keySet()) {
			List<Map<String, Object>> records = (List<Map<String, Object>>) tables.get(tableName);
			Iterator<Map<String, Object>> it = records.iterator();
			while (it.hasNext()) {
				Map<String, Object> record = it.next();
				Map<String, String> data = (Map<String, String>) record.get(subDataKey);
				boolean empytFlag = true;
				for (String fieldName : data.keySet()) {
					Object obj = data.get(fieldName);
					if (obj instanceof String) {
						if (StringUtils.isNotEmpty(obj.toString())) {
							empytFlag = false;
							break;
						}

					} else if (obj instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) obj;
						if (jsonObject == null || jsonObject.size() != 0) {
							empytFlag = false;
							break;
						}


					} else {
						if (obj != null) {
							empytFlag = false;
							break;
						}
					}
				}
				if (empytFlag) {
					it.remove();
				}
			}
		}
		return tables;
	}

	/**
	 * Setter injection for the collaborators; each one must be set before the public methods run.
	 */
	public void setFormtalkMapperCache(FormtalkMapperCache formtalkMapperCache) {
		this.formtalkMapperCache = formtalkMapperCache;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setFormtalkTrans2V5(FormtalkTrans2V5 formtalkTrans2V5) {
		this.formtalkTrans2V5 = formtalkTrans2V5;
	}
}
