/*
 * Turns an incoming NC document XML into an NCBusinessFlowBO, which holds the starting user, the
 * form template number, the subject, the transformed form XML, the attachment ids and the source
 * provider. receiveNCForm checks the plugin licence and parses the header fields. It then resolves
 * the provider, the starting user and a base template code. It tries the company-level,
 * document-type-level and base templates in that order through checkDataValid, which returns an
 * error message or null. Before transforming the XML, it stops and unmaps any flow already started
 * for the same document, company field and provider. All collaborators arrive through setters and
 * must be set before a call.
 */
package com.rentedex.apps.ncbusiness.services;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.ncbusiness.api.AbstractNCBusinessTransFormExportApi;
import com.rentedex.apps.nc.ncbusiness.bo.NCBusinessFlowBO;
import com.rentedex.apps.ncbusiness.manager.NCBusinessAutoStop;
import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.apps.ncbusiness.util.NCBussinessErrorCode;
import com.rentedex.apps.ncbusiness.util.NCUserUtil;
import com.rentedex.apps.ncbusiness.util.ParseUtil;
import com.rentedex.apps.ncbusiness.xslt.XSLTransform;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCBusinessTransFormExportImplApi extends AbstractNCBusinessTransFormExportApi {
	private static Log LOGGER = LogFactory.getLog(NCBusinessTransFormExportImplApi.class);
	private NCBussinessErrorCode ncBussinessErrorCode;// 错误代码
	private OrgManager orgManager;// 人员接口
	private TemplateManager templateManager;// 表单模板接口
	private static final String NCBUSINESS_RESOURCE_NAME = "com.rentedex.apps.ncbusiness.i18n.NCBusinessResources";// 资源文件
	private String A8URL = SystemProperties.getInstance().getProperty("internet.site.url");
	// 用于接口记录
	private GuidMapper guidMapper;
	/**
	 * Stops a previously started flow by its local id when the same NC document is submitted
	 * again.
	 */
	private NCBusinessAutoStop ncBusinessAutoStop;

	// 接收NC单据，入参ncDataXML
	@Override
	public NCBusinessFlowBO receiveNCForm(String ncDataXML) throws BusinessException {
		// 1.判断是否已授权NC集成插件，若否，则返回错误
		if (!NCBusinessFactory.getInstance().isPluginEnabed()) {
			LOGGER.warn("没有授权的NC业务集成插件");
			throw new BusinessException(ncBussinessErrorCode.getErroCodeInfo("8"));
		}
		// 2.解析xml文档，获得xml文档中的信息（包括单据发起人，单据模板编号，单据类型，正文，附件等等）
		// 存放顺序：创建人,单据ID,单据类型，创建单位，交易号，附件ID,系统编码
		String[] headInfo;
		// Header indices used below: [0] creator, [1] document id, [2] document type, [3] passed
		// with the creator for user mapping, [4] company field, [5] attachment ids, [6] provider
		// key. A parse failure is rethrown as BusinessException with its cause kept.
		try {
			headInfo = ParseUtil.getNCDocumentHeadInfo(ncDataXML);
		} catch (DocumentException e) {
			throw new BusinessException(e.getMessage(), e);
		}

		// 获取NC系统对应的提供者
		NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(headInfo[6]);
		// An unknown provider key in headInfo[6] aborts with error code 7 before any user or
		// template lookup.
		if (provider == null) {
			throw new BusinessException(ncBussinessErrorCode.getErroCodeInfo("7"));
		}
		// 获得单据模板的编号
		String a8FormCode = NCBusinessFactory.getInstance().getA8FormCode(headInfo[2]);
		String startLoginName = "";
		// Any failure mapping the NC creator to a local login name aborts with its message
		// prefixed by "ERROR:"; the original exception is not attached.
		try {
			startLoginName = NCUserUtil.getA8LoginNameByMapper(headInfo[0], headInfo[3], provider);
		} catch (Exception e) {
			// 如果发起人不存在，则直接返回错误信息
			throw new BusinessException("ERROR:" + e.getMessage());
		}
		LOGGER.info("发起人:" + startLoginName + " " + "表单模板:" + a8FormCode + ",单据类型：" + headInfo[2]);
		// 若找不到对应的模板编号，则直接返回错误消息
		if (StringUtils.isBlank(a8FormCode)) {
			// 样例：单据类型：2716--938
			if (headInfo[2].indexOf("-") >= 0) {
				// 找其上级单据类型策略
				LOGGER.info("单据类型" + headInfo[2] + "没有授权模板编号，检查其上级单据类型" + headInfo[2].substring(0, headInfo[2].indexOf("-")) + "的授权");
				// For type "2716--938" with no code, this looks up "2716", the text before the
				// first hyphen; if that is also blank, error 0 is thrown with the full type
				// appended.
				a8FormCode = NCBusinessFactory.getInstance().getA8FormCode(headInfo[2].substring(0, headInfo[2].indexOf("-")));
			}

			if (StringUtils.isBlank(a8FormCode)) {
				throw new BusinessException(ncBussinessErrorCode.getErroCodeInfo("0") + headInfo[2]);
			}
		}

		// 多单据整合临时表单模板方法
		LOGGER.info("能走到这里，说明是有授权的模板编号的:" + a8FormCode);
		// 单据类型模板：模板编号+_+去掉"-"的单据类型
		String a8FormCodetype = a8FormCode + "_" + headInfo[2].trim().replace("-", "");
		LOGGER.info("多类型临时表单模板:" + a8FormCodetype);
		// 公司模板：单据类型模板+pk_corp（超过16位时取第16位之后的部分）
		String pk_corp = headInfo[4];
		// A company field longer than 16 characters keeps only the characters from index 16 on, so
		// a 20-character value contributes its last 4; shorter values are used whole.
		if (headInfo[4].length() > 16) {
			pk_corp = headInfo[4].substring(16);
		}
		String a8FormCodetypeunit = a8FormCode + "_" + headInfo[2].trim().replace("-", "") + pk_corp;
		LOGGER.info("公司级多类型临时表单模板:" + a8FormCodetypeunit);

		// 3.判断数据是否有效
		// 先看公司级临时表单，看能走到哪一层
		String checkCode = checkDataValid(headInfo, a8FormCodetypeunit, startLoginName);
		if (StringUtils.isNotBlank(checkCode)) {// 则先看单据类型模板的授权
			LOGGER.info("临时表单模板a8FormCodetypeunit:" + a8FormCodetypeunit + " 的流程不存在或者发起人权限问题，继续检查模板编号：" + a8FormCodetype + "是否有效");
			checkCode = checkDataValid(headInfo, a8FormCodetype, startLoginName);
			if (StringUtils.isNotBlank(checkCode)) {// 看非单据类型的模板
				LOGGER.info("临时表单模板a8FormCodetype:" + a8FormCodetype + " 的流程不存在或者发起人权限问题，继续检查模板编号：" + a8FormCode + "是否有效");
				checkCode = checkDataValid(headInfo, a8FormCode, startLoginName);
			} else {// 单据类型模板有效
				a8FormCode = a8FormCodetype;
			}
		} else {// 公司级模板有效
			a8FormCode = a8FormCodetypeunit;
		}
		// Non-null here only when all three candidates failed, and then the message thrown is the
		// base code's.
		if (checkCode != null) {
			throw new BusinessException(checkCode);
		}

		LOGGER.info("发起人:" + startLoginName + "，最终的表单模板编号:" + a8FormCode);
		// 4.获取表单名称
		String subject = ResourceBundleUtil.getString(NCBUSINESS_RESOURCE_NAME, a8FormCode);
		CtpTemplate template = templateManager.getTempleteByTemplateNumber(a8FormCode);
		// 获得流程标题
		if (template != null) {
			subject = template.getSubject();
		}
		// 5.获取附件ID
		if (A8URL == null) {
			A8URL = SystemProperties.getInstance().getProperty("internet.site.url");
		}
		Long[] attachments = null;
		// 传递附件--begin
		if (StringUtils.isNotBlank(headInfo[5])) {
			// 设置附件
			headInfo[5] = headInfo[5].replace("12--21", ",");
			// 用逗号分隔，将ID转成Long型
			String[] attachmentIdStrings = headInfo[5].split(",");
			attachments = new Long[attachmentIdStrings.length];
			for (int i = 0; i < attachmentIdStrings.length; i++) {
				attachments[i] = Long.valueOf(attachmentIdStrings[i]);
			}
		}
		// ----end
		// NC修改--自动停用首次提交的流程
		long firstFlowId = guidMapper.getLocalId(headInfo[1] + "::" + headInfo[4] + "::" + provider.getId(), "NCBusiness");
		if (-1 != firstFlowId) {// 说明是有重复提交流程的，此处是提交编辑的，先停用首次提交的，在推送编辑提交的
			// 停用首次提交的流程
			boolean isStuo = ncBusinessAutoStop.transAutoStop(firstFlowId);
			// The mapping is removed only when the stop succeeded; otherwise it stays and this
			// submission still proceeds.
			if (isStuo) {
				// 清除之前保存提交
				guidMapper.remove(firstFlowId, headInfo[1] + "::" + headInfo[4] + "::" + provider.getId(), "NCBusiness");
				LOGGER.info("清除NC修改保存提交操作的映射记录");
			}
		}

		// 6.获取编排信息
		String formExportXML;
		try {
			// The whole incoming XML is transformed, not just the header fields.
			formExportXML = XSLTransform.transform(ncDataXML);
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
		return new NCBusinessFlowBO(startLoginName, a8FormCode, subject, formExportXML, attachments, provider.getId(), headInfo[1], headInfo[4]);
	}

	// 校验数据及权限，有问题返回错误信息，否则返回null
	private String checkDataValid(String[] headInfo, String templateCode, String a8LoginName) throws BusinessException {

		// Checks run in a fixed order and the first failure returns its message: blank template
		// number, blank creator, blank document id, missing template, template state 1, blank
		// provider key, then no start permission.
		if (StringUtils.isBlank(templateCode)) {
			return ncBussinessErrorCode.getErroCodeInfo("0") + headInfo[2];
		}
		if (StringUtils.isBlank(headInfo[0])) {
			return ncBussinessErrorCode.getErroCodeInfo("1");
		}
		if (StringUtils.isBlank(headInfo[1])) {
			return ncBussinessErrorCode.getErroCodeInfo("2");
		}
		// 判断模板是否存在权限
		CtpTemplate templete = templateManager.getTempleteByTemplateNumber(templateCode);
		if (templete == null) {
			return ncBussinessErrorCode.getErroCodeInfo("4");
		}
		if (templete.getState().intValue() == 1) {
			return ncBussinessErrorCode.getErroCodeInfo("6");
		}
		if (StringUtils.isBlank(headInfo[6])) {
			return ncBussinessErrorCode.getErroCodeInfo("7");
		}
		V3xOrgMember member = orgManager.getMemberByLoginName(a8LoginName);
		// Permission is checked for the member found by the resolved login name against this
		// template's id.
		boolean auth = templateManager.isTemplateEnabled(templete.getId(), member.getId());
		if (!auth) {
			return ncBussinessErrorCode.getErroCodeInfo("9");
		}
		return null;
	}

	public void setNcBussinessErrorCode(NCBussinessErrorCode ncBussinessErrorCode) {
		this.ncBussinessErrorCode = ncBussinessErrorCode;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public void setNcBusinessAutoStop(NCBusinessAutoStop ncBusinessAutoStop) {
		this.ncBusinessAutoStop = ncBusinessAutoStop;
	}

}
