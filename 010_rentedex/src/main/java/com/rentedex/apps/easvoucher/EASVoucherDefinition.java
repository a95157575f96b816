/*
 * Builds general-ledger vouchers from form data and imports them through a SOAP web service, and
 * supplies the SQL the voucher framework runs against the ledger database to list persons, units,
 * departments, subjects and books. setVoucherXml reads the header fields once onto a template
 * line, then the debit, credit and reversal helpers turn form rows into WSWSVoucher lines. These
 * lines are appended to the bean's list, with entry numbers continuing from the bean's counter and
 * a balance check at the end. generateVoucher later logs in, sends that list in one call and
 * returns the first reply string, which voucherResult splits into a voucher id and a message. The
 * ip saved by getAccesAddress and the voucherManager saved by setVoucherXml are instance state
 * that those later calls depend on.
 */
package com.rentedex.apps.easvoucher;

import com.kingdee.eas.voucher.services.WSGLWebServiceFacade.WSGLWebServiceFacadeSoapBindingStub;
import com.kingdee.eas.voucher.wsvoucher.WSWSVoucher;
import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.UserMapperManager;
import com.rentedex.apps.voucher.manager.VoucherManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.po.UserMapper;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.vo.AssistField;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EAS凭证生成接口(WebService)
 */
public class EASVoucherDefinition extends BaseVoucher {
    private static final Log log = LogFactory.getLog(EASVoucherDefinition.class);
    /**
     * Injected through setUserMapperManager; used to find the ledger login bound to the current
     * member, both when building a voucher header and when logging in to send.
     */
    private UserMapperManager userMapperManager;
    /**
     * Server base address saved by getAccesAddress; generateVoucher passes it to the login, so
     * getAccesAddress must have run on this instance with a non-null ip first.
     */
    private String ip;
    /**
     * Maps a reply code to a message; for failed imports, voucherResult prefers it over the
     * reply's own text. Injected through setErrorMap.
     */
    private Map<String, String> errorMap;
    /**
     * Taken from the first setVoucherXml argument and kept afterwards; the line builders use it to
     * check subjects and look up measurement units.
     */
    private VoucherManager voucherManager;

    @Override
    public String getId() {
        return "easVoucherDefinition";
    }

    /**
     * Needs no setup; dependencies arrive through setters and through setVoucherXml.
     */
    @Override
    public void init() {
    }

    @Override
    public String getName() {
        return "EAS";
    }

    /**
     * Returns the service endpoint by appending the facade path to the given address, and records
     * the address for the later login. A null ip returns null and leaves any earlier address in
     * place.
     */
    @Override
    public String getAccesAddress(String ip, String accountCode) {
        if (ip == null) {
            return null;
        }
        this.ip = ip;
        return this.ip + "/ormrpc/services/WSGLWebServiceFacade";
    }

