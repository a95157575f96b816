/*
 * Turns mapped form data into an SAP accounting document and posts it through SAP JCo with the
 * BAPI_ACC_DOCUMENT_POST function. setVoucherXml reads head, debit, credit and reversal values
 * through the FormDataMapper. It builds a header map and two parallel line lists, ACCOUNTGL and
 * CURRENCYAMOUNT, in the entryMap field, checks that the amounts balance and stores the result on
 * the VoucherBean. generateVoucher later copies those maps into the BAPI parameters, posts,
 * commits on success and returns a small JSON string that voucherResult reads back.
 * mergeErpVouchers combines several built vouchers, and getVoucherInfoJson and updateVoucherBean
 * convert the line lists to and from an editable form, matching lines by their ITEMNO_ACC item
 * number.
 */
package com.rentedex.apps.sapvoucher;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.Environment;
import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.UserMapperManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.po.UserMapper;
import com.rentedex.apps.voucher.util.EnumUtil.VoucherDebitAndCredit;
import com.rentedex.apps.voucher.util.EnumUtil.VoucherHeadField;
import com.rentedex.apps.voucher.vo.VoucherField;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SAP 凭证集
 */
public class SAPVoucherDefinition extends BaseVoucher {
	private static final Log log = LogFactory.getLog(SAPVoucherDefinition.class);

	/**
	 * Injected through setUserMapperManager. It is used to find the mapping for the current user,
	 * which supplies the SAP user code for the header and the login credentials for
	 * generateVoucher; a missing mapping makes both setVoucherHeadData and generateVoucher throw.
	 */
	private UserMapperManager userMapperManager;

	// 凭证数据Map
	private Map<String, List<Map<String, Object>>> entryMap = new HashMap<String, List<Map<String, Object>>>();

	@Override
	public String getId() {
		return "sapVoucherDefinition";
	}

	@Override
	public void init() {
		isSupportDataBase = false;
	}

	@Override
	public String getName() {
		return "SAP";
	}

	/**
	 * 获取SAP连接时候的主机名
	 */
	@Override
	public String getAccesAddress(String ip, String accountCode) {
		if (ip.startsWith("http://")) {
			ip = ip.replace("http://", "");
		}
		return ip;
	}

	@Override
	public Map<String, Object> getQueryPersonSql(Map<String, Object> param) {
		return null;
	}

	/**
	 * 设置基本凭证信息
	 * 数据Map请参照SAP Jco接口
	 */
	@Override
	public void setVoucherXml(VoucherBean bean, AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean,
			com.rentedex.cap4.form.bean.FormDataMasterBean cap4MasterBean)
				throws BusinessException {
		// Result map with exactly three keys, DOCUMENTHEADER, ACCOUNTGL and CURRENCYAMOUNT.
		// generateVoucher, mergeErpVouchers and getVoucherInfoJson all read it back by these
		// names.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		bean.setExtCode(accountConfig.getExtCode());
		bean.setAccountCode(accountConfig.getCode());

		// Runs before any field map or getVoucherData read below, so every lookup in this method
		// and its helpers happens after the mapper's configuration is parsed.
		formDataMapper.parseConfigXml();

		formDataMapper.setAccountId(accountConfig.getId());
		// 凭证数据
		entryMap.clear();
		// Fresh lists are put into entryMap on every call rather than emptied in place. The lists
		// already handed to a previous bean's data map are therefore not altered when the next
		// voucher is built.
		entryMap.put("ACCOUNTGL", new ArrayList<Map<String, Object>>());
		entryMap.put("CURRENCYAMOUNT", new ArrayList<Map<String, Object>>());

		// 凭证抬头数据
		Map<String, Object> structureMap = setVoucherHeadData(bean, accountConfig, formDataMapper, formDataMasterBean, cap4MasterBean);

		// 借方
		int debitSize = 0;
		// debitAmountSum is a field not declared in this class; it is reset here because
		// setVoucherDebitEntry adds every debit and VAT amount to it directly instead of returning
		// a total.
		debitAmountSum = new BigDecimal(0);
		// Each debit group is keyed by an integer index that is passed through to getVoucherData.
		// The group's row count comes from getVoucherEntrySize, and its item numbers continue
		// after the debitSize lines already numbered.
		for (Map.Entry<Integer, List<VoucherField>> entry : formDataMapper.getDebitFieldMap().entrySet()) {
			int size = getVoucherEntrySize(formDataMapper.getFormId(), formDataMapper.getDebitFieldBean(entry.getKey()), formDataMasterBean, cap4MasterBean);
			int tempSize = setVoucherDebitEntry(bean, accountConfig, formDataMapper, formDataMasterBean, cap4MasterBean, size, entry.getKey(), debitSize);
			// The count returned includes one extra line for every VAT line written. For example,
			// a 3-row group with one VAT line adds 4, so the next group starts numbering at 5.
			debitSize += tempSize;
		}

		// 贷方
		int creditSize = 0;
		// Credit totals are returned by setVoucherCreditEntry for each group and summed here,
		// unlike the debit total, which is kept in a field.
		BigDecimal creditAmountSum = new BigDecimal(0);
		for (Map.Entry<Integer, List<VoucherField>> entry : formDataMapper.getCreditFieldMap().entrySet()) {
			int size = getVoucherEntrySize(formDataMapper.getFormId(), formDataMapper.getCreditFieldBean(entry.getKey()), formDataMasterBean, cap4MasterBean);

			// The fifth argument is the number of lines already numbered, debits plus earlier
			// credit groups, and the sixth is this group's row count.
			BigDecimal creditAmount = setVoucherCreditEntry(bean, accountConfig, formDataMapper, formDataMasterBean, debitSize + creditSize, size, cap4MasterBean, entry.getKey());
			// Every credit row is written, so each group adds its full row count to the running
			// line count used to number the following groups and the reversal lines.
			creditSize += size;
			creditAmountSum = creditAmountSum.add(creditAmount);
		}

		// 冲销科目
		int reversalSize = getVoucherEntrySize(formDataMapper.getFormId(), formDataMapper.getReversalFieldBean(), formDataMasterBean, cap4MasterBean);
		BigDecimal reversalAmount = new BigDecimal(0);
		// The boolean argument is true when debits exceed credits, in which case the reversal
		// lines are written as negative (credit) amounts to make up the difference on the credit
		// side.
		if (debitAmountSum.compareTo(creditAmountSum) != 0) {
			reversalAmount = setVoucherReversalEntry(bean, accountConfig, formDataMapper, formDataMasterBean, debitSize, creditSize, reversalSize,
					debitAmountSum.compareTo(creditAmountSum) > 0, cap4MasterBean);
		}
		// 凭证平衡校验
		if (debitAmountSum.subtract(creditAmountSum).abs().compareTo(reversalAmount) != 0) {
			throw new BusinessException("凭证借贷金额不平衡,借方金额：" + debitAmountSum.doubleValue() + ",贷方金额:" + creditAmountSum.doubleValue() + ",冲销金额:" + reversalAmount.doubleValue());
		}
		// 构造返回map
		dataMap.put("DOCUMENTHEADER", structureMap);
		dataMap.put("ACCOUNTGL", entryMap.get("ACCOUNTGL"));
		dataMap.put("CURRENCYAMOUNT", entryMap.get("CURRENCYAMOUNT"));
		bean.setVoucherDataMap(dataMap);
	}

