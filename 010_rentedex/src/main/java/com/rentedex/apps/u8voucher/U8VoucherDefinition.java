/*
 * Adapts the BaseVoucher plugin contract to a U8 accounting back end. It supplies fixed capability
 * flags, builds SQL with positional parameters for looking up people, departments and ledger
 * subjects, and produces the XML header and the web-service address a voucher is posted to.
 * generateVoucher posts the voucher XML and returns the raw response text, which voucherResult
 * parses into a map holding either a success message with a voucher number or the collected error
 * text. The injected itemMap and assistMap are shared by getAssistItemByRemark and checkAssist,
 * and checkAssist also relies on the static list of person items that init fills.
 */
package com.rentedex.apps.u8voucher;

import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.vo.AssistField;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.HttpClientUtil;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class U8VoucherDefinition extends BaseVoucher {

	private static final Log LOG = LogFactory.getLog(U8VoucherDefinition.class);

	/**
	 * Maps a field remark to the assist item name sent in the voucher; a remark with no entry
	 * makes getAssistItemByRemark throw, while checkAssist records it as null.
	 */
	private Map<String, String> itemMap;
	/**
	 * Maps a unit configuration key to its assist type; checkAssist looks a key up here only when
	 * its configured value reads "true".
	 */
	private Map<String, String> assistMap;
	private VoucherDao voucherDao;

	public Map<String, String> getItemMap() {
		return itemMap;
	}

	public void setItemMap(Map<String, String> itemMap) {
		this.itemMap = itemMap;
	}

	public Map<String, String> getAssistMap() {
		return assistMap;
	}

	public void setAssistMap(Map<String, String> assistMap) {
		this.assistMap = assistMap;
	}

	public void setVoucherDao(VoucherDao voucherDao) {
		this.voucherDao = voucherDao;
	}

	@Override
	public String getId() {
		return "u8VoucherDefinition";
	}

	@Override
	public String getName() {
		return "U8";
	}

	@Override
	public boolean getMultiUnit() {
		return false;
	}

	@Override
	public boolean getIsSupportBook() {
		return false;
	}

	@Override
	public Integer getDebitDirection() {
		return 1;
	}

	@Override
	public boolean getCashFlowEnable() {
		return false;
	}

	@Override
	public String getQueryUserSql() {
		return "select cUser_Id,cUser_Name from UA_User where cUser_Id=?";
	}

	@Override
	public String getQueryAssistSql(String year) {
		// The year is concatenated into the SQL text, while both placeholders take the same
		// subject value so it can match either ccode or ccode_name.
		return "select bperson,bcus,bsup,bdept,bitem,cass_item,bcDefine1,bcDefine2,bcDefine3,bcDefine4,"
				+ "bcDefine5,bcDefine6,bcDefine7,bcDefine8,bcDefine9,bcDefine10,bcDefine11,"
				+ "bcDefine12,bcDefine13,bcDefine14,bcDefine15,bcDefine16 from code where (ccode=? or"
				+ " ccode_name=?) and iyear=" + year;
	}

	@Override
	public String getAccesAddress(String ip, String accountCode) {
		// String.valueOf turns a null ip into the text "null" instead of throwing; accountCode is
		// ignored, so every account on one host shares a single endpoint.
		StringBuilder address = new StringBuilder(String.valueOf(ip));
		address.append("/EFU8WebService/U8WebService.asmx/U8WebServiceDI");
		return address.toString();
	}

	@Override
	public Map<String, Object> getQueryPersonSql(Map<String, Object> params) {
		StringBuilder params_sql = new StringBuilder();
		List<Object> sqlParam = new ArrayList<Object>();
		Map<String, Object> sqlModel = new HashMap<String, Object>();
		String querySql = "select p.cPersonCode as erppersonid, p.cPersonName as erppersonname,p.cPersonCode as "
				+ "erppersoncode,d.cDepName as erpdeptname,c.cacc_id as erpunitcode,d.cDepCode as erpdeptcode, "
				+ "c.cUnitName as erpunitname from person p,Department d,UFSystem..ua_account c ";
		String countSql = "select count(p.cPersonCode) from person p,Department d,UFSystem..ua_account c ";

		// The same filter text and parameter list back both querySql and countSql, so the page and
		// the total agree; the first bound parameter is always the account code.
		params_sql.append(" where c.cacc_id=? and p.cDepCode=d.cDepCode ");
		AccountConfig accountconfig = (AccountConfig) params.get("accountConfig");
		sqlParam.add(accountconfig.getCode());
		// Each recognised condition appends one LIKE placeholder, filled by the value added below.
		// That value is escaped with SQLWildcardUtil and wrapped in %, so "Li" is bound as "%" +
		// escaped "Li" + "%" and matches anywhere in the column.
		if (params.get("condition") != null && Strings.isNotBlank(params.get("condition").toString())) {
			if ("erpUnitName".equals(params.get("condition"))) {
				params_sql.append(" and c.cUnitName like ? ");
			}
			if ("erpDeptName".equals(params.get("condition"))) {
				params_sql.append(" and d.cDepName like ?");
			}
			if ("erpPersonName".equals(params.get("condition"))) {
				params_sql.append(" and p.cPersonName like ?");
			}
			if ("erpPersonCode".equals(params.get("condition"))) {
				params_sql.append(" and p.cPersonCode like ?");
			}
			sqlParam.add("%" + SQLWildcardUtil.escape(params.get("value").toString()) + "%");
		}
		// Ordering is appended to querySql only, because countSql returns a single aggregate row.
		String order_by = " order by d.cDepCode,p.cPersonCode asc";
		sqlModel.put("querySql", querySql + params_sql.toString() + order_by);
		sqlModel.put("countSql", countSql + params_sql.toString());
		sqlModel.put("params", sqlParam);
		return sqlModel;
	}

	@Override
	public String getHeader(AccountConfig accountConfig, String company, VoucherBean voucherBean) {
		StringBuilder header = new StringBuilder();
		header.append("<?xml version='1.0' encoding='utf-8'?>");

		// extCode is XML-escaped because it sits inside a single-quoted attribute; every other
		// attribute is a fixed literal, and only the opening tag is returned.
		header.append(
				"<ufinterface roottag='voucher' billtype='gl' efserverid='" + StringEscapeUtils.escapeXml(accountConfig.getExtCode()) + "' eftype="
						+ "'gl' sqlstr='  select top 5 * from inventory ' "
						+ "docid='' receiver='u8' sender='011' proc='ADD' codeexchanged='N' renewproofno='y' exportneedexch='N' timestamp='0x000000000027B61F'>");

		return header.toString();
	}

	@Override
	public void init() {
		// personItemList is static, so each init call appends to a list that all instances share
		// and that checkAssist requires in full.
		this.operator = "<item name='operator'/>";
		this.document = "<document_id/><document_date/>";

		personItemList.add("personnel_id");
		personItemList.add("dept_id");

	}

	@Override
	public Map<String, Object> getQueryUnitSql(Map<String, Object> param) {
		return new HashMap<String, Object>();
	}

	@Override
	public Map<String, Object> getQueryDeptSql(Map<String, Object> param) {

		Map<String, Object> sqlModel = new HashMap<String, Object>();
		List<Object> sqlParam = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append(
				"select d.cdepcode as deptcode,d.cdepname as deptname,c.cUnitName as unitname,d.cdepcode as pk_deptdoc,c.cAcc_Id as pk_corp,");
		// pid derives the parent code by trimming the last segment. SUBSTRING picks the digit of
		// CODINGRULE at the department's grade, and LEFT drops that many characters: with rule
		// "122", department "0103" at grade 2 reads digit 2, giving LEFT('0103', 2) = "01".
		sql.append(" left(d.cDepCode,len(d.cDepCode)-SUBSTRING(CODINGRULE, d.iDepGrade, 1)) as pid");
		sql.append(" from department d,UFSystem..ua_account c ,GradeDef");
		// Only departments without an end date are returned, with no countSql, so callers receive
		// the whole list at once.
		sql.append(" where c.cacc_id=?  and d.dDepEndDate is null and KEYWORD='department'");
		AccountConfig accountconfig = (AccountConfig) param.get("accountConfig");
		sqlParam.add(accountconfig.getCode());

		sqlModel.put("querySql", sql.toString());
		sqlModel.put("params", sqlParam);
		return sqlModel;
	}

	@Override
	public Map<String, Object> getQuerySubjectSql(Map<String, Object> params) {
		List<Object> sqlParam = new ArrayList<Object>();
		Map<String, Object> sqlModel = new HashMap<String, Object>();
		StringBuilder params_sql = new StringBuilder();
		// Only subjects with bend=1 and bclose=0 are listed, and the year comes from the database
		// server's clock rather than from a parameter.
		String querySql = "select ccode as subjcode,ccode as pk_accsubj,ccode_name as subjname, bproperty "
				+ "as balanorient  from code where bend=1 and bclose=0  and iyear=(DateName(year,GetDate()))";
		String countSql = "select count(ccode)  from code where bend=1 and bclose=0  and iyear=(DateName(year,GetDate()))";
		// value is read before the condition is examined, so any non-blank condition needs a
		// non-null value.
		if (params.containsKey("condition") && Strings.isNotBlank(params.get("condition").toString())) {
			String paramValue = params.get("value").toString();
			// The direction value is compared as text: only the string "1" gives bproperty=1,
			// while any other value, even an Integer 1, gives bproperty=0; no parameter is bound
			// for this case.
			if ("direction".equals(params.get("condition"))) {
				if ("1".equals(params.get("value"))) {
					params_sql.append(" and bproperty=1 ");
				} else {
					params_sql.append(" and bproperty=0 ");
				}
			} else if ("name".equals(params.get("condition"))) {
				params_sql.append(" and ccode_name like  ?");
				sqlParam.add(new StringBuilder("%").append(SQLWildcardUtil.escape(paramValue)).append("%").toString());
			} else if ("code".equals(params.get("condition"))) {
				params_sql.append(" and ccode like  ?");
				sqlParam.add(new StringBuilder("%").append(SQLWildcardUtil.escape(paramValue)).append("%").toString());
			}
		}
		String order_by = " order by ccode asc";
		sqlModel.put("querySql", querySql + params_sql.toString() + order_by);
		sqlModel.put("countSql", countSql + params_sql.toString());
		sqlModel.put("params", sqlParam);
		return sqlModel;
	}

	@Override
	public String generateVoucher(VoucherBean voucherBean) throws BusinessException {
		// The voucher XML travels as the form field "context", and the header declares a UTF-8
		// url-encoded body.
		HttpClientUtil httpClient = new HttpClientUtil(60 * 1000);
		LOG.error("凭证接口:" + voucherBean.getAccessAddress());
		httpClient.open(voucherBean.getAccessAddress(), "post");
		httpClient.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		httpClient.addParameter("context", voucherBean.getVoucherXml());
		StringBuilder returnValue = new StringBuilder();
		try {
			httpClient.send();
			int length = 0;
			// The response is decoded as UTF-8 in 1024-char chunks until read returns -1; any
			// failure in sending or reading is logged and rethrown as a BusinessException that
			// carries only the message.
			InputStreamReader isr = new InputStreamReader(httpClient.getResponseBodyAsStream(), "UTF-8");
			char[] buff = new char[1024];
			while ((length = isr.read(buff)) != -1) {
				returnValue.append(new String(buff, 0, length));
			}
		} catch (Exception e) {
			LOG.error("生成U8凭证异常：", e);
			throw new BusinessException(e.getMessage());
		}
		return returnValue.toString();
	}

	@Override
	public String getAssistItemByRemark(String remark, AccountConfig accountConfig, String data) throws BusinessException {
		// An unknown remark throws. For personnel_id, data must exist as a cPersonCode in this
		// account's person table or the method throws; other items are returned without any
		// lookup.
		String item = itemMap.get(remark);
		if (item == null) {
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.assist.item.error", remark));
		} else if ("personnel_id".equals(item)) {
			String sql = "select cPersonName ,cPersonCode from  person where cPersonCode=?";
			List<Object> paramsList = new ArrayList<Object>();
			paramsList.add(data);
			List<Map<String, Object>> list = voucherDao.queryWithNOPage(accountConfig, sql, paramsList);
			if (CollectionUtils.isEmpty(list)) {
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.usercode.notexist", data));
			}
		}
		return item;
	}

	private static List<String> personItemList = new ArrayList<String>();

	@Override
	protected void checkAssist(List<AssistField> assistFieldsList, Map<String, Object> unitConfig) throws BusinessException {
		// Collects the assist item of every field so that the person-item check below can test
		// them as a set.
		List<String> itemList = new ArrayList<String>();
		for (AssistField field : assistFieldsList) {
			String assistItem = itemMap.get(field.getRemark());
			itemList.add(assistItem);
		}
		// An entry counts only when its value reads "true" and assistMap maps its key to
		// personnel_id. The fields must then cover every item in personItemList, so fields mapped
		// only to personnel_id, without dept_id, throw.
		for (Map.Entry<String, Object> entry : unitConfig.entrySet()) {
			if (entry.getValue() == null) {
				// 有可能会为空
				continue;
			} else if ("true".equals(entry.getValue().toString())) {
				// 是人员辅助核算
				String assistValue = assistMap.get(entry.getKey());
				if ("personnel_id".equals(assistValue)) {
					// 如果人员辅助核算类型为"personnel_id"必须配置personItemList中所有项中业务单位有勾选才会拼接此<item>标签
					if (!itemList.containsAll(personItemList)) {
						throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.person"));
					}
				}
			}
		}
	}

	// 解析返回报文，不加载外部实体和外部DTD
	private static Document parseXml(String text) throws DocumentException {
		// These features stop the reader from loading external general entities, external
		// parameter entities and external DTDs. A parser that rejects a feature raises
		// DocumentException, which voucherResult reports as a return-value error.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(text));
	}

	@Override
	public Map<String, String> voucherResult(String returnXML, VoucherBean voucherBean) {
		Document doc = null;
		StringBuilder buffer = new StringBuilder();
		Map<String, String> result = new HashMap<String, String>();
		try {
			// Success needs a succeed attribute equal to "0", no non-blank strerr on the root, and
			// no item with succeed='1'. A non-blank strerr breaks out of the loop and falls
			// through to error collection.
			doc = parseXml(returnXML.toString());
			List<Attribute> attribute = doc.selectNodes("//@succeed");
			if (attribute.size() > 0) {
				for (Attribute d : attribute) {
					if ("0".equals(d.getText())) {
						List<Node> items = doc.selectNodes("//item[@succeed='1']");
						Attribute err = doc.getRootElement().attribute("strerr");
						if (err != null && Strings.isNotBlank(err.getText())) {
							buffer.append(err.getText());
							break;
						}
						if (CollectionUtils.isEmpty(items)) {
							List<Attribute> u8info = doc.selectNodes("//@u8voucher_id");
							result.put("result", ResourceUtil.getString("voucher.plugin.generate.success"));
							// The number joins characters 0-4 and 5-7 of billdate with the first
							// u8voucher_id, so a billdate shaped "YYYY-MM-dd" with id 27 gives
							// "YYYY.MM-记账凭证-27".
							result.put("voucher_id", new StringBuilder(voucherBean.getBilldate().substring(0, 4)).append(".")
									.append(voucherBean.getBilldate().substring(5, 7)).append("-记账凭证-").append(u8info.get(0).getText()).toString());
							return result;
						}
					}
				}

			}
			// The text between <Error> and </Error> is cut out by character offset, where 7 is the
			// length of "<Error>"; every dsc attribute is then appended followed by ";".
			if (returnXML.indexOf("<Error>") != -1) {
				buffer.append(returnXML.substring(returnXML.indexOf("<Error>") + 7, returnXML.indexOf("</Error>")));
			}

			List<Attribute> errorList = doc.selectNodes("//@dsc");

			if (errorList.size() > 0) {
				for (Attribute d : errorList) {
					buffer.append(d.getText()).append(";");
				}
			}
			// On this path the map holds only "result", which is an empty string when neither
			// strerr, <Error> nor dsc supplied text.
			result.put("result", buffer.toString());
		} catch (DocumentException e) {
			LOG.error("返回值获取异常:" + e.getMessage(), e);
			// A parse failure yields a generic localized message and no voucher_id.
			result.put("result", ResourceUtil.getString("voucher.plugin.returnvalue.error"));
		}
		return result;
	}

}