    /**
     * 获取职员查询sql
     */
    @Override
    public Map<String, Object> getQueryPersonSql(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        List<Object> paramList = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();

        // Joins each person to its position membership, position, department and controlling unit;
        // the count query below uses the same joins, so one WHERE clause serves both.
        String querySql = "select a.fid as erppersonid,a.FName_L2 as erppersonname ,a.FNumber as erppersoncode,admin.fname_l2 as erpdeptname, org.fnumber as erpunitcode," +
                "admin.fnumber as erpdeptcode, org.fname_l2 as erpunitname  from t_bd_person a  " +
                "left join T_HR_BDEmployeeType b on a.femployeetypeid=b.fid  " +
                "left join T_ORG_PositionMember  d on a.fid=d.fpersonid  " +
                " left join T_ORG_Position e  on d.FPositionID=e.fid " +
                "left join T_ORG_Admin admin on admin.fid=e.FAdminOrgUnitID " +
                " left join T_ORG_Admin org on org.fid = e.FControlUnitID ";
        String countSql = "select count(a.FNumber)  from t_bd_person a  " +
                "left join T_HR_BDEmployeeType b on a.femployeetypeid=b.fid  " +
                "left join T_ORG_PositionMember  d on a.fid=d.fpersonid  " +
                " left join T_ORG_Position e  on d.FPositionID=e.fid " +
                "left join T_ORG_Admin admin on admin.fid=e.FAdminOrgUnitID " +
                " left join T_ORG_Admin org on org.fid = e.FControlUnitID ";
        // Base filter shared by both queries: only primary positions, employee-type service status
        // 1 or 4, and deleted status 1.
        builder.append(" where d.FIsPrimary=1 and b.FinService in (1,4) and a.FDeletedStatus=1 ");
        // A non-blank condition picks which column the LIKE filter applies to. The value is
        // escaped for SQL wildcards and wrapped in percent signs, so a value of ab matches any
        // text containing ab; params must then also hold a non-null value.
        if (params.get("condition") != null && Strings.isNotBlank(params.get("condition").toString())) {
            if ("erpUnitName".equals(params.get("condition"))) {
                builder.append(" and org.fname_l2 like ? ");
            } else if ("erpDeptName".equals(params.get("condition"))) {
                builder.append(" and admin.fname_l2 like ?");
            } else if ("erpPersonName".equals(params.get("condition"))) {
                builder.append(" and a.fname_l2 like ?");
            } else if ("erpPersonCode".equals(params.get("condition"))) {
                builder.append(" and a.fnumber like ?");
            }
            paramList.add(new StringBuilder().append("%").append(SQLWildcardUtil.escape(params.get("value").toString())).append("%").toString());
        }
        String orderBy = " order by org.fnumber,admin.fnumber,a.fnumber asc";
        // querySql gets the ordering and countSql does not; both bind the same params list.
        map.put("querySql", new StringBuilder().append(querySql).append(builder.toString()).append(orderBy).toString());
        map.put("countSql", new StringBuilder().append(countSql).append(builder.toString()).toString());
        map.put("params", paramList);
        return map;
    }

    /**
     * Fills the bean with voucher lines for one form record. Header fields live on a template
     * WSWSVoucher that each line copies, and lines are appended to the bean's list, so repeated
     * calls for the same bean build one combined list.
     */
    @Override
    public void setVoucherXml(VoucherBean bean, AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean, VoucherManager voucherManager) throws BusinessException {
        if (this.voucherManager == null) {
            this.voucherManager = voucherManager;
        }
        bean.setExtCode(accountConfig.getExtCode());
        // The config XML must be parsed before any getVoucherData lookup below.
        formDataMapper.parseConfigXml();
        formDataMapper.setAccountId(accountConfig.getId());
        //表头
        String company = formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.company.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0);
        // The company number is required: it becomes the header's company and the book code the
        // mapper uses.
        if (Strings.isBlank(company)) {
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.company.empty"));
        }
        formDataMapper.setBookCode(company);
        List<WSWSVoucher> voucherList = bean.getWswsVouchers();
        WSWSVoucher voucher = null;
        // The list is created only while the bean has none yet. Later calls for the same bean
        // append lines to the existing list and keep numbering from the bean's counter.
        if (voucherList == null) {
            voucherList = new ArrayList<WSWSVoucher>();
        }
        // Template for the lines: every field set here is copied onto each line by
        // BeanUtils.copyProperties in the builders, which then overwrite entry sequence, direction
        // and amounts.
        if (voucher == null) {
            voucher = new WSWSVoucher();
            voucher.setCompanyNumber(company);
            voucher.setBookedDate(bean.getBilldate());
            voucher.setBizDate(bean.getBilldate());
            // The bill date is read by position: characters 0 to 3 give the year and 5 to 6 the
            // period. It must be at least seven characters in a year-separator-month layout, or
            // substring or parseInt throws.
            voucher.setPeriodYear(Integer.parseInt(bean.getBilldate().substring(0, 4)));
            voucher.setPeriodNumber(Integer.parseInt(bean.getBilldate().substring(5, 7)));

            String voucher_type = formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.vouchertype.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0);
            if (Strings.isBlank(voucher_type)) {
                throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.voucher_type.empty"));
            }
            voucher.setVoucherType(voucher_type);