	/**
	 * 设置冲销科目
	 * @param reversalSize
	 */
	private BigDecimal setVoucherReversalEntry(VoucherBean bean, AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean, int debitSize,
			int creditSize, int reversalSize, boolean isCredit, com.rentedex.cap4.form.bean.FormDataMasterBean cap4MasterBean) throws BusinessException {
		// Writes reversal lines after all debit and credit lines. It returns the sum of the
		// amounts as entered, unsigned, which setVoucherXml compares against the absolute
		// debit/credit gap.
		BigDecimal reversalAmount = new BigDecimal(0);
		List<Map<String, Object>> accountglList = entryMap.get("ACCOUNTGL");
		List<Map<String, Object>> amountList = entryMap.get("CURRENCYAMOUNT");
		for (int i = 0; i < reversalSize; i++) {
			// Reversal data is read with a null group index, so there is a single reversal group.
			String money = formDataMapper.getVoucherData(VoucherDebitAndCredit.money.getName(), formDataMasterBean, VoucherConstants.VOUCHER_REVERSAL, i, cap4MasterBean, null);
			// 明细为金额为0行，不拼接
			if (Strings.isBlank(money)) {
				continue;
			}
			if (!NumberUtils.isNumber(money)) {
				// The error's row number is the item number this line would get: reversal row i
				// placed after all debit and credit lines.
				throw new BusinessException("voucher.plugin.exception.money.isnotnumber", (i + 1 + debitSize + creditSize));
			}
			if (new BigDecimal(money).compareTo(new BigDecimal(0)) == 0) {
				continue;
			}
			// Item numbers are derived from the row position, so a skipped blank or zero row
			// leaves its number unused.
			Map<String, Object> accountglTable = getAccountglTable(bean, formDataMapper, formDataMasterBean, i, VoucherConstants.VOUCHER_REVERSAL, i + 1 + debitSize + creditSize, cap4MasterBean,
					null);
			accountglList.add(accountglTable);
			Map<String, Object> currencyTable = new HashMap<String, Object>();
			currencyTable.put("ITEMNO_ACC", accountglTable.get("ITEMNO_ACC"));
			currencyTable.put("CURRENCY", accountConfig.getCurrencyCode());
			reversalAmount = reversalAmount.add(new BigDecimal(money));
			// A reversal on the credit side is sent negated, for example "20.00" becomes "-20.00";
			// on the debit side the amount is sent as entered.
			currencyTable.put("AMT_DOCCUR", (isCredit ? "-" : "") + money);
			currencyTable.put("AMT_BASE", "0.0000");
			currencyTable.put("DISC_BASE", "0.0000");
			currencyTable.put("DISC_AMT", "0.0000");
			currencyTable.put("TAX_AMT", "0.0000");
			amountList.add(currencyTable);
		}
		return reversalAmount;
	}

