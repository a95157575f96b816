/*
 * Builds the XML voucher that is sent to an external accounting system from one form record, and
 * reads that system's XML reply. setVoucherXml drives the build: the mapper parses its config,
 * then the head, the debit entries, the credit entries and the closing tags are joined and
 * prefixed with the header that getVoucherHeadString stores on the bean through the abstract
 * getHeader. Subclasses supply the system name, the header, the query SQL and the hooks
 * checkAssist, getAssistItemByRemark and getCashFlowEnable. They may also set the operator,
 * document and voucherMakingSystem strings, which are spliced into every voucher. voucherResult
 * turns the reply into a map holding a message and, on success, the voucher id.
 */
package com.rentedex.apps.voucher;

import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.VoucherManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.vo.AssistField;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class BaseVoucher {
	public abstract String getId();//唯一标识
	public abstract void init();//初始化
	public abstract String getName() ;//获取名称
	public abstract String getAccesAddress(String linkAddress,String accessAddress);//获取访问路径
	public Boolean getIsSupportGroup() {
		return isSupportGroup;
	}
	public void setIsSupportGroup(Boolean isSupportGroup) {
		this.isSupportGroup = isSupportGroup;
	}
	
	public abstract Map<String, Object> getQueryPersonSql(Map<String, Object> param);//人员
	
	/**
	 * Returns a new empty map, not null, unless a subclass overrides it; getQueryGroupSql below
	 * behaves the same way.
	 */
	public Map<String, Object> getQueryBookSql(Map<String, Object> param) {//核算簿
		return new HashMap<String, Object>();
	}
	public Map<String, Object> getQueryGroupSql(Map<String, Object> param) {//集团
		return new HashMap<String, Object>();
	}
	/**
	 * Starts as false, so group support is off until a subclass or a setIsSupportGroup call turns
	 * it on.
	 */
	protected Boolean isSupportGroup = false;

	/**
	 * 
	 * 根据BaseVoucher的具体实现类以及bean信息，配置Voucher
	 * @param bean
	 * @param accountConfig
	 * @param formDataMapper
	 * @throws BusinessException 
	 */
	public void setVoucherXml(VoucherBean bean,AccountConfig accountConfig,FormDataMapper formDataMapper,FormDataMasterBean formDataMasterBean,
			VoucherManager voucherManager) throws BusinessException {
		// Runs before any mapper lookup in this method, and the book code and account id are set
		// before the sections that read mapper data are built.
		formDataMapper.parseConfigXml();
		formDataMapper.setBookCode(bean.getBookCode());
		formDataMapper.setAccountId(accountConfig.getId());
		StringBuilder sb = new StringBuilder();
		sb.append(getVoucherHeadString(bean, accountConfig, formDataMapper,formDataMasterBean,voucherManager));

		FormFieldBean formFieldBean = formDataMapper.getDebitFieldBean();
		// With no debit detail field there is one entry, read at row index 0; a detail list that
		// is present but empty gives zero debit entries.
		int debitSize = 1;
		if (formFieldBean != null) {
			List<Object> list = formDataMasterBean.getDataList(formFieldBean.getName());
			debitSize = list.size();
		}

		sb.append(getVoucherDebitString(bean, accountConfig, formDataMapper,formDataMasterBean,voucherManager,debitSize));
		formFieldBean = formDataMapper.getCreditFieldBean();
		int creditSize = 1;
		if (formFieldBean != null) {
			List<Object> list = formDataMasterBean.getDataList(formFieldBean.getName());
			creditSize = list.size();
		}

		// debitSize is passed along only so that credit entry ids carry on after the debit ones.
		sb.append(getVoucherCreditString(bean, accountConfig, formDataMapper,formDataMasterBean,voucherManager,debitSize,creditSize));
		sb.append("</voucher_body></voucher></ufinterface>");

		// The header goes before the head, entries and closing tags, so the finished XML starts
		// with whatever getHeader returned.
		bean.setVoucherXml(bean.getHeader() + sb.toString());
		LOG.info("凭证XML：" + bean.getVoucherXml());
	}

	private String getVoucherCreditString(VoucherBean bean,AccountConfig accountConfig,FormDataMapper formDataMapper,FormDataMasterBean formDataMasterBean,
			VoucherManager voucherManager,int debitSize,int creditSize) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < creditSize; i++) {
			sb.append("<entry>\n");
			// Credit ids follow the debit ids: with 2 debit rows and 3 credit rows, the debit
			// entries are 1 and 2 and the credit entries are 3, 4 and 5.
			sb.append("<entry_id>" + (i + 1 + debitSize) + "</entry_id>");
			String subject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.subject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
			sb.append("<account_code><![CDATA[" + escapeCdata(subject) + "]]></account_code>");
			String voucher_abstract = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
			// A blank summary stops the whole voucher, and the message carries the same entry id
			// that is written in entry_id.
			if(Strings.isBlank(voucher_abstract)){
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.credit_abstract.empty",i + 1 + debitSize));
			}
			sb.append("<abstract><![CDATA[" + escapeCdata(voucher_abstract) + "]]></abstract>");
			sb.append("<settlement><![CDATA["
					+ escapeCdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.settlement.getName(),
							formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i)) + "]]></settlement>");
			// The subclass's document string is inserted raw after settlement, or adds nothing
			// while it is empty.
			sb.append(document);
			sb.append("<currency><![CDATA[" + escapeCdata(accountConfig.getCurrencyCode()) + "]]></currency>");
			sb.append("<exchange_rate2>1.00000000</exchange_rate2>");
			sb.append("<debit_quantity>0.00000000</debit_quantity>");
			sb.append("<primary_debit_amount>0</primary_debit_amount>");
			sb.append("<secondary_debit_amount/>");
			sb.append("<natural_debit_currency>0.00000000</natural_debit_currency>");
			sb.append("<credit_quantity><![CDATA["
					+ escapeCdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.amount.getName(), formDataMasterBean,
							VoucherConstants.VOUCHER_CREDIT, i))
					+ "]]></credit_quantity>");// 凭证数量
			String money = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.money.getName(),
					formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
			// NumberUtils.isNumber returns false for null or empty input, so a missing amount
			// fails here instead of reaching the XML, where it is written without CDATA.
			if (!NumberUtils.isNumber(money))
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber",
						new Object[] { i + 1 + debitSize }));
			sb.append("<primary_credit_amount>" +money  + "</primary_credit_amount>");
			sb.append("<secondary_credit_amount/>");
			sb.append("<natural_credit_currency>" + money + "</natural_credit_currency>");
			List<AssistField> assistList = formDataMapper.getCreditAssist();
			// The fiscal year is the first four characters of billdate; the subject's assist
			// settings returned in this map decide the checks and item_class below.
			Map<String, Object> map = voucherManager.getAssisItemsBySubj(bean.getBilldate().substring(0, 4),
					accountConfig, subject);
			checkAssist(assistList, map);
			sb.append(getAssistString(formDataMapper, formDataMasterBean, i, assistList,
					VoucherConstants.VOUCHER_CREDIT, accountConfig, map));
			
			
			String cashproject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.cashproject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
			// The cash-flow block is written only when a cash-flow item is mapped and
			// getCashFlowEnable has not been overridden to return false.
			if(Strings.isNotBlank(cashproject) && getCashFlowEnable()){
				String type = voucherManager.getCashflowType(accountConfig, cashproject);
				// 贷方分录的现金流量类型为2时金额取负
				if(type!=null && "2".equals(type)){
					// A credit amount of "150.00" whose cash-flow type is "2" is sent as "-150.00"
					// in money and moneymain, while primary_credit_amount above keeps "150.00".
					money = "-" + money;
				}
				sb.append("<otheruserdata>" + 
						"<cashflowcase>"+ 
						"<money>"+money+"</money><moneyass></moneyass><moneymain>"+money+"</moneymain>" + 
						"<pk_cashflow><![CDATA["+escapeCdata(cashproject)+"]]></pk_cashflow>" + 
						"</cashflowcase>" + 
						"</otheruserdata>");
			}

			sb.append("</entry>");
		}

		return sb.toString();
	}
	
	/**
	 * Default hook; a subclass returns false to leave out otheruserdata on every entry.
	 */
	public boolean getCashFlowEnable(){
		return true;
	}

	private String getVoucherDebitString(VoucherBean bean,AccountConfig accountConfig,FormDataMapper formDataMapper,
			FormDataMasterBean formDataMasterBean,VoucherManager voucherManager,int debitSize) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		// Mirrors the credit loop, but ids start at 1 and the amount goes into the debit columns
		// while the credit columns are zero.
		for (int i = 0; i < debitSize; i++) {
			sb.append("<entry>\n");
			sb.append("<entry_id>" + (i + 1) + "</entry_id>");
			String subject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.subject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
			sb.append("<account_code><![CDATA[" + escapeCdata(subject) + "]]></account_code>");
			String voucher_abstract = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
			if(Strings.isBlank(voucher_abstract)){
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.debit_abstract.empty",i + 1));
			}
			sb.append("<abstract><![CDATA[" + escapeCdata(voucher_abstract) + "]]></abstract>");
			sb.append("<settlement><![CDATA["
					+ escapeCdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.settlement.getName(),
							formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i)) + "]]></settlement>");
			sb.append(document);
			sb.append("<currency><![CDATA[" + escapeCdata(accountConfig.getCurrencyCode()) + "]]></currency>");
			sb.append("<exchange_rate2>1.00000000</exchange_rate2>");
			sb.append("<debit_quantity><![CDATA[" + escapeCdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.amount.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i)) + "]]></debit_quantity>");// 凭证数量
			String money = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.money.getName(),
					formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
			if (!NumberUtils.isNumber(money))
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber", new Object[] { i + 1 }));
			sb.append("<primary_debit_amount>" + money + "</primary_debit_amount>");
			sb.append("<secondary_debit_amount/>");
			sb.append("<natural_debit_currency>" + money + "</natural_debit_currency>");
			sb.append("<credit_quantity>0.00000000</credit_quantity>");
			sb.append("<primary_credit_amount>0.00000000</primary_credit_amount>");
			sb.append("<secondary_credit_amount/>");
			sb.append("<natural_credit_currency>0.00000000</natural_credit_currency>");
			List<AssistField> assistList = formDataMapper.getDebitAssist();
			Map<String, Object> map = voucherManager.getAssisItemsBySubj(bean.getBilldate().substring(0, 4),
					accountConfig, subject);
			checkAssist(assistList, map);
			sb.append(getAssistString(formDataMapper, formDataMasterBean, i, assistList,
					VoucherConstants.VOUCHER_DEBIT, accountConfig, map));
			
			String cashproject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.cashproject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
			if(Strings.isNotBlank(cashproject) && getCashFlowEnable()){
				String type = voucherManager.getCashflowType(accountConfig, cashproject);
				// 借方分录的现金流量类型为1时金额取负
				if(type!=null && "1".equals(type)){
					money = "-" + money;
				}
				sb.append("<otheruserdata>" + 
						"<cashflowcase>"+ 
						"<money>"+money+"</money><moneyass></moneyass><moneymain>"+money+"</moneymain>" + 
						"<pk_cashflow><![CDATA["+escapeCdata(cashproject)+"]]></pk_cashflow>" + 
						"</cashflowcase>" + 
						"</otheruserdata>");
			}

			sb.append("</entry>");
		}

		return sb.toString();
	}
	/**
	 * 获取辅助核算组装XML
	 * @param formDataMapper
	 * @param formDataMasterBean
	 * @param i
	 * @param assistList
	 * @param type
	 * @param accountConfig
	 * @param map 
	 * @return
	 * @throws BusinessException 
	 */
	private String getAssistString(FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean, int i,
			List<AssistField> assistList, Integer type, AccountConfig accountConfig, Map<String, Object> map) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		// An empty or null assist list produces no auxiliary_accounting element at all.
		if (CollectionUtils.isNotEmpty(assistList)) {
			sb.append("<auxiliary_accounting>");
			// The operator string always comes right after the opening tag, before any item.
			sb.append(operator);
			for (AssistField field : assistList) {
				String assist = formDataMapper.getVoucherAssistData(field, formDataMasterBean, type, i);
				// 辅助核算(个人往来)为空且科目启用个人往来核算时报错
				if("U8".equals(getName()) && Strings.isBlank(assist)){
					if("个人往来".equals(field.getRemark()) && "true".equals(map.get("bperson").toString())){
						throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.person.empty"));
					}
				}
				if(Strings.isBlank(assist)){//辅助字段没值则放弃这次取值
					continue;
				}
				// The remark is checked only for items that have a value, because it becomes the
				// item name.
				if(Strings.isBlank(field.getRemark())){
					throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.remart.empty"));
				}
				// For "U8" project items whose subject has bitem "true", an item_class item taken
				// from cass_item goes before the project item.
				if("U8".equals(getName()) && "项目核算".equals(field.getRemark())){
					if("true".equals(map.get("bitem").toString())){
						sb.append("<item name='item_class'><![CDATA[");
						sb.append(escapeCdata(String.valueOf(map.get("cass_item"))));
						sb.append("]]></item>");
					}
				}
				// The item name sits in a single-quoted attribute, so it is XML-escaped; the value
				// is kept in CDATA.
				sb.append("<item name='" + StringEscapeUtils.escapeXml(getAssistItemByRemark(field.getRemark(), accountConfig, assist))
						+ "'><![CDATA[" + escapeCdata(assist) + "]]></item>");
			}
			sb.append("</auxiliary_accounting>");
		}
		return sb.toString();
	}

	/**
	 * No-op by default; subclasses can reject a voucher whose assist fields do not match the
	 * subject settings in map.
	 */
	protected void checkAssist(List<AssistField> assistList, Map<String, Object> map) throws BusinessException {
		
	}

	/**
	 * 根据系统定义的辅助字段，获取第三方系统的辅助字段
	 * @param remark
	 * @param accountConfig 
	 * @return
	 * @throws BusinessException 
	 */
	public String getAssistItemByRemark(String remark, AccountConfig accountConfig, String data) throws BusinessException {
		
		// Default mapping is the identity: the remark itself becomes the item name.
		return remark;
	}

	public abstract String generateVoucher(VoucherBean bean) throws BusinessException;
	/**
	 * 凭证头部信息拼装
	 * @param accountConfig 
	 * @param bean
	 * @param formDataMapper
	 * @param formDataMasterBean 主单据
	 * @return
	 * @throws BusinessException 
	 */
	private String getVoucherHeadString(VoucherBean bean,AccountConfig accountConfig,FormDataMapper formDataMapper,
			FormDataMasterBean formDataMasterBean,VoucherManager voucherManager) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		// The signed-in user's login name is written as the voucher's preparer in enter.
		User user = CurrentUser.get();
		// Company and voucher type are required and fail before any head XML is built; the
		// attachment count may be blank.
		String company = formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.company.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0);
		if(Strings.isBlank(company)){
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.company.empty"));
		}
		// getHeader gets the resolved company, so the header can vary per company.
		bean.setHeader(getHeader(accountConfig,company,bean));
		String attachment_number = formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.attachments.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0);
		String voucher_type = formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.vouchertype.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0);
		if(Strings.isBlank(voucher_type)){
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.voucher_type.empty"));
		}
		sb.append("<voucher id=''><voucher_head>");
		sb.append("<company><![CDATA["+escapeCdata(company)+"]]></company>");
		sb.append("<voucher_type><![CDATA["+ escapeCdata(voucher_type) +"]]></voucher_type>");// 凭证字
		// billdate is assumed to be shaped like yyyy-MM-dd: characters 0–3 give the year,
		// characters 5–6 give the period, and a shorter string throws
		// StringIndexOutOfBoundsException.
		sb.append("<fiscal_year>"+bean.getBilldate().substring(0, 4)+"</fiscal_year>");// 凭证年度
		sb.append("<accounting_period>"+bean.getBilldate().substring(5, 7)+"</accounting_period>");// 凭证期间
		// The voucher number is always sent as 0.
		sb.append("<voucher_id>"+0+"</voucher_id>");
		// A blank attachment count, including null or one made of spaces, is sent as "0".
		sb.append("<attachment_number><![CDATA["+(Strings.isBlank(attachment_number)?"0":escapeCdata(attachment_number))+"]]></attachment_number>");// 附件数
		sb.append("<prepareddate>"+bean.getBilldate()+"</prepareddate>");// 凭证日期
		sb.append("<date>"+bean.getBilldate()+"</date>");// 制单日期
		sb.append("<enter><![CDATA["+ escapeCdata(user.getLoginName())+"]]></enter>");// 当前用户登录名
		sb.append("<cashier/>");
		sb.append("<signature/>");
		sb.append("<checker/>");
		sb.append("<posting_date>"+bean.getBilldate()+"</posting_date>");// 记账日期
		sb.append("<posting_person></posting_person>");
		sb.append("<revokeflag/>");
		// Written without CDATA or escaping.
		sb.append("<voucher_making_system>"+voucherMakingSystem+"</voucher_making_system>");// 凭证制作系统
		sb.append("<memo1/>");
		sb.append("<memo2/>");
		sb.append("<reserve1/>");
		sb.append("<reserve2/>");
		sb.append("</voucher_head>");
		// voucher_body is left open here; setVoucherXml closes it after the entries.
		sb.append("<voucher_body>");

		return sb.toString();
	}
	
	public Map<String, String> voucherResult(String returnXml,VoucherBean bean) throws BusinessException {
		Document document = null;// 第三方返回的结果xml
		StringBuilder sb = new StringBuilder();
		Map<String, String> map = new HashMap<String, String>();
		try {
			document = parseXml(returnXml);
			Element rootElt = document.getRootElement(); // 获取根节点
			Attribute attribute = rootElt.attribute("successful");
			// Only a successful attribute of exactly "Y" counts as success; any other value takes
			// the failure branch.
			if("Y".equals(attribute.getValue())){
				sb.append(ResourceUtil.getString("voucher.plugin.generate.success"));
				// The XPath searches the whole reply, and only the first content element is used
				// as the voucher id, with "无" written when its text is blank.
				List<Node> voucherIdList = rootElt.selectNodes("//content");
				if(CollectionUtils.isNotEmpty(voucherIdList)){
					Element voucherElement = (Element) voucherIdList.get(0);
					String voucherId = voucherElement.getText();
					map.put("voucher_id", Strings.isBlank(voucherId)?"无":voucherId);
				}
			}else{
				LOG.info("生成凭证失败..");
				// On failure the first resultdescription text becomes the message, and no
				// voucher_id key is put in the map.
				List<Node> resultcodeList = rootElt.selectNodes("//resultdescription");
				if(CollectionUtils.isNotEmpty(resultcodeList)){
					Element resultcode = (Element) resultcodeList.get(0);
					String text = resultcode.getText();
					sb.append(text);
				}
			}
		} catch (DocumentException e) {
			// A reply that cannot be parsed is logged and rethrown as BusinessException, so no
			// result map is returned.
			LOG.error("生成凭证异常："+e.getMessage(),e);
			throw new BusinessException(e);
		}
		// The result key is always present; it is an empty string when a failed reply has no
		// resultdescription.
		map.put("result", sb.toString());
		return map;
	}

	// CDATA内容中的"]]>"拆分为相邻的两个CDATA段
	private static String escapeCdata(String value) {
		if (value == null) {
			return null;
		}
		// "a]]>b" becomes "a]]]]><![CDATA[>b", which closes the section after "]]" and opens a new
		// one for ">"; null is returned as null.
		return value.replace("]]>", "]]]]><![CDATA[>");
	}

	// 解析xml时不加载外部实体
	private static Document parseXml(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			// If the parser rejects a feature, the SAXException is only logged and parsing goes on
			// with that parser's default.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			LOG.warn(e.getMessage(), e);
		}
		return reader.read(new StringReader(xml));
	}

	public abstract String getHeader(AccountConfig accountConfig, String company,VoucherBean bean);
	/**
	 * Empty by default, which sends an empty voucher_making_system element.
	 */
	protected String voucherMakingSystem = "";
	public abstract Map<String, Object> getQueryUnitSql(Map<String, Object> param);
	public abstract Map<String, Object> getQueryDeptSql(Map<String, Object> param);
	public abstract Map<String, Object> getQuerySubjectSql(Map<String, Object> param);
	public abstract Integer getDebitDirection();
	/**
	 * Null is the default for each optional query below; a subclass overrides the ones its system
	 * supports.
	 */
	public String getQueryCashflowSql(){return null;};
	/** NC's queries of a voucher's header, entries and free assist items by its key; null where the ERP has none. */
	public String getQueryNCVoucherHSql(){return null;}
	public String getQueryNCVoucherBSql(){return null;}
	public String getQueryNCGLFreeSql(){return null;}
	public abstract boolean getMultiUnit();

	public abstract boolean getIsSupportBook();

	public String getQueryUserSql(){
		return null;
	}
	public String getQueryAssistSql(String year) {return null;};
	
	public String getQueryMeasurementSql(){
		return null;
	}
	public String getHasSubjectByCompanySql(){
		return null;
	}

	private static final Log LOG = LogFactory.getLog(BaseVoucher.class);
	
	/**
	 * Inserted raw after the opening auxiliary_accounting tag of every entry that has assist
	 * fields.
	 */
	protected String operator = "";//第三方存在辅核会计组合时再添加此项核算标题
	/**
	 * Inserted raw into every debit and credit entry right after settlement.
	 */
	protected String document = "";//第三方存在凭证类型时再添加此项核算标题 
}