            String attachment_number = formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.attachments.getName(), formDataMasterBean, VoucherConstants.VOUCHER_HEAD, 0);
            // A blank value, including null or one made of spaces, means no attachments. Any other
            // value must be an integer or parseInt throws.
            voucher.setAttaches(Strings.isBlank(attachment_number) ? 0 : Integer.parseInt(attachment_number));
            voucher.setVoucherNumber("1");
            voucher.setCurrencyNumber(accountConfig.getCurrencyCode());
            voucher.setLocalRate(Double.valueOf(1));
            // The creator is the ledger user bound to the current member; without a binding the
            // build stops.
            UserMapper userMapper = userMapperManager.findByMemberId(AppContext.currentUserId());
            if (userMapper == null) {
                throw new BusinessException("未作用户绑定！");
            }
            voucher.setCreator(userMapper.getUserName());
            voucher.setDescription(bean.getDescription());
            voucher.setEntrySeq(1);
            voucher.setItemFlag(0);
        }
        //表体
        //借方
        FormFieldBean debitFieldBean = formDataMapper.getDebitFieldBean();
        int debitSize = 1;
        if (debitFieldBean != null) {
            List<Object> list = formDataMasterBean.getDataList(debitFieldBean.getName());
            debitSize = list.size();
        }
        double debitAmount = this.setVoucherDebit(formDataMapper, accountConfig, formDataMasterBean, voucherList, voucher, debitSize, bean.getNumber());
        //贷方
        FormFieldBean creditFieldBean = formDataMapper.getCreditFieldBean();
        int creditSize = 1;
        if (creditFieldBean != null) {
            List<Object> list = formDataMasterBean.getDataList(creditFieldBean.getName());
            creditSize = list.size();
        }
        double creditAmount = this.setVoucherCredit(formDataMapper, accountConfig, formDataMasterBean, voucherList, voucher, creditSize, debitSize, bean.getNumber());
        // When no credit line carried an amount, creditSize drops to zero, so reversal entry
        // numbers start right after the debits and the bean's counter skips the empty credit rows.
        // Debit rows are always counted in full.
        creditSize = (creditAmount == 0.0d) ? 0 : creditSize;
        //冲销
        FormFieldBean reversalFieldBean = formDataMapper.getReversalFieldBean();
        int reversalSize = 1;
        if (reversalFieldBean != null) {
            List<Object> list = formDataMasterBean.getDataList(reversalFieldBean.getName());
            reversalSize = list.size();
        }
        // Takes both totals so the reversal builder can choose which side its lines go on.
        double reversalAmount = this.setVoucherReversal(formDataMapper, accountConfig, formDataMasterBean, voucherList, voucher, reversalSize, creditSize, debitSize, debitAmount, creditAmount, bean.getNumber());
        reversalSize = (reversalAmount == 0.0d) ? 0 : reversalSize;

        // Advances the counter so the next call for this bean numbers its lines after these. For
        // example, number 0, two debit rows, three credit rows with amounts and one reversal row
        // give entries 1-2, 3-5 and 6, and a new counter of 6.
        bean.setNumber(bean.getNumber() + debitSize + creditSize + reversalSize);
        // Exact decimal comparison: the gap between the debit and credit totals must equal the
        // reversal total. Debit 100 and credit 70 pass only with reversal 30; with no reversal
        // lines the two totals must be equal.
        if (BigDecimal.valueOf(debitAmount).subtract(BigDecimal.valueOf(creditAmount)).abs().compareTo(BigDecimal.valueOf(reversalAmount)) != 0) {
            throw new BusinessException("EAS凭证借贷金额不平衡,借方金额：" + debitAmount + ",贷方金额:" + creditAmount + ",冲销金额:" + reversalAmount);
        }
        // Stored even when the list already belonged to the bean, so a newly created list gets
        // attached.
        bean.setWswsVouchers(voucherList);
    }

    /**
     * Builds reversal lines from the reversal rows and returns the sum of their amounts,
     * accumulated through BigDecimal to avoid double rounding drift. Blank or zero amounts are
     * skipped without a line. A non-numeric amount or a blank abstract stops the build, and any
     * exception is logged and rethrown as a BusinessException carrying only its message.
     */
    private double setVoucherReversal(FormDataMapper formDataMapper, AccountConfig accountConfig, FormDataMasterBean formDataMasterBean, List<WSWSVoucher> voucherList, WSWSVoucher voucher, int reversalSize, int creditSize, int debitSize, double debitAmount, double creditAmount, int number) throws BusinessException {
        double sum = 0.0d;
        try {
            for (int i = 0; i < reversalSize; i++) {
                WSWSVoucher wsVoucher = new WSWSVoucher();
                BeanUtils.copyProperties(wsVoucher, voucher);
                String subject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.subject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_REVERSAL, i);
                wsVoucher.setAccountNumber(subject);
                // Reversal entries follow this call's debit and credit entries, after the number
                // entries from earlier calls; skipped rows still use up their number.
                wsVoucher.setEntrySeq(i + 1 + debitSize + creditSize + number);
                String money = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.money.getName(), formDataMasterBean, VoucherConstants.VOUCHER_REVERSAL, i);
                if (Strings.isBlank(money)) {
                    continue;
                }
                if (!NumberUtils.isNumber(money)) {
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber", wsVoucher.getEntrySeq()));
                } else if (Double.parseDouble(money) == 0.0d) {
                    continue;
                }
                // Lines go to the smaller side: credit when debits exceed credits, otherwise
                // debit, including when the two totals are equal.
                if (debitAmount > creditAmount) {
                    wsVoucher.setEntryDC(-1);
                    wsVoucher.setCreditAmount(Double.parseDouble(money));
                } else {
                    wsVoucher.setEntryDC(1);
                    wsVoucher.setDebitAmount(Double.parseDouble(money));
                }
                wsVoucher.setOriginalAmount(Double.parseDouble(money));
                sum = BigDecimal.valueOf(sum).add(BigDecimal.valueOf(Double.parseDouble(money))).doubleValue();
                String voucher_abstract = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(), formDataMasterBean, VoucherConstants.VOUCHER_REVERSAL, i);
                if (Strings.isBlank(voucher_abstract)) {
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.debit_abstract.empty", wsVoucher.getEntrySeq()));
                }
                wsVoucher.setVoucherAbstract(voucher_abstract);
                String amount = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.amount.getName(), formDataMasterBean, VoucherConstants.VOUCHER_REVERSAL, i);
                // Quantity is set only for a positive numeric value, and only then is the
                // subject's measurement unit looked up; otherwise both are left as copied from the
                // template.
                if (Strings.isNotBlank(amount) && NumberUtils.isNumber(amount) && Double.parseDouble(amount) > 0.0d) {
                    wsVoucher.setQty(Double.parseDouble(amount));
                    String measurement = voucherManager.getMeasurementBySubj(accountConfig, wsVoucher.getCompanyNumber(), wsVoucher.getAccountNumber());
                    wsVoucher.setMeasurement(measurement);
                }
                //辅助项
                List<AssistField> assistList = formDataMapper.getReversalAssist();
                setVoucherAssit(formDataMapper, formDataMasterBean, creditSize, debitSize, i, wsVoucher, assistList, VoucherConstants.VOUCHER_REVERSAL);
                voucherList.add(wsVoucher);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        }
        return sum;
    }

    /**
     * Writes assist entries onto a line through reflection. For each configured assist field with
     * a non-blank value, its remark goes to setAsstActTypeN and the value to setAsstActNumberN,
     * with N counting only filled fields from 1. With field A blank and B and C filled, B lands in
     * slot 1 and C in slot 2. A filled value without a remark throws.
     */
    private void setVoucherAssit(FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean, int creditSize, int debitSize, int i, WSWSVoucher wsVoucher, List<AssistField> assistList, int type) throws Exception {
        int m;
        if (CollectionUtils.isNotEmpty(assistList)) {
            m = 1;
            // Assist sequence is set to 1 whenever the list is non-empty, even if no value ends up
            // filled.
            wsVoucher.setAsstSeq(1); // 辅助编号
            for (int j = 0; j < assistList.size(); j++) {
                String assist = formDataMapper.getVoucherAssistData(assistList.get(j), formDataMasterBean, type, i);
                if (Strings.isBlank(assist)) {
                    continue;
                }
                if (Strings.isBlank(assistList.get(j).getRemark())) {
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.remart.empty"));
                }
                // 依次填入 setAsstActTypeN / setAsstActNumberN
                Method method1 = WSWSVoucher.class.getMethod("setAsstActType" + m, String.class);
                method1.invoke(wsVoucher, assistList.get(j).getRemark());
                Method method = WSWSVoucher.class.getMethod("setAsstActNumber" + m, String.class);
                method.invoke(wsVoucher, assist);
                m++;
            }
        }
    }

    /**
     * Credit counterpart of the debit builder: every line gets direction -1, and its money becomes
     * both the original and the credit amount. Rows with blank or zero money yield no line, while
     * non-numeric money or a blank abstract throws with the entry number. Returns the summed
     * amounts.
     */
    private double setVoucherCredit(FormDataMapper formDataMapper, AccountConfig accountConfig, FormDataMasterBean formDataMasterBean, List<WSWSVoucher> voucherList, WSWSVoucher voucher, int creditSize, int debitSize, int number) throws BusinessException {
        double sum = 0.0d;
        try {
            for (int i = 0; i < creditSize; i++) {
                WSWSVoucher wsVoucher = new WSWSVoucher();
                BeanUtils.copyProperties(wsVoucher, voucher);
                String subject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.subject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
                wsVoucher.setAccountNumber(subject);
                // Credit entries are numbered after this call's debit rows and the bean's earlier
                // lines; skipped rows still use up their number, leaving gaps.
                wsVoucher.setEntrySeq(i + 1 + debitSize + number);
                wsVoucher.setEntryDC(-1);
                String money = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.money.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
                if (Strings.isBlank(money)) {
                    continue;
                } else if (!NumberUtils.isNumber(money)) {
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber", i + 1 + debitSize + number));
                } else if (Double.parseDouble(money) == 0.0d) {
                    continue;
                }
                wsVoucher.setOriginalAmount(Double.parseDouble(money));
                wsVoucher.setCreditAmount(Double.parseDouble(money));
                sum = BigDecimal.valueOf(sum).add(BigDecimal.valueOf(Double.parseDouble(money))).doubleValue();
                String voucher_abstract = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
                if (Strings.isBlank(voucher_abstract)) {
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.debit_abstract.empty", i + 1 + debitSize + number));
                }
                wsVoucher.setVoucherAbstract(voucher_abstract);
                String amount = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.amount.getName(), formDataMasterBean, VoucherConstants.VOUCHER_CREDIT, i);
                if (Strings.isNotBlank(amount) && NumberUtils.isNumber(amount) && Double.parseDouble(amount) > 0.0d) {
                    wsVoucher.setQty(Double.parseDouble(amount));
                    String measurement = voucherManager.getMeasurementBySubj(accountConfig, wsVoucher.getCompanyNumber(), wsVoucher.getAccountNumber());
                    wsVoucher.setMeasurement(measurement);
                }
                //辅助项
                List<AssistField> assistList = formDataMapper.getCreditAssist();
                // Credit rows take the credit-side assist configuration and are read with the
                // credit type code.
                setVoucherAssit(formDataMapper, formDataMasterBean, 0, debitSize, i, wsVoucher, assistList, VoucherConstants.VOUCHER_CREDIT);
                voucherList.add(wsVoucher);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        }
        return sum;
    }

    /**
     * Debit builder: one line per debit row, each with direction 1 and its money as both the
     * original and the debit amount. Unlike credit and reversal rows, a blank money value is not
     * skipped: NumberUtils.isNumber rejects it and the build stops. A zero amount still produces a
     * line. Returns the BigDecimal-accumulated total.
     */
    private double setVoucherDebit(FormDataMapper formDataMapper, AccountConfig accountConfig, FormDataMasterBean formDataMasterBean, List<WSWSVoucher> voucherList, WSWSVoucher voucher, int debitSize, int number) throws BusinessException {
        double sum = 0.0d;
        try {
            for (int i = 0; i < debitSize; i++) {
                WSWSVoucher wsVoucher = new WSWSVoucher();
                BeanUtils.copyProperties(wsVoucher, voucher);
                String subject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.subject.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
                // The subject must exist for the template's company; this check runs before any
                // amount is read.
                if (!voucherManager.hasSubjectByCompany(accountConfig, wsVoucher.getCompanyNumber(), subject)) {
                    throw new BusinessException("财务组织：" + wsVoucher.getCompanyNumber() + "不存在科目：" + subject);
                }
                wsVoucher.setAccountNumber(subject);
                wsVoucher.setEntrySeq(i + 1 + number);
                wsVoucher.setEntryDC(1);
                String money = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.money.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
                if (!NumberUtils.isNumber(money)) {
                    // Error messages here report i + 1, without the earlier-call offset that
                    // entrySeq carries.
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber", i + 1));
                }
                wsVoucher.setOriginalAmount(Double.parseDouble(money));
                wsVoucher.setDebitAmount(Double.parseDouble(money));
                sum = BigDecimal.valueOf(sum).add(BigDecimal.valueOf(Double.parseDouble(money))).doubleValue();
                String voucher_abstract = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
                if (Strings.isBlank(voucher_abstract)) {
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.debit_abstract.empty", i + 1));
                }
                wsVoucher.setVoucherAbstract(voucher_abstract);
                String amount = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.amount.getName(), formDataMasterBean, VoucherConstants.VOUCHER_DEBIT, i);
                if (Strings.isNotBlank(amount) && NumberUtils.isNumber(amount) && Double.parseDouble(amount) > 0.0d) {
                    wsVoucher.setQty(Double.parseDouble(amount));
                    String measurement = voucherManager.getMeasurementBySubj(accountConfig, wsVoucher.getCompanyNumber(), wsVoucher.getAccountNumber());
                    wsVoucher.setMeasurement(measurement);
                }
                //辅助项
                List<AssistField> assistList = formDataMapper.getDebitAssist();
                setVoucherAssit(formDataMapper, formDataMasterBean, 0, 0, i, wsVoucher, assistList, VoucherConstants.VOUCHER_DEBIT);
                voucherList.add(wsVoucher);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        }
        return sum;
    }

    /**
     * Sends every line collected on the bean in one importVoucher call. The login uses the address
     * saved by getAccesAddress, and its session id travels as a SOAP header on the stub built for
     * the bean's access address.
     */
    @Override
    public String generateVoucher(VoucherBean bean) throws BusinessException {
        UserMapper userMapper = userMapperManager.findByMemberId(AppContext.currentUserId());
        if (userMapper == null) {
            throw new BusinessException("未作用户绑定！");
        }
        String sessionId = EASVoucherUtil.login(ip, bean.getExtCode(), userMapper);
        try {
            WSGLWebServiceFacadeSoapBindingStub stub = new WSGLWebServiceFacadeSoapBindingStub(new URL(bean.getAccessAddress()), null);
            stub.setHeader(bean.getAccessAddress(), "SessionId", sessionId);

            List<WSWSVoucher> voucherList = bean.getWswsVouchers();
            log.info("凭证：" + voucherList);
            // Copies the list into the array the stub expects; an empty list sends an empty array.
            WSWSVoucher[] vouchers = new WSWSVoucher[voucherList.size()];
            for (int i = 0; i < vouchers.length; i++) {
                vouchers[i] = voucherList.get(i);
            }
            String[] returns = stub.importVoucher(vouchers, 0, 0, 0);
            log.error("凭证返回值：" + Arrays.toString(returns));
            // Only the first returned string is passed on for voucherResult to parse; any failure
            // here is logged and rethrown as a BusinessException with its message.
            return returns[0];
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Parses a reply whose fields are separated by a double vertical bar. Code 0000 in field 0
     * means success: field 5 is the new voucher id and field 4 the message. Other codes take their
     * text from errorMap when mapped, else from field 4. A success reply needs at least six fields
     * and a failure at least five, or indexing throws.
     */
    @Override
    public Map<String, String> voucherResult(String returnXml, VoucherBean bean) throws BusinessException {
        Map<String, String> map = new HashMap<String, String>();
        String[] fields = returnXml.split("\\|\\|");
        log.info("凭证结果：" + Arrays.toString(fields));
        if ("0000".equals(fields[0])) {
            log.info("生成凭证编号：" + fields[5]);
            map.put("voucher_id", fields[5]);
            map.put("result", fields[4]);
        } else {
            if (errorMap.get(fields[0]) != null) {
                map.put("result", errorMap.get(fields[0]));
            } else {
                map.put("result", fields[4]);
            }
        }
        return map;
    }

    /**
     * Returns no header; the session header is set on the stub in generateVoucher.
     */
    @Override
    public String getHeader(AccountConfig accountConfig, String companyCode, VoucherBean bean) {
        return null;
    }

    /**
     * Lists units from the admin-organisation table where FIsCU is 1 and FIsSealUp is 0, ordered
     * by number. The query binds no parameters and comes without a count query.
     */
    @Override
    public Map<String, Object> getQueryUnitSql(Map<String, Object> param) {
        Map<String, Object> map = new HashMap<String, Object>();
        //核算单位
        String querySql = "select fid as pk_corp,FName_L2 as unitname,FNumber as unitcode,FParentID as parent_id  from T_ORG_Admin where FIsCU=1 and FIsSealUp=0 order by FNumber";
        map.put("querySql", querySql);
        map.put("params", new ArrayList<Object>());
        return map;
    }

    /**
     * 获部门查询sql
     */
    @Override
    public Map<String, Object> getQueryDeptSql(Map<String, Object> param) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<Object> paramList = new ArrayList<Object>();
        //部门
        StringBuilder sql = new StringBuilder();
        // Two placeholders: the first compares the property seal-up date with the current time,
        // the second restricts departments to one controlling unit. Both joined rows come from the
        // same table, with alias b supplying the unit name.
        sql.append("select DISTINCT a.FName_L2 as deptname,a.fnumber as deptcode, a.FControlUnitID as pk_corp, ").append(" b.FName_L2  as unitname ,a.fid as pk_deptdoc,a.FParentID as pid from T_ORG_Admin  a ").append(" inner join T_ORG_Admin b on b.fid = a.FControlUnitID ").append("where a.FIsCU=0 and a.FIsOUSealUp=0 and (a.FPropertySealUpDate is null or a.FPropertySealUpDate>?) and a.FControlUnitID=?");
        paramList.add(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        if (param.get("units") != null) {
            paramList.add(param.get("units"));
        }
        map.put("querySql", sql.toString());
        map.put("params", paramList);
        return map;
    }

    @Override
    public Map<String, Object> getQuerySubjectSql(Map<String, Object> params) {
        List<Object> paramList = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuilder builder = new StringBuilder();
        // Subjects are the account views of a company that share its account table; the
        // company-number placeholder comes first and is filled from bookCode.
        String querySql = "select   a.fdc as balanorient,a.FName_L2 as subjname,a.FNumber as subjcode,c.FName_L2 as glorgbookname,a.fid as pk_accsubj  from T_BD_AccountView a" +
                " inner join T_ORG_Company c  on c.fid=a.FCompanyID and a.FAccountTableID=c.FAccountTableID where c.FNumber=? ";
        String countSql = "select   count(a.fid )  from T_BD_AccountView a" +
                " inner join T_ORG_Company c  on c.fid=a.FCompanyID and a.FAccountTableID=c.FAccountTableID where c.FNumber=? ";
        if (params.get("bookCode") != null) {
            paramList.add(params.get("bookCode"));
        }
        // A non-empty condition adds one filter. direction compares the balance-direction column
        // with 1 directly and binds nothing: value 1 keeps fdc = 1, any other value keeps the
        // rest. name, code and bookName add a LIKE placeholder bound to the escaped value wrapped
        // in percent signs.
        if (params.containsKey("condition") && !"".equals(params.get("condition").toString())) {
            String value = params.get("value").toString();
            if ("direction".equals(params.get("condition"))) {
                if ("1".equals(params.get("value"))) {
                    builder.append(" and a.fdc=1 ");
                } else {
                    builder.append(" and a.fdc!=1 ");
                }
            } else {
                if ("name".equals(params.get("condition"))) {
                    builder.append(" and a.fname_l2 like  ?");
                } else if ("code".equals(params.get("condition"))) {
                    builder.append(" and a.fnumber like  ?");
                } else if ("bookName".equals(params.get("condition"))) {
                    builder.append(" and c.FName_l2 LIKE ?");
                }
                paramList.add(new StringBuilder().append("%").append(SQLWildcardUtil.escape(value)).append("%").toString());
            }
        }
        String orderBy = " order by a.fnumber asc";
        map.put("querySql", new StringBuilder().append(querySql).append(builder.toString()).append(orderBy).toString());
        map.put("countSql", new StringBuilder().append(countSql).append(builder.toString()).toString());
        map.put("params", paramList);
        return map;
    }

    /**
     * 获取账簿查询SQL
     */
    @Override
    public Map<String, Object> getQueryBookSql(Map<String, Object> param) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<Object> paramList = new ArrayList<Object>();

        StringBuilder sql = new StringBuilder();
        // Books are business-unit companies with an account table, not sealed up, already
        // effective and not yet invalid; the same current timestamp fills both date placeholders.
        String querySql = "select FName_L2 as glorgbookname,FNumber as glorgbookcode,FName_L2 as  GLORGNAME,fid as PK_ENTITYORG,fid as pk_glorgbook from T_ORG_Company " +
                " where FIsBizUnit=1 and FAccountTableID is not null and FIsOUSealUp=0 and FIsSealUp=0 and FEffectDate<? and (FInvalidDate is null or FInvalidDate>?) ";
        String date = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        paramList.add(date);
        paramList.add(date);
        // name and entityName both filter on FName_L2 and code on FNumber; the escaped value is
        // wrapped in percent signs.
        if (param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())) {
            if ("name".equals(param.get("condition"))) {
                sql.append(" and FName_l2 like ?");
            }
            if ("code".equals(param.get("condition"))) {
                sql.append(" and FNumber like ?");
            }
            if ("entityName".equals(param.get("condition"))) {
                sql.append(" and FName_L2 like ?");
            }
            paramList.add(new StringBuilder().append("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
        }
        // Books get only a query, with no count query.
        String orderBy = " order by fnumber asc";
        map.put("querySql", new StringBuilder().append(querySql).append(sql.toString()).append(orderBy).toString());
        map.put("params", paramList);
        return map;
    }

    /**
     * 查询科目单位
     */
    @Override
    public String getQueryMeasurementSql() {
        // Parameters in order: subject number, then company number. Yields the name of the
        // measurement unit attached to the subject.
        return "select  u.fname_L2\t from T_BD_AccountView a inner join T_ORG_Company c  on c.fid=a.FCompanyID and a.FAccountTableID=c.FAccountTableID inner join T_BD_MeasureUnit u on u.fid=a.FMeasureUnitID where a.FNumber=? and c.FNumber=? ";
    }

    /**
     * 根据财务组织与科目编码查询科目
     */
    @Override
    public String getHasSubjectByCompanySql() {
        // Parameters in order: company number, then subject number, the reverse of the measurement
        // query.
        return "select  a.FName_L2,a.FNumber\t from T_BD_AccountView a inner join T_ORG_Company c  on c.fid=a.FCompanyID and a.FAccountTableID=c.FAccountTableID where c.FNumber=? and a.FNumber=?";
    }

    /**
     * 1 matches the entry direction the debit builder sets on its lines, while credit lines carry
     * -1.
     */
    @Override
    public Integer getDebitDirection() {
        return 1;
    }

    @Override
    public boolean getMultiUnit() {
        return true;
    }

    @Override
    public boolean getIsSupportBook() {
        return true;
    }

    /**
     * Must be set before setVoucherXml or generateVoucher, which both call the manager without a
     * null check.
     */
    public void setUserMapperManager(UserMapperManager userMapperManager) {
        this.userMapperManager = userMapperManager;
    }

    /**
     * Codes missing from the map fall back to the reply's own message in voucherResult.
     */
    public void setErrorMap(Map<String, String> errorMap) {
        this.errorMap = errorMap;
    }

    public Map<String, String> getErrorMap() {
        return errorMap;
    }
}