	/**
	 * 设置借方明细
	 * 
	 * @param index
	 * @return 分录数
	 */
	private int setVoucherDebitEntry(VoucherBean bean, AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean,
			com.rentedex.cap4.form.bean.FormDataMasterBean cap4MasterBean, int size, Integer index, int currentEntry) throws BusinessException {
		// Writes one debit line per non-blank, non-zero money row, plus an optional input VAT
		// line. Each line is added to both ACCOUNTGL and CURRENCYAMOUNT so the two lists stay
		// index-aligned.
		List<Map<String, Object>> accountglList = entryMap.get("ACCOUNTGL");
		List<Map<String, Object>> amountList = entryMap.get("CURRENCYAMOUNT");
		// 借方科目
		int temp = size;
		// Item numbers start right after the lines already written by earlier debit groups.
		int entryId = currentEntry + 1;
		for (int i = 0; i < temp; i++) {
			// The line is built, and entryId advanced, before the money checks, so a row skipped
			// below still uses up an item number. Its subject and abstract must be present even if
			// the amount is blank.
			Map<String, Object> accountglTable = getAccountglTable(bean, formDataMapper, formDataMasterBean, i, VoucherConstants.VOUCHER_DEBIT, entryId++, cap4MasterBean, index);
			Map<String, Object> currencyTable = new HashMap<String, Object>();
			currencyTable.put("ITEMNO_ACC", accountglTable.get("ITEMNO_ACC"));
			currencyTable.put("CURRENCY", accountConfig.getCurrencyCode());
			String money = formDataMapper.getVoucherData(VoucherDebitAndCredit.money.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i, cap4MasterBean, index);
			// 明细为金额为0行，不拼接
			if (Strings.isBlank(money)) {
				// Blank money means the row is left out of the voucher entirely, with no error.
				continue;
			}
			if (!NumberUtils.isNumber(money)) {
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber", (currentEntry + i + 1)));
			}
			if (new BigDecimal(money).compareTo(new BigDecimal(0)) == 0) {
				continue;
			}

			// Adds to the shared debitAmountSum field that setVoucherXml uses for the balance
			// check.
			debitAmountSum = debitAmountSum.add(new BigDecimal(money));
			currencyTable.put("AMT_DOCCUR", money);
			currencyTable.put("AMT_BASE", "0.0000");
			currencyTable.put("DISC_BASE", "0.0000");
			currencyTable.put("DISC_AMT", "0.0000");
			currencyTable.put("TAX_AMT", "0.0000");
			// Both lists are appended together only after all checks pass, keeping ACCOUNTGL and
			// CURRENCYAMOUNT in step for index-based readers.
			accountglList.add(accountglTable);
			amountList.add(currencyTable);
			// 借方进项税科目
			String vat_subject = formDataMapper.getVoucherData(VoucherDebitAndCredit.vat_subject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i, cap4MasterBean, index);
			// 进项税金额
			String vat_money = formDataMapper.getVoucherData(VoucherDebitAndCredit.vat_money.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i, cap4MasterBean, index);
			// A VAT line is written only when both the VAT subject and the VAT amount are filled
			// in; if either is blank, the row yields just its main line.
			if (StringUtils.isNotBlank(vat_subject) && StringUtils.isNotBlank(vat_money)) {
				if (!NumberUtils.isNumber(vat_money)) {
					throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber", (currentEntry + i + 1)));
				}
				// 明细为金额为0行，不拼接
				if (new BigDecimal(vat_money).compareTo(new BigDecimal(0)) == 0) {
					// A zero VAT amount skips only the VAT line; the main line for this row has
					// already been added.
					continue;
				}
				// The VAT line copies the row's abstract, cost center and other assignments from
				// getAccountglTable, then has its GL account replaced by the padded VAT subject.
				Map<String, Object> vatAccountglTable = getAccountglTable(bean, formDataMapper, formDataMasterBean, i, VoucherConstants.VOUCHER_DEBIT, entryId++, cap4MasterBean, index);
				vatAccountglTable.put("GL_ACCOUNT", getTenString(vat_subject));
				accountglList.add(vatAccountglTable);
				Map<String, Object> vatCurrencyTable = new HashMap<String, Object>();
				vatCurrencyTable.put("ITEMNO_ACC", vatAccountglTable.get("ITEMNO_ACC"));
				vatCurrencyTable.put("CURRENCY", accountConfig.getCurrencyCode());
				debitAmountSum = debitAmountSum.add(new BigDecimal(vat_money));
				vatCurrencyTable.put("AMT_DOCCUR", vat_money);
				vatCurrencyTable.put("AMT_BASE", "0.0000");
				vatCurrencyTable.put("DISC_BASE", "0.0000");
				vatCurrencyTable.put("DISC_AMT", "0.0000");
				vatCurrencyTable.put("TAX_AMT", "0.0000");
				amountList.add(vatCurrencyTable);
				// size grows by one for each VAT line, so the returned count covers both main rows
				// and VAT lines.
				size++;
			}
		}
		return size;
	}

	/**
	 * 构造会计分录行
	 * 
	 * @param entryType 分录类型（借方、贷方、冲销）
	 * @param entryNum 分录号
	 */
	@SuppressWarnings("rawtypes")
	private Map<String, Object> getAccountglTable(VoucherBean bean, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean, int i, int entryType, int entryNum,
			com.rentedex.cap4.form.bean.FormDataMasterBean cap4MasterBean, Integer index) throws BusinessException {
		// Builds one ACCOUNTGL row for row i of the given entry type and group index. It uses the
		// given item number and takes document type and company from the head data, row 0.
		Map<String, Object> accountglTable = new HashMap<String, Object>();
		// Item numbers are zero-padded to ten characters, for example 3 becomes "0000000003";
		// updateVoucherBean and mergeErpVouchers match lines on this padded form.
		accountglTable.put("ITEMNO_ACC", getTenString(String.valueOf(entryNum)));
		String subject = formDataMapper.getVoucherData(VoucherDebitAndCredit.subject.getName(), formDataMasterBean, entryType, i, cap4MasterBean, index);
		if (Strings.isBlank(subject)) {
			// A missing subject or abstract aborts the whole voucher, and the item number is used
			// to identify the line in the error.
			throw new BusinessException("voucher.plugin.exception.subject.isempty", entryNum);
		}
		accountglTable.put("GL_ACCOUNT", getTenString(subject));
		String voucher_abstract = formDataMapper.getVoucherData(VoucherDebitAndCredit.voucher_abstract.getName(), formDataMasterBean, entryType, i, cap4MasterBean, index);
		if (Strings.isBlank(voucher_abstract)) {
			throw new BusinessException("voucher.plugin.exception.abstract.isempty", entryNum);
		}
		accountglTable.put("ITEM_TEXT", voucher_abstract);
		// Document type and company are read from the head with this line's group index and are
		// repeated on every line.
		accountglTable.put("DOC_TYPE", formDataMapper.getVoucherData(VoucherHeadField.vouchertype.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0, cap4MasterBean, index));
		String company = formDataMapper.getVoucherData(VoucherHeadField.company.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0, cap4MasterBean, index);

		accountglTable.put("COMP_CODE", company);
		accountglTable.put("FISC_YEAR", bean.getFiscalYear());
		accountglTable.put("FIS_PERIOD", bean.getFiscalPeriod());
		// Dates are parsed from the bean's yyyy-MM-dd strings, so those must be set in that format
		// before setVoucherXml runs.
		accountglTable.put("PSTNG_DATE", Datetimes.parse(bean.getPostingdate(), "yyyy-MM-dd"));
		accountglTable.put("VALUE_DATE", Datetimes.parse(bean.getBilldate(), "yyyy-MM-dd"));

		// The optional assignment fields are put in only when filled in, so an absent key means
		// "not set". compareVoucherEntry and getVoucherInfoJson both rely on that, treating a
		// missing key as null.
		String costCenter = formDataMapper.getVoucherData(VoucherDebitAndCredit.cost_center.getName(), formDataMasterBean, entryType, i, cap4MasterBean, index);
		if (Strings.isNotBlank(costCenter)) {
			accountglTable.put("COSTCENTER", costCenter);
		}

		String wbs = formDataMapper.getVoucherData(VoucherDebitAndCredit.wbs.getName(), formDataMasterBean, entryType, i, cap4MasterBean, index);
		if (Strings.isNotBlank(wbs)) {
			accountglTable.put("WBS_ELEMENT", wbs);
		}

		String bus_area = formDataMapper.getVoucherData(VoucherDebitAndCredit.business_scope.getName(), formDataMasterBean, entryType, i, cap4MasterBean, index);
		if (Strings.isNotBlank(bus_area)) {
			accountglTable.put("BUS_AREA", bus_area);
		}
		String profit_center = formDataMapper.getVoucherData(VoucherDebitAndCredit.profit_center.getName(), formDataMasterBean, entryType, i, cap4MasterBean, index);
		if (Strings.isNotBlank(profit_center)) {
			accountglTable.put("PROFIT_CTR", profit_center);
		}
		String user_number = formDataMapper.getVoucherData(VoucherDebitAndCredit.user_number.getName(), formDataMasterBean, entryType, i, cap4MasterBean, index);
		if (Strings.isNotBlank(user_number)) {
			accountglTable.put("EMPLOYEE", user_number);
		}
		return accountglTable;
	}

	/**
	 * 设置贷方明细
	 * 
	 * @param index
	 * @return 合计
	 */
	@SuppressWarnings("rawtypes")
	private BigDecimal setVoucherCreditEntry(VoucherBean bean, AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean, int debitSize, int creditSize,
			com.rentedex.cap4.form.bean.FormDataMasterBean cap4MasterBean, Integer index) throws BusinessException {
		// Writes one credit line per row of the group and returns the group's total, with amounts
		// summed as entered.
		BigDecimal creditAmount = new BigDecimal(0);
		List<Map<String, Object>> accountglList = entryMap.get("ACCOUNTGL");
		List<Map<String, Object>> amountList = entryMap.get("CURRENCYAMOUNT");
		// Unlike the debit side, no row is skipped, so every credit row must have a subject, an
		// abstract and numeric money.
		for (int i = 0; i < creditSize; i++) {
			Map<String, Object> accountglTable = getAccountglTable(bean, formDataMapper, formDataMasterBean, i, VoucherConstants.VOUCHER_CREDIT, i + 1 + debitSize, cap4MasterBean, index);
			accountglList.add(accountglTable);
			Map<String, Object> currencyTable = new HashMap<String, Object>();
			currencyTable.put("ITEMNO_ACC", accountglTable.get("ITEMNO_ACC"));
			currencyTable.put("CURRENCY", accountConfig.getCurrencyCode());

			String money = formDataMapper.getVoucherData(VoucherDebitAndCredit.money.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i, cap4MasterBean, index);
			// Blank money fails this check as well, so a blank credit amount raises an error
			// rather than skipping the row.
			if (!NumberUtils.isNumber(money)) {
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber", (i + 1 + debitSize)));
			}
			creditAmount = creditAmount.add(new BigDecimal(money));
			// Credit amounts are sent negated, for example "80.00" becomes "-80.00";
			// getVoucherInfoJson later reads the leading minus as the credit direction.
			currencyTable.put("AMT_DOCCUR", "-" + money);
			currencyTable.put("AMT_BASE", "0.0000");
			currencyTable.put("DISC_BASE", "0.0000");
			currencyTable.put("DISC_AMT", "0.0000");
			currencyTable.put("TAX_AMT", "0.0000");
			amountList.add(currencyTable);
		}
		return creditAmount;
	}

	/*
	 * 获取左边补0的字符串
	 */
	private String getTenString(String string) {
		// Left-pads with zeros to ten characters; null stays null.
		if (string == null) {
			return null;
		}
		// For example, "4001" becomes "0000004001". A value of ten or more characters is returned
		// unchanged.
		if (string.length() < 10) {
			String temp = string;
			for (int i = string.length(); i < 10; i++) {
				temp = "0" + temp;
			}
			return temp;
		} else {
			return string;
		}

	}

	/*
	 * 去掉左边的0
	 */
	private String getString(String string) {
		// Inverse of getTenString, used on the document number from SAP; null stays null.
		if (string == null) {
			return null;
		}
		// Removes every leading zero, for example "0000012345" becomes "12345".
		while (string.startsWith("0")) {
			string = string.substring(1);
		}
		return string;

	}

	/**
	 * 设置凭证基础数据
	 */
	@SuppressWarnings("rawtypes")
	private Map<String, Object> setVoucherHeadData(VoucherBean bean, AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean,
			com.rentedex.cap4.form.bean.FormDataMasterBean cap4MasterBean) throws BusinessException {
		// Builds the DOCUMENTHEADER map; its keys must match field names of the BAPI's header
		// structure, because generateVoucher copies them one by one.
		Map<String, Object> jCoStructure = new HashMap<String, Object>();

		// 业务代码为会计凭证
		jCoStructure.put("BUS_ACT", "RFBU");

		// Voucher type and company are both required; either blank aborts before any line is
		// built.
		String voucher_type = formDataMapper.getVoucherData(VoucherHeadField.vouchertype.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0, cap4MasterBean, null);
		if (Strings.isBlank(voucher_type)) {
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.voucher_type.empty"));
		}
		String company = formDataMapper.getVoucherData(VoucherHeadField.company.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0, cap4MasterBean, null);
		if (Strings.isBlank(company)) {
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.company.empty"));
		}

		// 公司
		jCoStructure.put("COMP_CODE", company);

		// The SAP user name in the header comes from the current user's mapping, which must exist.
		UserMapper userMapper = this.userMapperManager.findByMemberId(AppContext.currentUserId());
		if (userMapper == null) {
			throw new BusinessException("voucher.plugin.exception.notmapper");
		}
		jCoStructure.put("USERNAME", userMapper.getUserCode());

		// 单据日期、换算日期用凭证日期
		// 单据日期
		jCoStructure.put("DOC_DATE", Datetimes.parse(bean.getBilldate(), "yyyy-MM-dd"));
		// 过帐日期
		jCoStructure.put("PSTNG_DATE", Datetimes.parse(bean.getPostingdate(), "yyyy-MM-dd"));

		// 换算日期
		jCoStructure.put("TRANS_DATE", Datetimes.parse(bean.getBilldate(), "yyyy-MM-dd"));
		// 会计年度
		jCoStructure.put("FISC_YEAR", bean.getFiscalYear());
		// 期间
		jCoStructure.put("FIS_PERIOD", bean.getFiscalPeriod());
		// 凭证类别
		jCoStructure.put("DOC_TYPE", voucher_type);
		return jCoStructure;

	}

	@Override
	public String generateVoucher(VoucherBean bean) throws BusinessException {

		// Posts the data map prepared by setVoucherXml or mergeErpVouchers to SAP. It returns a
		// JSON string with "result" and either "voucher_id" or "message"; any exception is logged
		// and replaced by a generic BusinessException.
		JCoRepository mRepository = null;
		String func = "BAPI_ACC_DOCUMENT_POST";
		JCoFunction function = null;
		SapDestinationDataProvider mDest = null;
		JCoDestination dest = null;
		Map<String, String> json = new HashMap<String, String>();
		try {
			// Login is always done as the current user's mapped SAP user; the mapped password is
			// stored encoded and decoded below.
			UserMapper userMapper = this.userMapperManager.findByMemberId(AppContext.currentUserId());
			if (userMapper == null) {
				throw new BusinessException("voucher.plugin.exception.notmapper");
			}
			String host = bean.getAccessAddress();
			// The bean's account code and ext code, set in setVoucherXml from the account config,
			// are passed to the provider as the system number and client.
			String sysnr = bean.getAccountCode();
			String client = bean.getExtCode();
			String usr = userMapper.getUserCode();
			String pwd = PwdEncoder.decode(userMapper.getUserPwd());

			try {
				// A destination data provider is registered for this call only and unregistered in
				// the finally block, so the next call can register its own.
				mDest = new SapDestinationDataProvider(host, sysnr, client, usr, pwd);
				Environment.registerDestinationDataProvider(mDest);
			} catch (Throwable e) {
				throw new BusinessException("初始化JCO出现异常：" + e.getLocalizedMessage(), e);
			}
			// The destination is taken from the provider just registered. Between here and the
			// finally block, a stateful JCo context keeps the post and the commit on the same
			// connection.
			dest = JCoDestinationManager.getDestination("");

			// 开始事务
			JCoContext.begin(dest);
			// Removing the cached function template before getFunction makes JCo fetch the
			// function's metadata from the repository again.
			mRepository = dest.getRepository();
			// 先清空之前的缓存
			mRepository.removeFunctionTemplateFromCache(func);

			function = mRepository.getFunction(func);

			// 凭证抬头
			JCoStructure jCoStructure = function.getImportParameterList().getStructure("DOCUMENTHEADER");
			// The data map must carry the three keys set by setVoucherXml or mergeErpVouchers; a
			// missing list fails with a NullPointerException, which the catch turns into a
			// BusinessException.
			Map<String, Object> dataMap = bean.getVoucherDataMap();
			log.debug("凭证数据：" + dataMap);
			Map<String, Object> headerMap = (Map<String, Object>) dataMap.get("DOCUMENTHEADER");
			// Each header key is used directly as a field name of the DOCUMENTHEADER structure.
			for (Map.Entry<String, Object> entry : headerMap.entrySet()) {
				jCoStructure.setValue(entry.getKey(), entry.getValue());
			}

			// 会计分录
			JCoTable accountglTable = function.getTableParameterList().getTable("ACCOUNTGL");
			List<Map<String, Object>> accountglList = (List<Map<String, Object>>) dataMap.get("ACCOUNTGL");
			// appendRow moves the table cursor to the new row, so the following setValue calls
			// fill that row.
			for (Map<String, Object> map : accountglList) {
				accountglTable.appendRow();
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					accountglTable.setValue(entry.getKey(), entry.getValue());
				}
			}

			// 金额
			JCoTable currencyTable = function.getTableParameterList().getTable("CURRENCYAMOUNT");
			List<Map<String, Object>> amountList = (List<Map<String, Object>>) dataMap.get("CURRENCYAMOUNT");
			for (Map<String, Object> map : amountList) {
				currencyTable.appendRow();
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					currencyTable.setValue(entry.getKey(), entry.getValue());
				}
			}

			// Runs the post inside the context opened above; nothing is committed until
			// BAPI_TRANSACTION_COMMIT is called.
			function.execute(dest);
			JCoTable returnTable = function.getTableParameterList().getTable("RETURN");
			JCoParameterList parameterList = function.getExportParameterList();
			log.info(returnTable);
			// TYPE is read from the table's current row after execution. An "S" there decides
			// success, and any other value takes the failure branch.
			String type = returnTable.getString("TYPE");
			if ("S".equals(type)) {
				// 获取凭证号
				String obj_key = parameterList.getString("OBJ_KEY");
				// The first ten characters of OBJ_KEY, with leading zeros removed, become the
				// voucher id.
				String voucherid = getString(obj_key.substring(0, 10));
				// 提交事务
				JCoFunction commitfunction = mRepository.getFunction("BAPI_TRANSACTION_COMMIT");
				commitfunction.execute(dest);
				log.info("SAP凭证生成成功！");

				json.put("result", "success");
				json.put("voucher_id", voucherid);
			} else {
				json.put("result", "failure");
				// On failure nothing is committed, and the message lists every non-success,
				// non-information row, one per line, as "TYPE NUMBER MESSAGE".
				StringBuilder sb = new StringBuilder();
				// 遍历所有返回行，包括第一行
				for (int row = 0; row < returnTable.getNumRows(); row++) {
					// setRow moves the cursor so the getString calls read this row.
					returnTable.setRow(row);
					String t = returnTable.getString("TYPE");
					// 错误或者异常
					if (!"S".equals(t) && !"I".equals(t)) {
						String n = returnTable.getString("NUMBER");
						String msg = returnTable.getString("MESSAGE");
						sb.append(t + " " + n + " " + msg + "\n");
					}
				}
				log.info("SAP凭证生成失败：" + sb.toString());
				json.put("message", sb.toString());
			}
		} catch (Exception e) {
			// Every failure inside the try, including the missing-mapping and JCo initialisation
			// errors, surfaces as this single generic message; the cause is only in the log.
			log.error("生成凭证异常：" + e.getMessage(), e);
			throw new BusinessException("调用SAP JCO接口生成凭证异常！");
		} finally {
			// 结束事务
			if (dest != null) {
				try {
					// The context is ended even after an error; a failure here is only logged, so
					// it cannot replace an exception already being thrown.
					JCoContext.end(dest);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			if (mDest != null) {
				// Runs whether posting succeeded or not, because registration happens at the start
				// of every call.
				Environment.unregisterDestinationDataProvider(mDest);
			}
		}
		return JSONUtil.toJSONString(json);
	}

	@Override
	public Map<String, String> voucherResult(String returnXml, VoucherBean bean) throws BusinessException {
		// Reads the JSON built by generateVoucher. On success it returns the voucher id under
		// "voucher_id"; otherwise it returns the SAP messages under "result".
		Map<String, String> map = new HashMap<String, String>();
		@SuppressWarnings("unchecked")
		Map<String, String> json = (Map<String, String>) JSONUtil.parseJSONString(returnXml);
		if ("success".equals(json.get("result"))) {
			map.put("voucher_id", json.get("voucher_id"));
		} else {
			map.put("result", json.get("message"));
		}
		return map;
	}

	@Override
	public String getHeader(AccountConfig accountConfig, String companyCode, VoucherBean bean) {
		return null;
	}

	@Override
	public Map<String, Object> getQueryUnitSql(Map<String, Object> param) {
		return null;
	}

	@Override
	public Map<String, Object> getQueryDeptSql(Map<String, Object> param) {
		return null;
	}

	@Override
	public Map<String, Object> getQuerySubjectSql(Map<String, Object> params) {
		return null;
	}

	/**
	 * 金额原币方向
	 * @return
	 */
	@Override
	public Integer getDebitDirection() {
		return null;
	}

	/**
	 * 是否多单位
	 * @return
	 */
	@Override
	public boolean getMultiUnit() {
		return false;
	}

	/**
	 * 是否支持账簿
	 * @return
	 */
	@Override
	public boolean getIsSupportBook() {
		return false;
	}

	/**
	 * SAP凭证明细借方
	 */
	@Override
	public VoucherDebitAndCredit[] getDebitFields() {
		// The debit side also offers VAT subject and amount, which only setVoucherDebitEntry
		// reads.
		return new VoucherDebitAndCredit[] { VoucherDebitAndCredit.subject, VoucherDebitAndCredit.voucher_abstract, VoucherDebitAndCredit.amount, VoucherDebitAndCredit.money,
				VoucherDebitAndCredit.cost_center, VoucherDebitAndCredit.business_scope, VoucherDebitAndCredit.profit_center, VoucherDebitAndCredit.user_number, VoucherDebitAndCredit.wbs,
				VoucherDebitAndCredit.vat_subject, VoucherDebitAndCredit.vat_money };
	}

	/**
	 * SAP凭证明细贷方
	 */
	@Override
	public VoucherDebitAndCredit[] getCreditAndReversalFields() {
		// The credit and reversal sides share this list, which has no VAT fields because their
		// writers never produce VAT lines.
		return new VoucherDebitAndCredit[] { VoucherDebitAndCredit.subject, VoucherDebitAndCredit.voucher_abstract, VoucherDebitAndCredit.amount, VoucherDebitAndCredit.money,
				VoucherDebitAndCredit.cost_center, VoucherDebitAndCredit.business_scope, VoucherDebitAndCredit.profit_center, VoucherDebitAndCredit.user_number, VoucherDebitAndCredit.wbs };
	}

	/**
	 * SAP凭证主表
	 */
	@Override
	public VoucherHeadField[] getHeadFields() {
		// These two head fields are the ones setVoucherHeadData and getAccountglTable read from
		// the head.
		return new VoucherHeadField[] { VoucherHeadField.company, VoucherHeadField.vouchertype };
	}

	public void setUserMapperManager(UserMapperManager userMapperManager) {
		this.userMapperManager = userMapperManager;
	}

	/**
	 * 自定义分录合并方式 科目相同的合并
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	@Override
	public VoucherBean mergeErpVouchers(List<VoucherBean> beanList, String mergeflag, String attachmentTemp) throws Exception {
		// Combines the data maps of several vouchers into the first bean, using the first bean's
		// header. beanList must hold at least one bean, since finalVoucher is used at the end; the
		// line maps of the input beans are modified in place.
		VoucherBean finalVoucher = null;
		Map<String, Object> structureMap = null;
		Map<String, Object> voucherDataMap = new HashMap<String, Object>();
		List<Map<String, Object>> voucherAccountgls = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> voucherAmounts = new ArrayList<Map<String, Object>>();
		Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
		int entryNum = 0;
		// Lines are visited in bean order. entryNum counts the lines kept so far and supplies each
		// line's new item number.
		for (VoucherBean bean : beanList) {
			if (finalVoucher == null) {
				finalVoucher = bean;
			}
			Map<String, Object> dataMap = bean.getVoucherDataMap();
			if (structureMap == null) {
				structureMap = (Map<String, Object>) dataMap.get("DOCUMENTHEADER");
			}
			List<Map<String, Object>> accountglList = (List<Map<String, Object>>) dataMap.get("ACCOUNTGL");
			List<Map<String, Object>> amountList = (List<Map<String, Object>>) dataMap.get("CURRENCYAMOUNT");
			for (int i = 0; i < accountglList.size(); i++) {
				Map<String, Object> accountgl = accountglList.get(i);
				// Each line is renumbered before the merge decision. A line that is merged away
				// does not advance entryNum, so the next line reuses that number.
				accountgl.put("ITEMNO_ACC", getTenString(String.valueOf((entryNum + 1))));
				amountList.get(i).put("ITEMNO_ACC", getTenString(String.valueOf((entryNum + 1))));
				// With "sum" every line is kept as is, just renumbered, for example two vouchers
				// of 3 and 2 lines give items 1 to 5. Any other flag groups lines by GL account.
				if ("sum".equals(mergeflag)) {
					voucherAccountgls.add(accountgl);
					voucherAmounts.add(amountList.get(i));
					entryNum++;
				} else {
					// The amount row is attached to its line temporarily so the pair stays
					// together while lines are grouped; it is removed again in the loop after
					// grouping.
					accountgl.put("CURRENCYAMOUNT", amountList.get(i));
					List<Map<String, Object>> list = map.get(accountgl.get("GL_ACCOUNT"));
					if (list != null) {
						boolean flag = false;
						String doccur = amountList.get(i).get("AMT_DOCCUR").toString();
						for (Map<String, Object> glMap : list) {
							Map<String, Object> amountMap = (Map<String, Object>) glMap.get("CURRENCYAMOUNT");
							// A line merges into the first line with the same GL account whose
							// sign and all five assignment fields match.
							flag = compareVoucherEntry(accountgl, doccur, glMap);
							if (flag) {
								// Amounts are added and stored as a Double string, for example
								// "100.00" plus "50.5" gives "150.5". The merged-in line itself is
								// dropped.
								Double f = new BigDecimal(amountMap.get("AMT_DOCCUR").toString()).add(new BigDecimal(doccur)).doubleValue();
								amountMap.put("AMT_DOCCUR", f.toString());
								break;
							}
						}
						// No match in this account's group, so the line is kept as a separate line
						// with its own item number.
						if (!flag) {
							list.add(accountgl);
							entryNum++;
						}
					} else {
						list = new ArrayList<Map<String, Object>>();
						list.add(accountgl);
						// First line for this GL account starts a new group.
						map.put(accountgl.get("GL_ACCOUNT").toString(), list);
						entryNum++;
					}
				}
			}
		}
		// Only the grouping mode fills the map; with "sum" it is empty and the lists were already
		// filled above. Groups come out in HashMap order, so item numbers need not be ascending in
		// the result.
		for (Map.Entry<String, List<Map<String, Object>>> entry : map.entrySet()) {
			List<Map<String, Object>> values = entry.getValue();
			for (Map<String, Object> value : values) {
				// Detaching the amount here rebuilds CURRENCYAMOUNT in the same order as ACCOUNTGL
				// and leaves no extra key on the lines sent to SAP.
				Map<String, Object> amountMap = (Map<String, Object>) value.remove("CURRENCYAMOUNT");
				voucherAmounts.add(amountMap);
			}
			voucherAccountgls.addAll(entry.getValue());
		}
		voucherDataMap.put("DOCUMENTHEADER", structureMap);
		voucherDataMap.put("ACCOUNTGL", voucherAccountgls);
		voucherDataMap.put("CURRENCYAMOUNT", voucherAmounts);
		finalVoucher.setVoucherDataMap(voucherDataMap);
		return finalVoucher;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getVoucherInfoJson(VoucherBean baseBean, Map<Long, VoucherBean> voucherInfoMapCache) throws Exception {

		// Builds an editable JSON view of a built voucher. The bean is stored in the cache under a
		// new uuid so that updateVoucherBean can later be applied to it.
		Map<String, Object> voucherDataMap = baseBean.getVoucherDataMap();
		Map<String, Object> structureMap = (Map<String, Object>) voucherDataMap.get("DOCUMENTHEADER");

		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> entryList = new ArrayList<Map<String, Object>>();
		// 生成uuid 存入缓存
		Long uuid = UUIDLong.longUUID();
		// The uuid is sent as a string; the bean is cached only when a cache map is given.
		map.put("uuid", uuid + "");
		if (voucherInfoMapCache != null) {
			voucherInfoMapCache.put(uuid, baseBean);
		}
		map.put("accountId", baseBean.getAccountId());
		map.put("company", structureMap.get("COMP_CODE"));
		map.put("voucherType", structureMap.get("DOC_TYPE"));
		map.put("fiscalYear", structureMap.get("FISC_YEAR"));
		map.put("fiscalPeriod", structureMap.get("FIS_PERIOD"));
		map.put("billdate", baseBean.getBilldate());
		map.put("attachment", "");

		map.put("creator", structureMap.get("USERNAME"));
		map.put("entry", entryList);
		List<Map<String, Object>> accountglList = (List<Map<String, Object>>) voucherDataMap.get("ACCOUNTGL");
		List<Map<String, Object>> amountList = (List<Map<String, Object>>) voucherDataMap.get("CURRENCYAMOUNT");
		// ACCOUNTGL and CURRENCYAMOUNT are paired by position, which relies on every builder
		// appending to both lists in step.
		for (int i = 0; i < accountglList.size(); i++) {
			Map<String, Object> amountTable = amountList.get(i);
			Map<String, Object> accountTable = accountglList.get(i);
			List<Map<String, String>> assistList = new ArrayList<Map<String, String>>();
			// This local entryMap shadows the field of the same name; the field is not touched
			// here.
			Map<String, Object> entryMap = new HashMap<String, Object>();
			entryMap.put("entryId", accountTable.get("ITEMNO_ACC"));
			/* 金额方向,1借-1贷 */
			Object money = amountTable.get("AMT_DOCCUR");
			int directory = 1;
			// A leading minus marks a credit: "-80.00" gives entryDC "-1" and money "80.00", while
			// any other value gives "1" with the amount unchanged.
			if (money != null && money.toString().startsWith("-")) {
				directory = -1;
				money = money.toString().substring(1);
			}
			entryMap.put("entryDC", directory + "");
			entryMap.put("accountCode", accountTable.get("GL_ACCOUNT"));
			entryMap.put("accountName", "");
			entryMap.put("voucherAbstract", accountTable.get("ITEM_TEXT"));
			entryMap.put("currency", amountTable.get("CURRENCY"));
			entryMap.put("money", money);

			entryMap.put("assists", assistList);
			// Each optional assignment present on the line becomes one assist entry with a fixed
			// type label; updateVoucherBean maps the same labels back to the line fields.
			if (accountTable.get("COSTCENTER") != null) {
				Map<String, String> assistMap = new HashMap<String, String>();
				assistMap.put("asstType", "成本中心");
				assistMap.put("asstValue", accountTable.get("COSTCENTER").toString());
				assistMap.put("remark", "");
				assistList.add(assistMap);
			}
			if (accountTable.get("WBS_ELEMENT") != null) {
				Map<String, String> assistMap = new HashMap<String, String>();
				assistMap.put("asstType", "WBS");
				assistMap.put("asstValue", accountTable.get("WBS_ELEMENT").toString());
				assistMap.put("remark", "");
				assistList.add(assistMap);
			}
			if (accountTable.get("BUS_AREA") != null) {
				Map<String, String> assistMap = new HashMap<String, String>();
				assistMap.put("asstType", "业务范围");
				assistMap.put("asstValue", accountTable.get("BUS_AREA").toString());
				assistMap.put("remark", "");
				assistList.add(assistMap);
			}
			if (accountTable.get("PROFIT_CTR") != null) {
				Map<String, String> assistMap = new HashMap<String, String>();
				assistMap.put("asstType", "利润中心");
				assistMap.put("asstValue", accountTable.get("PROFIT_CTR").toString());
				assistMap.put("remark", "");
				assistList.add(assistMap);
			}
			if (accountTable.get("EMPLOYEE") != null) {
				Map<String, String> assistMap = new HashMap<String, String>();
				assistMap.put("asstType", "人员号");
				assistMap.put("asstValue", accountTable.get("EMPLOYEE").toString());
				assistMap.put("remark", "");
				assistList.add(assistMap);
			}

			entryList.add(entryMap);
		}
		return JSONUtil.toJSONString(map);
	}

	@Override
	public void updateVoucherBean(VoucherBean cacheVoucherBean, Map<String, Object> infoMap) throws BusinessException {
		// Applies an edited entry list to the cached voucher's line maps in place, matching each
		// entry to its line by entryId against ITEMNO_ACC. Every entryId must exist in the
		// voucher; an unknown one fails and is rethrown as a BusinessException.
		List<Map<String, Object>> entryList = (List<Map<String, Object>>) infoMap.get("entry");
		// 更新缓存的凭证数据 entry
		Map<String, Object> voucherDataMap = cacheVoucherBean.getVoucherDataMap();
		List<Map<String, Object>> accountglList = (List<Map<String, Object>>) voucherDataMap.get("ACCOUNTGL");
		List<Map<String, Object>> amountList = (List<Map<String, Object>>) voucherDataMap.get("CURRENCYAMOUNT");
		try {
			Map<String, Map<String, Object>> accountglMap = new HashMap<String, Map<String, Object>>();
			Map<String, Map<String, Object>> amountMap = new HashMap<String, Map<String, Object>>();
			// Builds lookups by item number for both lists; if two lines share a number, the later
			// one wins.
			for (int i = 0; i < accountglList.size(); i++) {
				accountglMap.put(accountglList.get(i).get("ITEMNO_ACC").toString(), accountglList.get(i));
				amountMap.put(amountList.get(i).get("ITEMNO_ACC").toString(), amountList.get(i));
			}
			for (Map<String, Object> entry : entryList) {
				String entryId = entry.get("entryId").toString();
				Map<String, Object> accountglTable = accountglMap.get(entryId);
				Map<String, Object> amountTable = amountMap.get(entryId);
				// Account code and abstract are always overwritten, and entryId, accountCode,
				// voucherAbstract, entryDC and money must all be present.
				accountglTable.put("GL_ACCOUNT", entry.get("accountCode").toString());
				accountglTable.put("ITEM_TEXT", entry.get("voucherAbstract").toString());
				// 正数为借 负数为贷
				if ("1".equals(entry.get("entryDC").toString())) {
					// entryDC "1" stores the amount as entered; any other value stores it with a
					// leading minus, matching the sign convention of the builders.
					amountTable.put("AMT_DOCCUR", entry.get("money").toString());
				} else {
					amountTable.put("AMT_DOCCUR", "-" + entry.get("money").toString());
				}
				// assistMap 处理
				List<Map<String, String>> assists = (List<Map<String, String>>) entry.get("assists");
				// Assists only set fields; an assignment that is absent from the list keeps its
				// old value on the line.
				if (CollectionUtils.isNotEmpty(assists)) {
					for (Map<String, String> assistMap : assists) {
						if ("成本中心".equals(assistMap.get("asstType"))) {
							accountglTable.put("COSTCENTER", assistMap.get("asstValue"));
						}
						if ("WBS".equals(assistMap.get("asstType"))) {
							accountglTable.put("WBS_ELEMENT", assistMap.get("asstValue"));
						}
						if ("业务范围".equals(assistMap.get("asstType"))) {
							accountglTable.put("BUS_AREA", assistMap.get("asstValue"));
						}
						if ("利润中心".equals(assistMap.get("asstType"))) {
							accountglTable.put("PROFIT_CTR", assistMap.get("asstValue"));
						}
						if ("人员号".equals(assistMap.get("asstType"))) {
							accountglTable.put("EMPLOYEE", assistMap.get("asstValue"));
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure during the update, including a missing key, is logged and rethrown with
			// the original message.
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private boolean compareVoucherEntry(Map<String, Object> accountgl, String doccur, Map<String, Object> glMap) {
		// Two lines match only if their amounts have the same sign and each of the five assignment
		// fields is either missing on both or equal as strings on both.
		boolean flag = false;
		Map<String, Object> amountMap = (Map<String, Object>) glMap.get("CURRENCYAMOUNT");
		// Compares only whether each amount starts with "-", so "50" and "80" match while "50" and
		// "-80" do not.
		flag = String.valueOf(amountMap.get("AMT_DOCCUR").toString().startsWith("-")).equals(String.valueOf(doccur.startsWith("-")));
		if (flag) {
			// A field present on one line and missing on the other counts as a mismatch, so such
			// lines stay separate.
			flag = (glMap.get("COSTCENTER") == null && accountgl.get("COSTCENTER") == null)
					|| (glMap.get("COSTCENTER") != null && accountgl.get("COSTCENTER") != null && glMap.get("COSTCENTER").toString().equals(accountgl.get("COSTCENTER").toString()));
		}
		if (flag) {
			flag = (glMap.get("WBS_ELEMENT") == null && accountgl.get("WBS_ELEMENT") == null)
					|| (glMap.get("WBS_ELEMENT") != null && accountgl.get("WBS_ELEMENT") != null && glMap.get("WBS_ELEMENT").toString().equals(accountgl.get("WBS_ELEMENT").toString()));
		}
		if (flag) {
			flag = (glMap.get("BUS_AREA") == null && accountgl.get("BUS_AREA") == null)
					|| (glMap.get("BUS_AREA") != null && accountgl.get("BUS_AREA") != null && glMap.get("BUS_AREA").toString().equals(accountgl.get("BUS_AREA").toString()));
		}
		if (flag) {
			flag = (glMap.get("PROFIT_CTR") == null && accountgl.get("PROFIT_CTR") == null)
					|| (glMap.get("PROFIT_CTR") != null && accountgl.get("PROFIT_CTR") != null && glMap.get("PROFIT_CTR").toString().equals(accountgl.get("PROFIT_CTR").toString()));
		}
		if (flag) {
			flag = (glMap.get("EMPLOYEE") == null && accountgl.get("EMPLOYEE") == null)
					|| (glMap.get("EMPLOYEE") != null && accountgl.get("EMPLOYEE") != null && glMap.get("EMPLOYEE").toString().equals(accountgl.get("EMPLOYEE").toString()));
		}
		return flag;
	}

}
